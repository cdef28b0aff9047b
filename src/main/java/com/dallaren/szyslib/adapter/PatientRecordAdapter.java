/*
 * Shows one appointment per row in a flat list: the hospital name, the start date formatted
 * yyyy-MM-dd, and the note prefixed with its own MM/dd date, or the no-note text when the note is
 * empty. Row views are inflated once and kept in a holder on the view's tag.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.domain.Appoint;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.StringUtil;

import java.util.List;

/**
 * 就诊记录的adapter
 *
 **/
public class PatientRecordAdapter extends MyBaseAdapter<Appoint> {
    private Context mContext;

    public PatientRecordAdapter(Context mContext, List<Appoint> data) {
        super();
        this.data = data;
        this.mContext = mContext;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Appoint getItem = (Appoint) getItem(position);
        ChoildHolder childHolder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext,
                    R.layout.item_add_appoint_record, null);
            childHolder = new ChoildHolder();
            childHolder.message = (TextView) convertView
                    .findViewById(R.id.appoint_message_note);
            childHolder.name = (TextView) convertView
                    .findViewById(R.id.appoint_list_name);
            childHolder.note = (TextView) convertView
                    .findViewById(R.id.appoint_list_note);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChoildHolder) convertView.getTag();
        }
        // Tags attach the appointment's additional flag and patient id to the message and name
        // views; they are reset on every bind so a recycled row carries the current item's values.
        childHolder.message.setTag(getItem.getIsAdditional());
        childHolder.name.setTag(getItem.gethDDSPatientId());
        childHolder.message.setText("" + getItem.getHospitalName());
        childHolder.name.setText(MyUtils.getDate(getItem.getStartTime(),
                "yyyy-MM-dd"));

        // The note line joins the note's date (MM/dd) and its text with a space; an empty note
        // shows the fixed no-note text instead.
        if (StringUtil.notEmpty(getItem.getNote())) {
            childHolder.note.setText(MyUtils.getDate(getItem.getNoteDatetime(),
                    "MM/dd")
                    + " " + getItem.getNote());
        } else {
            childHolder.note.setText("无备注");
        }
        return convertView;
    }

    class ChoildHolder {
        TextView name;// 日期
        TextView message;// 医院
        TextView note;// 备注
    }

}
