/*
 * Binds each OrganizationDoctor in the inherited data list to a row of
 * item_organization_group_member. Each row shows the doctor's avatar, name, professional level,
 * hospital, department and a role label. Rows are recycled through a ChoildHolder kept as the
 * view's tag, so findViewById runs only when a row is first inflated. Images come from the shared
 * BaseActivity loader, with each relative path prefixed by Constant.IMG_URL.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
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

/**
 *医院群员
 */
public class  OrganizationGroupMemberAdapter extends MyBaseAdapter<OrganizationDoctor>{


    /**
     * Stores the caller's list and the context in the fields inherited from MyBaseAdapter; the
     * list is not copied here.
     */
    public OrganizationGroupMemberAdapter(Context mContext,List<OrganizationDoctor>doctors){
        this.data=doctors;
        this.mContext=mContext;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChoildHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_organization_group_member, null);
            holder = new ChoildHolder();
            holder.doctor_name_tv = (TextView) convertView.findViewById(R.id.doctor_name_tv);
            holder.doctor_other_name_tv = (TextView) convertView.findViewById(R.id.doctor_other_name_tv);
            holder.doctor_avatar = (ImageView) convertView.findViewById(R.id.doctor_avatar);
            holder.hospaital_tv = (TextView) convertView.findViewById(R.id.hospaital_tv);
            holder.dept_tv = (TextView) convertView.findViewById(R.id.dept_tv);
            holder.addTo_iv = (ImageView) convertView.findViewById(R.id.addTo_iv);
            holder.status_tv = (TextView) convertView.findViewById(R.id.status_tv);
            holder.line= convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        }else{
            holder = (ChoildHolder) convertView.getTag();
        }
        // Hides the divider under the last row only: with 4 members, position 3 hides it and
        // positions 0 to 2 show it. Both branches set visibility because a recycled view keeps
        // whatever state its previous row left.
        if(position==(getCount()-1)){
            holder.line.setVisibility(View.GONE);
        }else{
            holder.line.setVisibility(View.VISIBLE);
        }
        OrganizationDoctor doctor=getItem(position);

        String photo = doctor.getMiddleAvatar();
        // With no avatar path, any load still pending for this recycled ImageView is cancelled
        // before the default image is set, so an earlier row's download cannot replace the
        // placeholder.
        if (!TextUtils.isEmpty(photo)) {
             BaseActivity.loader.displayImage(Constant.IMG_URL+photo,holder.doctor_avatar);
        } else {
             BaseActivity.loader.cancelDisplayTask(holder.doctor_avatar);
             holder.doctor_avatar.setImageResource(R.drawable.default_img);
        }
        // Role 1 is labelled creator and role 2 administrator; role 3 clears the label so ordinary
        // members show none.
        switch (doctor.getRole()){
            case 1:holder.status_tv.setText("创建者");break;
            case 2:holder.status_tv.setText("管理员");break;
            case 3:holder.status_tv.setText("");break;
        }
        holder.doctor_name_tv.setText(doctor.getDoctorName());
        holder.doctor_other_name_tv.setText(doctor.getProfessionalLevelName());
        holder.hospaital_tv.setText(doctor.getHospitalName());
        holder.dept_tv.setText(doctor.getDeptName());


        return convertView;
    }

    /**
     * Holds the row's child views so getView can reuse them through the view tag instead of
     * looking them up again.
     */
    class ChoildHolder{
          TextView doctor_name_tv,doctor_other_name_tv,hospaital_tv,dept_tv,status_tv;
          ImageView doctor_avatar,addTo_iv;
          View line;
    }
}
