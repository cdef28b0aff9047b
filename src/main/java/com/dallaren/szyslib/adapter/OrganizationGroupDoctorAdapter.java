/*
 * Lists OrganizationDoctor rows with avatar, name, professional level, hospital and department,
 * and shows an add button only for doctors not yet added. getView builds or reuses a ChoildHolder
 * from the add-doctor row layout, fills it, and wires the button so a tap posts the row position
 * to the Handler given at construction. The status label stays empty for every row.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.domain.OrganizationDoctor;

import java.util.List;

public class OrganizationGroupDoctorAdapter extends MyBaseAdapter<OrganizationDoctor> {

    /**
     * Gets empty messages whose what field is the tapped position.
     */
    private Handler mHandler;

    public OrganizationGroupDoctorAdapter(Context context, List<OrganizationDoctor> data, Handler mHandler) {
        this.data = data;
        this.mContext = context;
        this.mHandler = mHandler;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ChoildHolder holderView;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_organization_add_doctor, null);
            holderView = new ChoildHolder();
            holderView.doctor_name_tv = (TextView) view
                    .findViewById(R.id.doctor_name_tv);
            holderView.doctor_other_name_tv = (TextView) view
                    .findViewById(R.id.doctor_other_name_tv);
            holderView.doctor_avatar = (ImageView) view
                    .findViewById(R.id.doctor_avatar);
            holderView.hospaital_tv = (TextView) view
                    .findViewById(R.id.hospaital_tv);
            holderView.dept_tv = (TextView) view
                    .findViewById(R.id.dept_tv);
            holderView.addTo_iv = (ImageView) view
                    .findViewById(R.id.addTo_iv);
            holderView.status_tv = (TextView) view
                    .findViewById(R.id.status_tv);
            holderView.line = view.findViewById(R.id.line);
            // Cleared once when the row is created and never set again in this adapter, so the
            // status label stays blank in this list.
            holderView.status_tv.setText("");
            view.setTag(holderView);
        } else {
            holderView = (ChoildHolder) view.getTag();
        }
        // Only the final row hides its divider.
        if (position == getCount() - 1) {
            holderView.line.setVisibility(View.GONE);
        } else {
            holderView.line.setVisibility(View.VISIBLE);

        }
        OrganizationDoctor doctor = getItem(position);

        //图片处理
        String url = doctor.getMiddleAvatar();
        if (
                !TextUtils.isEmpty(url)) {
            BaseActivity.loader.displayImage(Constant.IMG_URL + url, holderView.doctor_avatar);
        } else {
            // Cancels any pending load for this recycled view so it can't later replace the
            // default image.
            BaseActivity.loader.cancelDisplayTask(holderView.doctor_avatar);
            holderView.doctor_avatar.setImageResource(R.drawable.default_img);
        }
        // Only hasAdded 0 shows the button; 1, 2 or any other value hides it. The image and
        // listener are reset on each bind, so a recycled row reports the current position.
        if (doctor.getHasAdded()==0) {
            holderView.addTo_iv.setVisibility(View.VISIBLE);
            holderView.addTo_iv.setImageResource(R.drawable.add_doctor);
            holderView.addTo_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHandler.sendEmptyMessage(position);

                }
            });
        }else{
            holderView.addTo_iv.setVisibility(View.GONE);
        }

        // Text is set on every bind to overwrite values left by a recycled row.
        holderView.doctor_name_tv.setText(doctor.getDoctorName());
        holderView.doctor_other_name_tv.setText(doctor.getProfessionalLevelName());
        holderView.hospaital_tv.setText(doctor.getHospitalName());
        holderView.dept_tv.setText(doctor.getDeptName());

        return view;

    }

    class ChoildHolder {
        TextView doctor_name_tv;
        TextView doctor_other_name_tv;
        TextView hospaital_tv;
        TextView dept_tv;

        ImageView addTo_iv;
        ImageView doctor_avatar;
        View line;
        TextView status_tv;

    }
}
