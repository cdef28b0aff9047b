/*
 * Lists appointments with the patient's age and gender, a name and a note, in one of two modes
 * chosen by isAppoint. In appointment mode the row shows the apply message and the patient name,
 * and tags the name view with the patient id. Otherwise it shows the note and the note name,
 * falling back to a placeholder and to the patient name, and tags the additional-appointment id.
 * setAppoint changes the mode for rows bound afterwards.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.domain.Appoint;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.StringUtil;

import java.util.List;

public class DiagnoseAppointAdapter extends MyBaseAdapter<Appoint> {

    private boolean isAppoint = true;//是否是预约
    public DiagnoseAppointAdapter(Context context, List<Appoint> data) {
        this.data = data;
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Appoint bean = getItem(position);
        ChoildHolder holder = null;
        if(convertView==null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_appoint_list, null);
            holder = new ChoildHolder();
            holder.age = (TextView) convertView.findViewById(R.id.appoint_list_note);
            holder.username = (TextView) convertView.findViewById(R.id.appoint_list_name);
            holder.note = (TextView) convertView.findViewById(R.id.appoint_message_note);
            // The layout's own note colors are saved once so later binds can undo the gray used
            // for an empty note.
            holder.noteColors = holder.note.getTextColors();
            convertView.setTag(holder);
        }else{
            holder = (ChoildHolder) convertView.getTag();
        }
        long age = MyUtils.getAgeByDate(bean.getBirthday());
        // Gender 0 selects the first label and any other value the second; the age is computed
        // from the birthday, and both fill the age_sex string.
        String ageText = mContext.getResources().getString(R.string.age_sex,bean.getGender()==0?"男":"女",age);
        holder.age.setText(ageText);
        // Restored before each bind, since a recycled row may still show the empty-note color.
        holder.note.setTextColor(holder.noteColors);
        if (isAppoint){
            holder.note.setText(bean.getApplyMessage());
            holder.username.setTag(bean.gethDDSPatientId());
            holder.username.setText(""+bean.getPatientName());
        }else{
            holder.username.setTag(bean.getAdditionalAppointId());
            if (StringUtil.notEmpty(bean.getNote())){
                holder.note.setText(bean.getNote());
            }else {
                holder.note.setText("未备注");
                holder.note.setTextColor(mContext.getResources().getColor(R.color.doctor_other_name_empty));
            }
            if (StringUtil.notEmpty(bean.getNoteName())){
                holder.username.setText(""+bean.getNoteName());
            }else {
                holder.username.setText(""+bean.getPatientName());
            }
        }
        return convertView;
    }

    class ChoildHolder {
        TextView age;
        TextView username;
        TextView note;
        ColorStateList noteColors;
    }

    public boolean isAppoint() {
        return isAppoint;
    }

    public void setAppoint(boolean isAppoint) {
        this.isAppoint = isAppoint;
    }
}
