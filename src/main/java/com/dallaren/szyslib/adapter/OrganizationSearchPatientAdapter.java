/*
 * Shows a flat list of OrganizationPatient search results using the same row layout as the grouped
 * patient list. Each row gets an avatar, note name, age, gender, a Weixin indicator and a
 * group-chat bind button. Views are recycled through a ChildHolder kept as the view's tag.
 * Bind-button taps go to the caller's Handler with what set to 2, which separates them from the
 * grouped adapter's messages, sent with 1.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.domain.OrganizationPatient;
import com.dallaren.szyslib.util.SuizhenUtil;

import java.util.List;

public class OrganizationSearchPatientAdapter extends MyBaseAdapter<OrganizationPatient>{
    private Handler mHandler;

    /**
     * Keeps the list, context and Handler; the Handler must be set before any bind button is
     * tapped, since onClick uses it without a check.
     */
    public  OrganizationSearchPatientAdapter(Context context,List<OrganizationPatient>patient,Handler handler){
        this.mContext=context;
        this.data= patient;
        this.mHandler=handler;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_organization_patient_child, null);
            holder = new ChildHolder();
            holder.age_tv = (TextView) convertView.findViewById(R.id.age_tv);
            holder.patient_name_tv = (TextView) convertView.findViewById(R.id.patient_name_tv);
            holder.patient_avatar = (ImageView) convertView.findViewById(R.id.patient_avatar);
            holder.bind_iv = (ImageView) convertView.findViewById(R.id.bind_iv);
            holder.weixin_iv = (ImageView) convertView.findViewById(R.id.weixin_iv);
            holder.sex_tv = (TextView) convertView.findViewById(R.id.sex_tv);
            holder.line= convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        }else{
            holder = (ChildHolder) convertView.getTag();
        }
        // Hides the divider only under the last result: with 6 results, position 5 hides it and
        // every other row shows it.
        if(position==(getCount()-1)){
            holder.line.setVisibility(View.GONE);
        }else{
            holder.line.setVisibility(View.VISIBLE);
        }
        final OrganizationPatient patient=getItem(position);
        // Tags the name and bind views with the group id and the bind flag so these can be read
        // back from the views; both tags are reset on each bind because views are recycled.
        holder.patient_name_tv.setTag(patient.getEasemobGroupId());
        holder.bind_iv.setTag(patient.getIsBindEasemobGroup());

        String photo = patient.getPatientDetail().getMiddleAvatar();
        // An empty path cancels any load still pending for this recycled ImageView before the
        // default avatar is set, so an earlier row's download cannot overwrite it.
        if (!TextUtils.isEmpty(photo)) {
            BaseActivity.loader.displayImage(Constant.IMG_URL+photo,holder.patient_avatar);
        } else {
            BaseActivity.loader.cancelDisplayTask(holder.patient_avatar);
            holder.patient_avatar.setImageResource(R.drawable.default_avatar);
        }

        holder.patient_name_tv.setText(patient.getNoteName());
        SuizhenUtil.setAgeByBirthday(patient.getPatientDetail().getBirthday(),holder.age_tv);
        SuizhenUtil.setGender(patient.getPatientDetail().getGender(),holder.sex_tv);
        // Hidden with INVISIBLE rather than GONE so the icon's space stays and every row keeps the
        // same layout.
        if(patient.getIsBindWeixin()==0){
            holder.weixin_iv.setVisibility(View.INVISIBLE);
        }else{
            holder.weixin_iv.setVisibility(View.VISIBLE);
        }
        // A bind flag of 0 shows the add button; any other value shows the not-add button.
        if(patient.getIsBindEasemobGroup()==0){
            holder.bind_iv.setImageResource(R.drawable.chat_add_btn);
        }else{
            holder.bind_iv.setImageResource(R.drawable.chat_not_add_btn);
        }
        holder.bind_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // what = 2 identifies the search list. arg1 and obj are read from the captured
                // patient when the button is tapped, giving the handler the bind flag and group
                // id.
                Message msg=mHandler.obtainMessage();
                msg.what=2;
                msg.arg1=patient.getIsBindEasemobGroup();
                msg.obj=patient.getEasemobGroupId();
                mHandler.sendMessage(msg);

            }
        });
        return convertView;
    }

    /**
     * Has the same fields as the grouped adapter's holder, since both adapters inflate
     * item_organization_patient_child.
     */
    class ChildHolder {
        TextView age_tv,patient_name_tv,sex_tv;
        ImageView patient_avatar,bind_iv,weixin_iv;
        View line;
    }
}
