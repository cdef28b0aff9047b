/*
 * Android screen where a doctor builds a follow-up plan and then publishes it to a patient or
 * keeps it as a template. The plan is a list of visit rows: row 0 holds an absolute date, and each
 * later row holds an offset in days from the row before it. There are also two alert switches and
 * a reminder lead time. onCreate runs init, setupView and setListener in that order, then requests
 * the doctor's template list. Network replies come back through succes, keyed by task id. The row
 * adapter gets mHandler so it can ask for row removal, pickers and hospital selection. planlist
 * and planTemplateDetail are the shared state that every step reads and edits.
 */
package com.dallaren.szyslib.doctor;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.adapter.PlanDetailAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.dialog.WheelFourDialog;
import com.dallaren.szyslib.dialog.WheelTwoDialog;
import com.dallaren.szyslib.domain.PlanTemplate;
import com.dallaren.szyslib.domain.PlanTemplateDetail;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.pop.PopSelectPlanTemplate;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyCallBack;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.SuizhenUtil;
import com.dallaren.szyslib.view.MyPressedImageView;
import com.dallaren.szyslib.view.Switch;
import com.dallaren.szyslib.view.XListView;
import com.dallaren.szyslib.wheel.AbWheelCallback;
import com.dallaren.szyslib.wheel.AbWheelCallbackToStrong;
import com.dallaren.szyslib.wheel.DateTimePickDialogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlanPatientCreateNewActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Task ids handed to MyAsyncTask and matched again in succes; they are a separate code space
	 * from the what values handled by mHandler.
	 */
	private static final int GET_MY_PLAN_TEMPLATE_LIST = 1;
	private static final int GET_PLAN_TEMPLATE_DETAIL = 2;
	private static final int ADD_PLAN_TO_PATIENT = 3;
	private static final int ADD_PLAN_TEMPLATE = 4;
	private static final int DEL_PLAN_TEMPLATE = 5;
	private static final int UPDATE_PLAN_TEMPLATE = 6;
	/**
	 * Request code for SelectMultipointActivity; onActivityResult checks it before writing the
	 * returned name into a row.
	 */
	private static int REQUESTCODE_GET_HOSPITAL = 3;
	/** 新建 */
	public static final int TYPE_CREATE_NEW = 1;
	/** 选择模板 */
	public static final int TYPE_SELECT_TEMPLATE = 2;
	/**
	 * Unit labels for the interval wheel; the chosen index is passed as the unit to getDayByType
	 * and used to build the row label.
	 */
	private List<String> dateStr1;
	/**
	 * Unit labels for the reminder lead time; the index from getNumByHour or the wheel selects one
	 * of them.
	 */
	private List<String> dateStr2;
	/**
	 * Row height that is passed with planlist.size() to setListViewHight, so the list is resized
	 * to its content after every change in row count.
	 */
	private int itemHight = 101;
	private PlanDetailAdapter adapter;
	private LinearLayout plan_content_ll_layout;
	private List<PlanTemplate> planTemplates;
	private List<PlanTemplateDetail.PlanTemplateList> planlist;
	private View plan_title_ll;
	private EditText plan_title_et;
	private ImageView plan_template_select_iv;
	private XListView plan_listview;
	private Switch alertSelfSwitch;
	private Switch alertPatientSwitch;
	private PlanTemplateDetail planTemplateDetail;
	private TextView hint_time_before_hours_tv;
	private int templateId;
	private View addPlanView;
	private View content_view;
	private MyPressedImageView add_to_patient_iv;
	/**
	 * Read from the intent, defaulting to -1; with any value other than the two TYPE constants,
	 * setLayoutByType and the save button both do nothing.
	 */
	private int type = -1;
	private ImageView del_plan_template_iv;
	private String hospitalName = "";
	/**
	 * Index of the row waiting for a hospital choice; message 3 sets it before the selection
	 * screen opens.
	 */
	private int position =-1;
	/**
	 * Set once a template is saved; finish then reports RESULT_OK to the caller.
	 */
	private boolean isRrefresh = false;//是否刷新
	/**
	 * Date of row 0. It starts at MyUtils.getNowDateOfHour and is replaced whenever row 0's date
	 * is picked, so a template loaded later starts from the picked date.
	 */
	private Date currentDate;
	/**
	 * Every day from startDate to endDate; the first wheel index in MyAbWheelCallback indexes into
	 * this list.
	 */
	private List<Date> dateTime;
	private Date startDate;
	private Date endDate;
	private List<String> dateStr;
	private int patientId;
	/**
	 * The adapter posts messages here with the row index in arg1: what 1 removes that row, what 2
	 * opens a date or interval picker for it, and what 3 opens hospital selection for it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1://删除随诊项
				planlist.remove(msg.arg1);
				adapter.notifyDataSetChanged();
				// Shrinks the list view to the new row count, because its height is set by hand.
				SuizhenUtil.setListViewHight(plan_listview, itemHight,planlist.size());
				break;
			case 2:
				// Row 0 takes an absolute date from a picker seeded with currentDate; every other
				// row picks a count and a unit from dateStr1.
				if (msg.arg1 == 0) {
					WheelFourDialog dialog = new WheelFourDialog(currentDate,
							activity, new MyAbWheelCallbackGetDate(msg.arg1));
				} else{
					WheelTwoDialog dialog = new WheelTwoDialog(30, "距上次",
							"请选择", 0, "", dateStr1, activity,
							new MyAbWheelCallback(msg.arg1));
				}
				break;
			case 3:
				// Kept in the field because the activity result arrives later and carries no row
				// index.
				position = msg.arg1;
				Intent intent = new Intent();
				// Sends the last chosen name under selectName, the same key the result is read
				// back from.
				intent.putExtra("selectName", hospitalName);
				intent.setClass(activity, SelectMultipointActivity.class);
				startActivityForResult(intent, REQUESTCODE_GET_HOSPITAL);
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Receives the choice from PopSelectPlanTemplate as text parsed to an int. -1 means nothing
	 * was chosen; any other value is sent as planTemplateId. The arrow icon goes back to pointing
	 * down in both cases.
	 */
	private MyCallBack callBack = new MyCallBack() {

		@Override
		public void receiveData(Object object) {
			int position = Integer.parseInt(object.toString());
			plan_template_select_iv.setImageResource(R.drawable.down_image);
			if (position != -1) {// 加载所选模板
				getPlanTemplateDetail(position);
			}
		}

		@Override
		public void enterEditText(EditText editText) {

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plan_patient_create_new_activity);
		init();
		setupView();
		setListener();
		// Until this request succeeds, planTemplates stays null and the template button only shows
		// a hint.
		getMyPlanTemplateList();
	}

	@Override
	public void finish() {
		// Only template saves set isRrefresh; publish and delete set RESULT_OK themselves before
		// finishing.
		if(isRrefresh){
			setResult(RESULT_OK);
		}
		super.finish();
	}

	/**
	 * 获取发布随诊的时间方式的对话框
	 */
	public class getFourTime implements GetTimePickDialog {

		@Override
		public void getTime(TextView tv) {
			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
					PlanPatientCreateNewActivity.this, "");
			dateTimePicKDialog.dateTimePicKDialog(tv);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUESTCODE_GET_HOSPITAL) {
				PlanTemplateDetail.PlanTemplateList templateList = planlist
						.get(position);
				hospitalName = data.getStringExtra("selectName");
				// The selected hospital name is stored as that row's note.
				templateList.setNote(hospitalName);
				adapter.notifyDataSetChanged();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	};

	public void setListener() {
		super.setListener();
		right_button_tv.setOnClickListener(this);
		addPlanView.setOnClickListener(this);
		plan_template_select_iv.setOnClickListener(this);
		add_to_patient_iv.setOnClickListener(this);
		del_plan_template_iv.setOnClickListener(this);
		hint_time_before_hours_tv.setOnClickListener(this);
		// Each listener reads the planTemplateDetail field at the moment it runs. After a template
		// loads and replaces that object, the switches therefore write into the loaded detail.
		alertSelfSwitch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						planTemplateDetail.setIsAlertSelf(isChecked ? 1 : 0);
					}
				});
		alertPatientSwitch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						planTemplateDetail.setIsAlertPatient(isChecked ? 1 : 0);
					}
				});
	}

	public void setupView() {
		this.setTitle("新建");
		this.setRightButtonText("完成");
		content_view = findViewById(R.id.content_view);
		content_view.setVisibility(View.GONE);
		hint_time_before_hours_tv = (TextView) findViewById(R.id.hint_time_before_hours_tv);
		// Matches the default of setBeforeHours(2) in initNewPlan.
		hint_time_before_hours_tv.setText("提前2小时");
		add_to_patient_iv = (MyPressedImageView) findViewById(R.id.add_to_patient_iv);
		alertSelfSwitch = (Switch) findViewById(R.id.alertSelfSwitch);
		alertPatientSwitch = (Switch) findViewById(R.id.alertPatientSwitch);
		plan_title_ll = findViewById(R.id.plan_title_ll);
		plan_title_et = (EditText) findViewById(R.id.plan_title_et);
		plan_template_select_iv = (ImageView) findViewById(R.id.plan_template_select_iv);
		plan_content_ll_layout = (LinearLayout) findViewById(R.id.plan_content_ll_layout);
		addPlanView = findViewById(R.id.addPlanView);
		del_plan_template_iv = (ImageView) findViewById(R.id.del_plan_template_iv);
		plan_listview = (XListView) findViewById(R.id.plan_listview);
		plan_listview.setPullLoadEnable(false);
		plan_listview.setPullRefreshEnable(false);
		// The adapter and planlist were created in initDate, so init must run before setupView.
		plan_listview.setAdapter(adapter);
		SuizhenUtil.setListViewHight(plan_listview, itemHight,planlist.size());
		setLayoutByType();
	}

	/**
	 * 根据Type加载相应布局格式
	 */
	@SuppressWarnings("incomplete-switch")
	private void setLayoutByType() {
		// content_view was hidden above. A new plan shows it at once; a template shows it only
		// when setTemplateDetail runs after the detail request returns.
		switch (type) {
		case TYPE_CREATE_NEW:
			initNewPlan();
			// initNewPlan adds row 0, and addChildView then adds an empty second row, because the
			// one-row check always passes. A new plan therefore opens with two rows.
			addChildView();
			del_plan_template_iv.setVisibility(View.GONE);
			content_view.setVisibility(View.VISIBLE);
			break;
		case TYPE_SELECT_TEMPLATE:
			add_to_patient_iv.setImageResource(R.drawable.save);
			// Defaults to -1 when the extra is missing; the same id is used later for update and
			// delete.
			templateId = getIntent().getIntExtra("templateId", -1);
			getPlanTemplateDetail(templateId);
			del_plan_template_iv.setVisibility(View.VISIBLE);
			add_to_patient_iv.setImageDrawable(add_to_patient_iv.newSelector());
			break;
		}
	}

	public void init() {
		initDate();
		patientId = this.getIntent().getIntExtra("patientId", 0);
		type = getIntent().getIntExtra("type", -1);
	}

	private void initDate() {
		dateStr1 = new ArrayList<String>();
		dateStr1.add("日");
		dateStr1.add("周");
		dateStr1.add("月");
		dateStr2 = new ArrayList<String>();
		dateStr2.add("小时");
		dateStr2.add("天");
		// 时间
		currentDate = MyUtils.getNowDateOfHour();
		// The range runs from 183 days before now to one year after that, roughly half a year on
		// each side of the current hour.
		startDate = MyUtils.getNextDate(currentDate, -183);// 半年前
		Calendar c = Calendar.getInstance();
		c.setTime(startDate);
		c.add(Calendar.YEAR, 1);//往后推一年
		endDate = c.getTime();
		//所有日期
		dateTime = SuizhenUtil.getDateList(startDate,endDate);
		//获取日期列表
		dateStr = SuizhenUtil.getDateStrByDateList(dateTime,"yy年MM月dd日");

		planTemplateDetail = new PlanTemplateDetail();
		planlist = new ArrayList<PlanTemplateDetail.PlanTemplateList>();
		adapter = new PlanDetailAdapter(activity, planlist, mHandler,
				new getFourTime());
		// The adapter and the detail share this one list, so row edits are serialized without any
		// copy step.
		planTemplateDetail.setPlanTemplateList(planlist);
	}

	private void initNewPlan() {
		PlanTemplateDetail.PlanTemplateList messageText = new PlanTemplateDetail.PlanTemplateList();
		messageText.setDatetime(MyUtils.getDate(currentDate,
				"yyyy-MM-dd HH:mm:ss"));
		messageText.setDateStr(MyUtils.getDate(currentDate, "yyyy年M月d日 HH:mm"));
		messageText.setNote("");
		planlist.add(messageText);
		planTemplateDetail.setIsAlertPatient(0);// 是否通知患者 1是 0 否
		planTemplateDetail.setIsAlertSelf(0);// 是否通知自己 1是 0 否
		planTemplateDetail.setBeforeHours(2);// 提前小时数，天数也换算为小时
		planTemplateDetail.setPatientId(patientId);
		planTemplateDetail.setDoctorId(Constant.USERID);
	}

	/**
	 * 增加子视图
	 */
	private void addChildView() {
		// A new row is refused while the last row has no interval. A one-row list always passes,
		// since row 0 uses an absolute date instead.
		if (planLastItemNotSelectTime()) {
			MyUtils.MyWhetherHint(activity, "请完善随诊时间");
		} else {
			PlanTemplateDetail.PlanTemplateList messageText = new PlanTemplateDetail.PlanTemplateList();
			messageText.setNote("");
			planlist.add(messageText);
			adapter.notifyDataSetChanged();
			SuizhenUtil.setListViewHight(plan_listview, itemHight,planlist.size());
		}
	}

	/**
	 * 随诊计划里最后一个item而未选择时间
	 * 
	 * @return
	 */
	private boolean planLastItemNotSelectTime() {
		if (planlist.size() == 1) {
			return false;
		} else {
			PlanTemplateDetail.PlanTemplateList messageText = planlist
					.get(planlist.size() - 1);
			// An offset of 0 is treated as not yet chosen.
			if (messageText.getOffsetDays() == 0) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * 获取随访模板
	 */
	private void getMyPlanTemplateList() {
		MyAsyncTask task = new MyAsyncTask(activity,
				URLCommd.GET_MY_PLAN_TEMPLATE_LIST, GET_MY_PLAN_TEMPLATE_LIST,
				handler, "GET");
		// Query string for a GET request; the doctor id comes from Constant.USERID.
		String contents = "doctorId=" + Constant.USERID;
		task.getData(contents, true);
	}

	/**
	 * 获取随访模板详情
	 */
	private void getPlanTemplateDetail(int templateId) {
		MyAsyncTask task = new MyAsyncTask(activity,
				URLCommd.GET_PLAN_TEMPLATE_DETAIL, GET_PLAN_TEMPLATE_DETAIL,
				handler, "GET");
		String contents = "planTemplateId=" + templateId;
		task.getData(contents, true);
	}

	/**
	 * 追加随诊计划给患者
	 */
	private void addPlanToPatient() {
		if (verifyDate()) {
			MyAsyncTask task = new MyAsyncTask(activity,
					URLCommd.ADD_PLAN_TO_PATIENT, ADD_PLAN_TO_PATIENT,
					handler, "POST");
			// verifyDate has just filled in the title and every row's datetime, so the whole
			// detail can be serialized with Gson under jsonReq.
			String contents = "jsonReq=" + new Gson().toJson(planTemplateDetail);
			task.getData(contents, true);
		}
	}

	/**
	 * 删除随诊计划模板
	 */
	private void delPlanTemplate() {
		// Unlike the other POST calls, this body is built from a map by ParseJsonOut instead of
		// being a Gson dump of the detail.
		MyAsyncTask task = new MyAsyncTask(this,
				URLCommd.DEL_PLAN_TEMPLATE, DEL_PLAN_TEMPLATE,
				handler, "POST");
		Map<String, Object> rootParamsMap = new HashMap<String, Object>();
		rootParamsMap.put("planTemplateId", templateId);
		rootParamsMap.put("doctorId", Constant.USERID);
		String contents = ParseJsonOut.parsJsonFromMapToPost(rootParamsMap);
		task.getData(contents, true);
	}
	
	/**
	 * 更新随诊计划模板
	 */
	private void updatePlanTemplate() {
		if (verifyDate()) {
			// Attaches the loaded template's id so the server updates that template instead of
			// creating one.
			planTemplateDetail.setPlanTemplateId(templateId);
			MyAsyncTask task = new MyAsyncTask(activity,
					URLCommd.UPDATE_PLAN_TEMPLATE, UPDATE_PLAN_TEMPLATE,
					handler, "POST");
			String contents = "jsonReq=" + new Gson().toJson(planTemplateDetail);
			task.getData(contents, true);
		}
	}
	
	/**
	 * 新建随访计划模板
	 */
	private void addPlanTemplate() {
		if (verifyDate()) {
			MyAsyncTask task = new MyAsyncTask(activity,
					URLCommd.ADD_PLAN_TEMPLATE, ADD_PLAN_TEMPLATE,
					handler, "POST");
			String contents = "jsonReq=" + new Gson().toJson(planTemplateDetail);
			task.getData(contents, false);
		}
	}

	/**
	 * 验证信息
	 * 
	 * @return
	 */
	private boolean verifyDate() {
		// Validation also writes into the data: it stores the title and computes row dates. Every
		// send path therefore calls it before serializing.
		String title = plan_title_et.getText().toString();
		if (TextUtils.isEmpty(title)) {
			t("请完善计划标题");
			return false;
		} else {
			planTemplateDetail.setTitle(title);
		}
		if (planLastItemNotSelectTime()) {
			MyUtils.MyWhetherHint(activity, "请完善随诊时间");
			return false;
		} else {
			setPlanListDateTime();
		}
		return true;
	}

	/**
	 * 将间隔天数转为指定日期
	 */
	private void setPlanListDateTime() {
		// Dates add up row by row: each row gets the previous row's datetime plus its own
		// offsetDays. If row 0 is day D and the offsets are 7 and 14, rows 1 and 2 get D+7 and
		// D+21. Row 0's datetime must be in yyyy-MM-dd HH:mm:ss form.
		if (planlist.size() != 1) {
			Date dateTemp = MyUtils.getDateFromStr(planlist.get(0)
					.getDatetime(), "yyyy-MM-dd HH:mm:ss");
			for (int i = 1; i < planlist.size(); i++) {
				PlanTemplateDetail.PlanTemplateList item = planlist.get(i);
				dateTemp = MyUtils.getNextDay(dateTemp, item.getOffsetDays());
				item.setDatetime(MyUtils.getDate(dateTemp, "yyyy-MM-dd HH:mm:ss"));
			}
		}
	}

	public void succes(int TASKID, String backMsg) {
		// The base class handles the reply first; this switch then acts on the task id. Ids
		// without a case are ignored.
		super.succes(TASKID, backMsg);
		switch (TASKID) {
		case GET_MY_PLAN_TEMPLATE_LIST:
			// Fills the list that the template button's popup reads.
			planTemplates = ParseJson.parserData(backMsg, PlanTemplate.class,
					"list");
			break;
		case GET_PLAN_TEMPLATE_DETAIL:// 随诊计划模板详情返回
			Type type = new TypeToken<PlanTemplateDetail>() {
			}.getType();
			// Replaces planTemplateDetail with a new object. The old planlist stays attached to
			// the adapter until setTemplateDetail swaps it.
			planTemplateDetail = new Gson().fromJson(
					ParseJson.parserDataByKey(backMsg, "planTemplateDetail"), type);
			setTemplateDetail();
			break;
		case ADD_PLAN_TO_PATIENT:// 添加随访计划给患者
			t("发布成功");
			setResult(RESULT_OK);
			finish();
			break;
		case UPDATE_PLAN_TEMPLATE:
			t("模板已保存");
			isRrefresh = true;
			break;
		case ADD_PLAN_TEMPLATE:
			// Reloads the template list so the new template appears in the selector, and flags the
			// caller to refresh.
			getMyPlanTemplateList();
			isRrefresh = true;
			t("模板已保存");
			break;
		case DEL_PLAN_TEMPLATE:
			t("删除成功");
			setResult(RESULT_OK);
			finish();
			break;
		}
	}

	/**
	 * 根据模板布局
	 */
	private void setTemplateDetail() {
		// Adopts the template's own row list. Row 0 is then reset to currentDate, and patient and
		// doctor ids are attached so the detail can be published as-is. The list is assumed to
		// have at least one row.
		planlist = planTemplateDetail.getPlanTemplateList();
		planlist.get(0).setDatetime(MyUtils.getDate(currentDate,"yyyy-MM-dd HH:mm:ss"));
		planlist.get(0).setDateStr(MyUtils.getDate(currentDate, "yyyy年M月d日 HH:mm"));
		plan_title_et.setText(planTemplateDetail.getTitle());
		planTemplateDetail.setPatientId(patientId);
		planTemplateDetail.setDoctorId(Constant.USERID);
		alertPatientSwitch
				.setChecked((planTemplateDetail.getIsAlertPatient() != 0));
		alertSelfSwitch.setChecked((planTemplateDetail.getIsAlertSelf() != 0));
		adapter.updateData(planlist);
		SuizhenUtil.setListViewHight(plan_listview, itemHight,planlist.size());
		// getNumByHour splits the stored hours into a count and a dateStr2 index, which together
		// form the label.
		int[] indexNum = SuizhenUtil.getNumByHour(planTemplateDetail
				.getBeforeHours());
		hint_time_before_hours_tv.setText("提前"
				+ (indexNum[0] == 0 ? 0 : indexNum[0]) + dateStr2.get(indexNum[1]));
		content_view.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.addPlanView) {
			addChildView();
		} else if (v.getId() == R.id.plan_template_select_iv) {
			// planTemplates is null until the list request succeeds, and empty if the doctor has
			// no templates.
			if (planTemplates == null || planTemplates.size() == 0) {
				MyUtils.MyWhetherHint(activity, "您还没有添加随诊计划模版");
			} else {
				new PopSelectPlanTemplate(activity, plan_title_ll, callBack,
						planTemplates).ShowPop();
				plan_template_select_iv.setImageResource(R.drawable.up_image);
			}
		} else if (v.getId() == R.id.add_to_patient_iv) {//保存模板
			// The save button posts a new template in create mode and updates the loaded one in
			// template mode.
			switch (type) {
			case TYPE_CREATE_NEW:
				addPlanTemplate();
				break;
			case TYPE_SELECT_TEMPLATE:
				updatePlanTemplate();
				break;
			}
		} else if (v.getId() == R.id.top_right_tv) {//完成
			addPlanToPatient();
		} else if (v.getId() == R.id.del_plan_template_iv) {
			MyUtils.myWhetherEnterCancel(activity, "删除模板", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					delPlanTemplate();
				}
			}, "删除", "取消");
		} else if (v.getId() == R.id.hint_time_before_hours_tv) {
			int[] indexNum = SuizhenUtil.getNumByHour(planTemplateDetail.getBeforeHours());
			// The wheel shows counts starting at 1 while its index starts at 0, so the preselected
			// index is count minus 1; a count of 0 maps to index 0.
			WheelTwoDialog dialog = new WheelTwoDialog(10,
					"提前", "请选择",indexNum[0] == 0 ? 0 : indexNum[0] -1, dateStr2.get(indexNum[1]), dateStr2, activity,
					new AbWheelCallback() {
						@Override
						public void wheelCallback(int itemIndex1,
								int itemIndex2, int itemIndex3) {
							// Converts the count (index plus 1) and the unit index into hours.
							// Picking index 1 with unit 天, for example, shows 提前2天.
							int beforeHours = SuizhenUtil.getHourByType(itemIndex1 + 1, itemIndex2);
							planTemplateDetail.setBeforeHours(beforeHours);
							hint_time_before_hours_tv.setText("提前"
									+ (itemIndex1 + 1)
									+ dateStr2.get(itemIndex2));
						}
					});
		}
	}
	/**
	 * Handles picker results for one row. At position 0 the first index selects a day in dateTime
	 * and the second sets the hour. At any other position the two indexes give an interval count
	 * and a unit.
	 */
	private class MyAbWheelCallback implements AbWheelCallback{
		private int position;
		/**
		 * @param position  第几条的改变
		 */
		public MyAbWheelCallback(int position) {
			this.position = position;
		}

		@Override
		public void wheelCallback(int itemIndex1, int itemIndex2,
				int itemIndex3) {
			MyLog.log("itemIndex1:" + itemIndex1);//时间偏移
			MyLog.log("itemIndex2:" + itemIndex2);//时间类型
			PlanTemplateDetail.PlanTemplateList tempList = planlist.get(position);
			if(position == 0){
				// Updates currentDate along with row 0's two date strings: the stored form and the
				// display form.
				currentDate = MyUtils.setDateHour(dateTime.get(itemIndex1), itemIndex2);
				tempList.setDatetime(MyUtils.getDate(currentDate, "yyyy-MM-dd HH:mm:ss"));
				tempList.setDateStr(MyUtils.getDate(currentDate, "yyyy年M月d日 HH:mm"));
			}else{
				// The count is itemIndex1 plus 1 in unit dateStr1[itemIndex2]; indexes 1 and 1,
				// for example, give the label 距上次2周.
				int offsetDays = SuizhenUtil.getDayByType(itemIndex1+1, itemIndex2);
				MyLog.log("天:" + offsetDays);
				tempList.setOffsetDays(offsetDays);
				tempList.setDateStr("距上次" + (itemIndex1+1) +dateStr1.get(itemIndex2));
			}
			adapter.notifyDataSetChanged();
		}

	}
	
	/**
	 * Receives row 0's picked date as a yyyy-MM-dd HH:mm:ss string. It updates currentDate, then
	 * both of the row's date strings.
	 */
	private class MyAbWheelCallbackGetDate implements AbWheelCallbackToStrong {
		private int position;

		/**
		 * @param position
		 *            第几条的改变
		 */
		public MyAbWheelCallbackGetDate(int position) {
			this.position = position;
		}

		@Override
		public void wheelCallback(String dateStr) {
			PlanTemplateDetail.PlanTemplateList tempList = planlist
					.get(position);
			currentDate = MyUtils.getDateFromStr(dateStr,"yyyy-MM-dd HH:mm:ss");
			tempList.setDatetime(MyUtils.getDate(currentDate,"yyyy-MM-dd HH:mm:ss"));
			tempList.setDateStr(MyUtils.getDate(currentDate, "yyyy年M月d日 HH:mm"));
			adapter.notifyDataSetChanged();
		}

	}
}
