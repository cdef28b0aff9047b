/*
 * Shows a doctor's organization home page: a header with the organization's avatar, name, number,
 * patient and doctor counts and review badge, above an expandable patient list. The list can be
 * grouped by pinyin initial, by followed patients, or by tag. On each resume it either asks the
 * server for the doctor's default organization or loads the home info of a known organization id;
 * both requests go through MyAsyncTask with a task id that comes back to succes. succes parses the
 * reply into patient lists, refreshes the header and list, and saves the organization's name, id,
 * QR code URL and review status to preferences. Clicks on the header, the three sort tabs and the
 * add button open other activities or rebuild the list, and some returned results make the next
 * resume reload the default organization.
 */
package com.dallaren.szyslib.doctor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.activity.BaseFragment;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.OrganizationPatient;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyCallBack;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.MyUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Fragment whose own view holds two panels, one for a doctor with no organization and one with
 * data; the patient list itself is looked up in the hosting activity's view tree, so the
 * activity's layout must contain it.
 */
public class MyOrganizationFragmentNew extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Shown when the default organization reply carries id "-1"; the panel below is shown instead
	 * whenever an organization id is known.
	 */
	private LinearLayout ll_organization_no_data;
	private LinearLayout ll_organization_has_data;
	private ImageView iv_add_or_create;
	private ImageView tv_organzation_add_or_create;
	/** 排序标签 **/
	private LinearLayout ll_organization_order1, ll_organization_order2,
			ll_organization_order3, ll_head_view;
	/** 顺序文本和图片 **/
	private ImageView iv_organization_order1, iv_organization_order2,
			iv_organization_order3, iv_organization_review_status;

	private TextView tv_organization_order1, tv_organization_order2,
			tv_organization_order3, tv_more_organization, tv_organization_main_name,
tv_organization_main_patient_num,tv_organization_main_doctor_num,tv_organization_num;
	private ListView listview;
	/**
	 * Expandable list that carries headView as its header; its adapter is replaced on every call
	 * to setListData.
	 */
	private ExpandableListView xlv;
	/**
	 * Inflated once in setupView from a separate layout, so all header widgets (sort tabs, counts,
	 * avatar, review badge) are found on it rather than on the fragment view.
	 */
	private View headView;

	private ImageView iv_head_img;
	private ImageView iv_organization_head_view;

	/**
	 * Raw home info reply, kept as received so a click on the header can forward it whole to the
	 * organization info screen.
	 */
	private String organizationDetailJson;
	/**
	 * 1 按拼音排序 2 按照关注排序 3 按照分组排序
	 */
	private static int CURRENT_PAGE = 1;
	/**
	 * Returned by getFragmentID. The sort mode above is static, so the last chosen mode is shared
	 * by every instance of this fragment and outlives a recreated fragment while the process
	 * lives.
	 */
	private static final int ORDER = 1;
	/**
	 * Task ids handed to MyAsyncTask; the reply comes back to succes with the same value as arg1,
	 * which selects how it is parsed, so the two must stay distinct.
	 */
	private static final int DEFAULT_ORGANIZATION = 1;
	private static final int GET_ORGANIZATION_HOME_INFO = 2;
	/** 列表的adapter */
	private MyOrganizationPatientAdapterOne adapter_pinYin;
	/**
	 * Adapter for tag mode, built over list_tag; pinyin and followed modes both use the adapter
	 * above.
	 */
	private OrganizationPatientTagAdapter adapter_tag;
	/** 拼音排序 成员入组 **/
	private List<OrganizationPatientGroup> patientGroup = new ArrayList<OrganizationPatientGroup>();
	/**
	 * Patients in server order; addToGroup relies on that order to put equal initials next to each
	 * other. Each entry gets its patientDetail attached in succes by index.
	 */
	private List<OrganizationPatientPinYin> patientListPinyin;
	private List<OrganizationPatientGroup> patientGroup2 = new ArrayList<OrganizationPatientGroup>();
	/** 关注的患者 **/
	private List<OrganizationPatientPinYin> patientListCollect;
	/**
	 * One inner list per tag group, parsed from patientListTag.
	 */
	private List<List<OrganizationPatientTag>> list_tag ;

	/**
	 * Holds the same inner lists as list_tag, filled in the same loop; setListData copies them
	 * back into list_tag if list_tag is found empty.
	 */
	private List<List<OrganizationPatientTag>> list_tag1 ;

	/** 获得详情 */
	private OrganizationDetal organizationDetail;
	/**
	 * Organization to load on resume: "0" means ask the server for the default, "-1" means the
	 * doctor has none and nothing is loaded, and any other value is used as the organization id.
	 */
	private String getOorganization;
	/**
	 * Id of the organization shown; tag mode parses it with Integer.parseInt, so it must be
	 * numeric by then.
	 */
	private String organizationIdStr;
	/** 机构患者数 */
	private String patientCount;
	/** 机构医生 */
	private String actorCount;
	/**
	 * Last parsed review status; 1 selects the approved badge, anything else the other badge. It
	 * starts at 0 and is written to preferences after each home info reply.
	 */
	private int review_status;
	/**
	 * Set to 1 when a returned screen reports a deletion; init then forces a reload of the default
	 * organization.
	 */
	private int pNum = 0;
	/** Set while the default organization is reloaded because of a missing review status. */
	private boolean reloadedDefault = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates the layout that holds both panels; views are bound later in setupView, once
		// getView() is available.
		return inflater.inflate(R.layout.fragment_organzation_no_date,
				container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init must run first so getOorganization is set before onResume picks which request to
		// send.
		init();
		setupView();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Empties the old pinyin list before a reload; succes replaces the list with a freshly
		// parsed one anyway.
		if (patientListPinyin != null) {
			patientListPinyin.removeAll(patientListPinyin);
		}
		// Example: an intent extra of 0 gives "0" and fetches the default organization; 25 gives
		// "25" and goes straight to home info for that id.
		if ("0".equals(getOorganization)) {
			// 获得默认机构ID
			sendTaskGetData();
		} else if ("-1".equals(getOorganization)) {

		}else {
			// Known id: show the data panel at once and request its home info; the reply arrives
			// in succes as GET_ORGANIZATION_HOME_INFO.
			organizationIdStr = getOorganization;
			// 获得机构用户医生总和
			ll_organization_has_data.setVisibility(View.VISIBLE);
			MyAsyncTask task_get_home_info = new MyAsyncTask(getActivity(),
					URLCommd.GET_ORGANIZATION_HOME_PAGEINFO,
					GET_ORGANIZATION_HOME_INFO, handler, "GET");
			String data_get_homt_info = "doctorId=" + Constant.USERID
					+ "&organizationId=" + organizationIdStr;
			task_get_home_info.getData(data_get_homt_info);
		}
	}

	/**
	 * 获得医生默认机构
	 */
	public void sendTaskGetData() {
		// Asks for the doctor's default organization; the reply goes to succes under
		// DEFAULT_ORGANIZATION, which may then chain the home info request.
		MyAsyncTask task_get_default_organization = new MyAsyncTask(
				getActivity(),
				URLCommd.GET_DEFAULT_SHOW_ORGANIZATION,
				DEFAULT_ORGANIZATION, handler, "GET");
		String data = "doctorId=" + Constant.USERID;
		task_get_default_organization.getData(data);
	}

	private void setupView() {
		// The header is inflated without a parent and attached to the list further down; the
		// header lookups that follow all search this view.
		headView = View.inflate(getActivity(),
				R.layout.organization_main_headd, null);
		ll_organization_no_data = (LinearLayout) getView().findViewById(
				R.id.ll_organization_no_data);
		ll_organization_has_data = (LinearLayout) getView().findViewById(
				R.id.ll_organization_has_data);
		tv_organzation_add_or_create = (ImageView) getView().findViewById(
				R.id.iv_organzation_add_or_create);
		ll_organization_order1 = (LinearLayout) headView
				.findViewById(R.id.ll_organization_order1);
		ll_organization_order2 = (LinearLayout) headView
				.findViewById(R.id.ll_organization_order2);
		ll_organization_order3 = (LinearLayout) headView
				.findViewById(R.id.ll_organization_order3);
		iv_organization_order1 = (ImageView) headView
				.findViewById(R.id.iv_organization_order1);
		iv_organization_order2 = (ImageView) headView
				.findViewById(R.id.iv_organization_order2);
		iv_organization_order3 = (ImageView) headView
				.findViewById(R.id.iv_organization_order3);
		tv_organization_order1 = (TextView) headView
				.findViewById(R.id.tv_organization_order1);
		tv_organization_order2 = (TextView) headView
				.findViewById(R.id.tv_organization_order2);
		tv_organization_order3 = (TextView) headView
				.findViewById(R.id.tv_organization_order3);
		tv_more_organization = (TextView) headView
				.findViewById(R.id.tv_more_organization);
		iv_head_img = (ImageView) headView
				.findViewById(R.id.iv_organization_head_view);
		ll_head_view = (LinearLayout) headView
				.findViewById(R.id.ll_head_view);
		tv_organization_main_patient_num = (TextView) headView.findViewById(R.id.tv_organization_main_patient_num);
		tv_organization_main_doctor_num = (TextView) headView.findViewById(R.id.tv_organization_main_doctor_num);
		tv_organization_main_name = (TextView) headView.findViewById(R.id.tv_organization_main_name);
		tv_organization_num = (TextView) headView.findViewById(R.id.tv_organization_num);
		iv_organization_review_status = (ImageView) headView.findViewById(R.id.iv_organization_review_status);
		// Found through the activity, not getView(), since the list lives in the activity's
		// layout.
		xlv = (ExpandableListView) getActivity().findViewById(
				R.id.lv_organization_patient);
		// Added once, here, before setListData ever sets an adapter, so every rebuilt list keeps
		// the same header.
		xlv.addHeaderView(headView);
		iv_organization_head_view = (ImageView) headView
				.findViewById(R.id.iv_organization_head_view);
		iv_organization_head_view.setOnClickListener(this);
		// 设置监听
		ll_organization_order1.setOnClickListener(this);
		ll_organization_order2.setOnClickListener(this);
		ll_organization_order3.setOnClickListener(this);
		tv_more_organization.setOnClickListener(this);
		ll_head_view.setOnClickListener(this);

		// 医生点加号 弹出加号选择框
		tv_organzation_add_or_create.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Offers create or join; the chosen screen is started for a result.
				selectDialog();
			}
		});
	}

	@Override
	public void succes(int arg1, String json) {
		super.succes(arg1, json);
		// arg1 is the task id passed to MyAsyncTask, so each branch handles one request type.
		switch (arg1) {
		case DEFAULT_ORGANIZATION:
			// Both fields take the parsed id, so a later resume reuses it instead of asking for
			// the default again.
			organizationIdStr = ParseJson.parserDataByKey(json, "organizationId");// organizationIdStr
			getOorganization = organizationIdStr;
			// "-1" means the doctor belongs to no organization: show the empty panel with the add
			// button.
			if (organizationIdStr.equals("-1")) {
				ll_organization_no_data.setVisibility(View.VISIBLE);
				ll_organization_has_data.setVisibility(View.GONE);
			} else {
				ll_organization_has_data.setVisibility(View.VISIBLE);
				// 获得机构用户医生总和
				MyAsyncTask task_get_home_info = new MyAsyncTask(getActivity(),
						URLCommd.GET_ORGANIZATION_HOME_PAGEINFO,
						GET_ORGANIZATION_HOME_INFO, handler, "GET");
				String data_get_homt_info = "doctorId=" + Constant.USERID
						+ "&organizationId=" + organizationIdStr;
				task_get_home_info.getData(data_get_homt_info);
			}
			break;
		case GET_ORGANIZATION_HOME_INFO:
			// The whole reply is kept for the header click; the detail object and the two patient
			// lists are parsed from named keys.
			organizationDetailJson = json;
			organizationDetail = (OrganizationDetal) ParseJson.parserDataByName(json,
					OrganizationDetal.class, "organizationDetail");
			
			patientListPinyin = ParseJson.parserData(json,
					OrganizationPatientPinYin.class, "patientListPinyin");
			patientListCollect = ParseJson.parserData(json,
					OrganizationPatientPinYin.class, "patientListCollect");
			try {
				// patientListTag is an array of arrays, one inner array per tag group. Example:
				// [[a,b],[c]] gives two groups holding 2 and 1 entries.
				JSONArray array = new JSONArray(ParseJson.parserDataByKey(json,
						"patientListTag"));
				list_tag = new ArrayList<List<OrganizationPatientTag>>();
				list_tag1 = new ArrayList<List<OrganizationPatientTag>>();
				for (int i = 0; i < array.length(); i++) {
					// Each inner array is parsed twice: once into tag beans, then raw, so the
					// nested patientDetail of entry j can be parsed and set on bean j. This relies
					// on both passes giving the same length and order.
					List<OrganizationPatientTag> 	list_tag_2 = ParseJson.parserData(array.getString(i),
							OrganizationPatientTag.class);
					OrganizationPatient.PatientDetail patientDetail = (OrganizationPatient.PatientDetail) ParseJson.parserDataByName(array.getString(i), OrganizationPatient.PatientDetail.class, "patientDetail");
					JSONArray array2 = new JSONArray(array.getString(i));
					for (int j = 0; j <array2.length(); j++) {
						String tag_detail_json = array2.getString(j);
						OrganizationPatientDetail detail_list = (OrganizationPatientDetail) ParseJson.parserDataByName(tag_detail_json, OrganizationPatientDetail.class, "patientDetail");
						list_tag_2.get(j).setPatientDetail(detail_list);
					}
					// The same inner list object goes into both outer lists.
					list_tag.add(list_tag_2);
					list_tag1.add(list_tag_2);
				}
			} catch (JSONException e1) {
				// A malformed tag array stops the loop; groups already built stay in the lists.
				e1.printStackTrace();
			}
			// 将患者详情存到patientListPinyin和patientListCollect里
			String pinyin_json = ParseJson.parserDataByKey(json,
					"patientListPinyin");
			String collect_json = ParseJson.parserDataByKey(json,
					"patientListCollect");
			try {
				// Same index pairing as for tags: entry i of the raw array supplies the detail for
				// patientListPinyin entry i.
				JSONArray array_pinyin = new JSONArray(pinyin_json);
				for (int i = 0; i < array_pinyin.length(); i++) {
					String detaile_json = array_pinyin.get(i).toString();
					String detail_bean_json = ParseJson.parserDataByKey(
							detaile_json, "patientDetail");
					OrganizationPatientDetail detail = ParseJson.parserObject(
							detail_bean_json, OrganizationPatientDetail.class);
					patientListPinyin.get(i).setPatientDetail(detail);
					// Logs only the first detail, once per reply.
					if (i==0) {
						MyLog.i("TAG", detail.toString());
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				// Followed patients get their details the same way, by matching index.
				JSONArray array_collect = new JSONArray(collect_json);
				for (int i = 0; i < array_collect.length(); i++) {
					String detail_json = array_collect.get(i).toString();
					String detail_bean_json = ParseJson.parserDataByKey(
							detail_json, "patientDetail");
					OrganizationPatientDetail detail = ParseJson.parserObject(
							detail_bean_json, OrganizationPatientDetail.class);
					patientListCollect.get(i).setPatientDetail(detail);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Counts are kept as strings; they are shown in the header and passed on with the
			// header click.
			patientCount = ParseJson.parserDataByKey(json,
					"patientCount");
			actorCount = ParseJson.parserDataByKey(json,
					"actorCount");
			// Clears the old groups before rebuilding; setListData clears them again too.
			patientGroup.removeAll(patientGroup);
			// setHomePageInfo runs before the preferences are written, so review_status already
			// holds this reply's value when it is saved.
			setHomePageInfo();// 机构主页头部信息（中间部分）
			setListData();// 当前机构用户列表

			// 把当前机构的信息存进SharedPreferences里
			SharedPreferences settings = getActivity().getSharedPreferences(
					"organization", 0);
			// The preferences file "organization" is opened with mode 0, private to the app; the
			// values below are committed synchronously.
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("organizationName",
					organizationDetail.getOrganizationName());
			editor.putString("organizationId",
					organizationDetail.getOrganizationId());
			editor.putString("qrcodeUrl",
					organizationDetail.getQrcodeUrl());
			editor.putString("review_status", review_status+"");
			editor.commit();
			break;
		}
	}

	/**
	 * 机构主页上半部分信息
	 */
	public void setHomePageInfo() {
		// The avatar path is appended to Constant.IMG_URL and loaded by the shared image loader on
		// BaseActivity.
		String headImage = organizationDetail.getMiddleAvatar();
		
		BaseActivity.loader.displayImage(Constant.IMG_URL + headImage, iv_head_img);
		tv_organization_main_name.setText(organizationDetail.getOrganizationName());
		tv_organization_num.setText(organizationDetail.getOrganizationSn());
		tv_organization_main_patient_num.setText("患者 "+patientCount);
		tv_organization_main_doctor_num.setText("医生 "+actorCount);
		// A missing review status resets to the default organization and reloads it once. In that case
		// review_status keeps its previous value (initially 0), so the non-approved icon is shown.
		if (organizationDetail.getReviewStatus() == null) {
			// The flag stops a loop: if the default organization also lacks a status, no second
			// reload is started.
			if (!reloadedDefault) {
				reloadedDefault = true;
				getOorganization = "0";
				// Calling onResume directly reuses its dispatch; with "0" it sends the default
				// organization request.
				onResume();
			}
		}else {
			// A reply that has a status clears the flag, so a later missing status can trigger a
			// reload again.
			reloadedDefault = false;
			// Integer.parseInt throws on a non-numeric status string.
			review_status = Integer.parseInt( organizationDetail.getReviewStatus());
		}
		switch (review_status) {// 机构审核状态
		case 1:// 审核通过
			iv_organization_review_status.setImageDrawable(getActivity().getResources().getDrawable((R.drawable.review_status1)));
			break;
		default:// 其他状态
			iv_organization_review_status.setImageDrawable(getActivity().getResources().getDrawable((R.drawable.review_status2)));
			break;
		}
	}

	/**
	 * 按照拼音排序
	 */
	public void setOrder() {
			// addToGroup appends to patientGroup, so callers must clear it first; setListData does
			// so.
			addToGroup();
			adapter_pinYin = new MyOrganizationPatientAdapterOne(getActivity()
					.getApplicationContext(), patientGroup, new callBack());
			xlv.setAdapter(adapter_pinYin);
			// The listener checks CURRENT_PAGE at click time, so it reads list_tag in tag mode and
			// patientGroup otherwise.
			xlv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView parent,
						View v, int groupPosition, int childPosition,
						long id) {

					Intent intent = new Intent(getActivity(),
							OrganizationPatientInfoActivity.class);
					if (CURRENT_PAGE == 3) {
						intent.putExtra("patientId",
								list_tag.get(groupPosition).get(childPosition)
										.getPatientDetail().getPatientId());
						intent.putExtra("organizationId", organizationIdStr);
					} else {
						intent.putExtra(
								"patientId",
								patientGroup.get(groupPosition).getPatients()
										.get(childPosition)
										.getPatientDetail().getPatientId());
						intent.putExtra("organizationId", organizationIdStr);
					}
					// Request code 3 opens patient info; onActivityResult here only acts on codes
					// 1 and 131073.
					startActivityForResult(intent, 3);
					return false;
				}
			});
			// Expands every group so all patients show without tapping a letter.
			setZhankai();
	}

	/**
	 * Splits patientListPinyin into runs of patients sharing a first pinyin letter, in list order.
	 * Example: li, liu, wang and an empty pinyin give groups L with 2, W with 1 and # with 1.
	 * Equal letters that are not adjacent form separate groups, and an empty list adds no group.
	 */
	public void addToGroup() {
		if (patientListPinyin.size() != 0) {
			String groupName;
			// The first group is named from the first patient, so the first pass of the loop
			// always matches it and no empty group is stored.
			if (patientListPinyin.get(0).getNoteNamePinyin().length() != 0) {
				groupName = patientListPinyin.get(0).getNoteNamePinyin()
						.substring(0, 1).toUpperCase();
			} else {
				groupName = "#";
			}

			OrganizationPatientGroup group = new OrganizationPatientGroup();
			group.setGroupName(groupName);

			// Each patient joins the current group while its initial matches; on a new initial the
			// finished group is stored and a fresh one is started with this patient.
			for (OrganizationPatientPinYin patient : patientListPinyin) {
				// 如果是同一组,则添加到集合中
				if (getGroupName(patient).equals(groupName)) {
					group.getPatients().add(patient);
				} else {
					// 上一组添加到集合中
					patientGroup.add(group);
					// 重新创建对象,进行组赋值,并添加此条数据
					groupName = getGroupName(patient);
					group = new OrganizationPatientGroup();
					group.setGroupName(groupName);
					group.getPatients().add(patient);
				}
			}

			// 最后一组的数据无法加入到集合中,需要手动添加
			patientGroup.add(group);

		}

	}

	/**
	 * 获取组名
	 * 
	 * @param patient
	 * @return
	 */
	private String getGroupName(OrganizationPatientPinYin patient) {
		String groupName;
		// Uppercases the first pinyin character, so "zhang" gives "Z"; an empty pinyin maps to
		// "#".
		if (patient.getNoteNamePinyin().length() != 0) {

			groupName = patient.getNoteNamePinyin().substring(0, 1).toUpperCase();
		} else {
			groupName = "#";
		}

		return groupName;
	}

	private void selectDialog() {

		// Options are shown in this order, and the callback gets the chosen index as data.
		MyUtils.showSelectDialog("请选择", new String[] { "创建机构号", "加入机构号",
				"取消" }, new MyCallBack() {

			@Override
			public void receiveData(Object data) {
				// 0 创建 1 加入 2 取消
				int num = Integer.parseInt(data.toString());
				// Index 2 (cancel) and any other value fall to the default branch and return
				// without starting anything.
				Intent intent = new Intent();
				switch (num) {
				case 0:
					intent.setClass(getActivity(),
							OrganizationCreateActivityOne.class);
					// Both screens get the same type extra of 10.
					intent.putExtra("type", 10);
					break;
				case 1:
					intent.setClass(getActivity(),
							OrganizationAddToActivity.class);
					intent.putExtra("type", 10);
					break;
				default:
					return;
				}
				// Started for a result with Constant.ISREFRESH_ACTIVITY_REQUESTCODE.
				startActivityForResult(intent,
						Constant.ISREFRESH_ACTIVITY_REQUESTCODE);
			}

			@Override
			public void enterEditText(EditText et) {
			}
		}, getActivity());

	}

	private void init() {
		// A missing extra yields 0, so getOorganization becomes "0" and the default organization
		// is fetched.
		int organizationId = getActivity().getIntent().getIntExtra(
				"organizationId", 0);
		getOorganization = organizationId + "";
		// Forces the default organization whenever onActivityResult has set pNum to 1.
		if (pNum == 1) {
			getOorganization = "0";
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 1 comes from the header click; either code with a DEL extra of "1" makes the next
		// resume load the default organization instead of the current id, since a result is
		// delivered before onResume.
		if ((requestCode == 1
				|| requestCode == 131073) && data != null) {
			String extra = data.getStringExtra("DEL");
			if ("1".equals(extra)) {
				getOorganization = "0";
				pNum = 1;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public int getFragmentID() {
		// Reports ORDER as this fragment's id to BaseFragment.
		return ORDER;
	}

	@Override
	public void updateUI() {

	}

	@Override
	public void onClick(View arg0) {
		// 进入机构端个人主页
		if (arg0.getId() == R.id.ll_head_view
				|| arg0.getId() == R.id.iv_organization_head_view) {
			// Avatar and header row both open the organization info screen with request code 1,
			// which onActivityResult watches for a deletion. userNum joins the two counts with a
			// space, so 12 and 3 give "12 3".
			Intent intent = new Intent(getActivity(),
					OrganizationInfoOneActivity.class);
			intent.putExtra("organizationDetailJson", organizationDetailJson);
			intent.putExtra("organizationIdStr", organizationIdStr);
			intent.putExtra("userNum", patientCount+" "+actorCount);
			startActivityForResult(intent, 1);
		} else if (arg0.getId() == R.id.ll_organization_order1) {
			// 拼音排序
			CURRENT_PAGE = 1;
			// setListData rebuilds the list for the new mode and already sets the same tab icons
			// and colors; the calls below repeat them.
			setListData();
			iv_organization_order1.setImageDrawable(getActivity()
					.getResources().getDrawable(R.drawable.order_abc_has_choose));
			iv_organization_order2
					.setImageDrawable(getActivity().getResources().getDrawable(
							R.drawable.organization_collect_not_choose));
			iv_organization_order3
					.setImageDrawable(getActivity().getResources().getDrawable(
							R.drawable.order3_no_choose));

			tv_organization_order1.setTextColor(getActivity().getResources()
					.getColor(R.color.organization_patient_on));
			tv_organization_order2.setTextColor(getActivity().getResources()
					.getColor(R.color.organization_order_off));
			tv_organization_order3.setTextColor(getActivity().getResources()
					.getColor(R.color.organization_order_off));
		} else if (arg0.getId() == R.id.ll_organization_order2) {
			// 关注排序
			CURRENT_PAGE = 2;
			setListData();
			iv_organization_order1.setImageDrawable(getActivity()
					.getResources().getDrawable(R.drawable.order_abc_no_choose));
			iv_organization_order2
					.setImageDrawable(getActivity().getResources().getDrawable(
							R.drawable.order2_has));
			iv_organization_order3
					.setImageDrawable(getActivity().getResources().getDrawable(
							R.drawable.order3_no_choose));
			tv_organization_order2.setTextColor(getActivity().getResources()
					.getColor(R.color.organization_patient_on));
			tv_organization_order1.setTextColor(getActivity().getResources()
					.getColor(R.color.organization_order_off));
			tv_organization_order3.setTextColor(getActivity().getResources()
					.getColor(R.color.organization_order_off));
		} else if (arg0.getId() == R.id.ll_organization_order3) {
			// 分组排序
			CURRENT_PAGE = 3;
			// Tag mode reads list_tag, so a home info reply must have been parsed first.
			setListData();
			iv_organization_order1.setImageDrawable(getActivity()
					.getResources().getDrawable(R.drawable.order_abc_no_choose));
			iv_organization_order2
					.setImageDrawable(getActivity().getResources().getDrawable(
							R.drawable.organization_collect_not_choose));
			iv_organization_order3
					.setImageDrawable(getActivity().getResources().getDrawable(
							R.drawable.order3_has));
			tv_organization_order3.setTextColor(getActivity().getResources()
					.getColor(R.color.organization_patient_on));
			tv_organization_order2.setTextColor(getActivity().getResources()
					.getColor(R.color.organization_order_off));
			tv_organization_order1.setTextColor(getActivity().getResources()
					.getColor(R.color.organization_order_off));
		} else if (arg0.getId() == R.id.tv_more_organization) {
			Intent intent = new Intent(getActivity(),
					OrganizationMoreListActivity.class);
			// Opens the organization list with request code 2, which onActivityResult does not act
			// on.
			startActivityForResult(intent, 2);
		}

	}

	/**
	 * Rebuilds the list for CURRENT_PAGE: 1 groups by pinyin initial, 2 puts all followed patients
	 * in one group, and 3 shows tag groups. Each branch installs a fresh adapter and child click
	 * listener and highlights the matching tab.
	 */
	public void setListData() {
		// Emptied first because addToGroup and the followed branch append to it.
		patientGroup.removeAll(patientGroup);
		if (CURRENT_PAGE == 1) {
			setOrder();
			// setGroupIndicator(null) hides the default expand arrow.
			xlv.setGroupIndicator(null);
			iv_organization_order1.setImageDrawable(getActivity()
					.getResources().getDrawable(R.drawable.order_abc_has_choose));
			iv_organization_order2
					.setImageDrawable(getActivity().getResources().getDrawable(
							R.drawable.organization_collect_not_choose));
			iv_organization_order3
					.setImageDrawable(getActivity().getResources().getDrawable(
							R.drawable.order3_no_choose));

			tv_organization_order1.setTextColor(getActivity().getResources()
					.getColor(R.color.organization_patient_on));
			tv_organization_order2.setTextColor(getActivity().getResources()
					.getColor(R.color.organization_order_off));
			tv_organization_order3.setTextColor(getActivity().getResources()
					.getColor(R.color.organization_order_off));
		} else if (CURRENT_PAGE == 2) {
			// All followed patients go into one group named "order2". The child click listener
			// indexes patientGroup.
			xlv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView parent,
						View v, int groupPosition, int childPosition,
						long id) {

					Intent intent = new Intent(getActivity(),
							OrganizationPatientInfoActivity.class);
					intent.putExtra(
							"patientId",
							patientGroup.get(groupPosition).getPatients()
									.get(childPosition)
									.getPatientDetail().getPatientId());
					intent.putExtra("organizationId", organizationIdStr);
					startActivityForResult(intent, 3);
					return false;
				}
			});
			// With a single group, groupPosition is always 0 in the listener above and in
			// callBack.
			String groupName = "order2";

			OrganizationPatientGroup group = new OrganizationPatientGroup();
			group.setGroupName(groupName);

			for (OrganizationPatientPinYin patient : patientListCollect) {
				// 所有关注的患者放入同一组
				group.getPatients().add(patient);
			}
			patientGroup.add(group);
			// The pinyin adapter is reused for followed patients; callBack opens chat by
			// patientGroup position.
			adapter_pinYin = new MyOrganizationPatientAdapterOne(getActivity()
					.getApplicationContext(), patientGroup, new callBack());
			xlv.setAdapter(adapter_pinYin);
			setZhankai();

			xlv.setGroupIndicator(null);
			iv_organization_order1.setImageDrawable(getActivity()
					.getResources().getDrawable(R.drawable.order_abc_no_choose));
			iv_organization_order2
					.setImageDrawable(getActivity().getResources().getDrawable(
							R.drawable.order2_has));
			iv_organization_order3
					.setImageDrawable(getActivity().getResources().getDrawable(
							R.drawable.order3_no_choose));
			tv_organization_order2.setTextColor(getActivity().getResources()
					.getColor(R.color.organization_patient_on));
			tv_organization_order1.setTextColor(getActivity().getResources()
					.getColor(R.color.organization_order_off));
			tv_organization_order3.setTextColor(getActivity().getResources()
					.getColor(R.color.organization_order_off));
		} else if (CURRENT_PAGE == 3) {
			// list_tag and list_tag1 share the same inner lists, so this refills list_tag with the
			// last parsed groups when it is empty.
			if (list_tag.size() == 0) {
				list_tag.addAll(list_tag1);
			}
			xlv.setVisibility(View.VISIBLE);
			// Integer.parseInt(organizationIdStr) throws NumberFormatException unless a numeric
			// organization id is set.
			adapter_tag = new OrganizationPatientTagAdapter(getActivity(),
					list_tag, new callBackTag(),Integer.parseInt(organizationIdStr));
			xlv.setAdapter(adapter_tag);
			xlv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView parent,
						View v, int groupPosition, int childPosition,
						long id) {

					Intent intent = new Intent(getActivity(),
							OrganizationPatientInfoActivity.class);
					if (CURRENT_PAGE == 3) {
						intent.putExtra("patientId",
								list_tag.get(groupPosition).get(childPosition)
										.getPatientDetail().getPatientId());
						intent.putExtra("organizationId", organizationIdStr);
					} else {
						intent.putExtra(
								"patientId",
								patientGroup.get(groupPosition).getPatients()
										.get(childPosition)
										.getPatientDetail().getPatientId());
						intent.putExtra("organizationId", organizationIdStr);
					}
					startActivityForResult(intent, 3);
					return false;
				}
			});
			// Both group listeners are set to no-ops.
			xlv.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
				
				@Override
				public void onGroupCollapse(int groupPosition) {
					
				}
			});
			
			xlv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
				
				@Override
				public void onGroupExpand(int groupPosition) {
					
				}
			});
			setZhankai();

			iv_organization_order1.setImageDrawable(getActivity()
					.getResources().getDrawable(R.drawable.order_abc_no_choose));
			iv_organization_order2
					.setImageDrawable(getActivity().getResources().getDrawable(
							R.drawable.organization_collect_not_choose));
			iv_organization_order3
					.setImageDrawable(getActivity().getResources().getDrawable(
							R.drawable.order3_has));
			tv_organization_order3.setTextColor(getActivity().getResources()
					.getColor(R.color.organization_patient_on));
			tv_organization_order2.setTextColor(getActivity().getResources()
					.getColor(R.color.organization_order_off));
			tv_organization_order1.setTextColor(getActivity().getResources()
					.getColor(R.color.organization_order_off));
		}
	}

	/**
	 * Counts the groups in patientGroup, which backs the pinyin and followed adapters, and expands
	 * each of them by position.
	 */
	private void setZhankai() {
		for (int i = 0; i < patientGroup.size(); i++) {
			// 默认展开所有组
			xlv.expandGroup(i);
		}
	}

	/**
	 * Used by the pinyin and followed adapters; positions index patientGroup, so it must match the
	 * list the adapter was built over.
	 */
	class callBack implements JumpMessage {

		@Override
		public void jump(int groupPosition, int childPosition) {
			Intent intent = new Intent();
			// 跳转到患者群聊
			intent.putExtra("toUserId", patientGroup.get(groupPosition)
					.getPatients().get(childPosition).getEasemobGroupId());
			// Opens the group chat, passing the patient's chat group id as toUserId.
			intent.setClass(getActivity(), ChatGroupActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Same chat jump for tag mode, indexing list_tag by tag group and entry.
	 */
	class callBackTag implements JumpMessage {

		@Override
		public void jump(int groupPosition, int childPosition) {
			Intent intent = new Intent();
			// 跳转到患者群聊
			intent.putExtra("toUserId", list_tag.get(groupPosition).get(childPosition).getEasemobGroupId());
			intent.setClass(getActivity(), ChatGroupActivity.class);
			startActivity(intent);
		}
	}
}
