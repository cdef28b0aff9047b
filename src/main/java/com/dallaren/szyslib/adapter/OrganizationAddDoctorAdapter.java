/*
 * Binds each OrganizationDoctor to a reusable row showing avatar, name, professional level,
 * hospital and department, plus either an add button or a status label chosen from the doctor's
 * added state. getView builds or reuses a ChoildHolder, then fills it. setStatusAdd switches a row
 * to its add state and wires the button, so a tap sends the row position to the Handler given at
 * construction. The Context must be an Activity, since each bind casts it and clears the current
 * focus.
 */
package com.dallaren.szyslib.adapter;

import android.app.Activity;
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

public class OrganizationAddDoctorAdapter extends MyBaseAdapter<OrganizationDoctor> {
    /**
     * Receives the add taps. The message's what field is the tapped row's position, so the handler
     * must read it as an index into this adapter's data.
     */
    private Handler mHandler;

    public OrganizationAddDoctorAdapter(Context context, List<OrganizationDoctor> data, Handler mHandler) {
        this.data = data;
        this.mContext = context;
        this.mHandler = mHandler;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ChoildHolder holderView;
        // A null view means a fresh row: inflate it and cache its child views in a holder stored
        // as the tag. A recycled row reads the holder back, so every field set below must be set
        // again on every bind.
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_organization_add_doctor, null);
            holderView = new ChoildHolder();
            holderView.doctor_name_tv = (TextView) view.findViewById(R.id.doctor_name_tv);
            holderView.doctor_other_name_tv = (TextView) view.findViewById(R.id.doctor_other_name_tv);
            holderView.doctor_avatar = (ImageView) view.findViewById(R.id.doctor_avatar);
            holderView.hospaital_tv = (TextView) view.findViewById(R.id.hospaital_tv);
            holderView.dept_tv = (TextView) view.findViewById(R.id.dept_tv);
            holderView.addTo_iv = (ImageView) view.findViewById(R.id.addTo_iv);
            holderView.status_tv = (TextView) view.findViewById(R.id.status_tv);
            holderView.line = view.findViewById(R.id.line);
            view.setTag(holderView);
        } else {
            holderView = (ChoildHolder) view.getTag();
        }
        // Hides the divider under the final row only. With 5 rows, position 4 hides it and
        // positions 0 to 3 show it.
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
            // Cancelling first stops a load still pending for this recycled view from later
            // replacing the default image.
            BaseActivity.loader.cancelDisplayTask(holderView.doctor_avatar);
            holderView.doctor_avatar.setImageResource(R.drawable.default_img);
        }

        // hasAdded 0 and any unknown value show the add button. 1 and 2 hide it and show the "已加入"
        // or "待验证" label instead.
        switch (doctor.getHasAdded()) {
            case 0:
                setStatusAdd(position, holderView);
                break;
            case 1:
                holderView.status_tv.setVisibility(View.VISIBLE);
                holderView.status_tv.setText("已加入");
                holderView.addTo_iv.setVisibility(View.GONE);
                break;
            case 2:
                holderView.status_tv.setVisibility(View.VISIBLE);
                holderView.status_tv.setText("待验证");
                holderView.addTo_iv.setVisibility(View.GONE);
                break;
            default:
                setStatusAdd(position, holderView);
                break;
        }

        holderView.doctor_name_tv.setText(doctor.getDoctorName());
        holderView.doctor_other_name_tv.setText(doctor.getProfessionalLevelName());
        holderView.hospaital_tv.setText(doctor.getHospitalName());
        holderView.dept_tv.setText(doctor.getDeptName());
        // Throws ClassCastException if the adapter was built with a Context that is not an
        // Activity.
        Activity activity = (Activity) mContext;
        View v = activity.getCurrentFocus();
        if (v != null) {
            v.clearFocus();
        }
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

    /**
     * Resets the listener on every call, so a recycled row reports its current position rather
     * than the one it was first bound to.
     */
    private void setStatusAdd(final int position, ChoildHolder holderView) {
        holderView.status_tv.setVisibility(View.GONE);
        holderView.addTo_iv.setVisibility(View.VISIBLE);
        holderView.addTo_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.sendEmptyMessage(position);

            }
        });
    }
}
