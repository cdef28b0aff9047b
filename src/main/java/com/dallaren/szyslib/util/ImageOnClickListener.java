/*
 * Opens one image viewer dialog at the position of whichever of four image views was clicked. The
 * dialog is built once, from the file list, when the listener is made.
 */
package com.dallaren.szyslib.util;

import android.content.Context;
import android.view.View;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.dialog.ShowImageDialog;
import com.dallaren.szyslib.domain.FileInfo;

import java.util.List;

/**
 * 服务条目的图片点击显示大图
 *
 */
public class ImageOnClickListener implements View.OnClickListener {

    private ShowImageDialog dialog;

    public ImageOnClickListener(List<FileInfo> files, Context context) {
        dialog = new ShowImageDialog(context, files);
    }

    @Override
    public void onClick(View view) {
        // Ids appoint_img1 to appoint_img4 give positions 0 to 3. Any other view leaves -1, which
        // is passed to the dialog as is.
        int index = -1;
        if (view.getId() == R.id.appoint_img1) {
            index = 0;
        } else if (view.getId() == R.id.appoint_img2) {
            index = 1;
        } else if (view.getId() == R.id.appoint_img3) {
            index = 2;
        } else if (view.getId() == R.id.appoint_img4) {
            index = 3;
        }

        dialog.setSelectIndex(index);
        dialog.show();
    }

}
