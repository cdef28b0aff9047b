/*
 * Shows the doctor's patients in an expandable list, grouped by the current sort mode, under a
 * header row of shortcuts to search, add, inactive patients, QR card, teaching and organizations.
 * getMyPatientList sends a GET with doctorId and orderType, and the isNetGet flag keeps a second
 * request from starting while one is pending. succes parses the "patientList" array and caches it
 * in the application map. It then rebuilds the groups from runs of equal group names, hands them
 * to the adapter and expands every group. The sort mode is the static type, shared with the static
 * setGroup/before path, which reuses the static task from the last fetch; fail and fail1 clear
 * isNetGet so a later updateUI can retry.
 */
package com.dallaren.szyslib.doctor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.activity.BaseFragment;
import com.dallaren.szyslib.adapter.MyPatientAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.MyApplication;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.MyPatientGroup;
import com.dallaren.szyslib.domain.MyPatientList;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.pop.PopPatientSort;
import com.dallaren.szyslib.pop.PopSearch;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyCallBack;
import com.dallaren.szyslib.util.ShareUtils;
import com.dallaren.szyslib.util.StringUtil;
import com.dallaren.szyslib.util.SuizhenUtil;

import java.util.ArrayList;
import java.util.List;

public class MyPatientNewFragment extends BaseFragment implements View.OnClickListener {

	private LinearLayout patient_search_layout;
	private LinearLayout patient_addpatient_layout_ll, patient_weixin_layout_ll;
	private LinearLayout patient_inactive_layout_ll;
	private View patient_teach_layout_ll;
	private View organization_layout_ll;
	private ImageView sort_patient;
	private View headView;
	private ExpandableListView listView;
	private List<MyPatientList> patientList;
	private List<MyPatientGroup> patientGroup = new ArrayList<MyPatientGroup>();
	private MyPatientAdapter adapter;
	private View no_date_view;
	/**
	 * Sent as orderType and read by getGroupName: 1 groups by first letter, 2 by named group, 3
	 * puts everyone under one time heading. Being static, it outlives the fragment and is also set
	 * by setGroup.
	 */
	private static int type = 1;// 按首字母排列
	private PopSearch popSearch;
	private LinearLayout layout_top;
	private View view_top;
	/**
	 * Static so that the static before() can reuse the last request; cleared in onDestroy, after
	 * which before() does nothing.
	 */
	private static MyAsyncTask task;
	private View tv_red_circle;

	@Override
	public int getFragmentID() {
		return 1;
	}

	@Override
	public void updateUI() {
		// On first display onActivityCreated and then onResume both reach this, but the second
		// call sends nothing while the first request is still pending.
		this.getMyPatientList();
		if (popSearch != null) {
			popSearch.updatePop();
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		updateUI();
	}
	
	@Override
	public void fail1(int requestId, String str) {
		isNetGet = false;
		super.fail1(requestId, str);
	}


	/**
	 * A Handler field in an interface is implicitly static and final, so there is a single shared
	 * handler; each message's arg1 becomes the new sort type and triggers a reload.
	 */
	interface getGroup {
		@SuppressLint("HandlerLeak")
		Handler mhandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				MyPatientNewFragment.setGroup(msg.arg1);
			}
		};
	}

	/**
	 * Stores the sort type and refetches through the existing task, without touching isNetGet.
	 */
	public static void setGroup(int num) {
		type = num;

		Log.e("00", num + "");
		MyPatientNewFragment.before();
	}

	public static void before() {
		// Must build the same query as getMyPatientList so the server sorts the same way for both
		// paths.
		String data = "doctorId=" + Constant.USERID + "&orderType=" + type;
		// task is null before the first fetch and after onDestroy, and then no request is made.
		if (task != null) {
			task.getDataShowLater(data, Constant.SHOW_DIAGLOG_TIME);
		}
	}

	@Override
	public void onDestroy() {
		task = null;
		super.onDestroy();
	}

	/**
	 * True from the moment a list request starts until succes case 1, fail or fail1 clears it.
	 */
	private boolean isNetGet = false;

	private void getMyPatientList() {
		if (!isNetGet) {
			// tv_red_circle is only set by setupView, so before that no request is sent and
			// isNetGet stays false.
			if(tv_red_circle != null)
			{
				// The red dot mirrors the stored new-invite flag on every refresh.
				if (ShareUtils.getBooleanByKey(ShareUtils.NEW_INVITE_PATIENT)) {
					tv_red_circle.setVisibility(View.VISIBLE);
				} else {
					tv_red_circle.setVisibility(View.GONE);
				}
				// A new task is made for each fetch; request id 1 routes the reply to case 1 of
				// succes.
				task = new MyAsyncTask(getActivity(),
						URLCommd.GET_MYPATIENT_LIST, 1, handler, "GET");
				String data = "doctorId=" + Constant.USERID + "&orderType="
						+ type;
				task.getDataShowLater(data, Constant.SHOW_DIAGLOG_TIME);
				isNetGet = true;
			}
		}
	}

	@Override
	public void fail(int requestId, String str) {

		isNetGet = false;

		super.fail(requestId, str);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.patient_mypatient_fragment,
				container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The order matters: setupView attaches the adapter that init creates, and setListener
		// uses the views setupView finds.
		init();//数据源
		setupView();
		setListener();
		this.getMyPatientList();
		SuizhenUtil.showHelp(getActivity(), ShareUtils.PATIENT_HELP);
	}

	private void init() {
		// The adapter keeps this list, which succes clears and refills in place.
		patientGroup = new ArrayList<MyPatientGroup>();
		adapter = new MyPatientAdapter(getActivity(), patientGroup);
	}

	private void setListener() {
		patient_teach_layout_ll.setOnClickListener(this);
		patient_search_layout.setOnClickListener(this);
		patient_addpatient_layout_ll.setOnClickListener(this);
		sort_patient.setOnClickListener(this);
		patient_inactive_layout_ll.setOnClickListener(this);
		patient_weixin_layout_ll.setOnClickListener(this);

		organization_layout_ll.setOnClickListener(this);

		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Intent intent = new Intent();
				// The patient id is unboxed from the tag on the row's item_patient_name view, so
				// that tag must hold an Integer.
				int patientId = (Integer) v.findViewById(
						R.id.item_patient_name).getTag();
				intent.putExtra("patientId", patientId);
				intent.putExtra("type", 2);
				intent.setClass(getActivity(), PatientDetailActivity.class);
				// Started from the hosting activity with the refresh request code, so the result
				// goes to that activity.
				getActivity().startActivityForResult(intent,
						Constant.ISREFRESH_ACTIVITY_REQUESTCODE);
				return false;
			}
		});

	}

	private void setupView() {

		no_date_view = getView().findViewById(R.id.no_date_view);
		view_top = getView().findViewById(R.id.view_top);

		view_top.setVisibility(View.GONE);

		// The header is inflated on its own, so its buttons are looked up on headView rather than
		// on getView().
		headView = View.inflate(getActivity(),
				R.layout.layout_mypatient_head, null);
		getView().findViewById(R.id.top_back_img).setVisibility(View.GONE);
		((TextView) getView().findViewById(R.id.top_title))
				.setText(R.string.my_patient);
		patient_addpatient_layout_ll = (LinearLayout) headView
				.findViewById(R.id.patient_addpatient_layout_ll);
		patient_inactive_layout_ll = (LinearLayout) headView
				.findViewById(R.id.patient_inactive_layout_ll);
		patient_search_layout = (LinearLayout) headView
				.findViewById(R.id.patient_search_layout);
		patient_weixin_layout_ll = (LinearLayout) headView
				.findViewById(R.id.patient_weixin_layout_ll);
		patient_teach_layout_ll = headView
				.findViewById(R.id.patient_teach_layout_ll);
		organization_layout_ll = headView
				.findViewById(R.id.organization_layout_ll);
		tv_red_circle = headView.findViewById(R.id.tv_red_circle);

		layout_top = (LinearLayout) getView().findViewById(R.id.layout_top);
		listView = (ExpandableListView) getView().findViewById(
				R.id.mypatient_listView);
		sort_patient = (ImageView) getView().findViewById(R.id.top_right_img);
		// The header is added before the adapter is set, which older ListView versions require.
		listView.addHeaderView(headView);
		listView.setAdapter(adapter);
		sort_patient.setImageResource(R.drawable.patient_sort_icon);
		sort_patient.setVisibility(View.VISIBLE);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.patient_search_layout) {
			popSearch = new PopSearch();
			// popSearch is kept so that updateUI can refresh the open search popup.
			popSearch.showpPop(getActivity(), layout_top, view_top);
			layout_top.setVisibility(View.GONE);
			view_top.setVisibility(View.VISIBLE);
		} else if (v.getId() == R.id.patient_addpatient_layout_ll) {
			startActivity(new Intent(getActivity(), AddPatientActivity.class));

		} else if (v.getId() == R.id.top_right_img) {
			new PopPatientSort(getActivity(), sort_patient, new MyCallBack() {

				@Override
				public void receiveData(Object obj) {
					// This local type shadows the static field, which is why the assignment below
					// names the class.
					int type = (Integer) obj;
					// Choice 4 opens group management instead of changing the sort.
					if (type == 4) {
						// 所有患者信息加分组名称
						Intent intent = new Intent(getActivity(),
								PatientGroupManageActivity.class);
						getActivity().startActivityForResult(intent,
								Constant.ISREFRESH_ACTIVITY_REQUESTCODE);
					} else {
						MyPatientNewFragment.type = type;
						// If a request is still pending, nothing is sent here.
						MyPatientNewFragment.this.getMyPatientList();
					}

				}

				@Override
				public void enterEditText(EditText editText) {

				}
			}).ShowPop();

		} else if (v.getId() == R.id.patient_inactive_layout_ll) {
			startActivity(new Intent(getActivity(), InactivePatientActivity.class));
		} else if (v.getId() == R.id.patient_weixin_layout_ll) {
			startActivity(new Intent(getActivity(), MyQRCord.class));
		} else if (v.getId() == R.id.patient_teach_layout_ll) {
			startActivity(new Intent(getActivity(), PatientTeachListActivity.class));
		} else if (v.getId() == R.id.organization_layout_ll) {
			startActivity(new Intent(getActivity(),
					OrganizationSelectListActivity.class));
		}
	}

	/**
	 * Holds the raw JSON of the last successful list reply.
	 */
	private String patientStr = "";

	@Override
	public void succes(int requestId, String ret) {

		switch (requestId) {
		case 1:
			isNetGet = false;
			// Groups are cleared before rebuilding, so a refresh does not append to the old ones.
			patientGroup.clear();
			patientList = ParseJson.parserData(ret, MyPatientList.class,
					"patientList");
			// Cached under PATIENT_LIST so the list can be read elsewhere by that key.
			MyApplication.instance.cacheMap.put(BaseActivity.PATIENT_LIST, patientList);
			setNoDateLayout();
			addToGtoup();
			patientStr = ret;
			adapter.updateDataSource(patientGroup);
			setZhankai();
			break;

		default:
			break;
		}
	}

	private void setNoDateLayout() {
		if (patientList.size() > 0) {
			no_date_view.setVisibility(View.GONE);
		} else {
			no_date_view.setVisibility(View.VISIBLE);
		}

	}

	@SuppressLint("DefaultLocale")
	private void addToGtoup() {
		// An empty list yields no groups, and returning here avoids get(0).
		if (patientList.size() == 0) {
			return;
		}
		String groupName = getGroupName(patientList.get(0));
		MyPatientGroup tempGroup = new MyPatientGroup();
		tempGroup.setGroupName(groupName);
		for (MyPatientList myPatientList : patientList) {
			if (getGroupName(myPatientList).equals(groupName)) {
				tempGroup.getPatients().add(myPatientList);
			} else {
				// When the name changes, the finished group is stored and a new one starts with
				// this patient.
				patientGroup.add(tempGroup);
				groupName = getGroupName(myPatientList);
				tempGroup = new MyPatientGroup();
				tempGroup.setGroupName(groupName);
				tempGroup.getPatients().add(myPatientList);
			}
		}
		// The last group is never closed inside the loop, so it is added here.
		patientGroup.add(tempGroup);
	}

	@SuppressLint("DefaultLocale")
	private String getGroupName(MyPatientList myPatientList) {
		String groupName = "";
		switch (type) {
		case 1: // 按首字母排列
			if (StringUtil.notEmpty(myPatientList.getNoteNamePinYin())) {
				groupName = myPatientList.getNoteNamePinYin().substring(0, 1)
						.toUpperCase();
			} else {
				groupName = "#";
			}
			break;
		case 2: // 分组排列
			if (StringUtil.notEmpty(myPatientList.getGroupName())) {
				groupName = myPatientList.getGroupName();
			} else {
				groupName = "未分组";
			}
			break;
		case 3: // 按时间排列
			groupName = "按时间";
			break;
		}
		return groupName;
	}

	private void setZhankai() {
		// Every group is expanded after each reload, so no group starts collapsed.
		for (int i = 0; i < patientGroup.size(); i++) {
			listView.expandGroup(i);
		}
	}
}
