/*
 * Bottom-styled dialog that lists three fixed options with ids 1 to 3, tracks which one is
 * selected, and reports that option's id through the callback when the confirm view is tapped. The
 * constructor inflates the layout and finds both views before initData builds the list, the
 * adapter and the confirm listener, and setListener wires row taps. The row handler and the
 * confirm handler share the time field and the click flags in timeList. Any touch the dialog's own
 * views don't handle closes it without reporting.
 */
package com.dallaren.szyslib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.adapter.DeptSelectAdapter;
import com.dallaren.szyslib.domain.Dept;
import com.dallaren.szyslib.util.MyCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择提醒
 */
public class SelectHintDialog extends Dialog {

	public static final int DATA_DEPT = 1;
	public PopupWindow popupWindow;
	public MyCallBack myCallBack;
	private Activity activity;
	private TextView select_comit;// 提交
	private ListView lv_time;// 提醒日期
	private List<Dept> timeList;
	private DeptSelectAdapter deptSelectAdapter;
	/**
	 * Currently selected option; it starts as the first option, so confirming without tapping a
	 * row sends id 1.
	 */
	private Dept time;

	public SelectHintDialog(Activity activity, MyCallBack myCallBack) {
		super(activity, R.style.MyDialogStyleBottomTwo);
		this.activity = activity;
		this.myCallBack = myCallBack;
		LayoutInflater factory = LayoutInflater.from(activity);

		View pview = factory.inflate(
				R.layout.dialog_select_hint_date_layout, null);

		select_comit = (TextView) pview.findViewById(R.id.select_comit);
		lv_time = (ListView) pview.findViewById(R.id.time_listview);
		setContentView(pview);

		initData();
		setListener();
	}

	private void initData() {
		timeList = new ArrayList<Dept>();

		Dept morningnining = new Dept(Integer.valueOf(1), "\u63d0\u524d\u4e00\u5929");
		// The first option is flagged here so that its flag agrees with the default held in time.
		morningnining.setClick(true);
		time = morningnining;

		Dept afternoon = new Dept(Integer.valueOf(2), "\u5f53\u59298\u70b9");
		Dept night = new Dept(Integer.valueOf(3), "\u63d0\u524d\u4fe9\u5c0f\u65f6");

		timeList.add(morningnining);
		timeList.add(afternoon);
		timeList.add(night);

		deptSelectAdapter = new DeptSelectAdapter(activity, timeList);
		lv_time.setAdapter(deptSelectAdapter);

		select_comit.setOnClickListener(mOnClickListener);
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the confirm view sends data, but every view using this listener closes the
			// dialog.
			if (v.getId() == R.id.select_comit) { // 确定
				myCallBack.receiveData(time.getDeptId());
			}
			dismiss();
		}
	};

	private void setListener() {
		lv_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int location, long id) {
				// Clears every flag and then sets the tapped row's flag, so exactly one option
				// stays flagged, and refreshes the adapter so the rows redraw.
				cleanChecked(location);

				// Keeps time in step with the flagged row; for example, tapping location 2 makes
				// confirm send id 3.
				time = timeList.get(location);
			}

			private void cleanChecked(int location) {

				for (Dept dept : timeList) {
					dept.setClick(false);
				}

				timeList.get(location).setClick(true);
				deptSelectAdapter.notifyDataSetChanged();

			}
		});
	}

	/**
	 * Touches not consumed by the dialog's views dismiss it, and returning true marks them as
	 * handled.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		dismiss();
		return true;
	}
}
