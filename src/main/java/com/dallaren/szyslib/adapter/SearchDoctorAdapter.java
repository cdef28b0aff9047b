/*
 * Lists doctors from the base adapter's `data`, one row each, showing the doctor's name and a
 * "hospital department" line. `updateData` swaps the list and redraws, and each row tags its name
 * view with the doctor id.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.domain.Doctor;

import java.util.List;

public class SearchDoctorAdapter extends MyBaseAdapter<Doctor> {
    /**
     * This is the context used to inflate rows; the constructor sets it.
     */
    private Context mContext;

    public SearchDoctorAdapter(Context context, List<Doctor> data) {
        this.data = data;
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder h;
        if (convertView != null) {
            h = (ViewHolder) convertView.getTag();
        } else {
            h = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_search_doctor, null);
            h.tv_doctor_name = (TextView) convertView.findViewById(R.id.doctor_name);
            h.tv_hospital = (TextView) convertView.findViewById(R.id.doctor_hospital);
            convertView.setTag(h);
        }

        Doctor doc = data.get(position);
        // The tag carries the doctor id and is reset on every bind, so recycled rows match their
        // current doctor.
        h.tv_doctor_name.setTag(doc.getDoctorId());
        h.tv_doctor_name.setText(doc.getDoctorName() + "");
        // Hospital and department are joined with one space; a null part appears as the text
        // "null".
        h.tv_hospital.setText(doc.getHospitalName() + " " + doc.getDeptName());

        return convertView;
    }


    @Override
    public void updateData(List<Doctor> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView tv_doctor_name;
        TextView tv_hospital;
    }

}
