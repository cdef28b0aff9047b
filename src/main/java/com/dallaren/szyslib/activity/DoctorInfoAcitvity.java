/*
 * Shows one doctor's details and weekly schedule, and lets a logged-in user add or remove the
 * doctor as a favourite or start an online consultation. onCreate reads the doctor id, builds the
 * list with its header, then requests the details. The reply fills the header in setData and
 * triggers a favourite-status query. Every request reports back through succes, keyed by its
 * request code: 1 details, 2 favourite status, 3 add, 4 remove, 5 consult status. The favourite
 * requests reuse the MyAsyncTask created by getdata, so getdata must run before getIsCollect.
 */
package com.dallaren.szyslib.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.adapter.ScheduleAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.doctor.ChatActivity;
import com.dallaren.szyslib.domain.Behavior;
import com.dallaren.szyslib.domain.Doctor;
import com.dallaren.szyslib.domain.Schedule;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.DateUtil;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.ShareUtils;
import com.dallaren.szyslib.util.StringUtil;
import com.dallaren.szyslib.view.MyImageView;
import com.dallaren.szyslib.view.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DoctorInfoAcitvity extends BaseActivity {
	private int doctorId;
	private XListView lv_infolist;
	private TextView tv_doctor_name;
	private TextView tv_doctor_othername;
	private TextView tv_doctor_hospitalname;// 医院名称
	private TextView tv_doctor_info_goodat;// 擅长
	private MyImageView doctor_info_collect;
	private MyImageView doctor_info_consult;
	private ImageView back;
	private List<Schedule> schedules;
	private Doctor doctor;
	private ScheduleAdapter scheduleAdapter;
	private TextView tv_doctor_info_notice;
	private TextView tv_doctor_list_deptName;
	private TextView tv_doctor_info_cycleInfo;
	private ImageView doctor_list_img;
	private ImageView doctor_list_img_top;
	/**
	 * Mirrors the server's favourite state; it is set only in succes codes 2, 3 and 4, and it
	 * decides whether a tap adds or removes.
	 */
	private boolean isCollected;
	private View headView;
	/**
	 * Created in getdata and reused by getIsCollect through setParameter, so it is null until
	 * getdata has run.
	 */
	private MyAsyncTask task;
	private int consultId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_info_activity);
		init();
		setupView();
		// Requests the details before the listeners are attached; the reply arrives later through
		// succes, so the order against setListener does not affect the result.
		getdata();
		setListener();
	}

	@Override
	public void setListener() {
		super.setListener();
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		doctor_info_collect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// USERID -1 means no user is logged in, so the tap opens the login screen instead
				// of sending a request.
				if (Constant.USERID == -1) {
					jumpLogin();
				} else {
					// Already a favourite means code 4, which removes it; otherwise code 3 adds
					// it. succes then updates the icon and isCollected.
					if (isCollected) {
						getIsCollect(4);
					} else {
						getIsCollect(3);
					}
				}
			}

		});
		doctor_info_consult.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Constant.USERID == -1) {
					jumpLogin();
				} else {
					// The reply comes back as request code 5, and succes picks which screen to
					// open.
					getConsultStatus();
					ShareUtils.saveBehavior(new Behavior(DateUtil.getNowDate(),
							3));
				}
			}
		});
	}

	private void jumpLogin() {
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		startActivity(intent);
	}

	/**
	 * 获取是否有在线咨询记录
	 */
	private void getConsultStatus() {
		// The role id is sent alongside the user and doctor ids for the consult-status query.
		String data = "&userId=" + Constant.USERID + "&doctorId=" + doctorId + "&roleId="
				+ Constant.ROLEID;
		new MyAsyncTask(this, URLCommd.GET_CONSULTSTATUS + data,
				5, handler, "GET").getData(null, true);
	}

	/**
	 * 初始化
	 */
	@Override
	public void init() {
		// A missing extra gives 0, and that id is then used in every request this screen sends.
		doctorId = getIntent().getIntExtra("doctorId", 0);
		MyLog.i("DXQ", "医生ID:" + doctorId);
		schedules = new ArrayList<Schedule>();
		scheduleAdapter = new ScheduleAdapter(activity, schedules);
	}

	/**
	 * 设置UI
	 */
	@Override
	public void setupView() {
		headView = View.inflate(activity, R.layout.doctor_info_head, null);
		lv_infolist = (XListView) findViewById(R.id.doctor_info_ListView);
		// The header is added before setAdapter, and the detail widgets below are looked up inside
		// it rather than in the activity layout.
		lv_infolist.addHeaderView(headView);
		lv_infolist.setPullLoadEnable(false);
		lv_infolist.setPullRefreshEnable(false);// 屏蔽下拉刷新
		lv_infolist.setAdapter(scheduleAdapter);
		tv_doctor_name = (TextView) headView
				.findViewById(R.id.doctor_list_name);
		tv_doctor_othername = (TextView) headView
				.findViewById(R.id.doctor_list_othername);
		tv_doctor_hospitalname = (TextView) headView
				.findViewById(R.id.doctor_list_hospitalname);
		tv_doctor_info_goodat = (TextView) headView
				.findViewById(R.id.doctor_list_goodat);
		tv_doctor_info_notice = (TextView) headView
				.findViewById(R.id.doctor_info_notice);
		tv_doctor_list_deptName = (TextView) headView
				.findViewById(R.id.doctor_list_deptName);
		tv_doctor_info_cycleInfo = (TextView) headView
				.findViewById(R.id.doctor_info_cycleInfo);
		back = (ImageView) findViewById(R.id.top_back);
		doctor_info_collect = (MyImageView) headView
				.findViewById(R.id.doctor_info_collect_head);
		doctor_list_img = (ImageView) findViewById(R.id.doctor_list_img);
		doctor_list_img_top = (ImageView) findViewById(R.id.doctor_list_img_top);

		doctor_info_consult = (MyImageView) headView
				.findViewById(R.id.doctor_info_consult_head);

	}

	/**
	 * 请求网络加载数据
	 */
	public void getdata() {
		task = new MyAsyncTask(activity, URLCommd.GET_DOCTOR_INFO
				+ "&doctorId=" + doctorId, 1, handler, "GET");
		task.getData(null, false);
	}

	/**
	 * 收藏请求判断
	 * 
	 * @param type
	 *            2是查询是否已收藏，3是添加收藏，4是取消收藏
	 */
	public void getIsCollect(int type) {
		// An unknown type leaves url empty, and the request still goes out with only the query
		// parameters.
		String url = "";
		switch (type) {
		case 2:
			url = URLCommd.ISDOCTORCOLLECTED;
			break;
		case 3:
			url = URLCommd.ADDDOCTORTOCOLLECTOR;
			break;
		case 4:
			url = URLCommd.DELCOLLECTORDOCTOR;
			break;
		}
		// The type doubles as the request code, so succes receives the reply under the same 2, 3
		// or 4.
		task.setParameter(url + "&doctorId=" + doctorId + "&userId=" + Constant.USERID,
				type, "GET");
		task.getData(null, true);
	}

	@Override
	public void succes(int what, String obj) {
		super.succes(what, obj);
		switch (what) {
		case 1:
			setData(obj);
			// The favourite status is queried only after the details arrive, so it uses the task
			// that has just finished its first request.
			getIsCollect(2);
			break;
		case 2:
			// "0" means not a favourite; any other value is treated as a favourite, and the icon
			// is set to match.
			if (ParseJson.parserDataByKey(obj, "isCollected").equals("0")) {
				isCollected = false;
				doctor_info_collect
						.setImageResource(R.drawable.collect_bnt_seletor);
			} else {
				isCollected = true;
				doctor_info_collect
						.setImageResource(R.drawable.collected_seletor);
			}
			break;
		case 3:
			doctor_info_collect.setImageResource(R.drawable.collected_seletor);
			isCollected = true;
			break;
		case 4:
			doctor_info_collect.setImageResource(R.drawable.collect_bnt_seletor);
			isCollected = false;
			break;
		case 5:
			String dealStatus = ParseJson.parserDataByKey(obj, "dealStatus");
			MyLog.log("dealStatus:" + dealStatus);
			// Status 0, 3 or 4 opens a new consult form. Status 1 opens the existing consult. Any
			// other status opens chat. The doctor name comes from the doctor set by setData, and is
			// empty before that.
			if (dealStatus.equals("0") || dealStatus.equals("4")
					|| dealStatus.equals("3")) {
				Intent intent = new Intent(this, ConsultAcitvity.class);
				intent.putExtra("doctorId", doctorId);
				intent.putExtra("doctorName", doctor == null ? "" : doctor.getDoctorName());
				startActivity(intent);
			} else if (dealStatus.equals("1")) {
				// Status 1 is expected to carry a numeric consultId; it is passed on so the
				// existing consult can be opened.
				consultId = Integer.parseInt(ParseJson.parserDataByKey(obj,
						"consultId"));
				Intent intent = new Intent(this, ConsultDetailActivity.class);
				intent.putExtra("consultId", consultId);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, ChatActivity.class);
				intent.putExtra("toUserId", doctorId);
				startActivity(intent);
			}
			break;
		}
	}

	/**
	 * 设置数据
	 */
	public void setData(String obj) {
		doctor = ParseJson.parserDataByName(obj, Doctor.class, "doctorDetail");
		// The id from the launching intent overwrites the parsed one, so later screens get the id
		// that this screen requested with.
		doctor.setDoctorId(doctorId);
		schedules = ParseJson.parserData(obj, Schedule.class, "schedule");
		MyLog.i("DXQ", doctor.toString());
		scheduleAdapter.updateData(schedules);
		scheduleAdapter.setDoctorName(doctor.getDoctorName());
		tv_doctor_name.setText(doctor.getDoctorName() + "");
		tv_doctor_othername
				.setText(doctor.getProfessionalLevelName() + "");
		tv_doctor_hospitalname.setText(doctor.getHospitalName() + "");
		tv_doctor_info_goodat.setText(doctor.getGoodAt() + "");
		// The notice text holds literal backslash-r-backslash-n sequences, and these are turned
		// into real line breaks.
		String notice = doctor.getAppointNotice().replace("\\r\\n", "\n");
		tv_doctor_info_notice.setText(notice + "");
		tv_doctor_list_deptName.setText(doctor.getDeptName() + "");
		// The range shown runs from today to the date MyUtils.getNextDay gives for 7 days on.
		String startDate = MyUtils.getDate(new Date());
		String endDate = MyUtils
				.getDate(MyUtils.getNextDay(new Date(), 7));
		tv_doctor_info_cycleInfo.setText(startDate + "-" + endDate);
		// Without an avatar path, neither the photo nor its white-tinted overlay is loaded.
		if (StringUtil.notEmpty(doctor.getMiddleAvatar())) {
			loader.displayImage(Constant.IMG_URL + doctor.getMiddleAvatar(),
					doctor_list_img);
			int mColor = activity.getResources().getColor(R.color.white);
			Bitmap bitmap = MyUtils.getAlphaBitmap(R.drawable.item_top_img_bg,
					mColor, this);
			doctor_list_img_top.setImageBitmap(bitmap);
		}
		// The parsed schedule list is stored in the application-wide cache under SCHEDULES.
		myApplication.cacheMap.put(SCHEDULES, schedules);

	}
}
