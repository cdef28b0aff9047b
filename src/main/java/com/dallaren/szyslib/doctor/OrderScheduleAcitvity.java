/*
 * Shows the doctor's report of booked schedules: a header with the booking cycle and the planned
 * and booked counts, above an expandable list of days. onCreate runs init, setupView and getData
 * in that order. setupView binds the adapter that init creates, and the reply needs the header
 * views that setupView finds. The single reply fills the header, then parseData turns each entry
 * from "day1" to "day14" into a group with one child and expands every group.
 */
package com.dallaren.szyslib.doctor;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.adapter.OrderScheduleAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.CycleDate;
import com.dallaren.szyslib.domain.OrderSchedule;
import com.dallaren.szyslib.domain.OrderScheduleGroup;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.MyUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderScheduleAcitvity extends BaseActivity {
	private List<OrderSchedule> orderSchedules;
	private List<OrderScheduleGroup> groups;
	private OrderScheduleAdapter adapter;
	private ExpandableListView listView;
	private View headView;

	private TextView tv_planMount;
	private TextView tv_appointMount;
	private TextView tv_SysCycle;
	private TextView title;
	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_schedule_activity);
		init();
		setupView();
		getData();
	}

	private void getData() {
		MyAsyncTask task = new MyAsyncTask(OrderScheduleAcitvity.this,
				URLCommd.GET_DOCTOR_RECENT_APPOINT_SHEDULE + "&userId=" + Constant.USERID,
				1, handler, "GET");
		// The reply arrives in succes. This is the activity's only request, so succes does not
		// check the request code.
		task.getData(null, true);

	}

	@Override
	public void init() {
		orderSchedules = new ArrayList<OrderSchedule>();
		groups = new ArrayList<OrderScheduleGroup>();
		adapter = new OrderScheduleAdapter(OrderScheduleAcitvity.this, groups);
	}

	@Override
	public void setupView() {
		headView = View.inflate(this, R.layout.order_schedule_head_layout,
				null);
		listView = (ExpandableListView) findViewById(R.id.order_schedule_list);
		listView.addHeaderView(headView);
		listView.setAdapter(adapter);
		// The header stays hidden until succes fills it.
		headView.setVisibility(View.GONE);
		tv_SysCycle = (TextView) headView.findViewById(R.id.schedule_syscycle);
		tv_planMount = (TextView) headView.findViewById(R.id.schedule_plan_mount);
		tv_appointMount = (TextView) headView.findViewById(R.id.schedule_appoint_mount);

		title = (TextView) findViewById(R.id.top_title);
		back = (ImageView) findViewById(R.id.top_back_img);
		title.setText("已预约报表");
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void succes(int arg1, String obj) {
		super.succes(arg1, obj);
		// The cycle, the schedule object and both counts are all read from the same reply string.
		CycleDate cycleDate = (CycleDate) ParseJson.parserDataByName(obj,
				CycleDate.class, "thisCycleDate");
		String schedule = ParseJson.parserDataByKey(obj, "schedule");
		String planCount = ParseJson.parserDataByKey(obj, "planMount");
		String appointCount = ParseJson.parserDataByKey(obj, "appointMount");
		tv_SysCycle.setText("预约周期:" + " " + MyUtils.getDate(cycleDate.getStartTime())
				+ " -" + " " + MyUtils.getDate(cycleDate.getEndTime()));
		tv_planMount.setText("计划: " + planCount);
		tv_appointMount.setText("预约: " + appointCount);
		headView.setVisibility(View.VISIBLE);
		parseData(schedule);
	}

	private void parseData(String schedule) {
		// Runs i from 1 to 14 and reads the keys day1 through day14. Each day becomes a group
		// named by its date, with that one schedule as its only child.
		for (int i = 1; i < 15; i++) {
			OrderScheduleGroup order = new OrderScheduleGroup();
			// A fresh list for each day, so the groups do not share children.
			orderSchedules = new ArrayList<OrderSchedule>();
			OrderSchedule orderSchedule = (OrderSchedule) ParseJson
					.parserDataByName(schedule, OrderSchedule.class, "day" + i);
			order.setGroupName(orderSchedule.getDate());
			MyLog.i("DXQ", "i:" + i + " " + orderSchedule.toString());

			orderSchedules.add(orderSchedule);
			order.setOrderSchedules(orderSchedules);

			// Appended to the same groups list the adapter was created with, which setContacter
			// then hands to the adapter again.
			groups.add(order);
		}
		adapter.setContacter(groups);
		adapter.notifyDataSetChanged();
		setZhankai();
	}

	private void setZhankai() {
		// Expands every group so each day's schedule is visible without tapping; with 14 groups,
		// indices 0 to 13 are expanded.
		for (int i = 0; i < groups.size(); i++) {
			listView.expandGroup(i);
		}
	}

}
