/*
 * Shows one organization's home page to the current doctor and lets the creator dissolve it or
 * edit it, and lets a member leave it. Each onResume shows a loading dialog and sends a GET with
 * request code 1. succes parses the reply into organizationHomeBean, and setData fills the views,
 * decides creator versus member and sets the privacy switch. Clicks open child screens, which get
 * the raw reply in detailJson, or post dissolve (code 2), quit (code 3) or privacy update (code 4)
 * requests through the shared handler. Many handlers read organizationHomeBean, which stays null
 * until the first code-1 reply arrives.
 */
package com.dallaren.szyslib.doctor;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.FileInfo;
import com.dallaren.szyslib.domain.OrganizationNotice;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.util.MyAlertDialog;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.view.Switch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 机构号信息页
 */
public class OrganizationInfoOneActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView iv_out_to_organization;// 退出机构
	private ImageView iv_organization_head_view;// 头像
	private ImageView organization_info_bg;// 背景图
	private TextView tv_organization_name;// 机构名称
	private TextView tv_organization_id;// 机构号
	private ImageView iv_organization_two_code;// 二维码
	private LinearLayout ll_creater;
	private TextView tv_organization_create_name;// 创建人
	private ImageView iv_organization_creater_head_view;// 创建人头像
	private ImageView iv_organization_actor1_head_view;// 参与人头像
	private ImageView iv_organization_actor2_head_view;// 参与人头像
	private TextView tv_organization_notice;// 最新公告
	private TextView tv_organization_create_time;// 创建时间
	private TextView tv_organization_artical;// 最新文章
	private TextView tv_organization_desc;// 介绍
	private TextView top_right_tv;
	private LinearLayout ll;
	private ImageView top_back_img;
	/**
	 * Set in setData by comparing the creator's doctor id with Constant.USERID; onClick uses it to
	 * choose between dissolve and quit.
	 */
	private boolean isCreate = false;// 是否是创建者
	/**
	 * Parsed from the "organizationIdStr" extra on every infi call; sent in the detail request and
	 * passed as a string to the web page screen.
	 */
	private int organizationId;// 当前机构号id
	/**
	 * Raw body of the code-1 reply, forwarded under "json" to the child screens; null until that
	 * reply arrives.
	 */
	private String detailJson;
	private Switch iv_select_all;
	/**
	 * Per the comment in setData, 1 is public and 0 is private; set by the switch listener and
	 * sent by isChatAll.
	 */
	private int isBigGroup;
	private LinearLayout ll_doctorList;// 成员
	private LinearLayout ll_organization_notice;// 最新公告
	private LinearLayout ll_organization_artical;// 最新文章
	/**
	 * Request code of the privacy update; succes and fail have no case for it, so the reply goes
	 * only to the superclass methods.
	 */
	private static int ISCHATALL = 4;// 是否私密
	private LinearLayout ll_organization_id;// 机构号

	private ImageView iv_organization_actoradd_head_view;// 添加人的头像

	private LinearLayout ll_organization_all_inchat;// 选择群聊

	/**
	 * 编辑机构号介绍 图片
	 */
	private List<FileInfo> imgs;
	/**
	 * Never changed in this class, so isChatAll always takes its isLocal == 1 branch.
	 */
	private int isLocal = 1;

	private OrganizationDetal organizationDetail;

	private OrganizationHomeBean organizationHomeBean;
	/**
	 * Starts false, so the listener ignores the setChecked call that the first setData makes;
	 * setData sets it to true right after that call.
	 */
	private boolean isCheck = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organization_info_one);
		setpView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs again whenever a child screen returns, so the page is fetched again after
		// an edit; setData dismisses this dialog.
		MyAlertDialog.showDialog(activity);
		infi();
	}

	/**
	 * Reads the intent extras on every call, then sends the homepage request; code 1 routes the
	 * reply to succes case 1.
	 */
	public void infi() {

		String organizationDetailJson = getIntent().getStringExtra(
				"organizationDetailJson");
		organizationDetail = (OrganizationDetal) ParseJson.parserDataByName(
				organizationDetailJson, OrganizationDetal.class,
				"organizationDetail");

		// Integer.parseInt throws NumberFormatException if the extra is missing or not numeric.
		organizationId = Integer.parseInt(getIntent().getStringExtra(
				"organizationIdStr"));

		MyAsyncTask myAsyncTask = new MyAsyncTask(activity,
				URLCommd.GET_ORGANIZATION_DETAIL_HOMEPAGE, 1, handler, "GET");

		// Built by hand without URL encoding; both values are ints.
		String data = "doctorId=" + Constant.USERID + "&" + "organizationId="
				+ organizationId;
		myAsyncTask.getData(data);
	}

	/**
	 * 初始化控件并设置监听
	 */
	public void setpView() {

		setTitle("机构号信息");

		top_right_tv = (TextView) findViewById(R.id.top_right_tv);
		ll = (LinearLayout) findViewById(R.id.ll);
		top_back_img = (ImageView) findViewById(R.id.top_back_img);
		top_right_tv.setOnClickListener(this);

		top_back_img.setOnClickListener(this);

		iv_organization_head_view = (ImageView) findViewById(R.id.iv_organization_head_view);
		organization_info_bg = (ImageView) findViewById(R.id.organization_info_bg);
		tv_organization_name = (TextView) findViewById(R.id.tv_organization_name);
		tv_organization_id = (TextView) findViewById(R.id.tv_organization_id);

		iv_organization_two_code = (ImageView) findViewById(R.id.iv_organization_two_code);

		tv_organization_create_name = (TextView) findViewById(R.id.tv_organization_create_name);
		iv_organization_creater_head_view = (ImageView) findViewById(R.id.iv_organization_creater_head_view);
		iv_organization_actor1_head_view = (ImageView) findViewById(R.id.iv_organization_actor1_head_view);
		iv_organization_actor2_head_view = (ImageView) findViewById(R.id.iv_organization_actor2_head_view);
		tv_organization_notice = (TextView) findViewById(R.id.tv_organization_notice);
		tv_organization_create_time = (TextView) findViewById(R.id.tv_organization_create_time);
		tv_organization_artical = (TextView) findViewById(R.id.tv_organization_artical);
		tv_organization_desc = (TextView) findViewById(R.id.tv_organization_desc);

		iv_out_to_organization = (ImageView) findViewById(R.id.iv_out_to_organization);

		ll_organization_id = (LinearLayout) findViewById(R.id.ll_organization_id);
		ll_doctorList = (LinearLayout) findViewById(R.id.ll_doctorList);
		ll_creater = (LinearLayout) findViewById(R.id.ll_creater);
		ll_organization_notice = (LinearLayout) findViewById(R.id.ll_organization_notice);
		ll_organization_artical = (LinearLayout) findViewById(R.id.ll_organization_artical);

		iv_organization_actoradd_head_view = (ImageView) findViewById(R.id.iv_organization_actoradd_head_view);

		iv_select_all = (Switch) findViewById(R.id.iv_select_all);
		ll_organization_all_inchat = (LinearLayout) findViewById(R.id.ll_organization_all_inchat);

		ll_organization_id.setOnClickListener(this);
		ll_doctorList.setOnClickListener(this);
		iv_out_to_organization.setOnClickListener(this);
		ll_creater.setOnClickListener(this);
		ll_organization_notice.setOnClickListener(this);
		ll_organization_artical.setOnClickListener(this);

		iv_organization_two_code.setOnClickListener(this);
		iv_organization_actoradd_head_view.setOnClickListener(this);

		// The switch only changes isBigGroup and posts an update once isCheck is true, which skips
		// the initial setChecked from the first setData.
		iv_select_all
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						// Checked maps to 1 (public) and unchecked to 0 (private), matching the
						// mapping in setData.
						if (isChecked) {
							if (isCheck)
								isBigGroup = 1;

						} else {

							if (isCheck)
								isBigGroup = 0;

						}

						if (isCheck)
							isChatAll();

					}

				});

	}

	/**
	 * 设置机构号信息
	 */
	public void setData() {

		loader.displayImage(
				Constant.IMG_URL
						+ organizationHomeBean.getDetail().getMiddleAvatar(),
				iv_organization_head_view);

		loader.displayImage(
				Constant.IMG_URL
						+ organizationHomeBean.getDetail().getImageFile(),
				organization_info_bg);
		tv_organization_id.setText(organizationHomeBean.getDetail()
				.getOrganizationSn());
		tv_organization_name.setText(organizationHomeBean.getDetail()
				.getOrganizationName());
		tv_organization_create_name.setText(organizationHomeBean.getCreater()
				.getDoctorName());
		loader.displayImage(
				Constant.IMG_URL
						+ organizationHomeBean.getCreater().getMiddleAvatar(),
				iv_organization_creater_head_view);
		// Only the first two actors get avatars. With one actor only the first view is made
		// visible; with none, both keep their layout state.
		List<OrganizationDoctorOne> actorList = organizationHomeBean
				.getActorList();
		if (actorList.size() >= 1) {
			loader.displayImage(
					Constant.IMG_URL + actorList.get(0).getMiddleAvatar(),
					iv_organization_actor1_head_view);
			iv_organization_actor1_head_view.setVisibility(View.VISIBLE);
		}
		if (actorList.size() >= 2) {
			loader.displayImage(
					Constant.IMG_URL + actorList.get(1).getMiddleAvatar(),
					iv_organization_actor2_head_view);
			iv_organization_actor2_head_view.setVisibility(View.VISIBLE);
		}

		// The notice text is replaced only when it is non-empty; otherwise the layout's own text
		// stays.
		if (organizationHomeBean.getNotice().getNotice() != null
				&& !organizationHomeBean.getNotice().getNotice().equals("")) {
			tv_organization_notice.setText(organizationHomeBean.getNotice()
					.getNotice());
		}

		// Keeps the part before the first space and turns dashes into slashes, so "yyyy-MM-dd
		// HH:mm:ss" becomes "yyyy/MM/dd".
		String[] split = organizationHomeBean.getDetail().getDatetime()
				.split(" ");
		tv_organization_create_time.setText(split[0].replace("-", "/"));

		if (organizationHomeBean.getArticle().getTitle() != null
				&& !organizationHomeBean.getArticle().getTitle().equals("")) {
			tv_organization_artical.setText(organizationHomeBean.getArticle()
					.getTitle());
		}

		tv_organization_desc.setText(organizationHomeBean.getDetail()
				.getOrganizationDesc());

		// The creator's id arrives as a string and is compared as an int; the creator gets the
		// "编辑" button and the dissolve icon, everyone else gets the quit icon.
		if (Integer.parseInt(organizationHomeBean.getCreater().getDoctorId()) == (Constant.USERID)) {
			isCreate = true;
			top_right_tv.setVisibility(View.VISIBLE);
			top_right_tv.setText("编辑");
			iv_out_to_organization.setImageDrawable(getResources()
					.getDrawable(R.drawable.del_own_create_organization));
		} else {
			isCreate = false;
			top_right_tv.setVisibility(View.INVISIBLE);
			iv_out_to_organization.setImageDrawable(getResources()
					.getDrawable(R.drawable.out_to_organization));

		}

		// The same test shows the privacy row, so only the creator can toggle it.
		if (Integer.parseInt(organizationHomeBean.getCreater().getDoctorId()) == (Constant.USERID)) {

			ll_organization_all_inchat.setVisibility(View.VISIBLE);

		} else {

			ll_organization_all_inchat.setVisibility(View.GONE);

		}

		MyLog.i(
				"isBigGroup",
				organizationHomeBean.getDetail().getIsBigGroup() + "");
		// false显示私密 0 是私密 1是公开
		if (organizationHomeBean.getDetail().getIsBigGroup().equals("0")) {
			iv_select_all.setChecked(false);
			isCheck = true;
		} else {
			iv_select_all.setChecked(true);
			isCheck = true;
		}

		// Closes the dialog opened in onResume and reveals the content container.
		MyAlertDialog.dismiss();

		ll.setVisibility(View.VISIBLE);

	}

	@Override
	public void succes(int what, String json) {
		super.succes(what, json);
		switch (what) {

		case 1:

			// Kept so the child screens can parse the same reply themselves.
			detailJson = json;

			OrganizationDetal detail = ParseJson.parserObject(json,
					OrganizationDetal.class, "detail");
			OrganizationCreater creater = ParseJson.parserObject(json,
					OrganizationCreater.class, "creater");
			OrganizationNotice notice = ParseJson.parserObject(json,
					OrganizationNotice.class, "notice");
			OrganizationArticle article = ParseJson.parserObject(json,
					OrganizationArticle.class, "article");
			ParseJson.parserDataByKey(json, "actorList");

			List<OrganizationDoctorOne> actorlist = ParseJson.parserData(json,
					OrganizationDoctorOne.class, "actorList");

			// setData reads every part of this bean, so it must be built before that call.
			organizationHomeBean = new OrganizationHomeBean(detail, creater,
					actorlist, notice, article);
			MyLog.i("detail", detail.toString());

			setData();
			break;

		case 2:

			t("解散成功");
			// Shows the toast, then closes the screen with DEL "1" after the delay.
			delay();

			break;

		case 3:
			t("退出成功");
			delay();

			break;
		}
	}

	@Override
	public void fail(int what, String json) {
		super.fail(what, json);
		switch (what) {
		case 1:

			break;

		}
	}

	/**
	 * The Handler is bound to the calling thread's looper. After 500 ms it sets RESULT_OK with DEL
	 * "1" and finishes, so the caller can tell a dissolve or quit from plain back navigation,
	 * which sends DEL "0".
	 */
	public void delay() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent();
				intent.putExtra("DEL", "1");
				setResult(RESULT_OK, intent);
				finish();
			}
		}, 500);
	}

	/**
	 * 退出机构号
	 */
	private void exitOrganization() {

		// Only the positive "退出" button sends the quit request; cancel just closes the dialog.
		MyUtils.myWhetherEnterCancel(activity, "退出机构号",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						quitOrganizationActor();

					}
				}, "退出", "取消");

	}

	/**
	 * 解散此机构号
	 */
	protected void dissolveOrganization() {

		MyUtils.myWhetherEnterCancel(activity, "解散机构号", "机构号解散后数据将丢失且不可恢复，您确定要解散吗？",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Uses the id from the server reply, parsed from its string form, not the
						// organizationId field.
						delOrganization(Integer
								.parseInt(organizationHomeBean.getDetail()
										.getOrganizationId()));
					}

				}, "确定", "取消");

	}

	/**
	 * 退出机构号请求
	 */
	private void quitOrganizationActor() {
		MyAsyncTask myAsyncTask;

		// Request code 3 routes the reply to succes case 3.
		myAsyncTask = new MyAsyncTask(handler, activity);
		myAsyncTask.setParameter(URLCommd.QUIT_ORGANIZATION_ACTOR, 3, "POST");
		Map<String, Object> map = new HashMap<String, Object>();
		// 医生所属id
		map.put("doctorId", Constant.USERID);
		map.put("organizationId", organizationHomeBean.getDetail()
				.getOrganizationId());

		// The map is turned into the POST body by ParseJsonOut.
		String data = ParseJsonOut.parsJsonFromMapToPost(map);

		myAsyncTask.getData(data, true);

	}

	private void delOrganization(int organizationId) {
		MyAsyncTask myAsyncTask;

		myAsyncTask = new MyAsyncTask(handler, activity);
		// Request code 2 routes the reply to succes case 2.
		myAsyncTask.setParameter(URLCommd.DEL_ORGANIZATION, 2, "POST");
		Map<String, Object> map = new HashMap<String, Object>();
		// 医生所属id
		map.put("doctorId", Constant.USERID);
		map.put("organizationId", organizationId);

		String data = ParseJsonOut.parsJsonFromMapToPost(map);

		myAsyncTask.getData(data, true);

	}

	@Override
	public void onClick(View v) {

		// The same view dissolves the organization for its creator and leaves it for anyone else,
		// depending on isCreate from setData.
		if (v.getId() == R.id.iv_out_to_organization) {

			if (isCreate) {
				// 解散此机构号
				dissolveOrganization();
			} else {
				// 退出
				exitOrganization();
			}

		} else if (v.getId() == R.id.top_right_tv) {
			// After the edit screen returns, onResume fetches the details again.
			Intent in = new Intent(this, OrganizationCreateActivityOne.class);
			in.putExtra("json", detailJson);
			startActivity(in);
		} else if (v.getId() == R.id.ll_organization_id) {

			Intent in = new Intent(this, OrganizationInfoWebActivity.class);

			// Passes on this activity's own "userNum" extra, which may be null.
			in.putExtra("userNum", getIntent().getStringExtra("userNum"));

			// Sent as a string because OrganizationInfoWebActivity reads it with Integer.parseInt.
			in.putExtra("organizationId", organizationId + "");
			in.putExtra("json", detailJson);
			startActivity(in);
		} else if (v.getId() == R.id.ll_creater) {

			Intent in_ll_creater = new Intent(this,
					OrganizationCreaterInfoActivity.class);
			in_ll_creater.putExtra("json", detailJson);
			startActivity(in_ll_creater);

		} else if (v.getId() == R.id.ll_doctorList) {

			Intent intdo = new Intent(this, OrganizationDoctorMangeActivity.class);
			intdo.putExtra("json", detailJson);
			startActivity(intdo);

		} else if (v.getId() == R.id.ll_organization_notice) {

			Intent in_ll_notice = new Intent(this,
					OrganizationNoticeOneActivity.class);
			in_ll_notice.putExtra("json", detailJson);
			startActivity(in_ll_notice);

		} else if (v.getId() == R.id.ll_organization_artical) {

			Intent in_ll_ll_organization_artical = new Intent(this,
					OrganizationArticalActivity.class);
			in_ll_ll_organization_artical.putExtra("json", detailJson);
			startActivity(in_ll_ll_organization_artical);

		} else if (v.getId() == R.id.iv_organization_two_code) {
			// The QR screen gets the name, the id as an int and the QR code URL.
			Intent intent = new Intent();
			intent.putExtra("organizationName", organizationHomeBean
					.getDetail().getOrganizationName());
			intent.putExtra("organizationId",
					Integer.parseInt(organizationHomeBean.getDetail()
							.getOrganizationId()));
			intent.putExtra("qrcodeUrl", organizationHomeBean.getDetail()
					.getQrcodeUrl());
			intent.setClass(this, OrganizationQRCode.class);
			startActivity(intent);
		} else if (v.getId() == R.id.top_back_img) {
			// Same result as onBackPressed: DEL "0" means nothing was dissolved or left.
			Intent intent = new Intent();
			intent.putExtra("DEL", "0");
			setResult(RESULT_OK, intent);
			finish();
		} else if (v.getId() == R.id.iv_organization_actoradd_head_view) {

			Intent intadd = new Intent(this, OrganizationAddDoctorActivity.class);
			intadd.putExtra("organizationId", Integer.parseInt(organizationHomeBean
					.getDetail().getOrganizationId()));

			startActivity(intadd);

		}

	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("DEL", "0");
		setResult(RESULT_OK, intent);
		finish();
		super.onBackPressed();
	}

	@SuppressWarnings("unchecked")
	public void isChatAll() {

		MyLog.i("chat", isBigGroup + "");

		MyAsyncTask myAsyncTask = new MyAsyncTask(handler, this);
		myAsyncTask.setParameter(URLCommd.UPDATE_ORGANIZATION, ISCHATALL,
				"POST");

		Map<String, Object> map = new HashMap<String, Object>();

		map.put("doctorId", Constant.USERID);

		map.put("organizationId", organizationHomeBean.getDetail()
				.getOrganizationId());
		map.put("organizationName", organizationHomeBean.getDetail()
				.getOrganizationName());
		map.put("organizationDesc", organizationHomeBean.getDetail()
				.getOrganizationDesc());

		// Rebuilds imgs on every call as a single FileInfo holding the current image path with
		// isLocal 1.
		if (this.isLocal == 1) {
			FileInfo info = new FileInfo();
			info.setUrl(organizationHomeBean.getDetail().getImageFile());
			info.setIsLocal(isLocal);
			imgs = new ArrayList<FileInfo>();
			imgs.add(info);
		}
		map.put("image", ParseJsonOut.parsJsonFromList(imgs));

		map.put("isBigGroup", isBigGroup);

		map.put("changeBigGroup", 1);

		String data = ParseJsonOut.parsJsonFromMapToPost(map);

		myAsyncTask.getData(data, true);
	}

}
