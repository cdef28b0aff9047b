/*
 * Shows one or more images full-screen in a dialog, with one PhotoView per page of a swipeable
 * pager and a title giving the current page number over the total. Every constructor except the
 * single-context one calls init. init inflates the layout, attaches SamplePagerAdapter and
 * GuidePageChangeListener, and sets the content view. setFiles rebuilds the image list and calls
 * init again. The adapter and the title both read the shared images list, and show() moves the
 * pager to selectIndex, so setSelectIndex has to come before show. A confirmed single tap on any
 * image dismisses the dialog, and so does the back key.
 */
package com.dallaren.szyslib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.PhotoView.ImageViewPager;
import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.domain.FileInfo;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.StringUtil;
import com.easemob.widget.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class ShowImageDialogBefore extends Dialog {

	private Context context;
	private View dialogView;
	private ImageViewPager mViewPager;
	private List<FileInfo> images;
	private TextView show_imgage_title;
	private String title;
	private int selectIndex;
	private View top_view;
	private List<String> files;

	private GestureDetector mGestureDetector;

	/**
	 * Shared counter bumped by the touch and click listeners below; its value is only written to
	 * the log.
	 */
	private int count = 0;

	/**
	 * Builds neither the view nor the image list; setFiles fills images and runs init, and show()
	 * needs the mViewPager that init assigns.
	 */
	public ShowImageDialogBefore(Context context) {
		super(context, R.style.MyDialogStyleBottomTwo);
		this.context = context;

		mGestureDetector = new GestureDetector(context,
				new MyOnGestureListener());

	}

	public ShowImageDialogBefore(Context context, int theme) {
		super(context, theme);
		this.context = context;
		images = new ArrayList<FileInfo>();
		init(context);
	}

	public ShowImageDialogBefore(Context context, String imagePath) {
		super(context, R.style.MyDialogStyleBottomTwo);
		this.context = context;
		FileInfo info = new FileInfo(imagePath);
		images = new ArrayList<FileInfo>();
		images.add(info);
		init(context);
	}

	/**
	 * Keeps the caller's list itself, so the adapter and the title read that same list.
	 */
	public ShowImageDialogBefore(Context context, List<FileInfo> images) {
		super(context, R.style.MyDialogStyleBottomTwo);
		this.images = images;
		this.context = context;

		mGestureDetector = new GestureDetector(context,
				new MyOnGestureListener());

		init(context);
	}

	protected ShowImageDialogBefore(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
		images = new ArrayList<FileInfo>();
		init(context);
	}

	/**
	 * Runs on each init-calling constructor and each setFiles call, and every run inflates a fresh
	 * layout and adapter and replaces the content view. The pager index set here is whatever
	 * selectIndex holds at that moment, which is 0 during construction; show() applies it again.
	 */
	private void init(Context context) {
		dialogView = LayoutInflater.from(context).inflate(
				R.layout.show_image_view, null, false);

		mViewPager = (ImageViewPager) dialogView.findViewById(R.id.guidePages);

		SamplePagerAdapter adapter = new SamplePagerAdapter();
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(new GuidePageChangeListener());

		show_imgage_title = (TextView) dialogView
				.findViewById(R.id.show_imgage_title);
		title = context.getResources().getString(R.string.show_image_title);

		// The format string gets the 1-based page number and the total, e.g. 4 images start as
		// page 1 of 4; an empty list gives page 1 of 0.
		show_imgage_title.setText(String.format(title, 1, images.size()));

		top_view = dialogView.findViewById(R.id.top_view);

		setContentView(dialogView);
		mViewPager.setCurrentItem(selectIndex);

		// Returns false so the touch still goes on to other handlers; it only counts and logs
		// events.
		top_view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				int action = event.getAction();
				MyLog.log("event.action:" + event.getAction());
				count++;
				MyLog.log("count:" + count);

				return false;
			}
		});
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			count++;
			MyLog.log("count:" + count);
		}
	};

	/**
	 * Returns true, which consumes the whole touch stream wherever this listener is attached.
	 */
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			count++;
			MyLog.log("onTouch:" + count);
			MyLog.log("onTouch_event:" + event.getAction());
			return true;

		}
	};

	/**
	 * Sets the page before super.show() so the dialog opens on the chosen image rather than on
	 * whatever page it last held.
	 */
	public void show() {
		mViewPager.setCurrentItem(selectIndex);
		super.show();
	}

	/**
	 * Returns true for every key, so the dialog consumes all key presses while only back dismisses
	 * it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == event.KEYCODE_BACK) {
			dismiss();

		}
		return true;
	}

	class SamplePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {

			return images.size();
		}

		/**
		 * The PhotoView itself is returned as the page key, which isViewFromObject compares by
		 * identity and destroyItem removes.
		 */
		@Override
		public View instantiateItem(ViewGroup container, int position) {
			final PhotoView photoView = new PhotoView(container.getContext());
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			String uri = images.get(position).getImageFile();
			if (StringUtil.notEmpty(uri)) {
				String path;
				if (uri.contains("upload")) {
					path = Constant.IMG_URL;
				} else {
					path = "file://";
				}
				// Uses the static loader on BaseActivity, so it has to exist before the first page
				// is built.
				BaseActivity.loader.displayImage(path + uri, photoView);
			}

			// A confirmed single tap on any image closes the whole dialog, not just the page.
			photoView.setMyClickListener(new PhotoView.MyClickListener() {

				@Override
				public boolean onSingleTapConfirmed(MotionEvent e) {
					dismiss();
					return false;
				}

			});

			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int index) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * index is 0-based, hence the +1 in the title, e.g. the third page shows 3 of the total.
		 */
		@Override
		public void onPageSelected(int index) {
			show_imgage_title.setText(String.format(title, index + 1,
					images.size()));

		}

	}

	public int getSelectIndex() {
		return selectIndex;
	}

	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
	}

	/**
	 * @return the files
	 */
	public List<String> getFiles() {
		return files;
	}

	/**
	 * @param files
	 *            the files to set
	 */
	public void setFiles(List<String> files) {
		// Replaces the image list rather than adding to it and drops any path containing
		// "camera_default". It then calls init to rebuild the pager and title for the new list.
		// files is kept as given, so getFiles still returns the dropped entries.
		this.files = files;
		images = new ArrayList<FileInfo>();
		for (String string : files) {
			if (!string.contains("camera_default")) {
				FileInfo info = new FileInfo(string);
				images.add(info);
			}
		}
		init(context);
	}



	/**
	 * Logs each gesture callback with its action name, and the callbacks that return a value all
	 * return false, so none of them claims the event.
	 */
	class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			MyLog.i(getClass().getName(), "onDown-----"
					+ getActionName(e.getAction()));
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			MyLog.i(getClass().getName(), "onFling-----"
					+ getActionName(e2.getAction()) + "," + "(" + e1.getX()
					+ "," + e1.getY() + ")" + " ," + "(" + e2.getX() + ","
					+ e2.getY() + ")");
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			MyLog.i(getClass().getName(), "onLongPress-----"
					+ getActionName(e.getAction()));
			super.onLongPress(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			MyLog.i(getClass().getName(), "onScroll-----"
					+ getActionName(e2.getAction()) + "," + "(" + e1.getX()
					+ "," + e1.getY() + ")" + " ," + "(" + e2.getX() + ","
					+ e2.getY() + ")");
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			MyLog.i(getClass().getName(), "onShowPress-----"
					+ getActionName(e.getAction()));

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			MyLog.i(getClass().getName(), "onSingleTapUp-----"
					+ getActionName(e.getAction()));
			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			MyLog.i(getClass().getName(), "onDoubleTap-----"
					+ getActionName(e.getAction()));
			return false;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			MyLog.i(getClass().getName(), "onDoubleTapEvent-----"
					+ getActionName(e.getAction()));
			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			MyLog.i(getClass().getName(), "onSingleTapConfirmed-----"
					+ getActionName(e.getAction()));
			return false;
		}

	}

	/**
	 * Names only DOWN, UP and MOVE; any other action value, including a cancel or a pointer action
	 * with index bits, yields an empty string.
	 */
	private String getActionName(int action) {
		String name = "";
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			name = "ACTION_DOWN";
			break;
		case MotionEvent.ACTION_UP:
			name = "ACTION_UP";
			break;
		case MotionEvent.ACTION_MOVE:
			name = "ACTION_MOVE";
			break;
		default:
			break;
		}
		return name;
	}
}
