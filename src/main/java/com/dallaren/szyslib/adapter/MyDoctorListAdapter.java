/*
 * Binds Doctor records to rows of item_my_doctor_list, reusing inflated rows through a ViewHolder
 * kept in each row's tag. Each row shows the doctor's name, title, a hospital and department line,
 * and a label for the response status. The avatar comes from Constant.IMG_URL joined to the
 * doctor's middle avatar path through the image loader held by BaseActivity, and gets rounded
 * corners once loading completes. When there is no path, the default drawable is shown instead.
 * The list is held by reference, and updateData swaps it.
 */
package com.dallaren.szyslib.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.domain.Doctor;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.StringUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

public class MyDoctorListAdapter extends MyBaseAdapter<Doctor> {

    /**
     * Fills the base class fields directly, so the adapter uses the caller's list itself rather
     * than a copy.
     */
    public MyDoctorListAdapter(Context context, List<Doctor> doctorLists) {

        data = doctorLists;
        mContext = context;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries the holder that was attached when it was first inflated,
        // so no findViewById calls are repeated.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(mContext,
                    R.layout.item_my_doctor_list, null);

            holder.doctor_name = (TextView) convertView
                    .findViewById(R.id.doctor_name);
            holder.doctor_other_name = (TextView) convertView.findViewById(R.id.doctor_other_name);
            holder.doctor_status = (TextView) convertView
                    .findViewById(R.id.doctor_status);
            holder.doctor_hospital = (TextView) convertView
                    .findViewById(R.id.doctor_hospital);
            holder.doctor_avatar = (ImageView) convertView.findViewById(R.id.doctor_avatar);
            convertView.setTag(holder);
        }
        Doctor doctor = data.get(position);

        String url = doctor.getMiddleAvatar();
        if (StringUtil.notEmpty(url)) {
            // Only completion changes the view; start, failure and cancel leave the image view as
            // it was.
            BaseActivity.loader.displayImage(Constant.IMG_URL + url, holder.doctor_avatar,
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String uri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String uri, View view, FailReason failReason) {
                        }

                        @SuppressLint("NewApi")
                        @Override
                        public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
                            // The bitmap is passed through MyUtils.toRoundCorner with argument 2,
                            // and the background is replaced with an empty BitmapDrawable before
                            // the result is set.
                            Bitmap bitmap = MyUtils.toRoundCorner(loadedImage, 2);
                            holder.doctor_avatar.setBackground(new BitmapDrawable());
                            holder.doctor_avatar.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onLoadingCancelled(String uri, View view) {
                        }
                    });
        } else {
            holder.doctor_avatar.setImageResource(R.drawable.default_img);
        }

        // The name view's tag is overwritten on every bind, so on a reused row it always refers to
        // the doctor currently shown.
        holder.doctor_name.setTag(doctor);
        holder.doctor_name.setText(doctor.getDoctorName());
        holder.doctor_other_name.setText(doctor.getProfessionalLevelName());
        // getHospitalName must be non-null. For example, an 8-character name is cut to its first 6
        // characters plus "… " and the department, while a name of 6 characters or fewer is shown
        // whole, followed by two spaces and the department.
        if (doctor.getHospitalName().length() > 6) {
            holder.doctor_hospital.setText(doctor.getHospitalName().subSequence(0, 6) + "… " + doctor.getDeptName());
        } else {
            holder.doctor_hospital.setText(doctor.getHospitalName() + "  " + doctor.getDeptName());
        }

        // Status 1, 2 and 3 each set a label; any other value leaves the status text unchanged.
        switch (doctor.getResponseStatus()) {
            case 1:
                holder.doctor_status.setText("等待");
                break;
            case 2:
                holder.doctor_status.setText("通过");
                break;
            case 3:
                holder.doctor_status.setText("拒绝");
                break;
            default:
                break;
        }

        return convertView;
    }

    @Override
    public void updateData(List<Doctor> doctorLists) {
        data = doctorLists;
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView doctor_name;
        TextView doctor_other_name;
        TextView doctor_status;
        TextView doctor_hospital;
        ImageView doctor_avatar;
    }
}
