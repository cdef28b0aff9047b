/*
 * Binds an editable list of PlanTemplateList items, one numbered visit row each, with a time label
 * and a note field. Typing flows straight back into the bound item through a per-row TextWatcher.
 * Deleting a row, picking its time and choosing a note are sent to the handler as messages with
 * what 1, 2 or 3 and the row position in arg1. The first row cannot be deleted, and its time comes
 * from the item's full datetime rather than its dateStr. The clear icon empties the note and
 * rebinds the list.
 */
package com.dallaren.szyslib.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.doctor.GetTimePickDialog;
import com.dallaren.szyslib.domain.PlanTemplateDetail.PlanTemplateList;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.wheel.DateTimePickDialogUtil;

import java.util.Date;
import java.util.List;

public class PlanDetailAdapter extends MyBaseAdapter<PlanTemplateList> {
	private Handler mHandler;

	private int i = 0;
	private Activity activity;
	private GetTimePickDialog time;

	public PlanDetailAdapter(Context context, List<PlanTemplateList> list,
			Handler handler) {
		this.data = list;
		this.mContext = context;
		this.mHandler = handler;
	}

	public PlanDetailAdapter(Context context, List<PlanTemplateList> list,
			Handler handler, GetTimePickDialog t) {
		this.data = list;
		this.mContext = context;
		this.mHandler = handler;
		this.time = t;
	}

	/**
	 * Stores the activity that setDialog hands to the picker; call this before setDialog.
	 */
	public void getActivity(Activity act) {
		this.activity = act;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PlanView view = null;
		if (convertView != null) {
			view = (PlanView) convertView.getTag();
		} else {
			view = new PlanView();
			convertView = View.inflate(mContext, R.layout.plan_patient_item_layout,
					null);
			view.del_plan_text_iv = (ImageView) convertView
					.findViewById(R.id.del_plan_text_iv);
			view.plan_text_select_iv = (ImageView) convertView
					.findViewById(R.id.plan_text_select_iv);
			view.plan_count_tv = (TextView) convertView
					.findViewById(R.id.plan_count_tv);
			view.plan_del_iv = (ImageView) convertView
					.findViewById(R.id.plan_del_iv);
			view.plan_text_et = (EditText) convertView
					.findViewById(R.id.plan_text_et);
			view.plan_time_tv = (TextView) convertView
					.findViewById(R.id.plan_time_tv);
			// The clear icon starts hidden and is shown by the watcher once the note has text.
			view.del_plan_text_iv.setVisibility(View.GONE);
			view.plan_space_view = convertView.findViewById(R.id.plan_space_view);
			convertView.setTag(view);
		}

		final PlanTemplateList planTemplateList = data.get(position);
		String timeStr = planTemplateList.getDateStr();
		// The first row reformats the item's datetime from yyyy-MM-dd HH:mm:ss into a
		// year-month-day hour:minute label. Later rows show dateStr, or a fixed default label when
		// it is empty.
		if (position==0) {
			view.plan_del_iv.setVisibility(View.GONE);
			view.plan_space_view.setVisibility(View.VISIBLE);
			Date d = MyUtils.getDateFromStr(planTemplateList.getDatetime() , "yyyy-MM-dd HH:mm:ss");
			String time = MyUtils.getDate(d,"yyyy年M月d日 HH:mm" );
			timeStr = time;
		}else{
			if(TextUtils.isEmpty(timeStr))timeStr = "距上次";
			view.plan_del_iv.setVisibility(View.VISIBLE);
			view.plan_space_view.setVisibility(View.GONE);
		}
		
		view.plan_time_tv.setText(timeStr);
		// The old watcher must be detached before setText. Otherwise setText on a recycled row
		// would fire the previous item's watcher and overwrite that item's note with this row's
		// text.
		view.plan_text_et.removeTextChangedListener(view.watcher);
		MyTextWatcher mwt = new MyTextWatcher(view, planTemplateList);
		view.watcher = mwt;
		view.plan_text_et.addTextChangedListener(mwt);
		// Runs after the new watcher is attached, so onTextChanged fires for this item: it sets
		// the clear icon's visibility and writes the note back, turning a null note into an empty
		// string.
		view.plan_text_et.setText(planTemplateList.getNote());
		// Numbering starts at 1, so position 0 is shown as the first visit.
		view.plan_count_tv.setText("第" + (position + 1) + "次随诊");

		view.plan_del_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				android.os.Message msg = mHandler.obtainMessage();
				msg.what = 1;
				// arg1 is the position at bind time, so the receiver must index the same list this
				// adapter holds.
				msg.arg1 = position;
				mHandler.sendMessage(msg);
			}
		});

		view.plan_time_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				android.os.Message msg = mHandler.obtainMessage();
				msg.what = 2;
				msg.arg1 = position;
				mHandler.sendMessage(msg);
			}
		});

		view.plan_text_select_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				android.os.Message msg = mHandler.obtainMessage();
				msg.what = 3;
				msg.arg1 = position;
				mHandler.sendMessage(msg);
			}
		});

		view.del_plan_text_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the data and rebinds. The rebind's setText then empties the field, and
				// the watcher hides the icon.
				planTemplateList.setNote("");
				notifyDataSetChanged();
			}
		});

		return convertView;

	}

	/**
	 * Opens a date-time picker for tv, using the activity stored by getActivity.
	 */
	public void setDialog(TextView tv) {
		DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
				activity, "");
		dateTimePicKDialog.dateTimePicKDialog(tv);

	}

	/**
	 * Writes each text change into the item it was built for, keeping the data list the source of
	 * truth across recycled rows.
	 */
	class MyTextWatcher implements TextWatcher {
		private PlanTemplateList p;
		private PlanView pv;

		MyTextWatcher(PlanView v, PlanTemplateList p) {
			this.pv = v;
			this.p = p;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			if (TextUtils.isEmpty(s)) {
				pv.del_plan_text_iv.setVisibility(View.GONE);
			} else {
				pv.del_plan_text_iv.setVisibility(View.VISIBLE);
			}
			p.setNote(s.toString());
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

	class PlanView {
		ImageView del_plan_text_iv;
		ImageView plan_text_select_iv;
		TextView plan_count_tv;
		ImageView plan_del_iv;
		EditText plan_text_et;
		TextView plan_time_tv;
		View plan_space_view;
		/**
		 * The watcher now attached to plan_text_et, kept so the next bind can detach it.
		 */
		MyTextWatcher watcher;
	}
}
