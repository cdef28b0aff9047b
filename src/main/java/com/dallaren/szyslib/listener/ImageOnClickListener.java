/*
 * Opens one shared image preview dialog at the picture that was tapped. The dialog is built once
 * from the file list, and each click maps the four appoint_img views to indexes 0 to 3 before
 * showing it.
 */
package com.dallaren.szyslib.listener;

import android.app.Activity;
import android.view.View;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.dialog.ShowImageDialog;
import com.dallaren.szyslib.domain.FileInfo;

import java.util.List;

public class ImageOnClickListener implements View.OnClickListener {

    private Activity activity;
    private ShowImageDialog showImageDialog;

    public ImageOnClickListener(List<FileInfo> imgInfoList, Activity activity) {
        this.activity = activity;
        showImageDialog = new ShowImageDialog(activity, imgInfoList);
    }

    @Override
    public void onClick(View v) {
        // Any other view leaves -1 as the index handed to the dialog.
        int index = -1;
        if (v.getId() == R.id.appoint_img1) {
            index = 0;
        } else if (v.getId() == R.id.appoint_img2) {
            index = 1;
        } else if (v.getId() == R.id.appoint_img3) {
            index = 2;
        } else if (v.getId() == R.id.appoint_img4) {
            index = 3;
        }
        showImageDialog.setSelectIndex(index);
        showImageDialog.show();
    }
}
