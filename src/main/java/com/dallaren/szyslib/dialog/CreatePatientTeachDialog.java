/*
 * Shows the given strings as a list at the bottom and reports the tapped row's position to the
 * caller's MyCallBack before closing. A touch that no view consumes closes the dialog without a
 * callback.
 */
package com.dallaren.szyslib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.adapter.DialogListAdapter;
import com.dallaren.szyslib.util.MyCallBack;

import java.util.List;

public class CreatePatientTeachDialog extends Dialog{
	private Activity activity;
	private DialogListAdapter adapter;
	private List<String> strings;
	private ListView listView;
	public MyCallBack myCallBack;

	public CreatePatientTeachDialog(Activity context, MyCallBack callBack, List<String> strs) {
		super(context, R.style.MyDialogStyleBottomTwo);
		activity = context;
		myCallBack = callBack;
		this.strings = strs;

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_create_article_layout, null);
		// The list is looked up on the inflated view, so this works before setContentView.
		listView = (ListView) view.findViewById(R.id.listView);
		setContentView(view);

		initData();
		setListener();
	}

	private void initData() {
		adapter = new DialogListAdapter(activity, strings);
		listView.setAdapter(adapter);
	}

	private void setListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int location, long id) {
				// location is the zero-based row index into strs, boxed to Integer for
				// receiveData. The list has no header, so the index maps straight to strs.
				myCallBack.receiveData(location);
				dismiss();
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		dismiss();
		return true;
	}

	
}
