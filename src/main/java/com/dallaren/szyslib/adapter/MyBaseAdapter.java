/*
 * Generic base for list adapters that keeps a list and a context, leaves getView to subclasses,
 * and turns handler messages into callbacks. The handler expects msg.obj to hold the response
 * text. It passes that text to ParseJson.parserHeadData and only then reads the shared static
 * Constant.STATUS to choose a hook, passing msg.arg1 on as the request id.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyLog;

import java.util.List;

public abstract class MyBaseAdapter<T> extends BaseAdapter {

	public List<T> data;
	public Context mContext;

	public final Handler adapterHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String msgObj=ParseJson.parserHeadData(msg.obj.toString());
			// Only the "Ok" branch receives the parsed result; "Error" and every other status get
			// the raw message text.
			if (Constant.STATUS.equals("Ok")) {
				succes(msg.arg1, msgObj);
			} else if (Constant.STATUS.equals("Error")) {
				fail(msg.arg1, msg.obj.toString());
			} else {
				status1(msg.arg1, msg.obj.toString());
			}
		}
	};

	@Override
	public abstract View getView(int position, View convertView, ViewGroup parent);

	/**
	 * Keeps the caller's list by reference and redraws the list.
	 */
	public void updateData(List<T> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public List<T> getData() {
		return data;
	}

	public void status1(int id, String msgObj) {
		MyLog.Toast(mContext, "服务器似乎出现故障!", Toast.LENGTH_SHORT);
	}

	public void fail(int id, String msgObj) {

	}

	@Override
	public int getCount() {
		// data must be set before the list view asks for a count.
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void succes(int id, String msgObj) {

	}
}
