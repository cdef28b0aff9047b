/*
 * Drives a dropdown picker in which the user narrows a choice from city to hospital to department,
 * and reports it to the rest of the app by local broadcast. ShowPop builds the three list columns,
 * shows the window under the anchor view and asks for the city list. Each response reaches succes
 * with a request code, which fills the matching list and may chain the next request. Picking a
 * hospital requests departments and slides the city column away, and tapping the top strip slides
 * it back. The chosen ids live in four fields that start at -1, and they are sent when a
 * department is picked.
 */
package com.dallaren.szyslib.pop;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.adapter.DeptAdapter;
import com.dallaren.szyslib.adapter.HospAdapter;
import com.dallaren.szyslib.adapter.HotCityAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.MyApplication;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.Dept;
import com.dallaren.szyslib.domain.Hospital;
import com.dallaren.szyslib.domain.HotCity;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.view.MyPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class PopDocterSelectTwo extends BasePop {
	/**
	 * Column containers that hidCity and hideDept move, show, hide and resize.
	 */
	private View docter_city_layout;
	private View docter_hosp_layout;
	private View docter_dept_layout;
	private ListView lv_city;
	private ListView lv_yiyuan;
	private ListView lv_keshi;
	/**
	 * These list objects are shared with the adapters built in initView, and the succes handlers
	 * refill them in place.
	 */
	private List<HotCity> cityList;
	private List<Hospital> hospList;
	private List<Dept> deptList;
	private HotCityAdapter cityAdapter;
	private HospAdapter hospAdapter;
	private DeptAdapter deptAdapter;
	private View view_top;
	private View view_out;
	private View bottonView;

	/**
	 * Current selection, sent with every broadcast except a close; each stays -1 until the user
	 * picks the matching item.
	 */
	private int cityType = -1;
	private int cityId = -1;
	private int hospitalId = -1;
	private int deptId = -1;

	/**
	 * 构造方法
	 */
	public PopDocterSelectTwo(Activity mActivity, View view) {

		// If an earlier instance cached the nationwide hospital list, the first city response can
		// show it without a hospital request.
		this.mActivity = mActivity;
		bottonView = view;
		allHospList = (List<Hospital>) MyApplication.getInstance().cacheMap
				.get(BaseActivity.ALL_HOSP_LIST);
	}

	/**
	 * A controlid of 1 marks a plain close and carries only CONTROLID. Any other value, such as 2
	 * from a department click, also carries the four selection ids, each still -1 if nothing was
	 * picked.
	 */
	public void sendBroadcast(int controlid) {
		Intent intent = new Intent(Constant.BROADCAST_CLOSE_POP);
		intent.putExtra("CONTROLID", controlid);
		if (controlid != 1) {
			intent.putExtra("cityId", cityId);
			intent.putExtra("hospitalId", hospitalId);
			intent.putExtra("deptId", deptId);
			intent.putExtra("cityType", cityType);
		}
		LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
	}

	@Override
	public void fail(int what, String data) {
	}

	/**
	 * Request codes handed to MyAsyncTask with each URL and matched again in succes to tell the
	 * responses apart.
	 */
	private static final int DATA_CITY = 1;
	private static final int DATA_YIYUAN = 2;
	private static final int DATA_KESHI = 3;

	// 0 while the nationwide hospital list has not been loaded yet
	private int cityData = 0;

	@Override
	public void succes(int what, String data) {
		switch (what) {
		case DATA_CITY:
			// The city list is rebuilt in place so cityAdapter keeps the same list object, and the
			// nationwide entry always sits at position 0 ahead of the parsed hotCityList items.
			cityList.clear();
			cityList.add(new HotCity(-1, -1, -1, true, "全国"));
			cityList.addAll(ParseJson.parserData(data, HotCity.class,
					"hotCityList"));
			cityAdapter.updateData(cityList);
			
			// With a cached hospital list, the hospital column shows it at once and cityData
			// becomes -1. Otherwise getHospData(0) runs, because cityData is still 0, and its
			// response lands in the cityData == 0 branch below.
			if(allHospList != null && allHospList.size()>0){
				cityData = -1;
				hospAdapter.updateData(allHospList);
				lv_yiyuan.setVisibility(View.VISIBLE);
			}else{
				getHospData(cityData);
			}
			break;
		case DATA_YIYUAN:
			List<Hospital> tempList = new ArrayList<Hospital>();
			// The first hospital response fills allHospList and stores it in the application cache
			// under ALL_HOSP_LIST. Setting cityData to -1 sends every later hospital response into
			// hospList instead.
			if (cityData == 0) {
				allHospList = new ArrayList<Hospital>();
				allHospList.add(new Hospital(-1, "所有医院"));
				allHospList.addAll(ParseJson.parserData(data, Hospital.class,
						"hospitals"));
				tempList = allHospList;
				MyApplication.getInstance().cacheMap.put(BaseActivity.ALL_HOSP_LIST,tempList);
				cityData = -1;
			} else {
				hospList.clear();
				hospList.add(new Hospital(-1, "所有医院"));
				hospList.addAll(ParseJson.parserData(data, Hospital.class,
						"hospitals"));
				tempList = hospList;
			}
			MyLog.i(getClass().getName(), "医院列表:" + hospList.size());
			// A size of 1 means only the leading all-hospitals entry, so the hospital column is
			// hidden. The department column is hidden on every hospital reload.
			if(tempList.size() == 1){
				lv_yiyuan.setVisibility(View.GONE);
			}else{
				lv_yiyuan.setVisibility(View.VISIBLE);
			}
			lv_keshi.setVisibility(View.GONE);
			hospAdapter.updateData(tempList);
			break;
		case DATA_KESHI:
			// 科室列表
			deptList.clear();
			deptList.add(new Dept(-1, "所有科室"));
			deptList.addAll(ParseJson.parserData(data, Dept.class, "depts"));
			deptAdapter.updateData(deptList);
			// If only the all-departments entry exists, for example when the parsed depts array is
			// empty, the department column keeps its current visibility.
			if (deptList.size() > 1) {
				lv_keshi.setVisibility(View.VISIBLE);
			}
			break;

		default:
			break;
		}
	}

	public void ShowPop() {
		View view = initView();

		// The window fills the parent in both directions, and showAsDropDown with a y offset of 1
		// places it one pixel below bottonView.
		popupWindow = new MyPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		MyUtils.popuWindowStyleTwo(popupWindow);
		popupWindow.setmHandler(mHandler);
		popupWindow.setAnimationStyle(R.style.PopupAnimationdownAlpha);
		popupWindow.showAsDropDown(bottonView, 0, 1);

		// Listeners are set only after initView has assigned the views, and the city request goes
		// last so its response finds the adapters already built.
		setListener();
		getCityData();
	}

	private void setListener() {

		view_top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideDept();
			}
		});
		view_out.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// Each city row's HotCity comes from the tag on its city_textView. Type -1 reuses
		// allHospList, type 1 filters hospitals by city id, type 2 filters by province id, and any
		// other type leaves the hospital column unchanged.
		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				cleanChecked(position);

				HotCity hotCity = (HotCity) view
						.findViewById(R.id.city_textView).getTag();
				MyLog.log("选中城市Itme:" + position + "   城市ID:" + hotCity.getId()
						+ " 城市名:" + hotCity.getName());

				cityType = hotCity.getType();
				cityId = hotCity.getId();

				if (cityType == -1) {
					hospAdapter.updateData(allHospList);
					lv_yiyuan.setVisibility(View.VISIBLE);
				} else if (cityType == 1) {
					getHospData(cityId);
				} else if (cityType == 2) {
					getHospitalListByProvince(cityId);
				}
			}

			// Clears every click flag and then sets only the tapped one, so exactly one city row
			// shows as selected after notifyDataSetChanged.
			private void cleanChecked(int position) {
				for (HotCity city : cityList) {
					city.setClick(false);
				}
				cityList.get(position).setClick(true);

				cityAdapter.notifyDataSetChanged();
			}

		});

		// The hospital is read through hospAdapter rather than hospList, because the adapter may
		// be showing allHospList instead.
		lv_yiyuan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				cleanChecked(position);
				hospitalId = hospAdapter.getItem(position).getHospitalId();
				getDeptData();

				hidCity();
			}

			private void cleanChecked(int position) {
				for (Hospital hospital : hospAdapter.getData()) {
					hospital.setClick(false);
				}
				hospAdapter.getItem(position).setClick(true);

				hospAdapter.notifyDataSetChanged();
			}
		});

		// Marks only the tapped department, stores its id and broadcasts with control id 2,
		// leaving the window open.
		lv_keshi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int location, long id) {

				cleanChecked();
				deptList.get(location).setClick(true);

				deptId = deptList.get(location).getDeptId();
				sendBroadcast(2);

				deptAdapter.notifyDataSetChanged();
			}

			private void cleanChecked() {
				for (Dept dept : deptList) {
					dept.setClick(false);
				}

			}
		});
	}

	/**
	 * Runs two chained slides. First the hospital column moves 288 px left over 200 ms. Then the
	 * city column is removed, the hospital column gets weight 4, and the department column slides
	 * in, after which the top strip becomes tappable to go back.
	 */
	private void hidCity() {
		MyLog.log("docter_city_layout.MeasuredWidth:"
				+ docter_city_layout.getMeasuredWidth());

		// The width is measured before any layout change, so the department column starts offset
		// by the hospital column's width before it shrinks.
		int width = docter_hosp_layout.getMeasuredWidth();
		final Animation animation_dept = new TranslateAnimation(width, 0.0f, 0.0f,
				0.0f);
		animation_dept.setRepeatCount(0);
		// 设置动画持续时长
		animation_dept.setDuration(200);
		// 平移动画完成后继续保持动画最后的状态
		animation_dept.setFillAfter(true);
		animation_dept.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// clearAnimation drops the fill-after transform, so the view is drawn at its
				// laid-out position again.
				docter_dept_layout.clearAnimation();
				view_top.setVisibility(View.VISIBLE);
			}
		});

		Animation animation_hosp = new TranslateAnimation(0.0f, -288.0f,
				0.0f, 0.0f);
		animation_hosp.setRepeatCount(0);
		animation_hosp.setDuration(200);
		animation_hosp.setFillAfter(true);
		animation_hosp.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				docter_hosp_layout.clearAnimation();
				docter_city_layout.setVisibility(View.GONE);
				docter_dept_layout.setVisibility(View.VISIBLE);
				docter_hosp_layout.setLayoutParams(new LinearLayout.LayoutParams(0,
						LinearLayout.LayoutParams.MATCH_PARENT, 4));
				// The second slide starts only after the layout change, so the department column
				// animates into its new place.
				docter_dept_layout.startAnimation(animation_dept);
			}
		});

		docter_hosp_layout.startAnimation(animation_hosp);

	}

	/**
	 * Reverses hidCity. The layout goes straight back to the city and hospital columns with
	 * hospital weight 6, and then the hospital column slides from -288 px to 0 over 300 ms.
	 */
	private void hideDept() {
		MyLog.log("docter_city_layout.MeasuredWidth:"
				+ docter_city_layout.getMeasuredWidth());
		// Hiding the top strip first stops it from firing another hideDept while the department
		// column is gone.
		view_top.setVisibility(View.GONE);
		docter_hosp_layout.setLayoutParams(new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.MATCH_PARENT, 6));
		docter_city_layout.setVisibility(View.VISIBLE);
		docter_dept_layout.setVisibility(View.GONE);
		Animation animation_hosp = new TranslateAnimation(-288.0f, 0.0f,
				0.0f, 0.0f);
		animation_hosp.setRepeatCount(0);
		animation_hosp.setDuration(300);
		animation_hosp.setFillAfter(true);
		animation_hosp.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				docter_hosp_layout.clearAnimation();
			}
		});

		docter_hosp_layout.startAnimation(animation_hosp);
	}

	private View initView() {
		LayoutInflater inflater = LayoutInflater.from(mActivity);

		View view = inflater.inflate(R.layout.pop_doctor_select_full_tow, null);

		view_top = view.findViewById(R.id.view_top);
		// The top strip stays hidden until hidCity shows it.
		view_top.setVisibility(View.GONE);
		docter_city_layout = view.findViewById(R.id.docter_city_layout);
		docter_hosp_layout = view.findViewById(R.id.docter_hosp_layout);
		docter_dept_layout = view.findViewById(R.id.docter_dept_layout);
		view_out = view.findViewById(R.id.pop_out);
		lv_city = (ListView) view.findViewById(R.id.docter_city_listview);
		lv_yiyuan = (ListView) view.findViewById(R.id.docter_yiyuan_listview);
		lv_keshi = (ListView) view.findViewById(R.id.docter_keshi_listview);

		// New lists and adapters are built on each ShowPop call, and each adapter holds the exact
		// list object it is given here.
		cityList = new ArrayList<HotCity>();
		hospList = new ArrayList<Hospital>();
		deptList = new ArrayList<Dept>();
		
		cityAdapter = new HotCityAdapter(mActivity, cityList);
		hospAdapter = new HospAdapter(mActivity, hospList);
		deptAdapter = new DeptAdapter(mActivity, deptList);

		lv_city.setAdapter(cityAdapter);
		lv_yiyuan.setAdapter(hospAdapter);
		lv_keshi.setAdapter(deptAdapter);

		lv_keshi.setVisibility(View.GONE);
		return view;
	}

	private static final int HOT_CITY = 1;
	private static final int NOT_HOT_CITY = 2;
	/**
	 * Nationwide hospital list, taken from the application cache or built by the first hospital
	 * response; it is shown when a city of type -1 is picked.
	 */
	private List<Hospital> allHospList;

	private void getCityData() {
		new MyAsyncTask(mActivity, URLCommd.GET_HOT_CITY_LIST, DATA_CITY,
				handler, "GET").getData(null, true);
	}

	/**
	 * A cityId of 0 drops the province filter; for example, 12 appends &provinceId=12 to the base
	 * URL.
	 */
	private void getHospitalListByProvince(int cityId) {
		String cityStr = "";
		if (cityId != 0) {
			cityStr = "&provinceId=" + cityId;
		}
		new MyAsyncTask(mActivity, URLCommd.GET_HOSPITAL_LIST_BY_PROVINCE
				+ cityStr, DATA_YIYUAN, handler, "GET")
				.getData(null);
	}

	/**
	 * Appends a cityId parameter unless cityId is 0; for example, 7 gives &cityId=7. The first
	 * call passes cityData, which is 0, to get the unfiltered list.
	 */
	private void getHospData(int cityId) {
		String cityStr = "";
		if (cityId != 0) {
			cityStr = "&cityId=" + cityId;
		}

		new MyAsyncTask(mActivity, URLCommd.GET_HOSTPITAL_LIST + cityStr,
				DATA_YIYUAN, handler, "GET").getData(null, true);
	}

	/**
	 * The request carries no hospital parameter, so the department list does not depend on
	 * hospitalId.
	 */
	private void getDeptData() {
		// 获取科室列表
		new MyAsyncTask(mActivity, URLCommd.GET_DEPT_LIST, DATA_KESHI, handler,
				"GET").getData(null);
	}

	/**
	 * Acts only while a window exists: it closes the window, broadcasts control id 1 and drops the
	 * reference, so a second call does nothing.
	 */
	@Override
	public void dismiss() {

		if (popupWindow != null) {
			popupWindow.setDismis(true);
			popupWindow.dismiss();
			sendBroadcast(1);
			popupWindow = null;
		}
	}

}
