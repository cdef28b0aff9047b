/*
 * Shows a doctor's schedule for one day: an embedded calendar header above an expandable list with
 * morning, afternoon and evening groups. Each date load is a GET whose type 1 result is parsed in
 * succes into three AppointCycle/patient groups. While a load is outstanding, isCleck blocks
 * further date picks. The adapter gets mHandler; its messages open a hospital picker whose choice
 * is sent as a POST. That POST's type 2 result reloads the same date. Calendar navigation is held
 * to the current month and the next one.
 */
package com.dallaren.szyslib.doctor;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.adapter.ScheduleGroupAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.Appoint;
import com.dallaren.szyslib.domain.AppointCycle;
import com.dallaren.szyslib.domain.HDDInfo;
import com.dallaren.szyslib.domain.ScheduleGruop;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.pop.PopSelectScheduleDoctor;
import com.dallaren.szyslib.util.DateUtil;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyCallBack;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.StringUtil;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 医生日程管理
 */
public class DoctorScheduleManageGroup extends BaseActivity{
	
	private ExpandableListView schedule_listview;
	
	private CaldroidFragment caldroidFragment;
	/**
	 * Date string parsed back with the "yyyy-MM-dd" pattern; succes also uses it as the key of the
	 * day inside the appointDetail response.
	 */
	private String selectDate=null;
	private View headView;
	private View view_top;
	/**
	 * The same list instance is handed to the adapter; succes clears it and refills it with
	 * exactly three entries.
	 */
	private List<ScheduleGruop> groups;
	private ScheduleGroupAdapter adapter;
	
	/**
	 * The three cycles are null until the first type 1 result parses; changeScheduleStatus reads
	 * the one chosen by typeTime.
	 */
	private AppointCycle pm_appointCycle;//返回的下午的排班周期详情
	private AppointCycle am_appointCycle;//返回的上午的排班周期详情
	private AppointCycle nt_appointCycle;//返回的晚上的排班周期详情
	private List<Appoint> pm_patient;
	private List<Appoint> am_patient;
	private List<Appoint> nt_patient;
	
	/**
	 * -1 from the picker means no site was chosen, which unschedules the slot.
	 */
	private int newHDDId;
	/**
	 * Both months are 1-based, the form caldroid passes to onChangeMonth.
	 */
	private int selectMonth;
	private int nowMonth;
	/**
	 * False from the moment a date request starts until its type 1 result has been handled.
	 */
	private boolean isCleck=true;
	
	private HDDInfo hDDinfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_schedule_group);
		setupView();
		setListener();
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the activity resets the selection to today and reloads it.
		selectDate=MyUtils.getDate(new Date());
		getAppointDetailByDate(selectDate);
		
		// Overrides the ENABLE_SWIPE argument from init, so months change only through the arrows
		// that updateCaldroid shows or hides.
		caldroidFragment.setEnableSwipe(false);
		caldroidFragment.refreshView();
	}
	
	@SuppressLint("HandlerLeak") private Handler mHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			final TextView textView=(TextView) msg.obj;
			// what is a 0-based slot index, so what 0 becomes typeTime 1 (morning) and what 2
			// becomes 3 (evening).
			final int typeTime=msg.what + 1;//时间类型，对应排班详情信息	1----上午 2----下午 3----晚上
			new PopSelectScheduleDoctor(activity, new MyCallBack() {
				
				@Override
				public void receiveData(Object obj) {
					hDDinfo=(HDDInfo) obj;
					newHDDId=hDDinfo.gethDDId();//选中的义诊地id
					// A cleared choice restores the placeholder label and sends isScheduled 0; a
					// real site sends isScheduled 1.
					if(newHDDId==-1){
						textView.setText(R.string.select_hospital);
						changeScheduleStatus(typeTime,0);
					}else{
						textView.setText(hDDinfo.getHospitalName());
						changeScheduleStatus(typeTime,1);
					}
					
				}
				
				@Override
				public void enterEditText(EditText editText) {
					
				}
			}, view_top).ShowPop();
		}
	};

	/**
	 * 修改日程状态
	 * @param typeTime 时间类型，对应排班详情信息 1----上午 2----下午 3----晚上
	 * @param isScheduled 排班状态
	 * */
	private void changeScheduleStatus(int typeTime,int isScheduled) {
		// If the cycle for typeTime is still null, the call on it throws, the catch returns and no
		// request is sent.
		JSONObject json=new JSONObject();
		try {
			json.put("doctorId", Constant.USERID);
			switch (typeTime) {
			case 1:
				json.put("appointCycleId", am_appointCycle.getAppointCycleId());
				json.put("oldHDDId", am_appointCycle.gethDDId());
				break;
			case 2:
				json.put("appointCycleId", pm_appointCycle.getAppointCycleId());
				json.put("oldHDDId", pm_appointCycle.gethDDId());
				break;
			case 3:
				json.put("appointCycleId", nt_appointCycle.getAppointCycleId());
				json.put("oldHDDId", nt_appointCycle.gethDDId());
				break;

			default:
				break;
			}
			json.put("isScheduled", isScheduled);
			json.put("newHDDId",newHDDId );
			//当选择医院和义诊地点一致时
			if(isScheduled==1&&json.getInt("oldHDDId")==newHDDId)return;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// The body is form-style, with the whole JSON in one jsonReq field.
		String data="jsonReq="+json.toString();
		
		// succes reloads the schedule list when the type 2 result of this POST arrives.
		MyAsyncTask task=new MyAsyncTask(this, URLCommd.CHANGE_SCHEDULE_STATUS, 2, handler, "POST");
		task.getData(data);
	}
	
	
	/**
	 * 按日期获取排班详情
	 */
	private void getAppointDetailByDate(String date){
		// The query parameters are appended directly to the URL constant; the type 1 result
		// reaches succes.
		String data="&doctorId="+Constant.USERID+"&date="+date;
		new MyAsyncTask(this, URLCommd.GET_APPOINTDETAIL_BYDATE+data, 1, handler, "GET").getData(null);
		isCleck=false;
	}

	@Override
	public void setListener() {
		
	}

	@Override
	public void setupView() {
		// view_top stays hidden; its only use here is as the anchor for the site picker popup.
		this.view_top = findViewById(R.id.view_top); 
		view_top.setVisibility(View.GONE);
		groups=new ArrayList<ScheduleGruop>();
		headView=View.inflate(activity, R.layout.layout_doctor_schedule_group_head, null);
		((TextView)findViewById(R.id.top_title)).setText("日程管理");
		schedule_listview=(ExpandableListView) findViewById(R.id.schedule_listview);
		//添加头布局
		init();
		
		// The header is added before setAdapter, which older platform versions require.
		schedule_listview.addHeaderView(headView);
		adapter=new ScheduleGroupAdapter(activity, groups, mHandler);
		
		schedule_listview.setAdapter(adapter);
	}

	private void updateCaldroid(int month){
		// Months are 1-based here. Any month other than the current one is the next month (January
		// after December) and hides the right arrow, so navigation reaches at most one month ahead.
		// The range is that whole month, e.g. nowMonth 5, month 6 gives June 1 to June 30.
		if(month!=nowMonth){
			
			caldroidFragment.getRightArrowButton().setVisibility(View.INVISIBLE);
			caldroidFragment.getLeftArrowButton().setVisibility(View.VISIBLE);
			
			// Day 1 is set before adding a month, so minDate is the first of next month whatever
			// today is.
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.DAY_OF_MONTH, 1);
			cal.add(Calendar.MONTH, 1);
			Date minDate=cal.getTime();
			cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
			Date maxData=cal.getTime();
			caldroidFragment.setMaxDate(maxData);
			caldroidFragment.setMinDate(minDate);
			
		}else{
			
			caldroidFragment.getRightArrowButton().setVisibility(View.VISIBLE);
			caldroidFragment.getLeftArrowButton().setVisibility(View.INVISIBLE);
			
			Calendar cal = Calendar.getInstance();
			// In the current month the range starts at this moment, so earlier days cannot be
			// picked.
			Date minDate=cal.getTime();
			cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
			Date maxData=cal.getTime();
			caldroidFragment.setMaxDate(maxData);
			caldroidFragment.setMinDate(minDate);
			
		}
		caldroidFragment.refreshView();
	}
	
	@Override
	public void init() {
		
		View view = headView.findViewById(R.id.calendar1);
		// Date.getMonth is 0-based; +1 matches caldroid's 1-based months, e.g. March gives 2 + 1 =
		// 3.
		nowMonth=Calendar.getInstance().getTime().getMonth()+1;
		// Setup caldroid to use as embedded
		caldroidFragment = new CaldroidFragment();
		
		// Setup arguments

		Bundle args = new Bundle();
		Calendar cal = Calendar.getInstance();
		// Calendar.MONTH is also 0-based, while caldroid's MONTH argument is 1-based.
		args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
		args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
		args.putBoolean(CaldroidFragment.ENABLE_SWIPE, true);
		args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, true);

		caldroidFragment.setArguments(args);
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		// Puts the calendar into the calendar1 container inside the list header.
		t.replace(view.getId(), caldroidFragment);
		t.commit();

		// Setup listener
		caldroidFragment.setCaldroidListener(listener);
	}
	final CaldroidListener listener = new CaldroidListener() {
		
		@Override
		public void onSelectDate(Date date, View view) {
			// Picks made while a day is still loading are refused with a wait message.
			if(isCleck){
				// Runs before selectDate is updated, because setCustomResourceForDate clears the
				// highlight of the date still held there.
				setCustomResourceForDate(date);
				selectDate=MyUtils.getDate(date);
				getAppointDetailByDate(selectDate);
			}else{
				t("正在获取日程列表，请稍后!");
			}
		}
		@Override
		public void onChangeMonth(int month, int year) {
			Log.i("DXQ", "nowMonth:"+nowMonth);
			// selectMonth is kept for setDissDate.
			selectMonth=month;
			updateCaldroid(month);
		}
		@Override
		public void onLongClickDate(Date date, View view) {
			
		}
		@Override
		public void onCaldroidViewCreated() {
			
		}
	};
	
	@SuppressWarnings("unused")
	private void setCustomResourceForDates() {
		Calendar cal = Calendar.getInstance();

		cal.add(Calendar.DATE, -18);
		Date blueDate = cal.getTime();
		
		cal=Calendar.getInstance();

		cal.add(Calendar.DATE, 16);
		Date greenDate = cal.getTime();
		
		
		
		if (caldroidFragment != null) {
			caldroidFragment.setBackgroundResourceForDate(R.color.blue, blueDate);
			caldroidFragment.setBackgroundResourceForDate(R.color.green, greenDate);
			
			caldroidFragment.setTextColorForDate(R.color.white, blueDate);
			caldroidFragment.setTextColorForDate(R.color.white, greenDate);
		}
	}
	private void setDissDate(){
		Calendar cal = Calendar.getInstance();
		Date minDate=cal.getTime();
		if(selectMonth>nowMonth){
			cal = Calendar.getInstance();
			cal.set(Calendar.MONTH, selectMonth-1);
			cal.add(Calendar.DATE, 1);
			minDate=cal.getTime();
			
		}
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
		Date maxData=cal.getTime();
		caldroidFragment.setMaxDate(maxData);
		caldroidFragment.setMinDate(minDate);
		
		caldroidFragment.refreshView();
	}
	
	/**
	 * Resets the previously selected date to a white background, then marks the new date, so only
	 * one date stays highlighted.
	 */
	private void setCustomResourceForDate(Date date) {
		if(StringUtil.notEmpty(selectDate)){
			Date myDate=DateUtil.str2Date(selectDate, "yyyy-MM-dd");
			caldroidFragment.setBackgroundResourceForDate(R.drawable.white, myDate);
		}
		if (date != null) {
			caldroidFragment.setBackgroundResourceForDate(R.drawable.date_select, date);
		}
		caldroidFragment.refreshView();
	}
	
	@Override
	public void succes(int type, String obj) {
		super.succes(type, obj);
		switch (type) {
		case 1:
			try {
				// Cleared before parsing, so a failure leaves the list empty instead of showing
				// the previous day.
				groups.clear();
				obj=ParseJson.parserDataByKey(obj, "appointDetail");
				obj=ParseJson.parserDataByKey(obj, selectDate);
				
				String amStr=ParseJson.parserDataByKey(obj, "am");
				String pmStr=ParseJson.parserDataByKey(obj, "pm");
				String ntStr=ParseJson.parserDataByKey(obj, "nt");
				
				MyLog.log("pmStr:"+pmStr);
				MyLog.log("amStr:"+amStr);
				MyLog.log("amStr:"+ntStr);
				
				am_appointCycle=(AppointCycle) ParseJson.parserDataByName(amStr, AppointCycle.class);
				nt_appointCycle=(AppointCycle) ParseJson.parserDataByName(ntStr, AppointCycle.class);
				pm_appointCycle=(AppointCycle) ParseJson.parserDataByName(pmStr, AppointCycle.class);
				
				am_patient=ParseJson.parserData(amStr, Appoint.class, "patientList");
				pm_patient=ParseJson.parserData(pmStr, Appoint.class, "patientList");
				nt_patient=ParseJson.parserData(ntStr, Appoint.class, "patientList");
				
				// Group order am, pm, nt follows typeTime 1, 2, 3 as used by changeScheduleStatus.
				groups.add(new ScheduleGruop("上午", am_appointCycle, am_patient));
				groups.add(new ScheduleGruop("下午", pm_appointCycle, pm_patient));
				groups.add(new ScheduleGruop("晚上", nt_appointCycle, nt_patient));
				adapter.setContacter(groups);
			} catch (Exception e) {
				e.printStackTrace();
				MyLog.log("解析数据失败");
			}
			// Runs even after a parse failure, so the calendar accepts picks again.
			setZhankai();
			isCleck=true;
			break;
		case 2:
			// Reloads the same date so the list shows the changed site.
			getAppointDetailByDate(selectDate);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 全部展开
	 */
	private void setZhankai(){
		// Every group is expanded after each load, so all three slots show their patients.
		for(int i=0;i<groups.size();i++){
			schedule_listview.expandGroup(i);
		}
	}
	
	
	
}
