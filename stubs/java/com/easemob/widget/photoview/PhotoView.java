/*
 * Stand-in for the Easemob demo-UI's PhotoView: an ImageView for a full-screen picture that
 * reports a confirmed single tap to its MyClickListener (the app closes its viewer on it).
 */
package com.easemob.widget.photoview;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PhotoView extends ImageView {

	public interface MyClickListener {
		boolean onSingleTapConfirmed(MotionEvent e);
	}

	private MyClickListener myClickListener;
	private final GestureDetector gestureDetector;

	public PhotoView(Context context) {
		super(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return myClickListener != null && myClickListener.onSingleTapConfirmed(e);
			}
		});
	}

	public void setMyClickListener(MyClickListener myClickListener) {
		this.myClickListener = myClickListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}
}
