/*
 * Shows phone numbers, one row per CallInfo, with a check image visible only on the entry whose
 * isDefault value is 1.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.domain.CallInfo;

import java.util.List;

public class CallInfoAdapter extends MyBaseAdapter<CallInfo> {

	public CallInfoAdapter(Context context, List<CallInfo> data) {
		this.data = data;
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.item_call_phone_list, null);
			holder.phone_number = (TextView) convertView
					.findViewById(R.id.phone_number);
			holder.phone_selected = (ImageView) convertView
					.findViewById(R.id.phone_selected);
			convertView.setTag(holder);
		}
		CallInfo callInfo = getItem(position);
		// INVISIBLE, rather than GONE, keeps the image's space so numbers stay aligned; any value
		// other than 1 hides the image.
		if (callInfo.getIsDefault() == 1) {
			holder.phone_selected.setVisibility(View.VISIBLE);
		} else {
			holder.phone_selected.setVisibility(View.INVISIBLE);
		}
		holder.phone_number.setText(callInfo.getPhoneNum());
		return convertView;
	}

	class ViewHolder {
		TextView phone_number;
		ImageView phone_selected;
	}
}
