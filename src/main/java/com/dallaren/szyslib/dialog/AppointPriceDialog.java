/*
 * Shows a list of discount choices and reports the picked one as an integer rate in tenths of the
 * full price: 10 for the full price, 0 for free, and 1 to 9 for the numbered discounts. A header
 * view sits above the list. The back image, or a touch that no view consumes, closes the dialog
 * without a callback.
 */
package com.dallaren.szyslib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.adapter.SelectStringAdapter;
import com.dallaren.szyslib.util.MyCallBack;
import com.dallaren.szyslib.util.MyLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 选择折扣的dialog
 * 
 */
public class AppointPriceDialog extends Dialog {

	public Activity activity;
	private ListView listview;
	private List<String> itmes;
	private SelectStringAdapter adapter;
	private TextView top_title;
	private ImageView top_back_img;
	public MyCallBack myCallBack;
	private View headView;
	
	
	
	private View.OnClickListener mOnClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			AppointPriceDialog.this.dismiss();
		}
	};

	public AppointPriceDialog(Activity activity, MyCallBack myCallBack) {
		super(activity, R.style.MyDialogStyleBottomTwo);
		this.activity = activity;
		View view = View.inflate(activity, R.layout.dialog_appoint_price, null);
		headView = View.inflate(activity, R.layout.dialog_appoint_price_head, null);
		setContentView(view);
		setupView();
		init();
		// Assigned after init; this is fine because the item listener reads the field only when a
		// row is clicked.
		this.myCallBack=myCallBack;
	}

	
	
	private void setupView() {
		
		listview = (ListView) findViewById(R.id.listview);
		// The header takes list position 0, so every item's position is one more than its index in
		// itmes.
		listview.addHeaderView(headView);
		top_title = (TextView) findViewById(R.id.top_title);
		top_back_img = (ImageView) findViewById(R.id.top_back_img);
		top_title.setText("选择折扣");
		top_back_img.setOnClickListener(mOnClickListener);
	}
	
	private void init() {
		itmes=new ArrayList<String>();
		itmes.add("原价");
		itmes.add("免费");
		// Adds nine entries after the first two, for 11 items in all.
		for(int i=1;i<10;i++)
		{
			itmes.add(i+"折");
		}
		adapter=new SelectStringAdapter(activity, itmes, "");
		listview.setAdapter(adapter);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MyLog.log("position:"+position);
				int discountRat=10;
				switch (position) {
				case 0:
					// Position 0 is the header; clicking it does nothing and keeps the dialog
					// open.
					return;
				case 1:
					discountRat=10;
					break;
				case 2:
					discountRat=0;
					break;
				default:
					// Positions 3 to 11 are the items 1折 to 9折. For example, position 5 is 3折 and
					// yields rate 3.
					discountRat=position-2;
					break;
				}
				myCallBack.receiveData(discountRat);
				AppointPriceDialog.this.dismiss();
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		dismiss();
		return true;
	}
}
