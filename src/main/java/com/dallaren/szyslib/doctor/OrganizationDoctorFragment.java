/*
 * Lists an organization's doctors in an expandable list with three groups: creator, admins and
 * members. onActivityCreated binds the list, attaches listeners, installs an empty adapter and
 * fires the first request. succes handles request code 1 by splitting the "list" object's role1,
 * role2 and role3 arrays into the groups in that fixed order. Group position 0, 1 or 2 therefore
 * doubles as the member role passed to OrganizationDoctorInfoActivity. isLoading keeps a
 * pull-to-refresh from starting a second request while one started by onRefresh is pending.
 */
package com.dallaren.szyslib.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.activity.BaseFragment;
import com.dallaren.szyslib.adapter.OrganizationDoctorAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.MyApplication;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.ListViewGroup;
import com.dallaren.szyslib.domain.OrganizationDoctor;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.SuizhenUtil;
import com.dallaren.szyslib.view.MyExpandableListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class OrganizationDoctorFragment extends BaseFragment implements
		View.OnClickListener, MyExpandableListView.IXListViewListener {

	private MyExpandableListView doctor_listView;

	private OrganizationDoctorAdapter adapter; 
	/**
	 * One list instance is shared with the adapter. succes clears and refills it in place, then
	 * hands it back through updateDataSource.
	 */
	private List<ListViewGroup<OrganizationDoctor>> groups;

	/**
	 * True only between onRefresh issuing a request and stopRefresh. The first load from
	 * onActivityCreated leaves it false.
	 */
	private boolean isLoading = false;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	@Override
	public int getFragmentID() {
		return 1;
	}

	@Override
	public void rightBottonOnClick() {
		Intent addDoctorIntent = new Intent(getActivity(),OrganizationAddDoctorActivity.class);
		// Requires the fragment's arguments to carry an int organizationId. Because
		// startActivityForResult is called on the activity, the result reaches the host activity's
		// onActivityResult, not this fragment.
		addDoctorIntent.putExtra("organizationId", getArguments().getInt("organizationId"));
		getActivity().startActivityForResult(addDoctorIntent,Constant.ISREFRESH_ACTIVITY_REQUESTCODE);
	}

	public void init() {
		groups = new ArrayList<ListViewGroup<OrganizationDoctor>>();
		adapter = new OrganizationDoctorAdapter(getActivity(), groups, mHandler);
		doctor_listView.setAdapter(adapter);
		
		// At this point groups is still empty, so the size passed is 0. succes calls it again with
		// 3 once the data arrives.
		SuizhenUtil.setZhankai(groups.size(), doctor_listView);
	}

	/**
	 * 获取组织医生列表
	 */
	private void getOrganizationActorList() {
		MyAsyncTask myAsyncTask = new MyAsyncTask(handler,getActivity());
		// Request code 1 routes the response to case 1 in succes. The id is appended with "&", so
		// for organizationId 7 the URL ends in "&organizationId=7" after the base command.
		myAsyncTask.setParameter(URLCommd.GET_ORGANIZATION_ACTOR_LIST+"&organizationId="+getArguments().getInt("organizationId"),1,"GET");
		myAsyncTask.getData(null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// setupView must run first because setListener and init both use doctor_listView. init
		// must run before the request so that groups and adapter exist when succes fires.
		setupView();
		setListener();
		init();
		getOrganizationActorList();
	}

	private void setListener() {
		doctor_listView.setXListViewListener(this);
		doctor_listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,int groupPosition,
					int childPosition, long id) {
				OrganizationDoctor doctor = (OrganizationDoctor) adapter.getChild(groupPosition,childPosition);
				// The doctor object travels through the application-wide cacheMap rather than the
				// intent. OrganizationDoctorInfoActivity.init reads it back from this key, so the
				// put must happen before that screen starts.
				MyApplication.instance.cacheMap.put(BaseActivity.ORGANIZATION_DOCTOR_INFO, doctor);
				Intent intent = new Intent(getActivity(),OrganizationDoctorInfoActivity.class);
				// The group index is used as the member's role: 0 for creator, 1 for admin and 2
				// for member, matching the order groups are added in succes.
				intent.putExtra("role", groupPosition);
				intent.putExtra("actorId", doctor.getDoctorId());
				intent.putExtra("organizationId", getArguments().getInt("organizationId"));
				// The viewer's own role comes from this fragment's "role" argument. The info
				// screen's setLayout branches on it with cases 1, 2 and 3.
				intent.putExtra("selfRole", getArguments().getInt("role"));
				getActivity().startActivityForResult(intent,Constant.ISREFRESH_ACTIVITY_REQUESTCODE);
				// Returning false reports the click as not consumed, so the list's default
				// child-click handling still runs.
				return false;
			}
		});
	}
	

	private void setupView() {
		this.doctor_listView = (MyExpandableListView) getView().findViewById(R.id.doctor_listView);
		// Loading more is switched off, which is why onLoadMore is empty. Only pull-to-refresh
		// reaches onRefresh.
		doctor_listView.setPullLoadEnable(false);
		doctor_listView.setPullRefreshEnable(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.organization_doctor_fragment,null);
		return view;
	}

	@Override
	public void onClick(View v) {
	}
	
	/**
	 * 请求成功后的处理
	 */
	@Override
	public void succes(int arg1,String obj) {
		super.succes(arg1,obj);
		// This single type token is reused to deserialize all three role arrays.
		Type type = new TypeToken<List<OrganizationDoctor>>(){}.getType();
		switch (arg1) {
		case 1:
			stopRefresh();
			// Clearing first makes a refresh replace the groups instead of appending a second set
			// of three.
			groups.clear();
			Gson gson = new Gson();
			// The response's "list" value holds the role1, role2 and role3 arrays. For example,
			// {"list":{"role1":[a],"role2":[],"role3":[b,c]}} yields groups of sizes 1, 0 and 2.
			String obj2 = ParseJson.parserDataByKey(obj, "list");
			ListViewGroup<OrganizationDoctor> createGroup = new ListViewGroup<OrganizationDoctor>();
			createGroup.setGroupName("创建者");
			ListViewGroup<OrganizationDoctor> adminGroup = new ListViewGroup<OrganizationDoctor>();
			adminGroup.setGroupName("管理员");
			ListViewGroup<OrganizationDoctor> doctorGroup = new ListViewGroup<OrganizationDoctor>();
			doctorGroup.setGroupName("成员");
			List<OrganizationDoctor> role1 = 
					gson.fromJson(ParseJson.parserDataByKey(obj2, "role1"), type);
			createGroup.setDatas(role1);
			List<OrganizationDoctor> role2 = 
					gson.fromJson(ParseJson.parserDataByKey(obj2, "role2"), type);
			adminGroup.setDatas(role2);
			List<OrganizationDoctor> role3 = 
					gson.fromJson(ParseJson.parserDataByKey(obj2, "role3"), type);
			doctorGroup.setDatas(role3);
			// This add order fixes the group positions 0, 1 and 2 that the child-click handler
			// sends as "role".
			groups.add(createGroup);
			groups.add(adminGroup);
			groups.add(doctorGroup);
			adapter.updateDataSource(groups);
			SuizhenUtil.setZhankai(groups.size(), doctor_listView);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 停止刷新
	 */
	private void stopRefresh() {
		// Only stops the refresh header when onRefresh started the request. After the initial load
		// the flag is already false, so nothing changes.
		if (isLoading) {
			doctor_listView.stopRefresh();
			isLoading = false;
		}
	}
	
	@Override
	public void updateUI() {
		// Going through onRefresh keeps an external update request subject to the same isLoading
		// check.
		onRefresh();
	}

	@Override
	public void fail(int arg1,String obj) {
		super.fail(arg1,obj);
		// Both failure callbacks clear the flag. Otherwise every later pull-to-refresh would be
		// ignored by onRefresh.
		stopRefresh();
	}
	
	@Override
	public void fail1(int arg1, String mESSAGE) {
		super.fail1(arg1, mESSAGE);
		stopRefresh();
	}

	@Override
	public void onRefresh() {
		if (!isLoading) {
			// The flag is set before sending, so another pull while this request is pending is
			// ignored.
			isLoading = true; 
			getOrganizationActorList();
		}
	}

	@Override
	public void onLoadMore() {

	}

}
