/*
 * Shows a doctor's day schedule as an expandable list of morning, afternoon and evening groups,
 * under a header with a banner and four shortcut buttons, plus a calendar that slides down from
 * the title bar to pick another day. Requests go out through MyAsyncTask and their replies come
 * back in succes, told apart by the request-code constants. A refresh chains four requests: the
 * server date range, then that day's appointments, then the pending-work flag, then the banner
 * activities. selectDate ties the parts together: it drives the title, the calendar highlight,
 * each appointment request and the key used to read the reply.
 */
package com.dallaren.szyslib.doctor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.activity.BaseFragment;
import com.dallaren.szyslib.adapter.ScheduleGroupOneAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.MyApplication;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.AdActivity;
import com.dallaren.szyslib.domain.Appoint;
import com.dallaren.szyslib.domain.AppointCycle;
import com.dallaren.szyslib.domain.DoctorScheduleInfo;
import com.dallaren.szyslib.domain.HDDInfo;
import com.dallaren.szyslib.domain.ScheduleGruop;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.DateUtil;
import com.dallaren.szyslib.util.MyAlertDialog;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyDrawableUtil;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.MyUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;
import com.roomorama.caldroid.CalendarHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class MySuizhenFragment extends BaseFragment {

	private View contentView;
	/**
	 * Day currently shown, in the string form MyUtils.getDate produces. It is sent as the date
	 * parameter and is also the key into the appointDetail object of the reply.
	 */
	private String selectDate = null;
	private ExpandableListView schedule_listview;
	private ScheduleGroupOneAdapter adapter;
	private List<ScheduleGruop> groups;
	private LinearLayout top_button_ll;
	private TextView title;

	private HDDInfo hDDinfo;
	/**
	 * Hospital id chosen for a schedule change. -1 matches the "不出诊" entry that succes puts first
	 * in hDDInfos, and makes the group label show the red hint.
	 */
	private int newHDDId;
	/**
	 * Schedule cycles for the morning, afternoon and evening of selectDate. getAppointByJson fills
	 * them and sets all three to null when parsing fails.
	 */
	private AppointCycle am_appointCycle, pm_appointCycle, nt_appointCycle;
	private List<Appoint> am_appoint, pm_appoint, nt_appoint;
	private View view_top;
	private ImageView top_right_img, right_image;
	private String[] buttonStr;
	private int[] buttonImg;
	private TextView appoint_red_tv;
	private List<HDDInfo> hDDInfos;
	private View childView;
	/**
	 * Server flag for pending work: 1 shows the red dot on the first header button, and any other
	 * value hides it.
	 */
	private Integer appointStatus;

	/**
	 * True while paused, so a banner reply arriving in the background does not rebuild the banner.
	 */
	private boolean isPause = false;

	@Override
	public int getFragmentID() {
		return 1;
	}

	@Override
	public void onPause() {
		super.onPause();
		MyLog.log("MyPatientFragment.onPause");
		isPause = true;

	}

	@Override
	public void onResume() {
		isPause = false;

		super.onResume();
	}

	private View headView;

	@Override
	public void updateUI() {
		// Starts the refresh chain; each later request is fired from succes when the previous
		// reply returns.
		getServerDate();
	}

	// 获取服务端时间
	private void getServerDate() {
		// The doctorId query is appended to the command URL with "&". The reply carries the
		// allowed start and end of the calendar as unix values and is handled under
		// GET_SERVER_DATE.
		MyAsyncTask task = new MyAsyncTask(handler, mActivity);
		task.setParameter(URLCommd.GET_SERVER_DATE + "&" + "doctorId"
				+ "=" + Constant.USERID, GET_SERVER_DATE, "GET");
		task.getDataShowLater(null, Constant.SHOW_DIAGLOG_TIME, false);

	}

	// 获取医生是否有待就诊、待确认
	private void getUndoStatus() {
		// Called from succes after a GET_APPOINT_DETAIL_BYDATE reply; its own reply sets the red
		// dot and then calls getOnlineActivities.
		MyAsyncTask task = new MyAsyncTask(handler, mActivity);
		task.setParameter(URLCommd.GET_UNDO_STATUS + "&" + "doctorId"
				+ "=" + Constant.USERID, GET_UNDO_STATUS, "GET");
		task.getData(null);
	}

	// 获取活动信息
	private void getOnlineActivities() {
		// Last step of the refresh chain; succes rebuilds the banner only when the reply text has
		// changed.
		MyAsyncTask task = new MyAsyncTask(handler, mActivity);
		task.setParameter(URLCommd.GET_ONLINE_ACTIVITIES,
				GET_ONLINE_ACTIVITIES, "GET");
		task.getData(null);
	}

	/**
	 * Must run after setupView, since the calendar fragment goes into the calendar1 container.
	 * Setting startDate and endDate to equal empty strings makes updateCaldroid lock the calendar
	 * to one month with no arrows until the server range arrives.
	 */
	public void initFragment() {
		contentView = getView().findViewById(R.id.calendar1);
		startDate = "";
		endDate = "";

		/**
		 * 初始化日历控件
		 */
		caldroidFragment = new CaldroidFragment();

		// 初始化日历
		Bundle args = new Bundle();
		Calendar cal = Calendar.getInstance();
		// Calendar.MONTH is zero-based while the calendar argument takes 1 to 12, so month index 0
		// is passed as 1.
		args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
		args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
		args.putBoolean(CaldroidFragment.ENABLE_SWIPE, true);
		args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, false);
		caldroidFragment.setArguments(args);

		FragmentTransaction t = getFragmentManager().beginTransaction();
		t.setCustomAnimations(R.anim.popup_down_enter, R.anim.popup_down_exit);
		t.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		t.addToBackStack(null);
		t.replace(contentView.getId(), caldroidFragment);
		t.commit();
		// Setup listener
		caldroidFragment.setCaldroidListener(listener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_suizhen, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// setupView must come first, because setListener and initFragment use the views and list
		// it finds.
		setupView();
		setDate();
		setListener();
		initFragment();
	}
	private void initBanner(){
		// Each call builds a new BannerFragment with the current adActivitys and replaces whatever
		// is in the banner container. The transaction also goes on the back stack.
		FragmentTransaction t = getFragmentManager().beginTransaction();
		t.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		t.addToBackStack(null);
		bannerFragment = new BannerFragment();
		bannerFragment.setAdActivitys(adActivitys);
		t.replace(bannerView.getId(), bannerFragment);
		t.commit();
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MyLog.log("MySuizhenFragment", "onDestroy");

	}

	private CaldroidFragment caldroidFragment;

	private void setDate() {
	}

	private View bannerView;
	private BannerFragment bannerFragment;

	private View caldroid_layout;

	/**
	 * Shared by the title and the top right image, so either one toggles the calendar.
	 */
	private View.OnClickListener viewOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (isShowCaldroid) {
				hideCaldroid();
			} else {
				showCaldroid();
			}
		}
	};
	/**
	 * Static, so the shown state is shared by every instance of this fragment.
	 */
	public static boolean isShowCaldroid = false;

	private void showCaldroid() {
		// Slides the calendar down over 300 ms, from one full measured height above its place to
		// its resting position, while the overlay view_top fades from 0.1 to full opacity.
		Animation animation = new TranslateAnimation(Animation.ABSOLUTE,
				0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE,
				-caldroid_layout.getMeasuredHeight(), Animation.ABSOLUTE, 0.0f);
		animation.setRepeatCount(0);
		animation.setDuration(300);
		caldroid_layout.setVisibility(View.VISIBLE);

		Animation animation_alpha = new AlphaAnimation(0.1f, 1.0f);
		animation_alpha.setRepeatCount(0);
		animation_alpha.setDuration(300);

		top_right_img.setImageResource(R.drawable.date_unselected);
		// Before the calendar appears it jumps to the month of selectDate, and updateCaldroid
		// applies the range limits for that month. Reopening therefore shows the selected month,
		// not the last month browsed.
		Date date = MyUtils.getDateFromStr(selectDate);
		caldroidFragment.moveToDate(date);
		cal = Calendar.getInstance();
		cal.setTime(date);
		updateCaldroid(cal.get(Calendar.MONTH) + 1, cal.get(Calendar.YEAR));
		caldroidFragment.refreshView();

		isShowCaldroid = true;

		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
		caldroid_layout.startAnimation(animation);
		view_top.setVisibility(View.VISIBLE);
		view_top.setAnimation(animation_alpha);
	}

	public void hideCaldroid() {

		// Reverse of showCaldroid: the calendar moves up by its measured height and the image
		// switches back to date_selected.
		Animation animation = new TranslateAnimation(Animation.ABSOLUTE,
				0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
				Animation.ABSOLUTE, -caldroid_layout.getMeasuredHeight());
		animation.setRepeatCount(0);
		animation.setDuration(300);
		caldroid_layout.setVisibility(View.GONE);

		Animation animation_alpha = new AlphaAnimation(1.0f, 0.1f);
		animation_alpha.setRepeatCount(0);
		animation_alpha.setDuration(300);

		top_right_img.setImageResource(R.drawable.date_selected);
		isShowCaldroid = false;
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});

		animation_alpha.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The overlay is hidden only after its fade ends, so it stays visible while the
				// fade plays.
				view_top.setVisibility(View.GONE);
			}
		});

		caldroid_layout.startAnimation(animation);
		view_top.setAnimation(animation_alpha);
	}

	final CaldroidListener listener = new CaldroidListener() {

		@Override
		public void onSelectDate(final Date date, View view) {
			// setCustomResourceForDate runs before selectDate changes, which is what lets it clear
			// the previous day's highlight. The 200 ms delay leaves the new highlight visible
			// before the calendar hides.
			setCustomResourceForDate(date);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					selectDate = MyUtils.getDate(date);

					hideCaldroid();
					// Uses the SELF request code, so the reply only refreshes the list and does
					// not rerun the pending-status and banner requests.
					getAppointDetailByDateNotShow(selectDate);
					title.setText(DateUtil.formatDate(selectDate));
				}
			}, 200);

		}

		@Override
		public void onChangeMonth(int month, int year) {
			updateCaldroid(month, year);
		}

		@Override
		public void onLongClickDate(Date date, View view) {

		}

		@Override
		public void onCaldroidViewCreated() {
			// Swipe starts off; updateCaldroid turns it on only for months strictly inside the
			// server range.
			caldroidFragment.setEnableSwipe(false);
			caldroidFragment.refreshView();
		}

	};
	private String startDate, endDate;
	private int minYear;
	private int minMonth;
	private int maxYear;
	private int maxMonth;
	private String activitysStr = "";
	private List<AdActivity> adActivitys;
	private Date minDate;
	private Date maxDate;

	private void setListener() {
		right_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isShowCaldroid) {
					hideCaldroid();
				}

			}
		});
		view_top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideCaldroid();
			}
		});
		top_right_img.setOnClickListener(viewOnClickListener);
		// 点击标题切换日历
		title.setOnClickListener(viewOnClickListener);
		schedule_listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {

				// The patient id and the additional flag are read from Integer tags on the clicked
				// row's views. A row without these tags fails when the null tag is unboxed.
				int hDDSPatientId = (Integer) v.findViewById(R.id.patient_name_tv)
						.getTag();
				int isAdditional = (Integer) v.findViewById(R.id.appoint_note_tv)
						.getTag();
				Appoint appoint = adapter.getChild(groupPosition, childPosition);

				Intent intent = new Intent();
				intent.putExtra("hDDSPatientId", hDDSPatientId);
				// An additional row always opens AdditionalDetailActivity. Otherwise pay status 1
				// opens the paid detail, 2 the done detail, and 3 the confirm detail only when
				// dealType is 9; any other combination sets no class.
				if (isAdditional == 1) {
					intent.setClass(mActivity, AdditionalDetailActivity.class);
				} else {
					switch (appoint.getOrderDetail().getPayStatus()) {
					case 1:
						intent.setClass(mActivity, AppointDetailPayedActivity.class);
						break;
					case 2:
						intent.setClass(mActivity, AppointDetailDoneActivity.class);
						break;
					case 3:
						if (appoint.getDealType() == 9) {
							intent.setClass(mActivity,
									AppointDetailConfirmActivity.class);
						}
						break;
					default:
						break;
					}
				}
				// No class means no component, so nothing is launched for those rows.
				if (intent.getComponent() != null) {
					mActivity.startActivityForResult(intent,
							Constant.ISREFRESH_ACTIVITY_REQUESTCODE);
				}

				// Returning false leaves the click unconsumed by this listener.
				return false;
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 with result code 1 is handled. The "date" extra is a millisecond
		// value; if it is absent, the default 0 becomes the epoch day. The full reload path is
		// then used.
		if (requestCode == 1 && resultCode == 1) {
			selectDate = MyUtils.getDate(new Date(data.getLongExtra("date", 0)));

			top_right_img.setImageResource(R.drawable.date_selected);
			getAppointDetailByDate(selectDate, true);
			title.setText(DateUtil.formatDate(selectDate));
		}

	}

	/**
	 * Request codes passed to MyAsyncTask.setParameter; succes switches on the same values to tell
	 * replies apart.
	 */
	private final static int GET_APPOINT_DETAIL_BYDATE = 1, CHANGE_SCHEDULE_STATUS = 2,
			GET_HOSPITAL_DEPT_DOCTOR_LIST = 3, GET_SERVER_DATE = 4,
			GET_UNDO_STATUS = 5, GET_ONLINE_ACTIVITIES = 6,
			GET_APPOINT_DETAIL_BYDATE_SELF = 7;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int typeTime = msg.what + 1;
			AppointCycle appointCycle = null;
			getDoctorScheduleInfoByType(appointCycle, typeTime);
			Intent intent = new Intent(mActivity, MultipointInfoActivity.class);
			intent.putExtra("selectDate", selectDate);
			intent.putExtra("timeType", typeTime);
			intent.putExtra("datetime", selectDate);
			intent.putExtra("type", 1);
			mActivity.startActivityForResult(intent,
					Constant.ISREFRESH_ACTIVITY_REQUESTCODE);
		};
	};

	@Override
	public void succes(int type, String result) {
		super.succes(type, result);
		switch (type) {
		case GET_APPOINT_DETAIL_BYDATE:
			// Parses the day, then chains getUndoStatus and dismisses the dialog.
			getAppointByJson(result);
			getUndoStatus();
			MyAlertDialog.dismiss();
			break;
		case GET_APPOINT_DETAIL_BYDATE_SELF:
			getAppointByJson(result);
			break;
		case CHANGE_SCHEDULE_STATUS:
			// The label follows the chosen hospital: -1 shows the red select-hospital hint, and
			// any other id shows the name from hDDinfo in orange. The day is then reloaded, which
			// reruns the rest of the chain.
			if ((newHDDId) == -1) {
				groupTextView.setText(R.string.select_hospital_hint);
				groupTextView.setTextColor(getResources().getColor(
						R.color.red_button));
			} else {
				groupTextView.setText(hDDinfo.getHospitalName());
				groupTextView.setTextColor(getResources().getColor(
						R.color.orange_yellow));
			}
			getAppointDetailByDate(selectDate, false);

			break;
		case GET_HOSPITAL_DEPT_DOCTOR_LIST:
			// The list is rebuilt from scratch with a fixed entry of id -1 ahead of the parsed
			// hDDList, so index 0 is always the no-visit choice.
			hDDInfos.clear();
			HDDInfo hDDInfo = new HDDInfo();
			hDDInfo.sethDDId(-1);
			hDDInfo.setHospitalName("不出诊");
			hDDInfos.add(hDDInfo);
			hDDInfos.addAll(ParseJson.parserData(result, HDDInfo.class,
					"hDDList"));
			break;
		case GET_SERVER_DATE:
			// The bounds arrive as unix values. The appointment request goes out before
			// setDateFromMaxAndMin turns them into date strings and month bounds.
			startDate = ParseJson.parserDataByKey(result, "startDateUnix");
			endDate = ParseJson.parserDataByKey(result, "endDateUnix");
			getAppointDetailByDate(selectDate, true);
			setDateFromMaxAndMin(startDate, endDate);
			break;
		case GET_UNDO_STATUS:
			// parseInt throws if the key is missing or its value is not numeric.
			appointStatus = Integer.parseInt(ParseJson.parserDataByKey(result,
					"appointStatus"));
			if (appointStatus == 1) {
				appoint_red_tv.setVisibility(View.VISIBLE);
			} else {
				appoint_red_tv.setVisibility(View.GONE);
			}
			getOnlineActivities();
			break;
		case GET_ONLINE_ACTIVITIES:
			// Rebuilds only when the reply differs from the last one kept, the tab index is 0 and
			// the fragment is not paused. A skipped reply leaves activitysStr unchanged, so the
			// same content is applied on a later refresh.
			if (!activitysStr.equals(result)
					&& DoctorMainActivityOne.currentTabIndex == 0 && !isPause) {
				activitysStr = result;
				adActivitys = ParseJson.parserData(result, AdActivity.class,
						"activities");
				if (adActivitys != null && adActivitys.size() > 0) {
					bannerView.setVisibility(View.VISIBLE);
					initBanner();
				} else {
					bannerView.setVisibility(View.GONE);
				}
			}
			break;
		}
	}

	// 获取医生日程信息
	private void getDoctorScheduleInfoByType(AppointCycle appointCycle, int typeTime) {
		// typeTime 1, 2 or 3 selects the morning, afternoon or evening cycle, replacing the value
		// passed in. The chosen cycle must be non-null, which means it came from a successful
		// getAppointByJson.
		DoctorScheduleInfo info;
		Type type = new TypeToken<DoctorScheduleInfo>() {
		}.getType();
		switch (typeTime) {
		case TIME_TYPE_AM:
			appointCycle = am_appointCycle;
			break;
		case TIME_TYPE_PM:
			appointCycle = pm_appointCycle;
			break;
		case TIME_TYPE_NT:
			appointCycle = nt_appointCycle;
			break;
		}
		// An unscheduled slot gets the default info for its type. A scheduled one is read from the
		// cycle's hDDScheduleDetail JSON, given the flag as a string, and given a default price
		// list when it has none.
		if (appointCycle.getIsScheduled() == 0) {
			info = DoctorScheduleInfo.getDoctorScheduleInfoByType(typeTime);
		} else {
			info = new Gson().<DoctorScheduleInfo> fromJson(
					appointCycle.gethDDScheduleDetail(), type);
			info.setIsScheduled(appointCycle.getIsScheduled() + "");
			if (info.getPriceList() == null || info.getPriceList().size() == 0) {
				info.initPriceList();
			}
		}
		// Stored under DOCTOR_SCHEDULE_INFO, replacing any earlier entry.
		MyApplication.instance.cacheMap.put(
				BaseActivity.DOCTOR_SCHEDULE_INFO, info);

	}

	// 获取所有合作的医院信息
	private void getHospitalDeptDoctorList() {
		// Sends doctorId and isDefault=-1 as data; succes fills hDDInfos from the reply.
		MyAsyncTask task = new MyAsyncTask(handler, mActivity);
		task.setParameter(URLCommd.GET_HOSPITAL_DEPT_DOCTORLIST,
				GET_HOSPITAL_DEPT_DOCTOR_LIST, "GET");
		String data = "doctorId=" + Constant.USERID + "&isDefault=" + -1;
		task.getData(data);
	}

	// 改变日程排班状态
	private void changeScheduleStatus(int typeTime, int isScheduled) {
		MyAsyncTask task = new MyAsyncTask(handler, mActivity);
		// The body names the slot's cycle id, its current hospital as oldHDDId, the new scheduled
		// flag and newHDDId.
		JSONObject json = new JSONObject();
		try {
			json.put("doctorId", Constant.USERID);
			switch (typeTime) {
			case TIME_TYPE_AM:
				json.put("appointCycleId", am_appointCycle.getAppointCycleId());
				json.put("oldHDDId", am_appointCycle.gethDDId());
				break;
			case TIME_TYPE_PM:
				json.put("appointCycleId", pm_appointCycle.getAppointCycleId());
				json.put("oldHDDId", pm_appointCycle.gethDDId());
				break;
			case TIME_TYPE_NT:
				json.put("appointCycleId", nt_appointCycle.getAppointCycleId());
				json.put("oldHDDId", nt_appointCycle.gethDDId());
				break;
			}
			json.put("isScheduled", isScheduled);
			json.put("newHDDId", newHDDId);
			// When the new hospital equals the current one, nothing is sent and no success
			// callback follows.
			if (json.getInt("oldHDDId") == newHDDId) {
				return;
			}

		} catch (Exception e) {
			// Any exception in the block is only printed, and the request still goes out with the
			// fields put so far.
			e.printStackTrace();
		}
		String data = "jsonReq=" + json.toString();
		task.setParameter(URLCommd.CHANGE_SCHEDULE_STATUS,
				CHANGE_SCHEDULE_STATUS, "POST");
		task.getData(data);
	}

	private TextView groupTextView;
	/**
	 * Slot ids 1 to 3, matching mHandler's what + 1 and the switches in
	 * getDoctorScheduleInfoByType and changeScheduleStatus.
	 */
	public static final int TIME_TYPE_AM = 1, TIME_TYPE_PM = 2,
			TIME_TYPE_NT = 3;
	private Calendar cal = Calendar.getInstance();

	/**
	 * 初始化页面控件
	 */
	private void setupView() {
		// calendar1 is both the container for the calendar fragment and the layout that slides in
		// showCaldroid.
		caldroid_layout = getView().findViewById(R.id.calendar1);
		hDDInfos = new ArrayList<HDDInfo>();
		// The screen starts on today.
		selectDate = MyUtils.getDate(new Date());
		headView = View.inflate(mActivity, R.layout.fragment_my_suizhen_head,
				null);
		bannerView = headView
				.findViewById(R.id.banner_layout);
		view_top = getView().findViewById(R.id.view_top);
		view_top.setVisibility(View.GONE);
		top_right_img = (ImageView) getView().findViewById(R.id.top_right_img);
		groups = new ArrayList<ScheduleGruop>();
		top_button_ll = (LinearLayout) headView
				.findViewById(R.id.top_button_ll);
		title = (TextView) getView().findViewById(R.id.top_title);
		schedule_listview = (ExpandableListView) getView().findViewById(R.id.schedule_listview);
		// The header holds the banner and the button row. It is added before setAdapter, which
		// older ListView versions require.
		schedule_listview.addHeaderView(headView);
		// The adapter gets mHandler and the same groups list that getAppointByJson refills.
		adapter = new ScheduleGroupOneAdapter(mActivity, groups, mHandler);
		schedule_listview.setAdapter(adapter);
		title.setText(DateUtil.formatDate(selectDate));
		right_image = (ImageView) getView().findViewById(R.id.top_right_img_btn);
		// init must run before setButton, which reads buttonStr and buttonImg by index.
		init();
		setButton();
	}

	private void init() {
		// Labels and icons are paired by index. Click handling matches on these labels, so their
		// order decides which screen each button opens.
		buttonStr = new String[] { getString(R.string.appoint),
				getString(R.string.additional), getString(R.string.phone),
				getString(R.string.qr_code) };
		buttonImg = new int[] { R.drawable.new_suizhen_yuyue,
				R.drawable.new_suizhen_allow, R.drawable.new_suizhen_phone,
				R.drawable.new_suizhen_wei };

	}

	private void setButton() {
		for (int i = 0; i < buttonStr.length; i++) {
			// Each button gets width 0 and weight 1, so the four share the row equally. Only the
			// first button's red dot view is kept, in appoint_red_tv.
			childView = View.inflate(mActivity, R.layout.button_layout, null);
			if (i == 0) {
				appoint_red_tv = (TextView) childView
						.findViewById(R.id.tv_red);
			}
			Button button = (Button) childView.findViewById(R.id.button);
			button.setText(buttonStr[i]);
			Drawable drawable = getResources().getDrawable(buttonImg[i]);
			StateListDrawable selector = MyDrawableUtil
					.newSelector(drawable);
			// Bounds must be set here because setCompoundDrawables, unlike the intrinsic-bounds
			// variant, draws each drawable with the bounds it already has.
			selector.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			button.setCompoundDrawables(null, selector, null, null);
			button.setOnClickListener(mOnClickListener);
			childView.setLayoutParams(new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT, 1));
			top_button_ll.addView(childView);
		}

	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Dispatch goes by label text, not view id. Any label other than the first three opens
			// MyQRCord, and only the appointment screen is started with the refresh request code.
			Button button = (Button) v;
			String text = button.getText().toString();
			MyLog.log("text:" + text);
			MyLog.log("ID:" + v.getId());
			if (buttonStr[0].equals(text)) {
				mActivity.startActivityForResult(new Intent(mActivity,
						AppointDoctorActivity.class),
						Constant.ISREFRESH_ACTIVITY_REQUESTCODE);
			} else if (buttonStr[1].equals(text)) {
				startActivity(new Intent(mActivity,
						AdditionalDoctorActivity.class));

			} else if (buttonStr[2].equals(text)) {
				startActivity(new Intent(mActivity, CallRecordActivity.class));
			} else {
				startActivity(new Intent(mActivity, MyQRCord.class));
			}

		}
	};

	// 根据日期查询患者
	private void getAppointDetailByDate(String selectDate, boolean
	 typeTime) {
		// The date query is appended to the command URL. The reply comes back as
		// GET_APPOINT_DETAIL_BYDATE, which also fires the pending-status and banner requests.
		MyAsyncTask task = new MyAsyncTask(handler, mActivity);
		String data = "&" + "doctorId" + "=" + Constant.USERID + "&" + "date"
				+ "=" + selectDate;
		task.setParameter(URLCommd.GET_APPOINTDETAIL_BYDATE + data,
		 GET_APPOINT_DETAIL_BYDATE, "GET");
		task.getData(null);

	}
	// 根据日期查询患者
		private void getAppointDetailByDateNotShow(String selectDate) {
			// Same query, but tagged SELF so that succes only redraws the list.
			MyAsyncTask task = new MyAsyncTask(handler, mActivity);
			String data = "&" + "doctorId" + "=" + Constant.USERID + "&" + "date"
					+ "=" + selectDate;
			task.setParameter(URLCommd.GET_APPOINTDETAIL_BYDATE + data,
					GET_APPOINT_DETAIL_BYDATE_SELF, "GET");
			task.getData(null,true);
			
		}

	private void setCustomResourceForDate(Date date) {
			// The previous selection, still held in selectDate, goes back to black on white, and
			// the new date becomes white on date_select. Today's text is set red unless today is
			// the date being selected, so the selection colors win on today.
			caldroidFragment
					.setTextColorForDate(R.color.black, MyUtils.getDateFromStr(selectDate));
			caldroidFragment.setBackgroundResourceForDate(
					R.drawable.white,
					MyUtils.getDateFromStr(selectDate));
			caldroidFragment
					.setBackgroundResourceForDate(R.drawable.date_select, date);
			caldroidFragment.setTextColorForDate(R.color.white, date);
		if (!CalendarHelper.convertDateToDateTime(new Date())
				.isSameDayAs(CalendarHelper.convertDateToDateTime(date))) {
			
		caldroidFragment
				.setTextColorForDate(R.color.red, new Date());
		}
		
		caldroidFragment.refreshView();

	}

	private void updateCaldroid(int month, int year) {
		// Equal bounds mean either no range yet (both empty after initFragment) or a single-day
		// range. All limits are cleared, both arrows hidden and swipe turned off, so the user
		// stays in the shown month.
		if (startDate.equals(endDate)) {
			minDate = null;
			maxDate = null;
			caldroidFragment.getRightArrowButton().setVisibility(View.INVISIBLE);
			caldroidFragment.getLeftArrowButton().setVisibility(View.INVISIBLE);
			caldroidFragment.setEnableSwipe(false);
		} else {
			// In the last allowed month, endDate becomes the max date and only the left arrow
			// stays, unless the range also starts in this month.
			if (year == maxYear && month == maxMonth) {
				cal = Calendar.getInstance();
				cal.set(Calendar.YEAR, year);
				cal.set(Calendar.MONTH, month - 1);
				cal.set(Calendar.DAY_OF_MONTH, 1);

				maxDate = MyUtils.getDateFromStr(endDate);

				boolean sameMonth = year == minYear && month == minMonth;
				// When the range starts and ends in this same month, both arrows are hidden and
				// startDate and endDate both bound the selectable days.
				minDate = sameMonth ? MyUtils.getDateFromStr(startDate) : null;
				caldroidFragment.getRightArrowButton().setVisibility(View.INVISIBLE);
				caldroidFragment.getLeftArrowButton().setVisibility(
						sameMonth ? View.INVISIBLE : View.VISIBLE);
				// Swipe is off at both edges so swiping cannot leave the range; the visible arrow
				// only moves inward.
				caldroidFragment.setEnableSwipe(false);

			} else if (year == minYear && month == minMonth) {
				// In the first allowed month, startDate bounds the earliest day and only the right
				// arrow shows.
				minDate = MyUtils.getDateFromStr(startDate);

				cal = Calendar.getInstance();
				cal.set(Calendar.YEAR, year);
				cal.set(Calendar.MONTH, month - 1);
				cal.set(Calendar.DAY_OF_MONTH,
						cal.getActualMaximum(Calendar.DAY_OF_MONTH));

				maxDate = null;
				caldroidFragment.getRightArrowButton().setVisibility(View.VISIBLE);
				caldroidFragment.getLeftArrowButton().setVisibility(View.INVISIBLE);
				caldroidFragment.setEnableSwipe(false);
			} else {
				// A month strictly between the bounds has no day limits and allows both arrows and
				// swipe. For a range from month 3 to month 5 of one year, month 4 takes this
				// branch.
				minDate = null;
				maxDate = null;
				caldroidFragment.getRightArrowButton().setVisibility(View.VISIBLE);
				caldroidFragment.getLeftArrowButton().setVisibility(View.VISIBLE);
				caldroidFragment.setEnableSwipe(true);
			}
		}
		// Both limits are reapplied on every call, so null clears the limits left from a previous
		// month.
		caldroidFragment.setMaxDate(maxDate);
		caldroidFragment.setMinDate(minDate);
		caldroidFragment.refreshView();

	}

	// 解析所选日期的预约数据
	private void getAppointByJson(String obj) {
		// Path in the reply: appointDetail, then the key equal to selectDate, then am, pm and nt,
		// each holding a cycle and its patientList. selectDate must still name the requested day
		// when the reply arrives.
		Type type = new TypeToken<List<Appoint>>() {
		}.getType();
		try {
			groups.clear();
			 String json=ParseJson.parserDataByKey(ParseJson.parserDataByKey(obj,
			 "appointDetail"), selectDate);
			String amStr = ParseJson.parserDataByKey(json, "am");
			String pmStr = ParseJson.parserDataByKey(json, "pm");
			String ntStr = ParseJson.parserDataByKey(json, "nt");
			MyLog.log("pmStr:" + pmStr);
			MyLog.log("amStr:" + amStr);
			MyLog.log("ntStr:" + ntStr);
			// 解析上午、下午、晚上的排班信息
			am_appointCycle = ParseJson.parserDataByName(amStr,
					AppointCycle.class);
			nt_appointCycle = ParseJson.parserDataByName(ntStr,
					AppointCycle.class);
			pm_appointCycle = ParseJson.parserDataByName(pmStr,
					AppointCycle.class);

			am_appoint = new Gson().<List<Appoint>> fromJson(
					ParseJson.parserDataByKey(amStr, "patientList"), type);
			pm_appoint = new Gson().<List<Appoint>> fromJson(
					ParseJson.parserDataByKey(pmStr, "patientList"), type);
			nt_appoint = new Gson().<List<Appoint>> fromJson(
					ParseJson.parserDataByKey(ntStr, "patientList"), type);

			// Groups go in morning, afternoon, evening order, matching the TIME_TYPE order that
			// mHandler maps to.
			groups.add(new ScheduleGruop("上午", am_appointCycle, am_appoint));
			groups.add(new ScheduleGruop("下午", pm_appointCycle, pm_appoint));
			groups.add(new ScheduleGruop("晚上", nt_appointCycle, nt_appoint));
			adapter.setContacter(groups);

		} catch (Exception e) {
			// On any parse failure the list is emptied and all three cycles cleared, so later code
			// sees no schedule instead of the previous day's.
			e.printStackTrace();
			MyLog.log("解析数据失败");
			groups.clear();
			am_appointCycle = null;
			pm_appointCycle = null;
			nt_appointCycle = null;
			adapter.setContacter(groups);
		}
		// Runs on both paths: every group is expanded, and none exist after a failure.
		setZhankai();
	}

	private void setDateFromMaxAndMin(String startDate, String endDate) {
		// Raw unix strings become dates, with the current date passed as the second argument. The
		// fields are then overwritten with MyUtils.getDate strings, the form that updateCaldroid
		// compares and parses.
		Date start = MyUtils.parseLongToDate(startDate, new Date());
		Date end = MyUtils.parseLongToDate(endDate, new Date());
		this.startDate = MyUtils.getDate(start);
		this.endDate = MyUtils.getDate(end);
		Calendar c = Calendar.getInstance();
		c.setTime(end);
		maxYear = c.get(Calendar.YEAR);
		// Months are stored as 1 to 12, the same base used by initFragment and showCaldroid when
		// they pass months to updateCaldroid.
		maxMonth = c.get(Calendar.MONTH) + 1;
		c.setTime(start);
		minYear = c.get(Calendar.YEAR);
		minMonth = c.get(Calendar.MONTH) + 1;
		MyLog.log("startDate:" + this.startDate + "   maxYear:" + maxYear
				+ "    maxMonth:" + maxMonth);
		MyLog.log("endDate:" + this.endDate + "   minYear:" + minYear
				+ "    minMonth:" + minMonth);
	}

	// 展开所有分组
	private void setZhankai() {
		for (int i = 0; i < groups.size(); i++) {
			schedule_listview.expandGroup(i);
		}
	}
}
