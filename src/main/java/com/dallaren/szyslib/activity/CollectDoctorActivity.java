/*
 * Shows the signed-in user's collected doctors in an XListView with pull actions turned off, and
 * opens a doctor's detail screen when one is tapped. onCreate builds the empty list and adapter,
 * binds the views, then attaches listeners. onResume fetches the list with request type 1. succes
 * handles that type: it parses the response, shows an empty-state background when nothing came
 * back, and pushes the new list to the adapter. The doctorList field is shared between succes and
 * the item-click handler, so taps index into the most recently loaded list.
 */
package com.dallaren.szyslib.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.adapter.DoctorAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.Doctor;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏医生
 */
public class CollectDoctorActivity extends BaseActivity {
	private XListView dorter_listView;
	private List<Doctor> doctorList;
	private DoctorAdapter doctorAdapter;
	private TextView title;
	private ImageView iv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect_doctor);
		// init must run before setupView, because setupView hands the adapter created in init to
		// the list view; setListener comes last because it needs the views that setupView finds.
		init();
		setupView();
		setListener();
	}

	@Override
	public void init() {
		doctorList = new ArrayList<Doctor>();
		doctorAdapter = new DoctorAdapter(this, doctorList);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching in onResume reloads the list each time the screen returns to the front, for
		// example after the user comes back from a doctor's detail page.
		getData();
	}

	@Override
	public void setListener() {
		dorter_listView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						Intent intent = new Intent(CollectDoctorActivity.this,
								DoctorInfoAcitvity.class);
						// the list view's header occupies position 0
						intent.putExtra("doctorId",
								doctorList.get(position - 1).getDoctorId());
						startActivity(intent);
					}
				});
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CollectDoctorActivity.this.finish();
			}
		});
	}

	private void getData() {
		// Request type 1 routes the response to the case 1 branch of succes, and the user id comes
		// from Constant.USERID.
		MyAsyncTask mytost = new MyAsyncTask(CollectDoctorActivity.this,
				URLCommd.GET_USER_COLLECT_DOCTOR_LIST + "&userId="
						+ Constant.USERID, 1, handler, "GET");
		mytost.getData(null, true);
	}

	@Override
	public void setupView() {
		title = (TextView) findViewById(R.id.top_title);
		iv_back = (ImageView) findViewById(R.id.top_back_img);
		dorter_listView = (XListView) findViewById(R.id.dorter_listView);
		dorter_listView.setPullLoadEnable(false);
		dorter_listView.setPullRefreshEnable(false);
		dorter_listView.setAdapter(doctorAdapter);
		title.setText("我的收藏");
	}

	@Override
	public void succes(int requestType, String obj) {
		super.succes(requestType, obj);
		switch (requestType) {
		case 1:
			// The field is replaced rather than refilled, so the click listener reads this new
			// list.
			doctorList = ParseJson.parserData(obj, Doctor.class, "UDCollector");
			if (doctorList.size() > 0) {
				// An empty BitmapDrawable clears any no-data image left over from an earlier empty
				// result.
				dorter_listView.setBackgroundDrawable(new BitmapDrawable());
			} else {
				dorter_listView
						.setBackgroundResource(R.drawable.collect_no_data);
			}
			doctorAdapter.updateData(doctorList);
			break;
		}
	}
}
