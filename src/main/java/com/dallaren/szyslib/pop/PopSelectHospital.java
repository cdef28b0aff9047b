/*
 * Shows a full-screen popup with a city list and a hospital list and returns the chosen Hospital
 * through a MyCallBack. ShowPop builds both empty lists and requests the cities. When the city
 * response arrives in succes, it fills the city adapter and then requests hospitals with city id
 * 0. Tapping a city marks it, clears any chosen hospital and reloads the hospitals for that city.
 * Both requests share one handler, and msg.arg1 tells their responses apart. Commit passes the
 * current hospital to the callback, and the outer layout just closes the popup.
 */
package com.dallaren.szyslib.pop;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.adapter.CityAdapter;
import com.dallaren.szyslib.adapter.HospAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.City;
import com.dallaren.szyslib.domain.Hospital;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyCallBack;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.MyUtils;

import java.util.ArrayList;
import java.util.List;

public class PopSelectHospital {
	/**
	 * Request codes that succes switches on: DATA_CITY for the city list and DATA_HOSP for the
	 * hospital list.
	 */
	public static final int DATA_CITY = 1;
	public static final int DATA_HOSP = 2;
	
	
	public PopupWindow popupWindow;
	private Activity activity;
	
	private List<City> cityList;
	private List<Hospital> hospList;
	private Hospital hospital;
	private int hospitalId = -1;
	
	private ListView lv_city,lv_hosp;
	
	private CityAdapter cityAdapter;
	private HospAdapter hospAdapter;
	private View out;
	private TextView select_hosp_comit;
	
	public MyCallBack myCallBack;
	
	
	public PopSelectHospital(Activity act,MyCallBack callBack){
		activity  = act;
		myCallBack = callBack;
	}

	/**
	 * Checks Constant.STATUS after head parsing. "Ok" sends the body to succes with the request
	 * code in msg.arg1, and any other status sends Constant.MESSAGE to fail, which only logs it.
	 */
	public final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = ParseJson.parserHeadData(msg.obj.toString());
			if (Constant.STATUS.equals("Ok")) {
				succes(msg.arg1, result);
			} else {
				fail(msg.arg1, Constant.MESSAGE);
			}
		}
	};
	
	private void fail(int post, String jsonData) {
		MyLog.i("DXQ", "失败结果:"+post + "   数据："+jsonData);
	}


	private void succes(int post, String jsonData) {
		MyLog.i("DXQ", "成功结果:"+post + "   数据："+jsonData);
		switch (post) {
		// Each city response starts a hospital request, so the first hospital list always follows
		// the first city list.
		case DATA_CITY:
			cityList  = ParseJson.parserData(jsonData, City.class, "cities");
			cityAdapter.updateData(cityList);
			getHospData(0);
			break;
		case DATA_HOSP:
			// hospList then points to the newly parsed "hospitals" list. That list goes to the
			// adapter and becomes the one the hospital click listener indexes.
			hospList.clear();
			hospList  = ParseJson.parserData(jsonData, Hospital.class, "hospitals");
			MyLog.i(getClass().getName(), "医院列表:"+hospList.size());
			hospAdapter.updateData(hospList);
			break;
		}
	}
	
	private void getCityData(){
		MyAsyncTask tast = new MyAsyncTask(activity, URLCommd.GET_CITY_LIST,
				DATA_CITY, handler, "GET");
		tast.setDismissDialog(false);
		tast.getData(null, true);
	}
	
	private void getHospData(int cityId){
		// cityId 0 requests hospitals of all cities
		String cityStr = "";
		if(cityId!=0){
			// For example, cityId 5 appends "&cityId=5" to GET_HOSTPITAL_LIST.
			cityStr = "&cityId="+cityId;
		}
		MyAsyncTask tast = new MyAsyncTask(activity, URLCommd.GET_HOSTPITAL_LIST+cityStr,
				DATA_HOSP, handler, "GET");
		tast.setDismissDialog(false);
		tast.getData(null, true);
	}
	
	private void setListener(){
		select_hosp_comit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// hospital is null if no hospital row has been tapped since the popup opened or
				// since the last city tap.
				myCallBack.receiveData(hospital);
				dismiss();
			}
		});
		lv_city.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				cleanChecked();
				// Drops the earlier choice, because that hospital may not belong to the newly
				// chosen city.
				hospital = null;
				int cityid = cityList.get(position).getCityId();
				cityList.get(position).setClick(true);
				cityAdapter.notifyDataSetChanged();
				getHospData(cityid);
			}
			private void cleanChecked(){
				for (City _city : cityList) {
					_city.setClick(false);
				}
			}
		});
		lv_hosp.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Marks only the tapped hospital as checked and keeps it as the value the commit
				// button will send.
				cleanChecked();
				hospList.get(position).setClick(true);
				hospAdapter.notifyDataSetChanged();
				hospital = hospList.get(position);
			}
			private void cleanChecked(){
				for (Hospital _hosp : hospList) {
					_hosp.setClick(false);
				}
			}
		});
		out.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	/**
	 * Views and adapters come from initView before the listeners are attached and before the city
	 * request starts, because the response handling uses both adapters.
	 */
	public void ShowPop() {
		View contentView = initView();
		popupWindow = new PopupWindow(contentView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		MyUtils.popuWindowStyle(popupWindow);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
		popupWindow.update();
		setListener();
		getCityData();
	}

	private View initView() {
		LayoutInflater mLayoutInflater = LayoutInflater.from(activity);
		View contentView = mLayoutInflater.inflate(
				R.layout.pop_select_hospital_layout, null);
		out = (RelativeLayout) contentView.findViewById(R.id.pop_reject_out_layout);
		select_hosp_comit = (TextView) contentView.findViewById(R.id.select_hosp_comit);
		lv_city = (ListView) contentView.findViewById(R.id.docter_city_listview);
		lv_hosp = (ListView) contentView
				.findViewById(R.id.docter_yiyuan_listview);
		cityList = new ArrayList<City>();
		hospList = new ArrayList<Hospital>();
		cityAdapter = new CityAdapter(activity, cityList);
		hospAdapter = new HospAdapter(activity, hospList);
		lv_city.setAdapter(cityAdapter);
		lv_hosp.setAdapter(hospAdapter);
		return contentView;
	}

	/**
	 * Safe to call more than once: after the first call popupWindow is null and later calls do
	 * nothing.
	 */
	public void dismiss() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
}
