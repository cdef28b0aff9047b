/*
 * Shows a list of doctors fetched from the server, with a filter popup, a disabled sort button, a
 * search popup and a shortcut to the user's own doctor list. onActivityCreated builds the list and
 * adapter, finds the views, wires the listeners, creates the broadcast receiver and sends the
 * first request. onStart and onStop register and unregister that receiver with the local broadcast
 * manager. Filter choices come back as a local broadcast whose extras set cityId, hospitalId,
 * deptId and cityType. getData turns those four fields into query parameters, and the reply
 * arrives in succes under request code 1, where it replaces the adapter's data.
 */
package com.dallaren.szyslib.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.adapter.DoctorAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.Doctor;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.pop.PopDocterSelectTwo;
import com.dallaren.szyslib.pop.PopSearchDoctor;
import com.dallaren.szyslib.pop.PopSort;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.view.MyImageView;
import com.dallaren.szyslib.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class DoctorFragment extends BaseFragment {

	private DoctorAdapter doctorAdapter;
	private XListView dorter_listView;
	private RadioButton rb_dortor;
	private RadioButton rb_sort;
	private PopDocterSelectTwo popselect;
	private PopSort PopSort;
	private View view;
	private ImageView iv_back;
	private RelativeLayout top_title_layout;
	private ImageView right_iv;
	private LinearLayout top_layout;
	/**
	 * Backs the adapter and the item-click lookup; succes swaps in a freshly parsed list, so click
	 * positions always refer to the latest reply.
	 */
	private List<Doctor> doctorList;
	private LocalBroadcastManager broadcastManager;
	private static IntentFilter filter = null;
	private BroadcastReceiver receiver = null;

	/**
	 * The four filter fields use -1 to mean "not set"; getData leaves out any parameter still at
	 * -1, and an unset cityType selects the plain list endpoint.
	 */
	private int cityId = -1;
	private int hospitalId = -1;
	private int deptId = -1;
	private int cityType = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_doctor, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// setBroadcast must run here, before onStart, because onStart registers the receiver it
		// creates.
		initData();
		setupView();
		setListener();
		setBroadcast();
		getData();
	}

	@Override
	public void onStart() {
		super.onStart();
		broadcastManager = LocalBroadcastManager.getInstance(getActivity());
		filter = new IntentFilter(Constant.BROADCAST_CLOSE_POP);
		// Registration happens on every start and is undone in onStop, so the popups' broadcasts
		// are only handled while the fragment is visible.
		broadcastManager.registerReceiver(receiver, filter);
	}

	private void setBroadcast() {
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (Constant.BROADCAST_CLOSE_POP.equals(action)) {
					baseBroadCast(intent);
				}
			}
		};
	}

	protected void baseBroadCast(Intent intent) {
		// A missing CONTROLID gives -1 and falls to the default branch, so the broadcast is
		// ignored.
		int intExtra = intent.getIntExtra("CONTROLID", -1);

		switch (intExtra) {
		// Control id 1 only closes both popups and unchecks both buttons, so either tab can be
		// opened again.
		case 1:
			rb_dortor.setChecked(false);
			rb_sort.setChecked(false);
			PopSort.dismiss();
			popselect.dismiss();
			break;
		case 2:
			// The visible list is emptied at once, so stale doctors are not shown while the
			// filtered request is in flight.
			doctorList.clear();
			doctorAdapter.updateData(doctorList);
			popselect.dismiss();
			rb_dortor.setChecked(false);
			// Each filter extra that the sender leaves out resets its field to -1, so that filter
			// is dropped from the next request rather than kept from the previous one.
			cityId = intent.getIntExtra("cityId", -1);
			hospitalId = intent.getIntExtra("hospitalId", -1);
			deptId = intent.getIntExtra("deptId", -1);
			cityType = intent.getIntExtra("cityType", -1);

			MyLog.i(getPageName(), "得到参数cityId:" + cityId);
			MyLog.i(getPageName(), "得到参数hospitalId:" + hospitalId);
			MyLog.i(getPageName(), "得到参数deptId:" + deptId);
			MyLog.i(getPageName(), "得到参数cityType:" + cityType);
			getData();
			break;
		default:
			break;
		}
	};

	private void setListener() {
		rb_dortor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					rb_sort.setChecked(false);
					popselect.ShowPop();
					PopSort.dismiss();
				}
			}
		});
		// The sort button unchecks itself whenever its state changes, so it never stays selected;
		// a click only shows a toast saying the feature is not yet available.
		rb_sort.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				rb_sort.setChecked(false);
			}
		});
		rb_sort.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyLog.Toast(getActivity(), "此功能暂未开通", Toast.LENGTH_SHORT);
			}
		});

		dorter_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int location, long id) {
				Intent intent = new Intent(getActivity(),
						DoctorInfoAcitvity.class);
				// The click position is shifted down by one before indexing doctorList, so
				// position 1 opens the first doctor.
				intent.putExtra("doctorId", doctorList.get(location - 1)
						.getDoctorId());
				startActivity(intent);
			}
		});
	}

	private void getData() {
		String keyCity = "";
		StringBuffer data = new StringBuffer();
		// cityType picks both the endpoint and the key for cityId: 1 sends cityId to the
		// doctor-list endpoint, and any other value except -1 sends it as provinceId to the
		// province endpoint.
		if (cityType == -1) {
			data.append(URLCommd.GET_DOCTOR_LIST);
		} else if (cityType == 1) {
			data.append(URLCommd.GET_DOCTOR_LIST);
			keyCity = "&cityId=";
		} else {
			data.append(URLCommd.GET_DOCTOR_LIST_BY_PROVINCE_ID);
			keyCity = "&provinceId=";
		}

		// Example: cityType 2, cityId 5, hospitalId -1 and deptId 3 give
		// GET_DOCTOR_LIST_BY_PROVINCE_ID + "&provinceId=5&deptId=3".
		if (cityId != -1) {
			data.append(keyCity + cityId);
		}
		if (hospitalId != -1) {
			data.append("&hospitalId=" + hospitalId);
		}
		if (deptId != -1) {
			data.append("&deptId=" + deptId);
		}
		// Request code 1 is the value succes switches on to handle the reply.
		new MyAsyncTask(getActivity(), data.toString(), 1,
				handler, "GET").getData(null);
	}

	private void initData() {
		doctorList = new ArrayList<Doctor>();
		doctorAdapter = new DoctorAdapter(getActivity(), doctorList);
	}

	@Override
	public void updateUI() {

	}

	private void setupView() {
		top_layout = ((LinearLayout) getView().findViewById(R.id.layout_top));
		right_iv = ((ImageView) getView().findViewById(R.id.top_right_img));
		right_iv.setImageResource(R.drawable.doctor_icon_bnt_seletor);
		top_title_layout = (RelativeLayout) top_layout
				.findViewById(R.id.top_title_layout);

		// 医生我的收藏按钮
		MyImageView doctor_icon_iv = new MyImageView(getActivity());
		// A fixed id is given so the search button below can be placed LEFT_OF this view inside
		// the same RelativeLayout.
		doctor_icon_iv.setId(1);
		doctor_icon_iv.setClickable(true);
		doctor_icon_iv.setImageResource(R.drawable.doctor_icon_bnt_seletor);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 20, 0);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// -1 is RelativeLayout.TRUE, which turns the vertical-centering rule on.
		params.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		top_title_layout.addView(doctor_icon_iv, params);

		// 搜索页面按钮
		MyImageView search_iv = new MyImageView(getActivity());
		search_iv.setClickable(true);
		search_iv.setImageResource(R.drawable.search_bnt_seletor);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.LEFT_OF, doctor_icon_iv.getId());
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		top_title_layout.addView(search_iv, layoutParams);

		iv_back = ((ImageView) getView().findViewById(R.id.top_back_img));
		rb_dortor = ((RadioButton) getView()
				.findViewById(R.id.docter_radio_btn));
		rb_sort = ((RadioButton) getView().findViewById(R.id.sort_radio_btn));
		view = getView().findViewById(R.id.line1);
		dorter_listView = ((XListView) getView().findViewById(
				R.id.dorter_listView));

		dorter_listView.setPullLoadEnable(false);
		dorter_listView.setPullRefreshEnable(false);
		dorter_listView.setAdapter(doctorAdapter);
		iv_back.setVisibility(View.GONE);
		((TextView) getView().findViewById(R.id.top_title)).setText("医生");
		// Both popups are anchored to the line1 view found just above, so they need setupView to
		// have run before any radio button can show them.
		popselect = new PopDocterSelectTwo(getActivity(), view);
		PopSort = new PopSort(getActivity(), view);

		// 点击搜索页面，弹出搜索页面
		search_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new PopSearchDoctor().showpPop(getActivity(), top_layout);
			}
		});
		doctor_icon_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),
						MyDoctorListActivity.class));
			}
		});
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public int getFragmentID() {
		return 1;
	}

	@Override
	public void succes(int what, String obj) {
		super.succes(what, obj);
		switch (what) {
		case 1:
			// ParseJson reads the "doctors" array from the reply.
			doctorList = ParseJson.parserData(obj, Doctor.class, "doctors");
			// An empty result shows the no-data image as the list background, and a non-empty one
			// clears it with a blank drawable.
			if (doctorList.size() > 0) {
				dorter_listView.setBackgroundDrawable(new BitmapDrawable());
			} else {
				dorter_listView.setBackgroundResource(R.drawable.doctor_no_data);
			}
			doctorAdapter.updateData(doctorList);
			break;

		default:
			break;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Pairs with the registration in onStart.
		broadcastManager.unregisterReceiver(receiver);
	}
}
