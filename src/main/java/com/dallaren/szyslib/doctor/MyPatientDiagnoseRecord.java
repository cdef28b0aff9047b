/*
 * Shows one patient's visit records for the logged-in doctor and switches between two tabs: normal
 * appointments (request code 1) and additional-slot appointments (request code 2). Each tab sends
 * a GET through MyAsyncTask with the handler, and the reply comes back to succes, which parses
 * "diagnoseList" and swaps the adapter's data. isAppoint tracks the active tab and decides which
 * request pull-to-refresh repeats, and isRefresh tells succes to stop the refresh animation.
 * Tapping a record opens DiagnoseDetailAcitvity with that record's id.
 */
package com.dallaren.szyslib.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.activity.DiagnoseDetailAcitvity;
import com.dallaren.szyslib.adapter.MyPatientDiagnoseAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.MyPatientDiagnose;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 医生界面
 * 
 * 我的病人——就诊记录
 * */
public class MyPatientDiagnoseRecord extends BaseActivity implements XListView.IXListViewListener {
	/*
	 * 患者id
	 * */
	private int patientId;
	/*
	 * 预约按钮是否被选中
	 * */
	private boolean isAppoint = true;
	/*预约按钮*/
	private ImageView diagonse_appoint;
	/*加号预约按钮*/
	private ImageView diagonse_additional;
	/*预约列表*/
	private XListView listView;
	/*就诊记录数据封装类*/
	private List<MyPatientDiagnose> appoints;
	/*就诊记录适配器*/
	private MyPatientDiagnoseAdapter adapter;
	/*正在刷新数据标记*/
	private boolean isRefresh=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// patientId falls back to 0 when the starting intent carries no "patientId" extra.
		super.onCreate(savedInstanceState);
		/*获取patientId的值*/
		patientId=getIntent().getIntExtra("patientId", 0);
		/*设置布局文件*/
		setContentView(R.layout.activity_doctor_diagonse_list);
		/*改变标题*/
		((TextView)findViewById(R.id.top_title)).setText("就诊记录");
		/*初始化数据封装类*/
		appoints=new ArrayList<MyPatientDiagnose>();
		/*初始化适配器*/
		adapter=new MyPatientDiagnoseAdapter(activity,appoints);
		/*找到预约列表*/
		listView=(XListView) findViewById(R.id.diagnose_ListView);
		/*禁用上拉加载*/
		listView.setPullLoadEnable(false);
		/*开启下拉刷新*/
		listView.setPullRefreshEnable(true);
		// Pull-up loading is disabled just above, so of the two listener callbacks only onRefresh
		// is expected to fire.
		listView.setXListViewListener(this);
		/*为预约列表设置适配器*/
		listView.setAdapter(adapter);
		
		/*找到预约按钮*/
		diagonse_appoint=(ImageView) findViewById(R.id.diagonse_appoint);
		/*找到加号预约按钮*/
		diagonse_additional=(ImageView) findViewById(R.id.diagonse_additional);
		/*设置默认为选中状态*/
		diagonse_appoint.setSelected(true);
		/*获取预约列表*/
		getMyPatientDiagonseList();
		/*设置监听事件*/
		setListener();
	}
	
	/**
	 * 获取"我的患者"就诊记录"列表(doctor)"
	 * */
	private void getMyPatientDiagonseList(){
		/*拼接参数*/
		String url = URLCommd.GET_MYPATIENT_DIAGONSE_LIST + "&doctorId="
				+ Constant.USERID + "&patientId=" + patientId;
		// Parameters travel in the URL query, so getData gets null. Request code 1 routes the
		// reply to the first case in succes.
		MyAsyncTask task = new MyAsyncTask(this, url, 1, handler, "GET");
		task.getData(null);
	}
	
	/**
	 * 获取加号预约列表(网院)
	 * */
	private void getMyPatientDiagonseListAdditional(){
		// Unlike the normal list, parameters here go to getData as a separate string. Request code
		// 2 routes the reply to the second case in succes.
		MyAsyncTask task = new MyAsyncTask(this,URLCommd.GET_MYPATIENT_DIAGONSE_LIST_ADDITIONAL, 2, handler, "GET");
        String data = "doctorId=" + Constant.USERID + "&patientId=" + patientId;
        task.getData(data);
	}

	/*设置监听事件*/
	@Override
	public void setListener() {
		/*给预约按钮设置监听事件*/
		diagonse_appoint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyLog.log("diagonse_appoint.isSelected:"
						+ diagonse_appoint.isSelected());
				// Only an unselected tab reacts, so repeated taps on the active tab send no new
				// request. isAppoint is switched first so a later refresh and succes follow the
				// new tab.
				if (!diagonse_appoint.isSelected()) {
					isAppoint = true;
					diagonse_additional.setSelected(false);
					diagonse_appoint.setSelected(true);
					getMyPatientDiagonseList();
				}
			}
		});
		/*给加号预约 imageView 设置响应事件*/
		diagonse_additional.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyLog.log("diagonse_additional.isSelected:"
						+ diagonse_additional.isSelected());
				if (!diagonse_additional.isSelected()) {
					isAppoint = false;
					diagonse_appoint.setSelected(false);
					diagonse_additional.setSelected(true);
					getMyPatientDiagonseListAdditional();
				}
			}
		});
		/*给预约列表添加单击事件*/
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			/*重写OnItemClickListener接口的方法*/
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The record id is read from the tag of the row's appoint_list_name view; the cast
				// requires that tag to be an Integer.
				Intent intent=new Intent();
				/*找到预约名字的文本框*/
				View nameTV=view.findViewById(R.id.appoint_list_name);
				/*获取某一项就诊记录的id*/
				int diagnoseId = (Integer) nameTV.getTag();
				/*存储就诊记录的id*/
				intent.putExtra("diagnoseId", diagnoseId);
				/*跳转到就诊详情*/
				intent.setClass(activity,DiagnoseDetailAcitvity.class);
				/*如果不是加号预约*/
				if(!((MyPatientDiagnose) adapter.getItem(position-1)).getAppointType().equals("additionalAppointId")){
					intent.putExtra("isMyPatientDiagnose", true);
					intent.putExtra("hDDSPatientId", ((MyPatientDiagnose) adapter.getItem(position-1)).getAppointId());
				}
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void succes(int requestCode, String obj) {
		/*判断是否正在刷新*/
		if(isRefresh){
			/*停止刷新*/
			listView.stopRefresh();
			// isRefresh is cleared before the reply is handled so a later reply that was not
			// pulled does not stop the animation again.
			isRefresh=false;
		}
		super.succes(requestCode, obj);
		switch (requestCode) {
		case 1:/*我的患者——就诊记录*/
			// adapter.setAppoint runs before updateData in both cases so rows rebuild in the
			// current tab's mode. The mode comes from isAppoint at reply time, not at request
			// time.
			adapter.setAppoint(isAppoint);
			// appoints is replaced by the newly parsed list rather than filled in place.
			appoints =  ParseJson.parserData(obj, MyPatientDiagnose.class, "diagnoseList");
			adapter.updateData(appoints);
			break;
		case 2:/*我的患者——就诊记录——加号预约*/
			appoints = ParseJson.parserData(obj, MyPatientDiagnose.class, "diagnoseList");
			adapter.setAppoint(isAppoint);
			adapter.updateData(appoints);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Marks the refresh so the matching succes stops the pull-down animation, then repeats the
		// request of whichever tab is active.
		isRefresh=true;
		if(isAppoint){/*预约*/
			getMyPatientDiagonseList();
		}else{/*加号预约*/
			getMyPatientDiagonseListAdditional();
		}
	}

	@Override
	public void onLoadMore() {
	}
}
