/*
 * Shows MyPatientDiagnose records as rows of item_mypatient_diagnose_list, reusing rows through a
 * holder kept in the view tag. The first text shows the appointment time formatted by
 * MyUtils.getDate and is tagged with the diagnose id. The second shows the diagnosis text.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.domain.MyPatientDiagnose;
import com.dallaren.szyslib.util.MyUtils;

import java.util.List;

public class MyPatientDiagnoseAdapter extends MyBaseAdapter<MyPatientDiagnose> {

	public MyPatientDiagnoseAdapter(Context context, List<MyPatientDiagnose> MyPatientDiagnose) {

		data = MyPatientDiagnose;
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChoildHolder childHolder;
		// Uses the base getItem, which indexes the shared data list.
		MyPatientDiagnose appoint = getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mypatient_diagnose_list, null);
			childHolder = new ChoildHolder();
			childHolder.username = (TextView) convertView.findViewById(R.id.appoint_list_name);
			childHolder.note = (TextView) convertView.findViewById(R.id.appoint_list_note);
			convertView.setTag(childHolder);
		} else {
			childHolder = (ChoildHolder) convertView.getTag();
		}
		childHolder.username.setText(MyUtils.getDate(appoint.getAppointTime(), null));
		// Each bind overwrites the tag, so a reused row refers to the diagnosis now shown.
		childHolder.username.setTag(appoint.getDiagnoseId());
		childHolder.note.setText(appoint.getDiagnoseText());
		return convertView;
	}

	class ChoildHolder {
		TextView username;
		TextView note;
	}

	/**
	 * Defaults to true and is read or written only through its accessors; getView does not consult
	 * it.
	 */
	private boolean isAppoint = true;
	public boolean isAppoint() {
		return isAppoint;
	}

	public void setAppoint(boolean isAppoint) {
		this.isAppoint = isAppoint;
	}
}
