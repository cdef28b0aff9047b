/*
 * ImageView that logs every pressed-state change and will not take a press while its parent view
 * is already pressed.
 */
package com.dallaren.szyslib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dallaren.szyslib.util.MyLog;

public class MyImageView extends ImageView {

	public MyImageView(Context context,AttributeSet attrs) {
		super(context, attrs);
		
	}

	public MyImageView(Context paramContext) {
		super(paramContext);

	}

	@Override
	public void setPressed(boolean pressed) {
		MyLog.i("DXQ", "pressed:"+pressed);
		MyLog.i("DXQ", "getParent()).isPressed():"+((View)getParent()).isPressed());
		// Assumes the parent is a View. Releasing the press (false) always reaches the superclass.
		if (pressed && ((View) getParent()).isPressed()) {
			 return;
		}
		super.setPressed(pressed);
	}
}
