/*
 * Drives an expandable list of phone contacts grouped by PhoneContactGroup, with one child row per
 * contact showing its name and number. Each child checks its number against the mobilePhones map:
 * numbers found there are shown as existing patients, and the rest get an add button whose state
 * depends on a timestamp kept through ShareUtils under that number. Tapping add sends the Handler
 * a message with what 2 and the group and child positions in arg1 and arg2, so the receiver can
 * look the contact up with getChild.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.domain.MyPatientList;
import com.dallaren.szyslib.domain.PhoneContact;
import com.dallaren.szyslib.domain.PhoneContactGroup;
import com.dallaren.szyslib.util.ShareUtils;

import java.util.List;
import java.util.Map;

public class ContactPatientAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<PhoneContactGroup> groups = null;
	private LayoutInflater inflater;
	private Handler mHandler;// 通知添加患者
	/**
	 * Keyed by phone number; only membership is checked, and updateDataSource leaves this map
	 * unchanged.
	 */
	private Map<String, MyPatientList> mobilePhones;

	public ContactPatientAdapter(Context context, List<PhoneContactGroup> groups, Map<String, MyPatientList> mobilePhones, Handler handler) {

		this.context = context;
		this.mHandler = handler;
		this.mobilePhones = mobilePhones;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.groups = groups;
	}

	/**
	 * Replaces the groups list and asks the view to rebind every visible row.
	 */
	public void updateDataSource(List<PhoneContactGroup> groups) {
		this.groups = groups;
		notifyDataSetChanged();
	}

	@Override
	public PhoneContact getChild(int groupPosition, int childPosition) {
		PhoneContactGroup group = groups.get(groupPosition);
		// The cast expects each group's contacts list to hold PhoneContact objects; any other
		// element throws ClassCastException.
		return (PhoneContact) group.getContacts().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		final PhoneContact phoneContact = getChild(groupPosition, childPosition);

		ChoildHolder childHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_phone_contact, null);
			childHolder = new ChoildHolder();
			childHolder.contact_add_iv = (ImageView) convertView.findViewById(R.id.contact_add);
			childHolder.contact_my_patient_text = (TextView) convertView.findViewById(R.id.contact_my_patient_text);
			childHolder.contact_name_tv = (TextView) convertView.findViewById(R.id.contact_name);
			childHolder.contact_number_tv = (TextView) convertView.findViewById(R.id.contact_number);
			convertView.setTag(childHolder);
		} else {
			childHolder = (ChoildHolder) convertView.getTag();
		}

		setStutas(phoneContact, childHolder);

		// Bound anew for each row so the captured group and child positions match the contact now
		// shown; the disabled state set in setStutas keeps this listener from firing while that
		// button is disabled.
		childHolder.contact_add_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = mHandler.obtainMessage();
				msg.what = 2;
				msg.arg1 = groupPosition;
				msg.arg2 = childPosition;
				mHandler.sendMessage(msg);
			}
		});
		childHolder.contact_name_tv.setText(phoneContact.getContactName());
		childHolder.contact_number_tv.setText(phoneContact.getPhoneNumber());

		return convertView;
	}

	/**
	 * Runs on every bind and sets both views' visibility in each branch, so a recycled row shows
	 * the state of its current contact.
	 */
	private void setStutas(PhoneContact phoneContact, ChoildHolder childHolder) {
		// A number already in the map marks the contact as a patient: the label replaces the add
		// button and an empty string is saved under that number through ShareUtils.
		if (mobilePhones.containsKey(phoneContact.getPhoneNumber())) {
			childHolder.contact_add_iv.setVisibility(View.GONE);
			childHolder.contact_my_patient_text.setVisibility(View.VISIBLE);
			ShareUtils.saveShared(phoneContact.getPhoneNumber(), "");
		} else {
			childHolder.contact_add_iv.setVisibility(View.VISIBLE);
			childHolder.contact_my_patient_text.setVisibility(View.GONE);
			// Example: a saved time one hour old gives a difference below
			// Constant.DAY_MILLISECOND, so the button stays disabled. An empty or null value skips
			// the parse and enables it, while a non-numeric one makes Long.parseLong throw.
			String time = ShareUtils.getShared(phoneContact.getPhoneNumber());
			// An invitation sent within the last day keeps the add button disabled
			if (!TextUtils.isEmpty(time) && System.currentTimeMillis() - Long.parseLong(time) < Constant.DAY_MILLISECOND) {
				childHolder.contact_add_iv.setEnabled(false);
				childHolder.contact_add_iv.setImageResource(R.drawable.added_patient_img_btn);
			} else {
				childHolder.contact_add_iv.setEnabled(true);
				childHolder.contact_add_iv.setImageResource(R.drawable.add_patient_img_btn);
			}

		}
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).getContacts().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder groupHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_patient_group_name, null);
			groupHolder = new GroupHolder();
			groupHolder.groupname = (TextView) convertView.findViewById(R.id.item_appoint_tv);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupHolder) convertView.getTag();
		}

		groupHolder.groupname.setText("" + groups.get(groupPosition).getGroupName());
		convertView.setClickable(true);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class ChoildHolder {
		ImageView contact_add_iv;
		TextView contact_my_patient_text;
		TextView contact_name_tv;
		TextView contact_number_tv;
	}

	class GroupHolder {
		TextView groupname;

	}

}
