/*
 * Binds each Appoint in an inherited list to a row showing the patient's display name, hospital,
 * note and avatar, and hides the divider on the last row. It extends MyBaseAdapter, which holds
 * the data list and context set by this constructor and supplies getItem and getCount. getView
 * reuses rows through a ChoildHolder in the view tag and installs two click listeners on every
 * bind. Tapping the avatar opens PatientDetailActivity, and tapping the image button opens
 * DiagnoseNoteListActivity, both with the row's patient id.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.doctor.DiagnoseNoteListActivity;
import com.dallaren.szyslib.doctor.PatientDetailActivity;
import com.dallaren.szyslib.domain.Appoint;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.StringUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

public class AdditionalListDoneAdapter extends MyBaseAdapter<Appoint> {

    /**
     * Sets the data and mContext fields inherited from MyBaseAdapter; the getItem and getCount
     * calls below read them.
     */
    public AdditionalListDoneAdapter(Context mContext, List<Appoint> data) {
        this.data = data;
        this.mContext = mContext;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Declared final so both click listeners created below can capture the item for this
        // position.
        final Appoint mAppoint = getItem(position);
        ChoildHolder choildHolder;
        if (convertView == null) {
            choildHolder = new ChoildHolder();
            convertView = View.inflate(mContext, R.layout.item_doctor_appoint_two, null);
            choildHolder.appoint_note_tv = (TextView) convertView.findViewById(R.id.appoint_note_tv);
            choildHolder.appoint_type_tv = (TextView) convertView.findViewById(R.id.appoint_type_tv);
            choildHolder.hospitol_name_tv = (TextView) convertView.findViewById(R.id.hospitol_name_tv);
            choildHolder.patient_name_tv = (TextView) convertView.findViewById(R.id.patient_name_tv);
            choildHolder.line = convertView.findViewById(R.id.line);
            choildHolder.image_button = (ImageView) convertView.findViewById(R.id.image_button);
            choildHolder.patient_avatar = (ImageView) convertView.findViewById(R.id.patient_avatar);
            convertView.setTag(choildHolder);
        } else {
            choildHolder = (ChoildHolder) convertView.getTag();
        }
        choildHolder.patient_name_tv.setText(mAppoint.getPatientName() + "");
        // A non-empty note name replaces the patient name set on the line above; otherwise the
        // patient name is set again.
        if (StringUtil.notEmpty(mAppoint.getNoteName())) {
            choildHolder.patient_name_tv.setText(mAppoint.getNoteName());
        } else {
            choildHolder.patient_name_tv.setText(mAppoint.getPatientName());
        }
        // Only the last row hides its divider: with 5 items, position 4 gets GONE and positions 0
        // to 3 get VISIBLE. Both branches are needed because a recycled row may still carry the
        // other state.
        if ((getCount() - 1) == position) {
            choildHolder.line.setVisibility(View.GONE);
        } else {
            choildHolder.line.setVisibility(View.VISIBLE);
        }
        choildHolder.hospitol_name_tv.setText(mAppoint.getHospitalName());
        // Rows with no note show 无备注 rather than an empty field.
        if (StringUtil.notEmpty(mAppoint.getNote())) {
            choildHolder.appoint_note_tv.setText("" + mAppoint.getNote());
        } else {
            choildHolder.appoint_note_tv.setText("无备注");
        }

        // A non-empty avatar path is appended to Constant.IMG_URL and loaded asynchronously, and
        // the completion callback swaps in a rounded-corner copy made with radius argument 2.
        if (StringUtil.notEmpty(mAppoint.getMiddleAvatar())) {
            String PicUrl = Constant.IMG_URL + mAppoint.getMiddleAvatar();
            final ChoildHolder holder = choildHolder;
            BaseActivity.loader.displayImage(PicUrl, choildHolder.patient_avatar, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view,
                                            FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view,
                                              Bitmap loadedImage) {
                    holder.patient_avatar.setImageBitmap(MyUtils.toRoundCorner(loadedImage, 2));
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        } else {
            // Without an avatar path, the default drawable is decoded and rounded on every bind,
            // so the placeholder gets the same rounded corners as loaded avatars.
            choildHolder.patient_avatar
                    .setImageBitmap(MyUtils.toRoundCorner(BitmapFactory.decodeResource(mContext.getResources(),
                            R.drawable.default_img), 2));
        }
        // Listeners are set again on every bind and replace those of the row's previous item, so a
        // recycled row opens the patient it now shows.
        choildHolder.patient_avatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                int patientId = mAppoint.getPatientId();
                i.putExtra("patientId", patientId);
                // The detail screen receives type 1 along with the patient id; the note-list
                // intent below carries only the id.
                i.putExtra("type", 1);
                i.setClass(mContext, PatientDetailActivity.class);
                mContext.startActivity(i);
            }
        });
        choildHolder.image_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.putExtra("patientId", mAppoint.getPatientId());
                i.setClass(mContext, DiagnoseNoteListActivity.class);
                mContext.startActivity(i);
            }
        });
        return convertView;
    }

    class ChoildHolder {
        TextView appoint_type_tv, hospitol_name_tv, appoint_note_tv, patient_name_tv;
        ImageView patient_avatar, image_button;
        View line;
    }

}
