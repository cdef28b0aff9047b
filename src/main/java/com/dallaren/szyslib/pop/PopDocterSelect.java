/*
 * Shows a full-screen popup with three cascading lists (cities, hospitals, departments) and sends
 * the user's choice out as a local broadcast. ShowPop must run first: it inflates the views,
 * creates the lists and adapters, attaches the listeners and requests the cities. Each request
 * goes through MyAsyncTask with a request code, and its reply returns to the shared handler, which
 * routes it to succes by that code. A city reply triggers an unfiltered hospital load, picking a
 * city reloads hospitals for that city, and picking a hospital loads departments. Picking a
 * department broadcasts the three selected ids, which the listeners keep in shared fields.
 */
package com.dallaren.szyslib.pop;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.adapter.CityAdapter;
import com.dallaren.szyslib.adapter.DeptAdapter;
import com.dallaren.szyslib.adapter.HospAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.City;
import com.dallaren.szyslib.domain.Dept;
import com.dallaren.szyslib.domain.Hospital;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.MyUtils;

import java.util.ArrayList;
import java.util.List;

public class PopDocterSelect {

	/**
	 * Request codes given to MyAsyncTask; they come back as msg.arg1 and pick the branch in
	 * succes.
	 */
	public static final int DATA_CITY = 1;
	public static final int DATA_YIYUAN = 2;
	public static final int DATA_KESHI = 3;

	// 城市资源集合
	private List<City> cityList;
	// 医院资源集合
	private List<Hospital> hospList;
	// 科室资源集合
	private List<Dept> deptList;

	private CityAdapter cityAdapter;
	private HospAdapter hospAdapter;
	private DeptAdapter deptAdapter;

	private ListView lv_city;
	private ListView lv_yiyuan;
	private ListView lv_keshi;

	public PopupWindow popupWindow;

	/**
	 * Stay -1 until a row is picked, and the placeholder rows also carry -1, so -1 means no
	 * specific choice.
	 */
	private int cityId = -1, hospitalId = -1, deptId = -1;

	private Activity activity;
	public View view_out;

	public View bottonView;

	/**
	 * Sends on the local bus under Constant.BROADCAST_CLOSE_POP. This class uses controlid 1 for a
	 * tap on the outer area and 2 for a finished department pick.
	 */
	public void sendBroadcast(int controlid, int cityId, int hospitalId,
			int deptId) {
		Intent intent = new Intent(Constant.BROADCAST_CLOSE_POP);
		intent.putExtra("CONTROLID", controlid);
		intent.putExtra("cityId", cityId);
		intent.putExtra("hospitalId", hospitalId);
		intent.putExtra("deptId", deptId);
		LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
	}

	public PopDocterSelect(Activity mActivity, View view) {
		this.activity = mActivity;
		this.bottonView = view;
	}

	private void fail(int arg1, String data) {
		MyLog.i("DXQ", "失败结果:" + arg1 + "   数据：" + data);
	}

	private void succes(int arg1, String data) {
		MyLog.i("DXQ", "成功结果:" + arg1 + "   数据：" + data);
		switch (arg1) {
		case DATA_CITY:
			// The parsed list replaces cityList, so the city click listener indexes this new list,
			// which updateData also hands to the adapter.
			cityList = ParseJson.parserData(data, City.class, "cities");
			cityAdapter.updateData(cityList);
			// Passing 0 loads every hospital, because getHospData adds no city filter for 0.
			getHospData(0);
			break;
		case DATA_YIYUAN:
			// The list is rebuilt with an "all hospitals" entry of id -1 first. A size of 1
			// therefore means no real hospitals came back, so the list is hidden.
			hospList.clear();
			hospList.add(new Hospital(-1, "所有医院"));
			hospList.addAll(ParseJson
					.parserData(data, Hospital.class, "hospitals"));
			MyLog.i(getClass().getName(), "医院列表:" + hospList.size());
			if (hospList.size() == 1) {
				lv_yiyuan.setVisibility(View.GONE);
			} else {
				lv_yiyuan.setVisibility(View.VISIBLE);
			}

			// Any earlier department list belonged to a previous hospital, so it is hidden until a
			// new hospital is picked.
			lv_keshi.setVisibility(View.GONE);
			hospAdapter.updateData(hospList);
			break;
		case DATA_KESHI:
			// Same placeholder pattern as hospitals. The department list is shown only when at
			// least one real department was parsed.
			deptList.clear();
			deptList.add(new Dept(-1, "所有科室"));
			deptList.addAll(ParseJson.parserData(data, Dept.class, "depts"));
			deptAdapter.updateData(deptList);
			if (deptList.size() > 1) {
				lv_keshi.setVisibility(View.VISIBLE);
			}

			break;

		default:
			break;
		}
	}

	// 消息传递者
	public final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A Handler built without a Looper binds to the thread that creates this object, so
			// construct it on the UI thread.
			super.handleMessage(msg);
			// After the header is parsed, the status tested next is read from the static
			// Constant.STATUS, not from a return value.
			String data = ParseJson.parserHeadData(msg.obj.toString());
			if (Constant.STATUS.equals("Ok")) {
				succes(msg.arg1, data);
			} else {
				MyLog.Toast(activity, Constant.MESSAGE, 0);
				fail(msg.arg1, Constant.MESSAGE);
			}
		}
	};

	public void ShowPop() {
		// Views must exist before setListener attaches to them, and the city request comes last so
		// its reply finds the adapters ready.
		View view = initView();

		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		MyUtils.popuWindowStyleTwo(popupWindow);
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

		setListener();

		getCityData();

	}

	private void setListener() {
		view_out.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reports a close with zero ids; the popup is not dismissed here.
				sendBroadcast(1, 0, 0, 0);
			}
		});

		lv_city.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				cleanChecked();
				Log.i("DXQ", "选中城市Itme:" + arg2 + "   城市总数:" + cityList.size());
				// The click position indexes cityList directly, so that list must be in the same
				// order as the adapter's rows.
				cityId = cityList.get(arg2).getCityId();
				cityList.get(arg2).setClick(true);
				getHospData(cityId);
				cityAdapter.notifyDataSetChanged();
			}

			private void cleanChecked() {
				for (City ct : cityList) {
					ct.setClick(false);
				}
			}
		});

		lv_yiyuan.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				cleanChecked();
				hospList.get(arg2).setClick(true);
				// Picking the "all hospitals" row sets hospitalId to -1. The department request
				// that follows does not include hospitalId.
				hospitalId = hospList.get(arg2).getHospitalId();
				getDeptData();
				hospAdapter.notifyDataSetChanged();
			}

			private void cleanChecked() {
				for (Hospital ht : hospList) {
					ht.setClick(false);
				}

			}
		});

		lv_keshi.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int location, long arg3) {
				cleanChecked();
				deptList.get(location).setClick(true);
				deptId = deptList.get(location).getDeptId();

				// Sends the ids current at this moment. For example, with no city picked and the
				// "all" hospital row chosen, cityId and hospitalId are both -1.
				sendBroadcast(2, cityId, hospitalId, deptId);

				deptAdapter.notifyDataSetChanged();
			}

			private void cleanChecked() {
				for (Dept ht : deptList) {
					ht.setClick(false);
				}

			}
		});

	}

	private View initView() {
		LayoutInflater inflater = LayoutInflater.from(activity);
		// Each call builds new lists and adapters, so reopening the popup starts from an empty
		// state.
		View view = inflater.inflate(R.layout.pop_doctor_select_full, null);

		view_out = view.findViewById(R.id.pop_out);

		lv_city = (ListView) view.findViewById(R.id.docter_city_listview);
		lv_yiyuan = (ListView) view.findViewById(R.id.docter_yiyuan_listview);
		lv_keshi = (ListView) view.findViewById(R.id.docter_keshi_listview);

		cityList = new ArrayList<City>();
		hospList = new ArrayList<Hospital>();
		deptList = new ArrayList<Dept>();

		cityAdapter = new CityAdapter(activity, cityList);
		hospAdapter = new HospAdapter(activity, hospList);
		deptAdapter = new DeptAdapter(activity, deptList);

		lv_city.setAdapter(cityAdapter);
		lv_yiyuan.setAdapter(hospAdapter);
		lv_keshi.setAdapter(deptAdapter);
		lv_keshi.setVisibility(View.GONE);
		return view;

	}

	private void getCityData() {
		MyAsyncTask tast = new MyAsyncTask(activity, URLCommd.GET_CITY_LIST,
				DATA_CITY, handler, "GET");
		tast.setDismissDialog(false);
		tast.getData(null, true);
	}

	private void getHospData(int cityId) {
		String cityStr = "";
		// A cityId of 0 means no filter. For cityId 5 the URL gets "&cityId=5" appended.
		if (cityId != 0) {
			cityStr = "&cityId=" + cityId;
		}
		MyAsyncTask tast = new MyAsyncTask(activity,
				URLCommd.GET_HOSTPITAL_LIST + cityStr,
				PopDocterSelect.DATA_YIYUAN, handler, "GET");
		tast.setDismissDialog(false);
		tast.getData(null, true);
	}

	private void getDeptData() {
		MyAsyncTask tast = new MyAsyncTask(activity, URLCommd.GET_DEPT_LIST,
				PopDocterSelect.DATA_KESHI, handler, "GET");
		tast.setDismissDialog(false);
		tast.getData(null, true);
	}

	public void dismiss() {
		// The null check makes repeated calls harmless. Clearing the field allows ShowPop to
		// create a new window later.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
}
