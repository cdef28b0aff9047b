/*
 * Shows a one-column pick list that goes from province to city to hospital, or lists departments
 * or job titles, and each level is a new copy of this activity picked by its "type" extra. Each
 * fetch uses a MyAsyncTask whose request code equals the list type, so succes() parses the reply
 * into id/name pairs and adds extra rows with negative ids. A click opens the next level, opens a
 * dialog for a typed name, or sends a local broadcast with DATA_ID and DATA_VALUE. After a
 * broadcast it finishes every activity in the application's temp list, which closes the whole
 * chain of screens.
 */
package com.dallaren.szyslib.doctor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.adapter.SelectListAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyCallBack;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.StringUtil;
import com.dallaren.szyslib.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class SelectListActivity extends BaseActivity {

	/**
	 *  公共列表页界面
	 */

	private static final int ADD_ITEM_ID = -1;
	/**
	 * Negative ids mark rows the code adds itself. -1 is the "other" or "add" row put at the end
	 * after loading. -2 is the "add" row put at the top of search results.
	 */
	private static final int ADD_ITEM_SEARCH_ID = -2;

	/**
	 * Each value is used three ways: as the "type" extra, as the MyAsyncTask request code, and as
	 * the case label in succes().
	 */
	public static final int LIST_PROVINCES = 1;
	public static final int LIST_CITY = 2;
	public static final int LIST_HOSTPITAL = 3;
	public static final int LIST_HOSTPITAL_OTHER = 4;
	public static final int LIST_DEPT = 5;
	public static final int LIST_DEPT_OTHER = 6;
	public static final int LIST_PROLEVEL = 7;

	private int type;

	/**
	 * Holds the "dataId" received by hospital screens. After any click it holds the id of the
	 * clicked row.
	 */
	private int id_2;

	private TextView title;

	private XListView listView;
	/**
	 * Each entry is {id as a String, name}. Element 0 is parsed as an int on click, and element 1
	 * is shown, searched and broadcast. succes() replaces the whole list.
	 */
	private List<Object[]> list;
	private SelectListAdapter adapter;

	private View headView;
	private View headView_content;
	private EditText search_text;
	private ImageView del_text_iv;

	/**
	 * When true, the department list gets an extra first row with id -3. Clicking it goes to the
	 * plain branch and broadcasts DATA_ID -3 with the hint text.
	 */
	private boolean isIgnoreDept;

	/** 保存上一次的搜索文本内容 */
	private String searchText;

	// 是否显示添加医院/科室项
	public static boolean isAddNew = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_select);

		init();
		setupView();
		setContentDataByType();
		setListener();

		// Adds itself to the temp list so that finishAllActivity() can close every screen of the
		// chain, this one included.
		myApplication.getTempActivityList().add(this);
	}

	@Override
	public void init() {
		isIgnoreDept = getIntent().getBooleanExtra("isIgnoreDept", false);
	}

	@Override
	public void setupView() {
		// The default of 0 matches no list type, so nothing is fetched and the list stays empty.
		type = getIntent().getIntExtra("type", 0);

		headView = View.inflate(activity, R.layout.search_hospital_dept_head,
				null);

		headView_content = headView.findViewById(R.id.search_hospital_dept_layout);
		search_text = (EditText) headView.findViewById(R.id.search_text);
		del_text_iv = (ImageView) headView.findViewById(R.id.del_text_iv);

		/** 设置搜索框默认不显示 */
		del_text_iv.setVisibility(View.GONE);

		// The search box is hidden here and only shown for LIST_HOSTPITAL and LIST_DEPT.
		headView_content.setVisibility(View.GONE);

		listView = (XListView) findViewById(R.id.list);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		title = (TextView) findViewById(R.id.top_title);

		// The adapter starts on this empty list. succes() later hands it new data through
		// updateData.
		list = new ArrayList<Object[]>();
		adapter = new SelectListAdapter(activity, list);
		// The header is added here, before setAdapter() is called in setContentDataByType(), which
		// is the order older ListView versions require.
		listView.addHeaderView(headView);
	}

	private void setContentDataByType() {
		// Each case starts an async fetch and sets the title at once. The rows arrive later in
		// succes().
		switch (type) {
		case LIST_PROVINCES:
			getProvinceData();
			title.setText("选择省");
			break;

		case LIST_CITY:
			int provinceId = getIntent().getIntExtra("dataId", 0);
			getCityData(provinceId);
			title.setText("城市/区");
			break;

		case LIST_HOSTPITAL:
			// For this screen "dataId" is the city id that the city screen put in when its row was
			// clicked.
			id_2 = getIntent().getIntExtra("dataId", 0);
			getHospData(id_2);
			title.setText("选择医院");
			headView_content.setVisibility(View.VISIBLE);
			break;

		case LIST_HOSTPITAL_OTHER:
			id_2 = getIntent().getIntExtra("dataId", 0);
			getHospDataOther(id_2);
			title.setText("其他医院");
			break;

		case LIST_DEPT:
			getDeptData();
			title.setText("选择科室");
			headView_content.setVisibility(View.VISIBLE);
			break;

		case LIST_DEPT_OTHER:
			getDeptDataOther();
			title.setText("其他科室");
			break;
		case LIST_PROLEVEL:
			getProlevelData();
			title.setText("选择职称");
			break;

		default:
			break;
		}
		listView.setAdapter(adapter);
	}

	/** 搜索框输入时获取筛选后的末班数据 */
	private List<Object[]> getListByText(String text) {
		// Builds a new list for each query. Hospital and department screens first get the -2 "add"
		// row, so the typed text can be added even when nothing matches. Matching is a plain
		// substring test on the name: typing "人民" keeps "市人民医院". Rows added by the code, such as
		// "其他医院", are matched the same way.
		List<Object[]> temp = new ArrayList<Object[]>();
		switch (type) {
		case LIST_HOSTPITAL:
			temp.add(new Object[] { ADD_ITEM_SEARCH_ID + "", "添加医院" });
			break;
		case LIST_DEPT:
			temp.add(new Object[] { ADD_ITEM_SEARCH_ID + "", "添加科室" });
			break;

		default:
			break;
		}

		// Filters the full loaded list, not what the adapter shows now. So deleting characters
		// widens the results again.
		for (Object[] objects : list) {
			if (objects[1].toString().contains(text)) {
				temp.add(objects);
			}
		}

		return temp;

	}

	@Override
	public void setListener() {

		del_text_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search_text.setText("");
			}
		});
		search_text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence text, int start, int before,
					int count) {

				// Clearing the text shows the full list again. searchText keeps the last non-empty
				// query.
				if (TextUtils.isEmpty(text)) {
					adapter.updateData(list);
					del_text_iv.setVisibility(View.GONE);
				} else {
					// Saved so that clicking the -2 row fills the dialog with what was typed.
					searchText = text.toString();
					List<Object[]> temp = getListByText(searchText);
					adapter.updateData(temp);

					del_text_iv.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int location, long id) {

				// Subtracts 2 to turn the list position into an adapter index. This skips the rows
				// ahead of the data, one of which is the search header added in setupView().
				final Object[] data = adapter.getItem(location - 2);
				// The id decides the branch below. -1 and -2 mean rows added by the code, and
				// anything else is a real server id.
				id_2 = Integer.parseInt(data[0].toString());
				// Copying the own intent carries extras such as isIgnoreDept forward. Where
				// "dataId" is not overwritten, the next screen gets the same id this one received.
				Intent i = new Intent(getIntent());
				i.setClass(SelectListActivity.this, SelectListActivity.class);

				switch (type) {
				case LIST_PROVINCES:
					i.putExtra("dataId", id_2);
					i.putExtra("type", LIST_CITY);
					startActivity(i);
					break;

				case LIST_CITY:
					i.putExtra("dataId", id_2);
					i.putExtra("type", LIST_HOSTPITAL);
					startActivity(i);

					break;

				case LIST_HOSTPITAL:

					// The "其他医院" row. The copied intent still holds the city id in "dataId", so
					// the next screen asks for other hospitals in the same city.
					if (id_2 == ADD_ITEM_ID) {
						i.putExtra("type", LIST_HOSTPITAL_OTHER);
						startActivity(i);

					} else if (id_2 == ADD_ITEM_SEARCH_ID) {
						addItem(searchText, "请输入医院名称",
								Constant.BROADCAST_SELECT_HOSTPITAL);
					} else {
						// A real hospital was picked. The listener gets the id and name, and then
						// the whole chain of screens is closed.
						Intent tempI = new Intent(
								Constant.BROADCAST_SELECT_HOSTPITAL);
						tempI.putExtra("DATA_ID", id_2);
						tempI.putExtra("DATA_VALUE", data[1].toString());
						LocalBroadcastManager.getInstance(activity)
								.sendBroadcast(tempI);
						finishAllActivity();
					}

					break;

				case LIST_HOSTPITAL_OTHER:

					// Here -1 is the "添加医院" row, which exists only when isAddNew is true. The
					// dialog starts empty because this screen has no search box.
					if (id_2 == ADD_ITEM_ID) {
						addItem("", "请输入医院名称",
								Constant.BROADCAST_SELECT_HOSTPITAL);

					} else {
						Intent tempI = new Intent(
								Constant.BROADCAST_SELECT_HOSTPITAL);
						tempI.putExtra("DATA_ID", id_2);
						tempI.putExtra("DATA_VALUE", data[1].toString());
						LocalBroadcastManager.getInstance(activity)
								.sendBroadcast(tempI);
						finishAllActivity();
					}
					break;

				case LIST_DEPT:
					// Works the same way as the hospital case: -1 opens the other-departments
					// screen, and -2 adds the searched text.
					if (id_2 == ADD_ITEM_ID) {
						i.putExtra("type", LIST_DEPT_OTHER);
						startActivity(i);
					} else if (id_2 == ADD_ITEM_SEARCH_ID) {
						addItem(searchText, "请输入科室名称",
								Constant.BROADCAST_SELECT_DEPT);

					} else {
						Intent tempI = new Intent(
								Constant.BROADCAST_SELECT_DEPT);
						tempI.putExtra("DATA_ID", id_2);
						tempI.putExtra("DATA_VALUE", data[1].toString());
						LocalBroadcastManager.getInstance(activity)
								.sendBroadcast(tempI);
						finishAllActivity();
					}

					break;

				case LIST_DEPT_OTHER:

					if (id_2 == ADD_ITEM_ID) {

						addItem("", "请输入科室名称", Constant.BROADCAST_SELECT_DEPT);

					} else {
						Intent tempI = new Intent(
								Constant.BROADCAST_SELECT_DEPT);
						tempI.putExtra("DATA_ID", id_2);
						tempI.putExtra("DATA_VALUE", data[1].toString());
						LocalBroadcastManager.getInstance(activity)
								.sendBroadcast(tempI);
						finishAllActivity();
					}
					break;
				case LIST_PROLEVEL:// 职称列表
					// The job-title list has no added rows, so any row with an id other than -1 is
					// a real choice.
					if (id_2 != ADD_ITEM_ID) {// 选中值
						Intent tempI = new Intent(
								Constant.BROADCAST_SELECT_PROLEVEL);
						tempI.putExtra("DATA_ID", id_2);// ID为后台数据里的职称Id
						tempI.putExtra("DATA_VALUE", data[1].toString());
						LocalBroadcastManager.getInstance(activity)
								.sendBroadcast(tempI);
						finishAllActivity();
					}
					break;
				default:
					break;
				}

			}
		});
	}

	/**
	 * Shows a text dialog, and on a non-empty entry broadcasts DATA_ID -1 with the typed name. It
	 * also passes on this screen's own "dataId", which is the city id on hospital screens and 0 if
	 * none was given. Empty input sends nothing and keeps the screens open.
	 */
	private void addItem(final String defaultText, String title,
			final String action) {
		MyUtils.MyWhetherEditTextSetText(activity, title, new MyCallBack() {
			@Override
			public void receiveData(Object data) {

			}

			@Override
			public void enterEditText(EditText editText) {
				String editTextStr = editText.getText().toString();
				if (StringUtil.notEmpty(editTextStr)) {
					Intent tempI = new Intent(action);
					tempI.putExtra("dataId",
							getIntent().getIntExtra("dataId", 0));
					tempI.putExtra("DATA_ID", -1);
					tempI.putExtra("DATA_VALUE", editTextStr);
					LocalBroadcastManager.getInstance(activity).sendBroadcast(
							tempI);
					finishAllActivity();
				}
			}
		}, defaultText);
	}

	/**
	 * Finishes each activity registered in onCreate, from the first level down to this one.
	 */
	private void finishAllActivity() {
		for (Activity activity : myApplication.getTempActivityList()) {
			activity.finish();
		}

	}

	/**
	 * Every fetch below passes its list type as the request code, which is how succes() tells the
	 * replies apart.
	 */
	private void getProlevelData() {
		MyAsyncTask tast = new MyAsyncTask(activity,
				URLCommd.GET_PROLEVELLIST, LIST_PROLEVEL, handler,
				"GET");
		tast.getData(null);
	}

	private void getDeptDataOther() {
		MyAsyncTask tast = new MyAsyncTask(activity, URLCommd.GET_DEPT_LIST
				+ "&otherType=2", LIST_DEPT_OTHER, handler, "GET");
		tast.getData(null);
	}

	private void getDeptData() {
		MyAsyncTask tast = new MyAsyncTask(activity, URLCommd.GET_DEPT_LIST
				+ "&otherType=1", LIST_DEPT, handler, "GET");
		tast.getData(null);
	}

	/**
	 * The server is asked for hospitals in the city whose id was passed in.
	 */
	private void getHospData(int cityId) {
		MyAsyncTask tast = new MyAsyncTask(this, URLCommd.GET_HOSTPITAL_LIST
				+ "&cityId=" + cityId, LIST_HOSTPITAL, handler,
				"GET");
		tast.setDismissDialog(false);
		tast.getData(null, true);
	}

	private void getHospDataOther(int cityId) {
		MyAsyncTask tast = new MyAsyncTask(this, URLCommd.GET_HOSTPITAL_LIST
				+ "&otherType=2&cityId=" + cityId, LIST_HOSTPITAL_OTHER,
				handler, "GET");
		tast.setDismissDialog(false);
		tast.getData(null, true);
	}

	private void getProvinceData() {
		MyAsyncTask tast = new MyAsyncTask(activity, URLCommd.Url
				+ "getProvinceList", LIST_PROVINCES, handler, "GET");
		tast.getData(null);
	}

	private void getCityData(int provinceId) {
		MyAsyncTask tast = new MyAsyncTask(this, URLCommd.GET_CITY_LIST
				+ "&provinceId=" + provinceId, LIST_CITY, handler,
				"GET");
		tast.getData(null);
	}

	@Override
	public void succes(int what, String result) {
		super.succes(what, result);

		switch (what) {
		case LIST_PROVINCES:
			list = ParseJson.parserDataToObject(result, new String[] {
					"provinceId", "provinceName" }, "provinces");
			adapter.updateData(list);
			break;

		case LIST_CITY:
			list = ParseJson.parserDataToObject(result, new String[] {
					"cityId", "cityName" }, "cities");
			adapter.updateData(list);
			break;

		case LIST_HOSTPITAL:// 选择医院
			list = ParseJson.parserDataToObject(result, new String[] {
					"hospitalId", "hospitalName" }, "hospitals");
			// Added last so that "其他医院" (id -1) sits after every server hospital and also shows in
			// search results.
			list.add(new Object[] { ADD_ITEM_ID + "", "其他医院" });

			adapter.updateData(list);
			break;

		case LIST_HOSTPITAL_OTHER:
			list = ParseJson.parserDataToObject(result, new String[] {
					"hospitalId", "hospitalName" }, "hospitals");
			if (isAddNew) {
				list.add(new Object[] { ADD_ITEM_ID + "", "添加医院" });
			}

			adapter.updateData(list);
			break;

		case LIST_DEPT:
			list = ParseJson.parserDataToObject(result, new String[] {
					"deptId", "deptName" }, "depts");

			if (isIgnoreDept) {
				// Put at index 0, ahead of the server departments, with the id -3, which no branch
				// in the click handler treats specially.
				list.add(0, new Object[] { -3 + "",
						getString(R.string.dept_hint) });
			}
			list.add(new Object[] { ADD_ITEM_ID + "", "其他科室" });
			adapter.updateData(list);
			break;

		case LIST_DEPT_OTHER:
			list = ParseJson.parserDataToObject(result, new String[] {
					"deptId", "deptName" }, "depts");

			if (isAddNew) {
				list.add(new Object[] { ADD_ITEM_ID + "", "添加科室" });
			}
			adapter.updateData(list);
			break;
		case LIST_PROLEVEL:
			list = ParseJson.parserDataToObject(result, new String[] {
					"proLevelId", "proLevelName" }, "proLevelList");
			adapter.updateData(list);
			break;
		default:
			break;
		}

	}

}
