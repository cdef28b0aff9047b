/*
 * Lists HDDInfo entries, each showing a hospital name, a department name, an icon chosen by
 * position and a delete label that is visible only in edit mode. Deletion is delegated: tapping
 * the label posts a Message with what 2 and the entry's hDDId in arg1 to the Handler passed to the
 * constructor. The adapter removes nothing itself. updateData swaps in a new list and refreshes,
 * but setEdit alone leaves visible rows unchanged until the next refresh.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.domain.HDDInfo;

import java.util.List;

public class HDDInfoAdapter extends MyBaseAdapter<HDDInfo> {
	private boolean isEdit = false;
	private Handler handler;

	public HDDInfoAdapter(Context context, List<HDDInfo> data, Handler handler) {
		this.data = data;
		mContext = context;
		this.handler = handler;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder =  new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_multipoint_doctor, null);
			holder.multipoint_del_tv = (TextView) convertView.findViewById(R.id.multipoint_del_tv);
			holder.patient_group_name = (TextView) convertView.findViewById(R.id.patient_group_name);
			holder.patient_group_count = (TextView) convertView.findViewById(R.id.patient_group_count);
			holder.patient_group_icon = (ImageView) convertView.findViewById(R.id.patient_group_icon);
			holder.patient_group_select = (ImageView) convertView.findViewById(R.id.group_selected);
			// The selection image is hidden once when the row is inflated and nothing here shows
			// it again, so recycled rows keep it hidden.
			holder.patient_group_select.setVisibility(View.GONE);
			convertView.setTag(holder);
		}
		final HDDInfo hddInfo = data.get(position);
		
		// Appending "" turns a null name into the text "null" rather than passing null to setText.
		holder.patient_group_name.setText(hddInfo.getHospitalName() + "");
		holder.patient_group_count.setText(hddInfo.getDeptName() + "");
		setImageForPosition(holder.patient_group_icon, position);
		
		if (isEdit) {
			holder.multipoint_del_tv.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the label's space, so the row layout does not shift when edit mode
			// is toggled.
			holder.multipoint_del_tv.setVisibility(View.INVISIBLE);
		}
		
		holder.multipoint_del_tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				// arg1 carries the entry's id, not its position, so the receiver does not depend
				// on the current list order.
				msg.arg1 = hddInfo.gethDDId();
				handler.sendMessage(msg);
			}
		});

		return convertView;
	}

	private void setImageForPosition(ImageView imageView, int position) {
		// position % 6 cycles through six icons, e.g. position 7 gives key 1 and multipoint_02; a
		// valid position is never negative, so one case always matches.
		int key  = position % 6;
		switch (key) {
		case 0:
			imageView.setImageResource(R.drawable.multipoint_01);
			break;
		case 1:
			imageView.setImageResource(R.drawable.multipoint_02);
			break;
		case 2:
			imageView.setImageResource(R.drawable.multipoint_03);
			break;
		case 3:
			imageView.setImageResource(R.drawable.multipoint_04);
			break;
		case 4:
			imageView.setImageResource(R.drawable.multipoint_05);
			break;
		case 5:
			imageView.setImageResource(R.drawable.multipoint_06);
			break;
		}
	}

	@Override
	public void updateData(List<HDDInfo> data) {
		// Replaces the list reference and rebinds every visible row from it.
		this.data = data;
		notifyDataSetChanged();
	}

	public boolean isEdit() {
		return isEdit;
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	class ViewHolder {
		private TextView multipoint_del_tv;
		private TextView patient_group_name;
		private TextView patient_group_count;
		private ImageView patient_group_icon;
		private ImageView patient_group_select;
	}
	
}
