/*
 * Shows one extra-appointment record for the doctor and lets them cancel or delete it. setData
 * takes the AdditionalPatient stored in myApplication.cacheMap under ADDITIONAL_PATIENT and fills
 * the views, and setTextViewByDealType then picks the status label, its colour and which action
 * the button runs. Both actions first ask for confirmation, then post a jsonReq body holding the
 * record's hDDSPatientId; cancel uses request type 1 and delete type 2. succes shows the matching
 * toast and closes the screen.
 */
package com.dallaren.szyslib.doctor;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.AdditionalPatient;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyUtils;

import org.json.JSONObject;

/**
 * 
 * 医生加预约通知明细
 */
public class AdditionalDetail extends BaseActivity {

	private TextView addappoint_status_tv;
	private TextView addappoint_date_tv;
	private TextView addappoint_name_tv;
	private TextView addappoint_tel_tv;
	private ImageView addappoint_comit_iv;
	private TextView addappoint_address_tv;
	/**
	 * Record read from the cache in setData; if it is null, every field stays empty and the button
	 * gets no listener.
	 */
	private AdditionalPatient additionalPatient;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_additional_detail);
		addappoint_status_tv=(TextView) findViewById(R.id.addappoint_status_tv);
		addappoint_date_tv=(TextView) findViewById(R.id.addappoint_date_tv);
		addappoint_name_tv=(TextView) findViewById(R.id.addappoint_name_tv);
		addappoint_tel_tv=(TextView) findViewById(R.id.addappoint_tel_tv);
		addappoint_comit_iv=(ImageView) findViewById(R.id.addappoint_comit_iv);
		addappoint_address_tv=(TextView) findViewById(R.id.addappoint_address_tv);
		((TextView) findViewById(R.id.top_title)).setText("详情");
		// Runs after every view has been found, since setData writes into them.
		setData();
	}
	/**
	 * 取消预约
	 */
	private void cancelAdditionalAppoint(){
		// Type 1 sends the reply to succes case 1, which shows 取消成功.
		MyAsyncTask task = new MyAsyncTask(activity, URLCommd.DOCTOR_CANCEL_ADDITIONAL_APPOINT, 1, handler, "POST");
		JSONObject json = new JSONObject();
		try {
			// If put throws, the exception is ignored and the request goes out as jsonReq={}.
			json.put("hDDSPatientId", additionalPatient.gethDDSPatientId());
		} catch (Exception e) {
		}
		// Body is form-style, the key jsonReq followed by the JSON text, e.g.
		// jsonReq={"hDDSPatientId":7}.
		String data = "jsonReq=" + json.toString();
		task.getData(data, true);
	}
	/**
	 * 删除加预约
	 */
	private void delAdditionalAppoint(){
		// Type 2 sends the reply to succes case 2, which shows 删除成功.
		MyAsyncTask task = new MyAsyncTask(activity, URLCommd.DEL_ADDITIONAL_APPOINT, 2, handler, "POST");
		JSONObject json = new JSONObject();
		try {
			json.put("hDDSPatientId", additionalPatient.gethDDSPatientId());
		} catch (Exception e) {
		}
		String data = "jsonReq=" + json.toString();
		task.getData(data, true);
	
	}
	/**
	 * Attached to the button only for an agreed record (status 2); the cancel request is sent from
	 * the dialog listener given to MyWhether, not from the click itself.
	 */
	private View.OnClickListener cancelListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			MyUtils.MyWhether(AdditionalDetail.this, "您真得要取消吗?" ,new  DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					cancelAdditionalAppoint();
				}
			});
		}
	};
	/**
	 * Attached for every other status that is handled; deletion likewise waits for the dialog.
	 */
	private View.OnClickListener dellListener  = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MyUtils.MyWhether(AdditionalDetail.this, "您真得要删除吗?", new  DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					delAdditionalAppoint();
				}
			});
		}
	};
	@Override
	public void succes(int type, String json) {
		super.succes(type, json);
		switch (type) {
		case 1:
			t("取消成功");
			finish();
			break;
		case 2:
			t("删除成功");
			finish();
			break;
		}
		
	}
	
	private void setData(){
		// Cached by a key from BaseActivity rather than passed in the intent.
		additionalPatient = (AdditionalPatient) myApplication.cacheMap.get(ADDITIONAL_PATIENT);
		if(additionalPatient!=null){
			setTextViewByDealType(addappoint_status_tv, additionalPatient.getDealType());
			addappoint_date_tv.setText(MyUtils.getDate(additionalPatient.getStartTime(), null));
			// Concatenating "" turns the name into a String for setText.
			addappoint_name_tv.setText(additionalPatient.getPatientName()+"");
			addappoint_tel_tv.setText(additionalPatient.getMobilePhone());
			addappoint_address_tv.setText(additionalPatient.getHospitalName());
		}
		
	}
	
	/**
	 *  <!--处理状态   默认1：未处理 2：已同意  3：拒绝   4： 取消 ·未预约 5:取消·已约满  6:拒绝·已约满  -->
	 * @param textView
	 * @param dealType 处理状态   默认1：未处理 2：已同意  3：拒绝 4： 取消
	 */
	private void setTextViewByDealType(TextView textView,int dealType){
		// Statuses are 1 unanswered, 2 agreed, 3 and 6 refused, 4 and 5 cancelled; only 2 offers
		// cancel and all others offer delete. Any other value leaves the label, colour and button
		// untouched, so the button then has no listener.
		switch (dealType) {
		case 1:
			textView.setText("未回复");
			textView.setTextColor(getResources().getColor(R.color.orange_yellow));
			addappoint_comit_iv.setImageResource(R.drawable.additional_del_bnt_seletor);
			addappoint_comit_iv.setOnClickListener(dellListener);
			break;
		case 2:
			textView.setText("已同意");
			textView.setTextColor(getResources().getColor(R.color.mian_ic_text_select));
			addappoint_comit_iv.setImageResource(R.drawable.additional_cancel_bnt_seletor);
			addappoint_comit_iv.setOnClickListener(cancelListener);
			break;
		case 3:
			textView.setText("被拒绝");
			textView.setTextColor(getResources().getColor(R.color.red));
			addappoint_comit_iv.setImageResource(R.drawable.additional_del_bnt_seletor);
			addappoint_comit_iv.setOnClickListener(dellListener);
			break;
		case 4:
		// 4 and 5 share the cancelled label and the delete action.
		case 5:
			textView.setText("已取消");
			textView.setTextColor(getResources().getColor(R.color.doctor_other_name));
			addappoint_comit_iv.setImageResource(R.drawable.additional_del_bnt_seletor);
			addappoint_comit_iv.setOnClickListener(dellListener);
			break;
		case 6:
			// 6 shows the same refused label, colour and delete action as 3.
			textView.setText("被拒绝");
			textView.setTextColor(getResources().getColor(R.color.red));
			addappoint_comit_iv.setImageResource(R.drawable.additional_del_bnt_seletor);
			addappoint_comit_iv.setOnClickListener(dellListener);
			break;
		
		}
	}
}
