/*
 * Shows a full-screen dialog at the bottom of the screen that slides up over a background bitmap,
 * then slides back down and closes on the back key. A Handler drives the motion. Each UP or DONW
 * message moves the offset y by STEP pixels, crops backBitmap from row y down, shows the crop in
 * frontView, shifts dialogView by y, and reposts itself every 10 ms until the end position. show()
 * starts the UP run from below the bitmap height; the back key cancels that run and starts DONW,
 * which dismisses at the end.
 */
package com.dallaren.szyslib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.dallaren.szyslib.R;

import com.nineoldandroids.view.ViewHelper;

public class BlurDialog extends Dialog {

	private Window dialogWindow;
	private View dialogView;
	/**
	 * Vertical offset of dialogView in pixels. 0 means fully shown, and the backBitmap height plus
	 * 300 means hidden below.
	 */
	private int y = 0;
	private static final int STEP = 300;//步长
	private static final int UP = 0;
	private static final int DONW = 1;
	private WindowManager.LayoutParams lp;
	private ClipImageView frontView;
	private Bitmap backBitmap;
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Without a bitmap no step can be computed, so every message is ignored.
			if (backBitmap == null) {
				return;
			}
			if (msg.what == UP) {
				//向上推的动画
				y -= STEP;
				if (y > 0) {
					// Skips the crop when y equals the height, since that would ask for a bitmap
					// of zero rows. With height 1000, y goes 1300, then 1000 (no crop), 700, 400,
					// 100, then below 0, where the else branch settles on 0.
					if (backBitmap.getHeight() - y != 0) {
						Bitmap bb = Bitmap.createBitmap(backBitmap, 0, y, backBitmap.getWidth(), backBitmap.getHeight() - y);
						frontView.setImageBitmap(bb);
					}
					ViewHelper.setTranslationY(dialogView, y);
					mHandler.sendEmptyMessageDelayed(UP, 10);
				} else {
					y = 0;
					Bitmap bb = Bitmap.createBitmap(backBitmap, 0, 0, backBitmap.getWidth(), backBitmap.getHeight());
					frontView.setImageBitmap(bb);
					ViewHelper.setTranslationY(dialogView, 0);
				}
			} else {
				//向下推的动画
				y += STEP;
				if (y < backBitmap.getHeight()) {
					if (backBitmap.getHeight() - y != 0) {
						Bitmap bb = Bitmap.createBitmap(backBitmap, 0, y, backBitmap.getWidth(), backBitmap.getHeight() - y);
						frontView.setImageBitmap(bb);
					}
					ViewHelper.setTranslationY(dialogView, y);
					mHandler.sendEmptyMessageDelayed(DONW, 10);
				} else {
					// Parks y past the bitmap height, the same start position that init and show()
					// use, so a later show slides up from hidden.
					y = backBitmap.getHeight() + 300;
					ViewHelper.setTranslationY(dialogView, y);
					dismiss();
				}
			}
		}
	};

	public BlurDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	public BlurDialog(Context context, Bitmap backBitmap){
		super(context, R.style.blur_dialog);
		this.backBitmap = backBitmap;
		init(context);
	}
	
	protected BlurDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init(context);
	}

	private void init(Context context) {
		dialogWindow = getWindow();
		dialogView = LayoutInflater.from(context).inflate(R.layout.pop_call_phone, null, false);
		dialogWindow.setContentView(dialogView);
		// Window animations are off because the Handler animates the slide itself.
		dialogWindow.setWindowAnimations(0);
		lp = dialogWindow.getAttributes();
		// 背景不变暗
		dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialogWindow.setGravity(Gravity.BOTTOM);
		
		frontView = (ClipImageView) dialogView.findViewById(R.id.front_image);
		
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE); 
		DisplayMetrics dm = new DisplayMetrics(); 
		windowManager.getDefaultDisplay().getMetrics(dm); 
		int screenWidth = dm.widthPixels; 
		int screenHeight = dm.heightPixels; 
		// The window is sized to the full display in pixels.
		lp.width = screenWidth;
		lp.height = screenHeight;
		dialogWindow.setAttributes(lp);

		ViewGroup.LayoutParams wl = dialogView.getLayoutParams();
		System.out.print(wl.height);
		// init reads backBitmap when it is set; the Bitmap constructor assigns it before init
		// runs.
		if (backBitmap != null) {
			y = backBitmap.getHeight() + 300;
		}
	}

	@Override
	public void show() {
		// Needs backBitmap, which only the Bitmap constructor sets. The view is placed below the
		// bitmap before the window appears, so it starts hidden and the first UP message moves it
		// up.
		ViewHelper.setTranslationY(dialogView, backBitmap.getHeight() + 300);
		super.show();
		mHandler.sendEmptyMessage(UP);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Dropping pending UP messages stops the slide-in, so the two runs never change y at
			// once. onKeyDown returns true for every key, so no key reaches the default handling
			// and the back key never cancels the dialog directly.
			mHandler.removeMessages(UP);
			mHandler.sendEmptyMessage(DONW);
		}
		return true;
	}

}
