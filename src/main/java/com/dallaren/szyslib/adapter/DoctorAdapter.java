/*
 * Binds doctors to list rows showing avatar, name, professional level, specialty and hospital. The
 * tinted top bitmap is kept in a static field, so all instances share it and each new adapter
 * replaces it; it is set on a row only when that row is inflated. Views are cached in a ViewHolder
 * on the row's tag and refilled from the Doctor at the same position on every bind.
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
import com.dallaren.szyslib.domain.Doctor;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.StringUtil;

import java.util.List;

public class DoctorAdapter extends MyBaseAdapter<Doctor> {
    /**
     * Static, so the bitmap of the most recently constructed adapter is the one used for newly
     * inflated rows of every instance.
     */
    private static Bitmap bitmap;

    public DoctorAdapter(Context context, List<Doctor> data) {
        this.data = data;
        mContext = context;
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
            holder.iv_doctor_top = (ImageView) convertView
                    .findViewById(R.id.doctor_list_img_top);
            holder.iv_doctor = (ImageView) convertView
                    .findViewById(R.id.doctor_list_img);
            holder.tv_doctor_name = (TextView) convertView
                    .findViewById(R.id.doctor_list_name);
            holder.tv_other_name = (TextView) convertView
                    .findViewById(R.id.doctor_list_othername);
            holder.tv_googat = (TextView) convertView
                    .findViewById(R.id.doctor_list_goodat);
            holder.tv_hospital = (TextView) convertView
                    .findViewById(R.id.doctor_list_hospital);
            holder.iv_doctor_top.setImageBitmap(bitmap);
            convertView.setTag(holder);
        }
        // Reset first so a recycled row does not show the previous doctor's photo while the new
        // one loads.
        holder.iv_doctor.setImageResource(R.drawable.default_img);
        Doctor bean = data.get(position);
        // A non-empty middle avatar path is loaded from Constant.IMG_URL plus that path; otherwise
        // the default image stays and the missing path is logged with its position.
        if (StringUtil.notEmpty(bean.getMiddleAvatar())) {
            BaseActivity.loader.displayImage(Constant.IMG_URL
                    + bean.getMiddleAvatar(), holder.iv_doctor);

        } else {
            holder.iv_doctor.setImageResource(R.drawable.default_img);
            MyLog.log("doctor.getMiddleAvatar():"+bean.getMiddleAvatar() +" position:"+position);
        }
        // Each value is concatenated with an empty string, so a null field shows as the text null
        // instead of throwing.
        holder.tv_doctor_name.setText(bean.getDoctorName() + "");
        holder.tv_other_name.setText(bean.getProfessionalLevelName() + "");
        holder.tv_googat.setText(bean.getGoodAt() + "");

        holder.tv_hospital.setText(bean.getHospitalName() + "");

        return convertView;
    }

    class ViewHolder {
        ImageView iv_doctor_top;
        ImageView iv_doctor;
        TextView tv_doctor_name;
        TextView tv_other_name;
        TextView tv_googat;
        TextView tv_hospital;

    }
}
