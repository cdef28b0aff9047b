/*
 * Creates, edits or deletes an organization account. `init` reads the "type" extra to choose a
 * mode. A new account fetches a random server avatar. A rejected or under-review account loads its
 * detail and may be deleted. Any other status loads either the pending review copy or the live
 * detail. On submit the name is checked; if a cropped local avatar was chosen it is uploaded
 * first, and `comitData` then sends the form to the add, update or review-info endpoint according
 * to `type`. Every request carries a `what` code that `succes` dispatches on, and the avatar state
 * (`url`, `isLocal`, `imgs`) carries over between these steps.
 */
package com.dallaren.szyslib.doctor;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.FileInfo;
import com.dallaren.szyslib.domain.Organization;
import com.dallaren.szyslib.image.GetImageBack;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.SetLayout;
import com.dallaren.szyslib.util.SuizhenUtil;
import com.easemob.chat.EMChatManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 机构号创建/编辑页面
 */
public class OrganizationCreateActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * The four `TYPE_*` values arrive through the "type" extra. Both `init` and `comitData` switch
	 * on them; any other value shows an empty, inert page.
	 */
	public static final int TYPE_ADD = 10;// 新增机构号
	public static final int TYPE_AUDIT_EDIT = 11;// 审核中的机构号编辑
	public static final int TYPE_AUDIT_REJECT = 12;// 拒绝的机构号编辑
    public static final int TYPE_AUDIT_EDIT_BY_STAUS = 13; //除了被拒绝的机构，其它机构修改信息
	private View content_view;
	private TextView deleted_hint_tv;
	private EditText organization_name_et;
	private EditText organization_synopsis_et;// 机构号简介
	private ImageView organization_avatar_iv;// 机构号头像
	private ImageView organization_delete_iv;// 删除
	private ImageView change_img_iv;// 切换
	private ImageView custom_img_iv;// 自定义
	private int type = -1;// 页面类型
	private String url;// 从后台获取到的头像Url
	private String imagePath;// 手动上传的头像地址
	/**
	 * A value of 1 means the avatar is a server image at `url`, which is sent directly. A value of
	 * 0 means a cropped local file at `imagePath`, which must be uploaded before submitting. The
	 * field starts at 1, is set to 1 when a random image is fetched, and is set to 0 after a crop.
	 */
	private int isLocal = 1;// 图片是否为本地图片
	/**
	 * Stays -1 until the first random image arrives. After that, each "change" request sends the
	 * current id back as a query parameter.
	 */
	private int orgLocalImageId = -1;// 随机图片ID
	/**
	 * When `isLocal` is 1, the submit methods rebuild this as a single entry holding `url`. When
	 * it is 0, it is replaced by the "files" list from the upload response (`what` 2).
	 */
	private List<FileInfo> imgs; // 图片地址
	private int organizationId; // 机构号ID
	/**
	 * Set only by `setData` (`what` 5 or 8). Delete, the `TYPE_AUDIT_EDIT` submit and the
	 * `reviewStatus` 0 broadcast all dereference it, so they rely on the detail having loaded.
	 */
	private Organization organizationInfo; // 机构号详情
    /**
     * Read from the "reviewStatus" extra. Only the value 0 changes behaviour, in
     * `reviewDatafinish`.
     */
    private int reviewStatus=-1; //机构状态
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.organization_create_activity);
		// Views must be bound before `init`, because `editMode` and the visibility changes in
		// `init` touch them.
		setupView();
		init();
		setListener();
	}

	// 上传图片
	private void uploadImage(String imagePath, int what) {
		MyAsyncTask task = new MyAsyncTask(handler, this);
		task.setParameter(URLCommd.UPLOADFILE, what, "POST");
		// The upload result comes back to `succes` under the caller's `what`. The only caller
		// passes 2, which then triggers `comitData`.
		task.sendFile(imagePath, "12", true, 0);
	}

	@Override
	public void init() {
		type = getIntent().getIntExtra("type", -1);
        reviewStatus=getIntent().getIntExtra("reviewStatus",-1);
		organizationId = getIntent().getIntExtra("organizationId", -1);
		switch (type) {
		// 新创建机构号，从后台获取随机图片，传入图片id
		case TYPE_ADD:
			editMode("提交审核");
			// 单独处理
			organization_delete_iv.setVisibility(View.GONE);
			getOrganizationRandLocalImage();
			break;
        // `TYPE_AUDIT_REJECT` falls through into `TYPE_AUDIT_EDIT`. The inner `if` alone decides
        // the title and whether the rejection hint is shown.
        case TYPE_AUDIT_REJECT:
		// 审核拒绝
		case TYPE_AUDIT_EDIT:
			if (type == TYPE_AUDIT_REJECT) {
				editMode("被拒绝");
				deleted_hint_tv.setVisibility(View.VISIBLE);
			} else {
				editMode("正在审核");
			}
			organization_delete_iv.setVisibility(View.VISIBLE);
			// 编辑，传入机构号id，查询机构号详情
			getOrganizationDetail();
			break;
        case TYPE_AUDIT_EDIT_BY_STAUS:
            // An "isReviewInfo" value of 1 loads the pending review copy (`what` 8). Anything else
            // loads the live detail (`what` 5). Both responses go through `setData`.
            int isReviewInfo=getIntent().getIntExtra("isReviewInfo",-1);
            editMode("编辑机构号");
            if (isReviewInfo==1){
                getOrganizationReviewDetail();
            }else {
                getOrganizationDetail();
            }
            organization_delete_iv.setVisibility(View.GONE);
            break;
		default:
			break;
		}
	}

	private void editMode(String title) {
		// Resets the hint and clears both fields before the detail arrives. The reject case shows
		// the hint again after this call. The right button always reads "提交审核", whatever the
		// title.
		deleted_hint_tv.setVisibility(View.INVISIBLE);
		organization_synopsis_et.setText("");
		organization_name_et.setText("");
		setRightButtonText("提交审核");
        setTitle(title);
		right_button_tv.setOnClickListener(this);
	}

	/*
	 * 新增机构号
	 */
	private void addOrganization() {
		MyAsyncTask task = new MyAsyncTask(handler, activity);
		task.setParameter(URLCommd.ADD_ORGANIZATION, 3, "POST");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("doctorId", Constant.USERID);
		map.put("organizationName", organization_name_et.getText().toString());
		map.put("organizationDesc", organization_synopsis_et.getText()
				.toString());
		// For example, with `isLocal` 1 and `url` "a.png", `imgs` becomes a single entry with url
		// "a.png" and isLocal 1. With `isLocal` 0, `imgs` already holds the uploaded files by the
		// time this runs.
		if (isLocal == 1) {
			FileInfo info = new FileInfo();
			info.setUrl(url);
			info.setIsLocal(isLocal);
			imgs = new ArrayList<FileInfo>();
			imgs.add(info);
		}
		map.put("image", ParseJsonOut.parsJsonFromList(imgs));
		String data = ParseJsonOut.parsJsonFromMapToPost(map);
		task.getData(data, true);
	}

	/**
	 * 修改机构号内容
	 */
	private void updateOrganization() {
		MyAsyncTask task = new MyAsyncTask(handler, activity);
		task.setParameter(URLCommd.UPDATE_ORGANIZATION, 7, "POST");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("doctorId", Constant.USERID);
		map.put("organizationId", organizationId);
		map.put("organizationName", organization_name_et.getText().toString());
		map.put("organizationDesc", organization_synopsis_et.getText()
				.toString());
		// Same avatar rule as in `addOrganization`. Here the request also carries the
		// `organizationId` from the intent, and it reports back as `what` 7.
		if (isLocal == 1) {
			FileInfo info = new FileInfo();
			info.setUrl(url);
			info.setIsLocal(isLocal);
			imgs = new ArrayList<FileInfo>();
			imgs.add(info);
		}
		map.put("image", ParseJsonOut.parsJsonFromList(imgs));
		String data = ParseJsonOut.parsJsonFromMapToPost(map);
		task.getData(data, true);
	}

	/**
	 * 删除机构号
	 */
	private void delOrganization(int organizationId) {
		MyAsyncTask task = new MyAsyncTask(handler, activity);
		task.setParameter(URLCommd.DEL_ORGANIZATION, 4, "POST");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("doctorId", Constant.USERID);
		map.put("organizationId", organizationId);
		String data = ParseJsonOut.parsJsonFromMapToPost(map);
		task.getData(data, true);
	}
	/*
	 * 提交机构号到机构号审核表
	 * */
	private void addOrganizationReviewInfo(){
		MyAsyncTask task = new MyAsyncTask(handler, activity);
		task.setParameter(URLCommd.ADD_ORGANIZATION_REVIEWINFO, 6, "POST");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("doctorId", Constant.USERID);
		map.put("organizationId", organizationId);
		map.put("organizationName", organization_name_et.getText().toString());
		map.put("organizationDesc", organization_synopsis_et.getText()
				.toString());
		// Same avatar rule again. Here the form goes to the review-info endpoint and reports back
		// as `what` 6.
		if (isLocal == 1) {
			FileInfo info = new FileInfo();
			info.setUrl(url);
			info.setIsLocal(isLocal);
			imgs = new ArrayList<FileInfo>();
			imgs.add(info);
		}
		map.put("image", ParseJsonOut.parsJsonFromList(imgs));
		String data = ParseJsonOut.parsJsonFromMapToPost(map);
		task.getData(data, true);
	}
	/**
	 * 查询审核机构号详情
	 */
	private void getOrganizationReviewDetail(){
        MyAsyncTask task = new MyAsyncTask(handler, activity);
        task.setParameter(URLCommd.GET_ORGANIZATION_REVIEWDETAIL, 8, "GET");
        String data = "organizationId=" + organizationId + "&doctorId="
                + Constant.USERID;
        task.getData(data, true);
    }
	/**
	 * 查询机构号详情
	 */
	private void getOrganizationDetail() {
		MyAsyncTask task = new MyAsyncTask(handler, activity);
		task.setParameter(URLCommd.GET_ORGANIZATION_DETAIL, 5, "GET");
		String data = "organizationId=" + organizationId + "&doctorId="
				+ Constant.USERID;
		task.getData(data, true);
	}

	// 随机获取头像，已有随机图片ID时传入该ID，否则传入null
	private void getOrganizationRandLocalImage() {
		MyAsyncTask task = new MyAsyncTask(handler, activity);
		task.setParameter(URLCommd.GET_ORGANIZATION_RANDLOCAL_IMAGE, 1, "GET");
		// On the first fetch no id is known, so the request carries no parameters.
		String data = null;
		if (orgLocalImageId != -1) {
			data = "orgLocalImageId" + "=" + orgLocalImageId;
		}
		task.getData(data, true);
		// Picking a random image drops any cropped image chosen earlier, because submit will send
		// `url` again.
		isLocal = 1;
	}

	@Override
	public void setupView() {
		organization_avatar_iv = (ImageView) findViewById(R.id.organization_avatar_iv);
		change_img_iv = (ImageView) findViewById(R.id.change_img_iv);
		custom_img_iv = (ImageView) findViewById(R.id.custom_img_iv);
		SetLayout.setRectangleViewByHeight(organization_avatar_iv, 0.5f, 20,
				activity);

		organization_delete_iv = (ImageView) findViewById(R.id.organization_delete_iv);
		deleted_hint_tv = (TextView) findViewById(R.id.deleted_tv);
		organization_synopsis_et = (EditText) findViewById(R.id.organization_synopsis_et);
		organization_name_et = (EditText) findViewById(R.id.organization_name_et);

		content_view = findViewById(R.id.content_view);
		// Hidden until a request succeeds; `succes` reveals it for every `what` code.
		content_view.setVisibility(View.GONE);

	}

	@Override
	public void setListener() {
		change_img_iv.setOnClickListener(this);
		custom_img_iv.setOnClickListener(this);
		organization_delete_iv.setOnClickListener(this);
	}

	@Override
	public void succes(int what, String str) {
		super.succes(what, str);
		content_view.setVisibility(View.VISIBLE);
		switch (what) {
		case 1:// 得到随机图片
			// Expects the response to carry a numeric "orgLocalImageId". `parseInt` throws if that
			// value is missing or not numeric.
			orgLocalImageId = Integer.parseInt(ParseJson.parserDataByKey(str,
					"orgLocalImageId"));
			url = ParseJson.parserDataByKey(str, "imageFile");
			loader.displayImage(Constant.IMG_URL + url, organization_avatar_iv);
			break;
		case 2:// 上传图片
			// Second half of submit-with-upload: the server's file list replaces `imgs`, and
			// `comitData` then posts the form.
			imgs = ParseJson.parserData(str, FileInfo.class, "files");
			comitData();
			break;
		case 3: // 新增机构号
			setResult(RESULT_OK);
			finish();
			t("提交成功，请等待审核");
			break;
		case 4:// 删除机构号
			// "isDissolve" tells the caller that the organization was deleted rather than edited.
			Intent intent = new Intent();
			intent.putExtra("isDissolve", true);
			setResult(RESULT_OK, intent);
			finish();
			t("删除成功");
			break;
		case 5:// 查看机构号详情
			setData(str);
			break;
		case 6://提交机构号到机构号审核表
			reviewDatafinish();
            break;
		case 7://提交机构号到机构号表
			// Both edit endpoints finish the same way: a toast, a refresh broadcast and a result.
			reviewDatafinish();
           break;
        case 8://查询审核机构号详情
            setData(str);
            break;
		default:
			break;
		}
	}

	private void comitData() {
		switch (type) {
		case TYPE_ADD:// 新增机构号
			addOrganization();
			break;
		case TYPE_AUDIT_EDIT:// 审核，编辑机构号
			// The edited name is stored in the shared `cacheMap` under `ORGANIZATION_INFO` before
			// the update request is sent.
			organizationInfo.setOrganizationName(organization_name_et.getText()
					.toString());
			myApplication.cacheMap.put(ORGANIZATION_INFO, organizationInfo);
			updateOrganization();
			break;
       case TYPE_AUDIT_REJECT: //拒绝编辑机构号
     		 updateOrganization();
		     break;
		case TYPE_AUDIT_EDIT_BY_STAUS: //非拒绝的机构号修改信息
			addOrganizationReviewInfo();
			break;
		default:
			break;
		}

	}

    private void reviewDatafinish(){
		t("提交成功，请等待审核");
		// The "Refresh_data" broadcast lets other screens reload after the edit is submitted.
		Intent intent2 = new Intent("Refresh_data");
		activity.sendBroadcast(intent2);
		setResult(RESULT_OK);
		finish();
        // For a status-0 organization, a command broadcast with cmd 333 and the organization name
        // is also sent on the chat command action.
        if (reviewStatus==0) {//为待审核的机构号（发送消息到管理界面）
            Intent intent3 = new Intent(EMChatManager.getInstance()
                    .getCmdMessageBroadcastAction());
            intent3.putExtra("ORGANIZATION_NAME", organizationInfo.getOrganizationName());
            intent3.putExtra("cmd", 333);
            activity.sendBroadcast(intent3);
        }
	}
	private void setData(String str) {
		// Every detail load replaces `organizationInfo` and `url`. With `isLocal` still 1,
		// resubmitting without touching the avatar re-sends the existing image.
		this.organizationInfo = ParseJson.parserObject(str, Organization.class,
				"detail");
		organization_synopsis_et.setText(organizationInfo
				.getOrganizationDesc());
		organization_name_et.setText(organizationInfo.getOrganizationName());
		if (!TextUtils.isEmpty(organizationInfo.getImageFile())) {
			loader.displayImage(Constant.IMG_URL+organizationInfo.getImageFile(),
					organization_avatar_iv);
		}
		url = organizationInfo.getImageFile();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A result code of 0 is `RESULT_CANCELED`, so a cancelled album pick or crop changes
		// nothing.
		if (resultCode == 0) {
			return;
		}
		switch (requestCode) {
		// Request 4 is the crop started in the default branch. The cropped bitmap is saved to a
		// file and `isLocal` becomes 0, so submit uploads it first.
		case 4:// 裁切图片
			if (intent != null) {
				Bitmap photo = GetImageBack.decodeUriAsBitmap(
						GetImageBack.CROP_URI, activity);
				organization_avatar_iv.setImageBitmap(photo);
				imagePath = GetImageBack.saveBitmapToFileNotCompress(photo);
				isLocal = 0;
			}

			break;
		default:
			// Every other request code is treated as an album pick. The picked image is cropped to
			// 600x300 and the result returns as request 4 above.
			SuizhenUtil.albumResultSingleReturnPath(activity, requestCode, resultCode, intent);
			Uri u = Uri.fromFile(new File(GetImageBack.image_temp_path_nofit));
			GetImageBack.cropImageUri(u, GetImageBack.CROP_URI, 600, 300,
					4, activity);
			break;
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.top_right_tv) {// 提交
			if (verify()) {
				/**
				 * 判断是否是本地导入，本地导入需要上传图片，上传成功后在succes中提交编辑内容
				 **/
				if (isLocal == 0) {
					// Upload results return as `what` 2, whose handler calls `comitData`.
					uploadImage(imagePath, 2);
				} else {
					comitData();
				}
			}
		} else if (id == R.id.change_img_iv) {
			getOrganizationRandLocalImage();
		} else if (id == R.id.custom_img_iv) {
			SuizhenUtil.openAlbum(activity);
		} else if (id == R.id.organization_delete_iv) {
			MyUtils.myWhetherEnterCancel(activity, "删除机构号",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Deletes by the id from the loaded detail, not by the
							// `organizationId` intent extra.
							delOrganization(organizationInfo
									.getOrganizationId());
						}
					}, "删除", "取消");
		}
	}

	private boolean verify() {
		// 仅校验机构号名称
		if (TextUtils.isEmpty(organization_name_et.getText().toString())) {
			t("机构号名称不能为空！");
			return false;
		}
		return true;
	}
}
