/*
 * Renders appointments as doctor-style list rows: the doctor's name, the formatted start time, the
 * applicant's message and an avatar loaded from the image server. A tinted overlay bitmap is built
 * once in the constructor and is set only when a row is first inflated, so recycled rows keep it.
 * Row views are cached in a ViewHolder stored on the row's tag and refilled from the Appoint at
 * the same position on every bind.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.domain.Appoint;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.StringUtil;

import java.util.List;

public class DiagnoseAdapter extends MyBaseAdapter<Appoint> {

    private Bitmap bitmap;

    public DiagnoseAdapter(Context context, List<Appoint> data) {
        this.data = data;
        mContext = context;
        // Tints item_top_img_bg with the doctor_info_bg color once, so every row shares one bitmap
        // instead of building one per row.
        int mColor = context.getResources().getColor(R.color.doctor_info_bg);
        bitmap = MyUtils.getAlphaBitmap(R.drawable.item_top_img_bg, mColor,
                mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_doctor_list,
                    null);
            holder.iv_patient_icon = (ImageView) convertView
                    .findViewById(R.id.doctor_list_img);
            holder.tv_patient_name = (TextView) convertView
                    .findViewById(R.id.doctor_list_name);
            holder.tv_other_name = (TextView) convertView
                    .findViewById(R.id.doctor_list_othername);
            holder.tv_appion_time = (TextView) convertView
                    .findViewById(R.id.doctor_list_goodat);
            holder.tv_appion_info = (TextView) convertView
                    .findViewById(R.id.doctor_list_hospital);

            holder.doctor_list_img_top = (ImageView) convertView
                    .findViewById(R.id.doctor_list_img_top);
            holder.doctor_list_img_top.setImageBitmap(bitmap);
            convertView.setTag(holder);
        }
        Appoint appoint = data.get(position);
        // Concatenating with an empty string makes a null name display as the text null rather
        // than throwing.
        holder.tv_patient_name.setText(appoint.getDoctorName() + "");
        // The layout's second name field has no use for appointments, so it is hidden on every
        // bind.
        holder.tv_other_name.setVisibility(View.GONE);
        holder.tv_appion_time.setText(MyUtils.formatDate(appoint
                .getStartTime()));
        holder.tv_appion_info.setText(appoint.getApplyMessage() + "");
        // Avatars are stored as paths appended to Constant.IMG_URL; an empty path falls back to
        // the bundled default image.
        if (StringUtil.notEmpty(appoint.getAvatar())) {
            BaseActivity.loader.displayImage(Constant.IMG_URL
                    + appoint.getAvatar(), holder.iv_patient_icon);

        } else {
            holder.iv_patient_icon.setImageResource(R.drawable.default_img);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView doctor_list_img_top;
        ImageView iv_patient_icon;
        TextView tv_patient_name;
        TextView tv_appion_info;
        TextView tv_other_name;
        TextView tv_appion_time;
    }

}
