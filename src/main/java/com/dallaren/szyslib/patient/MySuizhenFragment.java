/*
 * Fragment that shows a patient's follow-up entries in one of two pull-to-refresh lists, an
 * appointment list and an additional-reminder list, switched by a radio group. onActivityCreated
 * creates the lists and adapters, binds the views and listeners, then calls onRefresh, which
 * fetches whichever list isAppointList selects through MyAsyncTask with the handler field.
 * Responses arrive in succes keyed by request code. There setData files each Appoint into one of
 * five bucket lists by dealType, sorts each bucket and appends the buckets in order to the
 * displayed list. Both lists reuse the same five buckets, which are emptied at the start of each
 * setData.
 */
package com.dallaren.szyslib.patient;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.AdditionalDetailPatientActivity;
import com.dallaren.szyslib.activity.AppointDetailAcitvity;
import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.activity.BaseFragment;
import com.dallaren.szyslib.adapter.MyAdditionalAdapter;
import com.dallaren.szyslib.adapter.MyAppointAdapter;
import com.dallaren.szyslib.adapter.MyBaseAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.MyApplication;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.Appoint;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.view.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 我的随诊
 * 
 */
public class MySuizhenFragment extends BaseFragment implements XListView.IXListViewListener,
		RadioGroup.OnCheckedChangeListener {

	private RadioGroup suizhen_top_rg;
	private XListView lv_appoint;// 预约的listview
	private XListView lv_additional;// 追加的listview
	private RadioButton additional_rb;
	private RadioButton appoint_rb;

	/**
	 * These are the same list objects given to the adapters in init; setData refills them in place
	 * instead of replacing them.
	 */
	private List<Appoint> appoints;// 预约的list
	private List<Appoint> additionals;// 追加的list
	
	
	private MyAdditionalAdapter myAdditionalAdapter;
	private MyAppointAdapter myAppointAdapter;

	/**
	 * Request codes passed to MyAsyncTask and matched again in succes to tell the two responses
	 * apart.
	 */
	private static final int GET_APPOINT_LIST = 1;// 医患预约列表
	private static final int GET_ADDITIONAL_LIST = 2;// 获得追加随访的列表 

	/**
	 * Selects which list onRefresh and onLoadMore fetch and show; it starts true, so the
	 * appointment list loads first.
	 */
	private boolean isAppointList = true;// 是否是预约列表
	
	/**
	 * Buckets filled by sortAppoint and appended to the shown list in order one through five, so
	 * this grouping sets the display order.
	 */
	private List<Appoint>appoints_one;//预约待办
	private List<Appoint>appoints_two;//预约已办完成
	private List<Appoint>appoints_three;//追加时间提醒
	private List<Appoint>appoints_four;//逾期已确诊或关注
	private List<Appoint>appoints_five;//逾期未确诊未关注


	@Override
	public int getFragmentID() {
		return 1;
	}

	@Override
	public void updateUI() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater
				.inflate(R.layout.fragment_patient_my_suizhen, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: init must create the adapters before setupView attaches them, and
		// setupView must find the views before setListener and onRefresh use them.
		init();
		setupView();
		setListener();
		onRefresh();
	}

	/**
	 * 设置监听器
	 */
	private void setListener() {
		lv_additional.setXListViewListener(this);
		lv_appoint.setXListViewListener(this);
		suizhen_top_rg.setOnCheckedChangeListener(this);
		lv_appoint.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int location, long id) {
				Intent intent = new Intent();
				// Positions are shifted down by one before indexing appoints, so location 1 reads
				// appoints.get(0), the first entry in bucket order; the id is passed as a string.
				intent.putExtra(
						"hDDSPatientId",
						""
								+ appoints.get(location - 1).gethDDSPatientId());
				intent.putExtra("dealType", appoints.get(location - 1)
						.getDealType());
				intent.setClass(getActivity(), AppointDetailAcitvity.class);
				startActivityForResult(intent, 1);
			}
		});
		lv_additional.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int location,
					long id) {
				// The tapped Appoint is handed over through the application's cacheMap under
				// BaseActivity.APPOINT instead of as an Intent extra, with the same one-step shift
				// of the position.
				MyApplication.instance.cacheMap.put(BaseActivity.APPOINT, additionals.get(location -1));
				startActivity(new Intent(getActivity(), AdditionalDetailPatientActivity.class));
			}
		});
	}

	/**
	 * 初始化
	 */
	private void init() {
		appoints_one = new ArrayList<Appoint>();
		appoints_two = new ArrayList<Appoint>();
		appoints_three = new ArrayList<Appoint>();
		appoints_four = new ArrayList<Appoint>();
		appoints_five = new ArrayList<Appoint>();
		additionals = new ArrayList<Appoint>();
		appoints = new ArrayList<Appoint>();
		myAppointAdapter = new MyAppointAdapter(getActivity(),appoints);
		myAdditionalAdapter = new MyAdditionalAdapter(getActivity(),additionals);
	}

	
	/**
	 * 获得病人随诊追加List
	 */
	private void getAdditionalAppointListPatient() {
		MyAsyncTask task = new MyAsyncTask(getActivity(),
				URLCommd.GET_ADDITIONAL_APPOINT_LIST_PATIENT,
				GET_ADDITIONAL_LIST, handler, "GET");
		// The query starts with & and is handed to getData rather than appended to the URL;
		// isOverDue is always sent as 3.
		String data = "&userId=" + Constant.USERID + "&isOverDue=" + 3;
		task.getData(data);
	}
	
	/**
	 * 初始化布局
	 */
	private void setupView() {
		additional_rb = (RadioButton) getView().findViewById(
				R.id.additional_rb);
		appoint_rb = (RadioButton) getView().findViewById(R.id.appoint_rb);
		lv_appoint = (XListView) getView().findViewById(R.id.lv_appoint);
		lv_additional = (XListView) getView().findViewById(
				R.id.lv_additional);
		suizhen_top_rg = (RadioGroup) getView().findViewById(
				R.id.suizhen_top_rg);
		// Pull-to-load is off on both lists; onLoadMore would refetch the whole list rather than a
		// next page.
		lv_appoint.setPullLoadEnable(false);
		lv_appoint.setPullRefreshEnable(true);
		lv_additional.setPullLoadEnable(false);
		lv_additional.setPullRefreshEnable(true);
		lv_appoint.setAdapter(myAppointAdapter);
		lv_additional.setAdapter(myAdditionalAdapter);
	}

	/**
	 * 获得随访列表
	 */
	private void getAppointList() {
		// Unlike the additional request, the user id goes into the URL itself and getData gets
		// null.
		new MyAsyncTask(getActivity(), URLCommd.GETPATIENTAPPOINTLIST + "&userId="
				+ Constant.USERID
				, GET_APPOINT_LIST,
				handler, "GET").getData(null);
	}

	@Override
	public void succes(int requestCode, String obj) {
		super.succes(requestCode, obj);
		switch (requestCode) {
		case GET_APPOINT_LIST:// 1-预约待办
			// Both responses are parsed from the same "appoints" array into Appoint objects and go
			// through the same setData, differing only in target list, view and adapter.
			List<Appoint> listTemp = ParseJson.parserData(obj, Appoint.class, "appoints");
			setData(appoints,listTemp,lv_appoint,myAppointAdapter);
			break;
		case GET_ADDITIONAL_LIST:// 2-追加
			List<Appoint> list = ParseJson.parserData(obj,
					Appoint.class, "appoints");
			setData(additionals,list,lv_additional,myAdditionalAdapter);
			break;
		default:
			break;
		}
	}

	private void setData(List<Appoint>listNow,List<Appoint>listTemp,XListView listView,MyBaseAdapter<Appoint> adapter) {
		// stopRefresh runs first, so the refresh indicator also ends when the response holds no
		// items.
		listView.stopRefresh();
		// An empty result shows the no-data drawable as the list background; a non-empty one
		// replaces it with an empty BitmapDrawable.
		if (listTemp.size() > 0) {
			listView.setBackgroundDrawable(new BitmapDrawable());// 清除背景
		}else {
			listView.setBackgroundResource(R.drawable.all_no_data);// 没有数据
		}
		// Order: clearAll empties the target list and all buckets, sortAppoint fills the buckets,
		// addAll sorts and appends them. Without the clear, entries from the previous response or
		// from the other list would be mixed in.
		clearAll(listNow);
		sortAppoint(listTemp);
		addAll(listNow);
		adapter.updateData(listNow);
	}

	//添加到显示列表
	private void addAll(List<Appoint> listNow) {
		// Each bucket is sorted by Appoint's natural ordering, so order within a bucket depends on
		// Appoint.compareTo while the bucket order stays fixed.
		Collections.sort(appoints_one);
		Collections.sort(appoints_two);
		Collections.sort(appoints_three);
		Collections.sort(appoints_four);
		Collections.sort(appoints_five);
		listNow.addAll(appoints_one);
		listNow.addAll(appoints_two);
		listNow.addAll(appoints_three);
		listNow.addAll(appoints_four);
		listNow.addAll(appoints_five);
	}

	//全部清空
	private void clearAll(List<Appoint> listNow) {
		listNow.clear();
		appoints_one.clear();
		appoints_two.clear();
		appoints_three.clear();
		appoints_four.clear();
		appoints_five.clear();
	}

	/**
	 * 将数据分类,应该在adapter中分类
	 * @param listTemp
	 */
	private void sortAppoint(List<Appoint> listTemp) {
		for (Appoint appoint : listTemp) {
			// dealType values are grouped into the five buckets; for example 2, 3, 4, 5 and 12 all
			// go to appoints_two, and an unlisted value such as 9 or 10 is dropped and never
			// shown.
			switch (appoint.getDealType()) {
			case 1:// 医生发起预约
				appoints_one.add(appoint);
				break;
			case 2:// 医生同意修改预约
				appoints_two.add(appoint);
				break;
			case 3:// 医生拒绝修改预约
				appoints_two.add(appoint);
				break;
			case 4:// 患者同意修改预约
				appoints_two.add(appoint);
				break;
			case 5:// 患者拒绝修改预约
				appoints_two.add(appoint);
				break;
			case 6:// 患者发起预约
				appoints_three.add(appoint);
				break;
			case 7:// 患者取消预约
				appoints_four.add(appoint);
				break;
			case 8:// 患者取消医生同意的预约
				appoints_four.add(appoint);
				break;
			case 11:// 医生追加提醒
				// Type 11 is the only one split by getOverDue: 1 sends it to the last bucket, any
				// other value to the first.
				if (appoint.getOverDue() == 1) {//逾期
					appoints_five.add(appoint);
				
				} else{
					appoints_one.add(appoint);
				}
				break;
			case 12:// 患者确认接收追加提醒
				appoints_two.add(appoint);
				break;
			case 13:// 患者修改追加时间
				appoints_three.add(appoint);
				break;
			case 14:// 患者拒绝追加
				appoints_four.add(appoint);
				break;
			case 15:// 医生修改追加
				appoints_four.add(appoint);
				break;
			case 16:// 患者新增追加
				appoints_three.add(appoint);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onRefresh() {
		// Besides fetching, each branch shows the chosen list and hides the other, which is how a
		// radio switch changes the screen.
		if(isAppointList){
			getAppointList();
			lv_appoint.setVisibility(View.VISIBLE);
			lv_additional.setVisibility(View.GONE);
		}else{
			getAdditionalAppointListPatient();
			lv_appoint.setVisibility(View.GONE);
			lv_additional.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onLoadMore() {
		// Paging reloads the full current list with the same request onRefresh makes, but leaves
		// visibility unchanged.
		if(isAppointList){
			getAppointList();
		}else{
			getAdditionalAppointListPatient();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any checked id other than additional_rb, including appoint_rb, selects the appointment
		// list, and onRefresh then fetches it at once.
		if(checkedId == additional_rb.getId()){
			isAppointList = false;
		}else{
			isAppointList = true;
		}
		onRefresh();
	}
}
