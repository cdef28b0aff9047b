/*
 * Offers two ways to show a full-screen progress overlay. The Context constructor builds a window
 * from dlg_customprogressdialog without showing it, and show then centres it. The no-argument
 * constructor leaves popupWindow null until display inflates popu_progress, sizes the window to
 * the default display and shows it at once. dismiss closes only a showing window and keeps the
 * reference, so show can reopen it.
 */
package com.dallaren.szyslib.pop;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.util.MyUtils;

public class PopProgress {
	private View view;

	public PopupWindow popupWindow;
	
	/**
     * 自定义的进度弹窗
     * @param context
     */
    public  PopProgress(Context context) {
   
        // 通过LayoutInflater来加载一个xml的布局文件作为一个View对象
        LayoutInflater inflater=LayoutInflater.from(context);
        view = inflater.inflate(R.layout.dlg_customprogressdialog, null);
   
        popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        MyUtils.popuWindowStyle(popupWindow);
        
    }
	/**
	 * 构造方法
	 */
	public PopProgress() {
	}

	
	public void display(Activity activity) {

		LayoutInflater inflater = LayoutInflater.from(activity);
		view = inflater.inflate(R.layout.popu_progress, null);
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		
		// 设置弹出窗口的尺寸
		WindowManager windowManager = activity.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		// Replaces the MATCH_PARENT size with the display's pixel width and height.
		popupWindow.setWidth(display.getWidth());
		popupWindow.setHeight(display.getHeight());
		
		MyUtils.popuWindowStyle(popupWindow);
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}


	/**
	 * Needs a window from the Context constructor or an earlier display call; otherwise
	 * popupWindow is null.
	 */
	public void show(){
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	
	public void dismiss(){
		if(popupWindow != null && popupWindow.isShowing()){
	
			popupWindow.dismiss();
		}
	}

}
