/*
 * Binds OrganizationDoctor children in a grouped list, where BaseGroupListViewAdapter supplies the
 * groups from the ListViewGroup list passed to the constructor. getChildView creates or reuses a
 * ChoildHolder and fills avatar, name, professional level, hospital and department from getChild.
 * Rows in this adapter carry no add button or click handling.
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
import com.dallaren.szyslib.domain.ListViewGroup;
import com.dallaren.szyslib.domain.OrganizationDoctor;

import java.util.List;

public class OrganizationDoctorAdapter extends BaseGroupListViewAdapter<OrganizationDoctor> {
    private Handler mHandler;

    public OrganizationDoctorAdapter(Context context, List<ListViewGroup<OrganizationDoctor>> groups, Handler mHandler) {
        super(context, groups);
        this.mHandler = mHandler;
    }


    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View view, ViewGroup parent) {
        ChoildHolder holderView;
        // Fresh views get a holder cached in their tag; recycled views read it back.
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_organization_doctor_child, null);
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
            holderView.line = view.findViewById(R.id.line);
            view.setTag(holderView);
        } else {
            holderView = (ChoildHolder) view.getTag();
        }
        // The divider is hidden per group: the last child of each group loses it, for example
        // child 2 in a group of 3.
        if (childPosition == getChildrenCount(groupPosition) - 1) {
            holderView.line.setVisibility(View.GONE);
        } else {
            holderView.line.setVisibility(View.VISIBLE);

        }
        // getChild takes both the group and the child index, because child positions restart at 0
        // in each group.
        OrganizationDoctor doctor = getChild(groupPosition, childPosition);

        //图片处理
        String url = doctor.getMiddleAvatar();
        // The avatar path is relative and is prefixed with Constant.IMG_URL. An empty or null path
        // skips loading and puts back the default image.
        if (
                !TextUtils.isEmpty(url)) {
            BaseActivity.loader.displayImage(Constant.IMG_URL + url, holderView.doctor_avatar);
        } else {
            // Cancelling stops a pending load for this recycled view from overwriting the default
            // image later.
            BaseActivity.loader.cancelDisplayTask(holderView.doctor_avatar);
            holderView.doctor_avatar.setImageResource(R.drawable.default_img);
        }
        // All four text fields are set on every bind, so recycled rows never keep a previous
        // doctor's text.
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
        ImageView doctor_avatar;
        View line;
    }
}
