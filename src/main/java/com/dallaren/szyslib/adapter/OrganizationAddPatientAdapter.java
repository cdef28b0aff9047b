/*
 * Binds each Patient to a reusable row with avatar, note name, age, gender and either a bind
 * button or a status label, depending on whether the patient has been added. getView creates or
 * reuses a ChildHolder, fills it from getItem, and wires the bind button so a tap sends the row
 * position to the Handler supplied at construction. SuizhenUtil turns the raw birthday and gender
 * values into the age and gender text.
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
import com.dallaren.szyslib.domain.Patient;
import com.dallaren.szyslib.util.SuizhenUtil;

import java.util.List;

public class OrganizationAddPatientAdapter extends MyBaseAdapter<Patient> {

    /**
     * Gets the bind taps as empty messages whose what field is the row position.
     */
    private Handler mHandler;

    public OrganizationAddPatientAdapter(Context context, List<Patient> data, Handler mHandler) {
        this.data = data;
        this.mContext = context;
        this.mHandler = mHandler;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ChildHolder holderView;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_organization_patient_child, null);
            holderView = new ChildHolder();
            holderView.age_tv = (TextView) view.findViewById(R.id.age_tv);
            holderView.patient_name_tv = (TextView) view
                    .findViewById(R.id.patient_name_tv);
            holderView.patient_avatar = (ImageView) view
                    .findViewById(R.id.patient_avatar);
            holderView.bind_iv = (ImageView) view
                    .findViewById(R.id.bind_iv);
            holderView.weixin_iv = (ImageView) view
                    .findViewById(R.id.weixin_iv);
            holderView.sex_tv = (TextView) view
                    .findViewById(R.id.sex_tv);
            holderView.status_tv = (TextView) view
                    .findViewById(R.id.status_tv);
            holderView.line = view.findViewById(R.id.line);
            // Hidden once at inflation and never shown again in this adapter, so recycled rows
            // keep it hidden.
            holderView.weixin_iv.setVisibility(View.GONE);
            view.setTag(holderView);
        } else {
            holderView = (ChildHolder) view.getTag();
        }
        // Only the last row drops its divider line.
        if (position == getCount() - 1) {
            holderView.line.setVisibility(View.GONE);
        } else {
            holderView.line.setVisibility(View.VISIBLE);
        }
        Patient patient = getItem(position);

        //图片处理
        String url = patient.getMiddleAvatar();
        if (!TextUtils.isEmpty(url)) {
            BaseActivity.loader.displayImage(Constant.IMG_URL+url, holderView.patient_avatar);
        } else {
            // Cancels any pending load for this recycled view before showing the default avatar,
            // so a late result can't cover it.
            BaseActivity.loader.cancelDisplayTask(holderView.patient_avatar);
            holderView.patient_avatar.setImageResource(R.drawable.default_avatar);
        }

        holderView.patient_name_tv.setText(patient.getNoteName());
        SuizhenUtil.setAgeByBirthday(patient.getBirthday(), holderView.age_tv);
        SuizhenUtil.setGender(patient.getGender(), holderView.sex_tv);
        // hasAdded 0 shows the bind button. Any other value hides it and shows the status label,
        // whose text is not set here, so it keeps whatever the layout gives it.
        if (patient.getHasAdded() == 0) {
            holderView.bind_iv.setVisibility(View.VISIBLE);
            holderView.status_tv.setVisibility(View.GONE);
        } else {
            holderView.bind_iv.setVisibility(View.GONE);
            holderView.status_tv.setVisibility(View.VISIBLE);

        }
        // Set on every bind, even when the button is hidden, so a recycled row always reports its
        // current position.
        holderView.bind_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.sendEmptyMessage(position);

            }
        });
        return view;

    }

    class ChildHolder {
        TextView patient_name_tv;
        TextView age_tv;
        TextView sex_tv;
        ImageView patient_avatar;
        ImageView bind_iv;
        ImageView weixin_iv;
        TextView status_tv;
        View line;
    }
}
