/*
 * Popup window that, when dismissed, restores a pair of indicator images: the first is shown again
 * and the second hidden. setImage must be called before the popup can be dismissed, since dismiss
 * uses both views.
 */
package com.dallaren.szyslib.doctor;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

public class CoursePopuWindow extends PopupWindow {

    private Handler mhandler;

    private ImageView iv;
    private ImageView up;

    public CoursePopuWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public void sethandler(Handler mhandler) {
        this.mhandler = mhandler;
    }

    /**
     * 给popupwindow设置image
     * @param iv
     * @param up
     */
    public void setImage(ImageView iv, ImageView up) {
        this.iv = iv;
        this.up = up;
    }

    @Override
    public void dismiss() {
        iv.setVisibility(View.VISIBLE);
        up.setVisibility(View.GONE);
        super.dismiss();
    }


}
