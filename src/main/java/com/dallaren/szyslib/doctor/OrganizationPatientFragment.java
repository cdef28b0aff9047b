/*
 * Shows an organization's patients in an expandable list under a header with the organization's
 * name and number, and lets the doctor add, remove, search and message them. onActivityCreated
 * runs setupView, init and setListener in that order, then requests the patient list. Each server
 * request goes through MyAsyncTask with a numeric code, and succes dispatches on that code. Code 1
 * rebuilds the list, while codes 3, 4 and 5 (join group, quit group, remove patient) each fetch
 * the list again. The adapter and the search dialog share mHandler, whose messages start join or
 * quit requests, and the dialog also shares the patients list that code 1 refills in place.
 */
package com.dallaren.szyslib.doctor;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseFragment;
import com.dallaren.szyslib.adapter.OrganizationPatientAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.dialog.SearchOrganizationPatientDialog;
import com.dallaren.szyslib.domain.ListViewGroup;
import com.dallaren.szyslib.domain.OrganizationPatient;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyCallBack;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.SuizhenUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 机构患者管理页面
 */
public class OrganizationPatientFragment extends BaseFragment implements
		View.OnClickListener {
	private TextView organization_name, organization_number;
	private ExpandableListView mypatient_listView;
	private List<ListViewGroup<OrganizationPatient>> groups;// 我的病人listView分组数据
	private OrganizationPatientAdapter adapter;// listView适配器
	private Handler mHandler;
	private View organization_info_layout_ll, patient_search_layout;
	/**
	 * These stay -1 until init reads the arguments. reviewStatus 1 unlocks the add feature, and
	 * role 3 blocks removal; both also decide which screen the header opens.
	 */
	private int organizationId = -1;
	private int reviewStatus = -1;
	private int role = -1;
	private SearchOrganizationPatientDialog dialog;
	/**
	 * The same list object is cleared and refilled on each refresh, so the group and the search
	 * dialog that hold it see the new data.
	 */
	private List<OrganizationPatient> patients;

	public OrganizationPatientFragment() {
		// The handler is built in the constructor so it exists before init hands it to the
		// adapter. Messages with arg1 0 join the group named by obj, and any other arg1 quits it.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// arg1 == 0 加入群组，否则退出群组
				int id = msg.arg1;
				String easemobGroupId = msg.obj.toString();
				if (id == 0) {
					joinEasemobGroup(easemobGroupId);
				} else {
					quitEasemobGroup(easemobGroupId);
				}

			}
		};
	}

	@Override
	public int getFragmentID() {
		return 1;
	}

	@Override
	public void rightBottonOnClick() {
		// Any status other than 1 only shows a waiting message.
		if (reviewStatus != 1) {
			t("请等待审核通过后才可以使用该功能");
		} else {
			MyUtils.showSelectDialog("请选择", new String[] { "患者通过二维码扫描",
					"从我的患者添加", "取消" }, new MyCallBack() {
				@Override
				public void receiveData(Object data) {
					// data is the index of the chosen option: 0 opens the QR code screen, 1 opens
					// the add-from-my-patients screen, and 2 (cancel) returns without starting
					// anything.
					int num = Integer.parseInt(data.toString());
					Intent intent = new Intent();
					intent.putExtra("organizationId", organizationId);
					switch (num) {
					case 0:
						intent.putExtra("organizationName", getArguments()
								.getString("organizationName"));
						intent.putExtra("organizationId", organizationId);
						intent.putExtra("qrcodeUrl",
								getArguments().getString("qrcodeUrl"));
						intent.setClass(getActivity(),
								OrganizationQRCode.class);
						break;
					case 1:
						intent.setClass(getActivity(),
								OrganizationAddPatientActivity.class);
						break;
					default:
						return;
					}
					// Because it is started through the host activity, the result goes to that
					// activity's onActivityResult, tagged with the refresh request code.
					getActivity().startActivityForResult(
							intent,
							com.dallaren.szyslib.constant.Constant.ISREFRESH_ACTIVITY_REQUESTCODE);

				}

				@Override
				public void enterEditText(EditText editText) {

				}
			}, getActivity());
		}
	}

	/**
	 * This must run after setupView, because it uses the list view and the header TextViews. The
	 * groups list is still empty here, so setZhankai receives 0. Without arguments, role,
	 * reviewStatus and organizationId keep -1.
	 */
	public void init() {
		Bundle bundle = getArguments();
		groups = new ArrayList<ListViewGroup<OrganizationPatient>>();
		patients = new ArrayList<OrganizationPatient>();
		adapter = new OrganizationPatientAdapter(getActivity(), groups, mHandler);
		mypatient_listView.setAdapter(adapter);
		SuizhenUtil.setZhankai(groups.size(), mypatient_listView);
		if (bundle != null) {
			// Bundle.getInt returns 0 for an absent key.
			role = bundle.getInt("role");
			reviewStatus = bundle.getInt("reviewStatus");
			organizationId = bundle.getInt("organizationId");
			organization_name.setText(bundle.getString("organizationName"));
			organization_number.setText(bundle.getString("organizationSn"));
		}

	}

	/**
	 * Result code 1. For example, organizationId 7 gives the URL constant followed by
	 * "&doctorId=<USERID>&organizationId=7".
	 */
	private void getOrganizationPatientList() {
		MyAsyncTask mata = new MyAsyncTask(handler, getActivity());
		String url = URLCommd.GET_ORGANIZATION_PATIENT_LIST + "&doctorId="
				+ Constant.USERID + "&organizationId=" + organizationId;
		mata.setParameter(url, 1, "GET");
		mata.getData(null);
	}

	/**
	 * Result code 5. The ids are sent as a JSON body built from the map.
	 */
	private void delOrganizationPatient(int patientId) {
		MyAsyncTask mata = new MyAsyncTask(handler, getActivity());
		String url = URLCommd.DEL_ORGANIZATION_PATIENT;
		mata.setParameter(url, 5, "POST");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("organizationId", organizationId);
		map.put("patientId", patientId);
		map.put("doctorId", Constant.USERID);
		String data = ParseJsonOut.parsJsonFromMapToPost(map);
		mata.getData(data, true);
	}

	@SuppressWarnings("unused")
	private void addOrganizationPatient() {
		MyAsyncTask mata = new MyAsyncTask(handler, getActivity());
		String url = URLCommd.ADD_ORGANIZATION_PATIENT;
		mata.setParameter(url, 2, "POST");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("organizationId", organizationId);
		map.put("patientId", 44);
		String data = ParseJsonOut.parsJsonFromMapToPost(map);
		mata.getData(data);
	}

	/**
	 * Result code 4. On success, the list is fetched again so the bind state shown per patient
	 * follows the server.
	 */
	private void quitEasemobGroup(String easemobGroupId) {
		MyAsyncTask mata = new MyAsyncTask(handler, getActivity());
		String url = URLCommd.QUIT_EASEMOB_GROUP;
		mata.setParameter(url, 4, "POST");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("doctorId", Constant.USERID);
		map.put("easemobGroupId", easemobGroupId);
		String data = ParseJsonOut.parsJsonFromMapToPost(map);
		mata.getData(data, true);
	}

	/**
	 * Result code 3. On success, the list is also fetched again.
	 */
	private void joinEasemobGroup(String easemobGroupId) {
		MyAsyncTask mata = new MyAsyncTask(handler, getActivity());
		String url = URLCommd.JOIN_EASEMOB_GROUP;
		mata.setParameter(url, 3, "POST");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("doctorId", Constant.USERID);
		map.put("easemobGroupId", easemobGroupId);
		String data = ParseJsonOut.parsJsonFromMapToPost(map);
		mata.getData(data, true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupView();
		init();
		setListener();
		// The first fetch happens only after the listeners are attached.
		getOrganizationPatientList();
	}

	private void setListener() {
		mypatient_listView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long itemId) {
						// Role 3 cannot remove patients. The listener still returns true, so the
						// long press is consumed in every case.
						if (role != 3) {
							// The patient id comes from the tag on the row's avatar view, and
							// parseInt throws if that tag is not numeric.
							final int patientId = Integer.parseInt(view
									.findViewById(R.id.patient_avatar).getTag()
									.toString());// 病人ID
							MyUtils.myWhetherEnterCancel(getActivity(), "移除该患者",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialogInterface, int which) {
											delOrganizationPatient(patientId);
										}
									}, "移除", "取消");
						}

						return true;
					}
				});
		organization_info_layout_ll.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("organizationId", organizationId);
					intent.putExtra("role", role);
					// With reviewStatus 1, or with role 3, the header opens the info screen.
					// Otherwise it opens the create screen with type 11 and the current review
					// status.
					if (reviewStatus == 1) {
						intent.setClass(getActivity(),
								OrganizationInfoActivity.class);
					} else {
						if (role == 3) {
							intent.setClass(getActivity(),
									OrganizationInfoActivity.class);
						} else {
							intent.setClass(getActivity(),
									OrganizationCreateActivity.class);
							intent.putExtra("type", 11);
							intent.putExtra("reviewStatus", reviewStatus);
						}
					}
					getActivity()
							.startActivityForResult(
									intent,
									Constant.ISREFRESH_ACTIVITY_REQUESTCODE);
					}

		});
		mypatient_listView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View view, int groupPosition, int childPosition, long itemId) {
						// The group id is read from the name view's tag and the bind flag from the
						// bind icon's tag; a flag of 0 means the group was not joined, so no chat
						// is opened.
						String EasemobGroupId = view
								.findViewById(R.id.patient_name_tv).getTag()
								.toString();
						Integer isBind = Integer.parseInt(view
								.findViewById(R.id.bind_iv).getTag().toString());
						if (isBind == 0) {
							t("请先加入该群组！");
						} else {
							MyLog.log("EasemobGroupId:" + EasemobGroupId);
							Intent intent = new Intent();
							intent.putExtra("toUserId", EasemobGroupId);
							intent.setClass(getActivity(),
									ChatGroupActivity.class);
							getActivity().startActivity(intent);
						}
						// Returning false leaves the list's default child-click handling in place.
						return false;
					}
				});
		patient_search_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new dialog is built on each click and kept in the field, so succes can refresh
				// it when new data arrives.
				dialog = new SearchOrganizationPatientDialog(getActivity(), mHandler, patients);
				dialog.show();
			}
		});
	}

	private void setupView() {
		// The header is inflated without a parent and added to the list. getView() is non-null
		// only after onCreateView, which is why this runs from onActivityCreated.
		View headView = View.inflate(getActivity(), R.layout.organization_patient_head, null);
		patient_search_layout = headView.findViewById(R.id.patient_search_layout);
		organization_name = (TextView) headView.findViewById(R.id.organization_name);
		organization_number = (TextView) headView.findViewById(R.id.organization_number);
		organization_info_layout_ll = headView.findViewById(R.id.organization_info_layout_ll);
		mypatient_listView = (ExpandableListView) getView().findViewById(R.id.mypatient_listView);
		mypatient_listView.addHeaderView(headView);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null root, the layout's own root parameters are not applied against the
		// container.
		View view = inflater.inflate(
				R.layout.organization_patient_fragment, null);
		return view;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void succes(int arg1, String obj) {
		super.succes(arg1, obj);
		switch (arg1) {
		case 1:
			// Groups are cleared first so repeated refreshes do not stack groups. For example, a
			// response whose "list" holds 3 patients leaves one group named 全部 with 3 children.
			groups.clear();
			// A TypeToken is needed so Gson keeps the generic element type of the list.
			Type patientListType = new TypeToken<List<OrganizationPatient>>() {
			}.getType();
			patients.clear();
			List<OrganizationPatient> temp = new Gson().fromJson(ParseJson
					.parserDataByKey(obj, "list"), patientListType);
			patients.addAll(temp);
			ListViewGroup<OrganizationPatient> group = new ListViewGroup<OrganizationPatient>();
			group.setGroupName("全部");
			group.setDatas(patients);
			groups.add(group);
			adapter.updateDataSource(groups);
			SuizhenUtil.setZhankai(groups.size(), mypatient_listView);
			// An open search dialog is refreshed so it reflects the refilled patients list.
			if (dialog != null && dialog.isShowing()) {
				dialog.update();
			}
			break;
		// Codes 5, 3 and 4 (remove, join, quit) all end by fetching the list again.
		case 5:
			// 移除患者后刷新列表
			getOrganizationPatientList();
			break;
		case 3:
			getOrganizationPatientList();
			break;
		case 4:
			getOrganizationPatientList();
			break;

		default:
			break;
		}
	}

	@Override
	public void setData(Object object) {
		// A null object leaves the current name unchanged.
		if (object != null) {
			organization_name.setText(object.toString());
		}
	}

	@Override
	public void updateUI() {
		// Refreshing the UI means fetching the list again, which ends in the code 1 branch of
		// succes.
		getOrganizationPatientList();
	}
}
