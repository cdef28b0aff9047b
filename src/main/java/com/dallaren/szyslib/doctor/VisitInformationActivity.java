/*
 * Shows and edits one patient's visit record: hospital, department, visit date, admission number
 * and clinic number. On creation it asks for the case id for this doctor and patient (request 1),
 * uses that id to load the treatment info (request 2), keeps the loaded values and fills the
 * inputs with them. Saving reads and checks the inputs, posts them as JSON (request 3) and closes
 * the screen shortly after the reply. Leaving compares the inputs with the loaded values and asks
 * whether to save when they differ. All three replies arrive through succes, keyed by request
 * type.
 */
package com.dallaren.szyslib.doctor;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAlertDialog;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.SuizhenUtil;
import com.dallaren.szyslib.wheel.AbWheelCallback;
import com.dallaren.szyslib.wheel.DateTimePickDialogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 就诊信息修改
 */
public class VisitInformationActivity extends BaseActivity implements
		View.OnClickListener,DatePickerDialog.OnDateSetListener {
	private ImageView top_back_img;
	/**
	 * Date choices built by initDate: dateTime holds the dates between startDate and endDate, and
	 * dateStr holds their labels in yy年MM月dd日 form; the wheel callback looks up dateTime by index.
	 */
	private List<String> dateStr;
	private List<String> dateStr1;
	private List<String> dateStr2;
	private Date startDate;
	private Date endDate;
	private Date currentDate;
	private List<Date> dateTime;
	private MyAsyncTask task_get_case_treatment_info,task_get_caseId;
	/**
	 * hospitalName, deptName, caseDatetime, admissionNum and clinicNum hold what request 2 loaded,
	 * while the update_ and updata_ fields hold what readData last read from the inputs; date
	 * holds the visit date in yyyy-MM-dd HH:mm:ss form for saving, and old holds the loaded date
	 * in the displayed 年月日 form for comparison.
	 */
	private String showTime,date,updata_admissionNum,updata_clinicNum,deptName, hospitalName,admissionNum,
			clinicNum,caseDatetime, old,getcaseId,data_updata,update_deptName, updata_dataTime,update_hospitalName;
	private EditText setHospitalName, setDeptName, setAdmissionNum, setClinicNum;
	private TextView top_right_tv,setCaseDataTime ,top_right_iv;
	/**
	 * caseId stays 0 until request 1 answers, and commit sends nothing while it is 0.
	 */
	private int patientId,caseId,i=0;;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visit_information);
		// The inputs are bound before sendTask because the replies write into them.
		initDate();
		setpView();
		infi();
		sendTask();
	}

	private void infi() {
		setTitle("就诊信息");
		// If the extra is missing, patientId is 0, and request 1 still sends that value.
		patientId = getIntent().getIntExtra("patientId", 0);
		top_right_tv = (TextView)findViewById(R.id.top_right_tv);
		top_right_tv.setVisibility(View.VISIBLE);
		top_right_tv.setText("保存");
		top_right_tv.setOnClickListener(this);
		top_back_img = (ImageView)findViewById(R.id.top_back_img);
		top_back_img.setOnClickListener(this);
	}
	private void setpView() {
		setHospitalName = (EditText)findViewById(R.id.visit_information_hospital_name);
		setDeptName = (EditText)findViewById(R.id.visit_information_hospital_divsion);
		setCaseDataTime = (TextView)findViewById(R.id.visit_information_date);
		setClinicNum = (EditText)findViewById(R.id.visit_information_hospital_clinic);
		setAdmissionNum = (EditText)findViewById(R.id.visit_information_admissionNum);
		setCaseDataTime.setOnClickListener(this);
		setKeyBoard();
	}
	private void setData() {
		setHospitalName.setText(hospitalName);
		setDeptName.setText(deptName);
		// The stored date is split at the space and then at the dashes, so yyyy-MM-dd HH:mm:ss is
		// shown as yyyy年MM月dd日 with the digits kept exactly as stored.
		if(caseDatetime.length()>0){
			String[] split = caseDatetime.split(" ");
			String[] split2 = split[0].split("-");
			setCaseDataTime.setText(split2[0]+"年"+split2[1]+"月"+split2[2]+"日");
		}
		setClinicNum.setText(clinicNum);
		setAdmissionNum.setText(admissionNum);
	}
	private void sendTask() {
		task_get_caseId = new MyAsyncTask(this, URLCommd.GET_MY_PATIENT_CASE_ID, 1, handler, "GET");
		String data_caseId = "doctorId=" + Constant.USERID + "&patientId=" + patientId;;
		task_get_caseId.getData(data_caseId);
	}
	private void updataInformation() {
		
	}
	@Override
	public void succes(int requestType, String response) {
		super.succes(requestType, response);
		switch (requestType) {
		case 1:
			getcaseId = ParseJson.parserDataByKey(response, "caseId");
			 // parseInt throws if the returned value is not a number, and then request 2 is never
			 // sent.
			 caseId = Integer.parseInt(getcaseId);
			task_get_case_treatment_info = new MyAsyncTask(activity, URLCommd.GET_CASE_TREATMENT_INFO, 2, handler, "GET");
			String data_get_case_treatment_info = "doctorId=" + Constant.USERID + "&caseId=" + caseId;
			task_get_case_treatment_info.getData(data_get_case_treatment_info);
			break;
		case 2:
			CaseTreatmentInfo casetreatmentinfo = ParseJson.parserDataByName(response, CaseTreatmentInfo.class, "caseTreatmentInfo");
			hospitalName = casetreatmentinfo.getHospitalName();
			deptName = casetreatmentinfo.getDeptName();
			caseDatetime = casetreatmentinfo.getCaseDatetime();
			// old is built the same way setData formats the field, so in checkOut an untouched
			// date field equals old.
			if(caseDatetime.length()>1){
				 String[] oldTime = caseDatetime.split(" ");
				 String[] oldTime2 = oldTime[0].split("-");
				 old =  oldTime2[0]+"年"+oldTime2[1]+"月"+oldTime2[2]+"日";
			}
			admissionNum = casetreatmentinfo.getAdmissionNum();
			clinicNum = casetreatmentinfo.getClinicNum();
			 setData();
			 break;
		case 3:
			// Request 3 is the save; this closes the progress dialog that commit showed.
			MyAlertDialog.dismiss();
			t("保存成功");
			delay();
			break;
		}
	}
	public void delay() { 
	    // The Handler belongs to the calling thread, so finish runs there about 500 ms later,
	    // after the toast is shown.
	    new Handler().postDelayed(new Runnable() { 
	        public void run() { 
	        	finish(); 
	        } 
	        
	    }, 500); 
	}
	@Override
	public void onClick(View v) {
		 if(v.getId()==R.id.top_back_img){
			checkOut();
		}else if(v.getId()==R.id.top_right_tv){
			i = 1;
			// The save is posted only when every input passes readData's length checks; a failing
			// check has already shown its own toast.
			if(readData()){
					commit();
			}
		}else if(v.getId()==R.id.visit_information_date){
			// The picker starts from the field's current text and writes the chosen date back into
			// that same field.
			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
					this, setCaseDataTime.getText().toString());
			dateTimePicKDialog.dateTimePicKDialog(setCaseDataTime);

		}
	}
	/**
	 * Shows the time_picter layout in a dialog whose confirm button only closes it.
	 */
	public void setDialogTime() {
		   View view = View.inflate(activity,R.layout.time_picter, null);
		   DatePicker timePicker = new DatePicker(activity);
		   AlertDialog.Builder builder = new AlertDialog.Builder(this);
		   builder.setView(view);
		   builder.setPositiveButton("确定",
			       new DialogInterface.OnClickListener() {
			        @Override
			        public void onClick(DialogInterface dialog, int which) {
			        }
			       });
		   builder.create().show();
	}
	public void setKeyBoard() {
		
	}
	private void initDate() {
		dateStr1 = new ArrayList<String>();
		dateStr1.add("日");
		dateStr1.add("周");
		dateStr1.add("月");
		dateStr2 = new ArrayList<String>();
		dateStr2.add("小时");
		dateStr2.add("天");
		currentDate = MyUtils.getNowDateOfHour();
		// startDate comes from MyUtils.getNextDate with an offset of -183 from the current hour,
		// and endDate is one calendar year after startDate.
		startDate = MyUtils.getNextDate(currentDate, -183);
		Calendar c = Calendar.getInstance();
		c.setTime(startDate);
		c.add(Calendar.YEAR, 1);
		endDate = c.getTime();
		dateTime = SuizhenUtil.getDateList(startDate, endDate);
		dateStr = SuizhenUtil.getDateStrByDateList(dateTime, "yy年MM月dd日");
	}
	@Override
	public void onBackPressed() {
		checkOut();
	}
	private void checkOut() {
		// readData also refreshes the update fields; if any input is too long, leaving is blocked
		// and the screen stays open.
		if (readData()){
			// old is empty when no date was loaded, either because caseDatetime had one character
			// or fewer or because request 2 has not answered yet; in that case the screen closes
			// without comparing.
			if(old==null){
				old = "";
			}
			if(!old.equals("")){
				// Each input is compared as text with its loaded value, so the date field must
				// match old exactly, zero padding included.
				if(update_hospitalName.equals(hospitalName)&&update_deptName.equals(deptName)&&updata_dataTime.equals(old)
						&&updata_clinicNum.equals(clinicNum)&&updata_admissionNum.equals(admissionNum)){
					finish();
				}else{
					// Choosing not to save closes the screen and drops the edits.
					MyUtils.myWhetherEnterCancel(activity, "发现未保存的修改，是否保存", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The screen closes once the save reply arrives.
							commit();
							dialog.dismiss();
						}
					}, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					}, "保存", "不保存");
				}
			}else{
				finish();
			}
		}
	}
	private void commit() {
		// The progress dialog is shown before the caseId check and is closed either by that check
		// or by the request 3 reply.
		MyAlertDialog.showDialog(activity);
		JSONObject json = new JSONObject();
		try {
			json.put("doctorId", Constant.USERID);
			json.put("caseId", caseId);
			json.put("hospitalName", update_hospitalName);
			json.put("deptName", update_deptName);
			// date is set by readData or the wheel callback; if neither has set it, JSONObject
			// leaves the caseDatetime key out.
			json.put("caseDatetime", date);
			json.put("admissionNum", updata_admissionNum);
			json.put("clinicNum", updata_clinicNum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The request is sent only when caseId is nonzero.
		if(caseId==0){
			MyAlertDialog.dismiss();
			return;
		}
		// The whole object travels in a single form field named jsonReq.
		data_updata = "jsonReq=" + json.toString();
		task_get_case_treatment_info = new MyAsyncTask(activity, URLCommd.UPDATE_CASE_TREATMENT_INFO, 3, handler, "POST");
		task_get_case_treatment_info.getData(data_updata,false);
	}
	/**
	 * 读取数据判断合法性
	 * @return 数据是否合法
	 */
	private boolean readData() {
		// The checks run in field order and stop at the first input longer than 100 characters
		// after trimming, so later update fields keep their earlier values.
		boolean isOk = false;
		update_hospitalName = setHospitalName.getText().toString().trim();
		if(update_hospitalName.length()>100){
			t("医院名称过长");
		}else{
		update_deptName = setDeptName.getText().toString().trim();
		if(update_deptName.length()>100){
			t("科室名称过长");
		}else{
		 updata_dataTime = setCaseDataTime.getText().toString().trim();
		 // Text in Y年M月D日 form is split at 年, 月 and 日 to rebuild Y-M-D 00:00:00; text of two
		 // characters or fewer leaves date unchanged.
		 if(updata_dataTime.length()>2){
			String[] arr = updata_dataTime.split("年");
			String[] arr2 = arr[1].split("月");
			String[] arr3 = arr2[1].split("日");
			date = arr[0]+"-"+arr2[0]+"-"+arr3[0]+" "+"00:00:00";
		 }
		 updata_admissionNum = setAdmissionNum.getText().toString().trim();
		if(updata_admissionNum.length()>100){
			t("住院号过长");
		}else{
			updata_clinicNum = setClinicNum.getText().toString().trim();
			if(updata_clinicNum.length()>100){
				t("门诊号过长");
			}else{
				isOk = true;
		}
	   }
	  }
	}
	   return isOk;
	}
		/**
		 * Handles a wheel selection: the first index picks a day from dateTime and the second is
		 * passed as the hour to MyUtils.setDateHour.
		 */
		private class MyAbWheelCallback implements AbWheelCallback {
			private int position;
			public MyAbWheelCallback(int position) {
				this.position = position;
			}
			private String[] splits;

			@Override
			public void wheelCallback(int itemIndex1,int itemIndex2,int itemIndex3) {
				MyLog.log("itemIndex1:" + itemIndex1);
				MyLog.log("itemIndex2:" + itemIndex2);
				// The full timestamp goes into date for saving, while the field gets the unpadded
				// 年月日 part.
				currentDate = MyUtils.setDateHour(dateTime.get(itemIndex1),itemIndex2);
				date = MyUtils.getDate(currentDate, "yyyy-MM-dd HH:mm:ss");
				// 只显示日期部分
				splits = MyUtils.getDate(currentDate,"yyyy年M月d日 HH:mm").split(" ");
				showTime = splits[0];
				setCaseDataTime.setText(showTime);
			}
		}
		/**
		 * Writes whatever display string the picker passes straight into the date field, without
		 * checking it.
		 */
		private class TimeCall implements TimeClallShowBack {
			public TimeCall() {
				
			}
			@Override
			public void getShowTime(String datee) {
				setCaseDataTime.setText(datee);
			}
		}
		/**
		 * 设置修改回调 实现
		 */
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// monthOfYear counts from 0, hence the +1; month and day are not zero-padded, so
			// readData later builds an unpadded Y-M-D string.
			setCaseDataTime.setText( year+ "年"
	                + (monthOfYear+1) + "月"
	                + (dayOfMonth) + "日");;
		}
}
