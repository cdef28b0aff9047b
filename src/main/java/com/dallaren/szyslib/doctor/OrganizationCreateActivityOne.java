/*
 * Runs the screen that creates a new organization account or edits an existing one, with a name, a
 * description, a background image and an avatar. When the launching intent carries a "json" extra,
 * infi parses it into organizationHomeBean, fills the form and switches to edit mode. Otherwise
 * onCreate asks the server for a background image. Each request goes through MyAsyncTask with a
 * request code, and the reply comes back to succes or fail under that code. Creating chains the
 * add request, then an avatar upload, then delay; editing chains the update request and, when
 * needed, an avatar upload. Avatar picking goes from the album, through onActivityResult and
 * mHandler, to cropping, and ends in the requestCode 4 branch.
 */
package com.dallaren.szyslib.doctor;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.FileInfo;
import com.dallaren.szyslib.domain.Organization;
import com.dallaren.szyslib.domain.OrganizationNotice;
import com.dallaren.szyslib.image.GetImageBack;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.util.DensityUtil;
import com.dallaren.szyslib.util.MyAlertDialog;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.SuizhenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrganizationCreateActivityOne extends BaseActivity implements
		View.OnClickListener {

	private ImageView iv_organization_creatr_fresh;
	private ImageView iv_organization_create_head_bg;
	private ImageView iv_organization_head_view;

	/**
	 * Server-relative background path. It is prefixed with Constant.IMG_URL only for display and
	 * is sent unprefixed inside the "image" list.
	 */
	private String url;
	/**
	 * Starts as the loaded avatar path in edit mode. After cropping it holds the local file path
	 * from saveBitmapToFile, and headChanged compares it with the loaded avatar.
	 */
	private String organization_icon_image_path;
	/**
	 * -1 means no background has been fetched yet. After each fetch it holds the returned
	 * orgLocalImageId, which the next fetch sends back.
	 */
	private int orgLocalImageId = -1;
	private OrganizationHomeBean organizationHomeBean;
	private List<FileInfo> imgs;
	/**
	 * Nothing in this class assigns it, so it stays 1 and updateOrganization always rebuilds imgs.
	 */
	private int isLocal = 1;
	private int clickImageId;

	/**
	 * Stays true unless infi finds a "json" extra.
	 */
	private boolean isCreate = true;
	private EditText organization_name_et;
	private EditText organization_synopsis_et;
	private int isBigGroup;
	private String reviewStatus;
	private LinearLayout content_view;
	private String organizationName;
	private String organizationInfo;
	private String organizationId;
	private ImageView top_back_img;

	/**
	 * Request codes handed to MyAsyncTask and matched in succes; the getOrganizationReviewDetail
	 * reply uses the literal 8 instead.
	 */
	private static final int GET_ORGANIZATION_BG = 1;
	private static final int UPLOAD_BG = 2;
	private static final int updataHead = 3;
	private static final int UPDATEBG = 4;
	private static final int UPDATEIMAGE = 5;

	/**
	 * CLICK_AVATAR and CROP_IMAGE share the value 1 without clashing: the first is compared with
	 * clickImageId, the second with mHandler's msg.what.
	 */
	private static final int CLICK_AVATAR = 1;
	// mHandler 消息：裁剪所选图片
	private static final int CROP_IMAGE = 1;
	/**
	 * Last non-null album result. If a later result arrives with null data, it is reused in place
	 * of that data.
	 */
	private Intent mintent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ADJUST_PAN pans the window to keep the focused field visible instead of resizing the
		// layout.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_new_organization_create);
		// setpView has to run before infi, because infi writes into the views it looks up.
		// isCreate is tested only after infi, because infi may set it to false.
		setpView();
		infi();
		if (isCreate) {
			getOrganizationBg();// 创建时获取背景图
		}
		if (isCreate) {
			this.setTitle("新建机构号");// 标题设置
		} else {
			this.setTitle("编辑机构号");// 标题设置
		}
	}

	public void infi() {
		String json = this.getIntent().getStringExtra("json");// 序列化的机构号信息，存放在bean中
		if (json != null) {
			OrganizationDetal organizationDetal = (OrganizationDetal) ParseJson
					.parserObject(json, OrganizationDetal.class, "detail");
			OrganizationCreater creater = (OrganizationCreater) ParseJson
					.parserObject(json, OrganizationCreater.class, "creater");
			OrganizationNotice notice = (OrganizationNotice) ParseJson
					.parserObject(json, OrganizationNotice.class, "notice");
			OrganizationArticle organizationArticle = (OrganizationArticle) ParseJson
					.parserObject(json, OrganizationArticle.class, "article");

			ParseJson.parserDataByKey(json, "actorList");// 解析actorlist
			List<OrganizationDoctorOne> ones = ParseJson.parserData(json,
					OrganizationDoctorOne.class, "actorList");

			organizationHomeBean = new OrganizationHomeBean(organizationDetal,
					creater, ones, notice, organizationArticle);// 对象构造

			// Appending "" turns whatever getIsBigGroup returns into text before parsing; a
			// non-numeric value throws NumberFormatException.
			isBigGroup = Integer
					.parseInt(organizationDetal.getIsBigGroup() + "");
			isCreate = false;// 参数设置
			reviewStatus = organizationDetal.getReviewStatus();// 审核状态
			organization_name_et.setText(organizationHomeBean.getDetail()
					.getOrganizationName());// 名字设置
			organization_synopsis_et.setText(organizationHomeBean.getDetail()
					.getOrganizationDesc());// 简介设置

			loader.displayImage(
					Constant.IMG_URL
							+ organizationHomeBean.getDetail().getMiddleAvatar(),
					iv_organization_head_view);// 头像
			loader.displayImage(
					Constant.IMG_URL
							+ organizationHomeBean.getDetail().getImageFile(),
					iv_organization_create_head_bg);// 背景图片显示

			// Both paths are kept without the IMG_URL prefix, so isChange and headChanged can
			// compare them directly with the detail values.
			url = organizationHomeBean.getDetail().getImageFile();// 背景图片
			organization_icon_image_path = organizationHomeBean.getDetail()
					.getMiddleAvatar();// 头像

		}
	}

	public void setpView() {
		setRightButtonText("提交审核");
		right_button_tv.setOnClickListener(this);

		iv_organization_creatr_fresh = (ImageView) findViewById(R.id.iv_organization_create_fresh);
		iv_organization_create_head_bg = (ImageView) findViewById(R.id.iv_organization_create_head_bg);
		iv_organization_head_view = (ImageView) findViewById(R.id.iv_organization_head_view);
		organization_name_et = (EditText) findViewById(R.id.organization_name_et);
		organization_synopsis_et = (EditText) findViewById(R.id.organization_synopsis_et);
		content_view = (LinearLayout) findViewById(R.id.content_view);

		iv_organization_creatr_fresh.setOnClickListener(this);
		iv_organization_head_view.setOnClickListener(this);

		organization_name_et
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							// 30 px left and 400 px bottom padding is added when the name field
							// gains focus; nothing here resets it.
							content_view.setPadding(30, 0, 0, 400);
						}
					}
				});
	}

	public void getOrganizationBg() {
		// 获取机构背景图
		MyAsyncTask task_get_bg = new MyAsyncTask(activity,
				URLCommd.GET_ORGANIZATION_RANDLOCAL_IMAGE, GET_ORGANIZATION_BG,
				handler, "GET");
		// The first fetch sends no query. Later fetches pass the previous id, e.g. orgLocalImageId
		// 7 gives "orgLocalImageId=7".
		String getData = null;
		if (orgLocalImageId != -1) {
			getData = "orgLocalImageId=" + orgLocalImageId;
		}
		task_get_bg.getData(getData, true);
	}

	/**
	 * Uploads the file at path via sendOrganizationFile to URLCommd.UPLOADFILE. The reply reaches
	 * succes under GET_HEAD_IMAGE, which is updataHead or UPDATEIMAGE here.
	 */
	public void updataHeadImage(String memberType, String path,
			int GET_HEAD_IMAGE, boolean busy, boolean isShowToast,
			String orgainzationId) {
		MyAsyncTask task = new MyAsyncTask(handler, this);
		task.setParameter(URLCommd.UPLOADFILE, GET_HEAD_IMAGE, "POST");
		task.sendOrganizationFile(path, memberType, busy, 0, orgainzationId);
	}

	private void getOrganizationReviewDetail(int organizationId) {
		MyAsyncTask task = new MyAsyncTask(handler, activity);
		task.setParameter(URLCommd.GET_ORGANIZATION_REVIEWDETAIL, 8, "GET");
		String data = "organizationId=" + organizationId + "&doctorId="
				+ Constant.USERID;
		task.getData(data, true);
	}

	@Override
	public void succes(int requestCode, String obj) {
		super.succes(requestCode, obj);
		switch (requestCode) {
		// Integer.parseInt throws if the reply's orgLocalImageId is missing or non-numeric.
		case GET_ORGANIZATION_BG:
			orgLocalImageId = Integer.parseInt(ParseJson.parserDataByKey(obj,
					"orgLocalImageId"));
			url = ParseJson.parserDataByKey(obj, "imageFile");
			loader.displayImage(Constant.IMG_URL + url,
					iv_organization_create_head_bg);
			break;
		// Reply to addOrganization. If the JSON has no organizationId, the exception is printed
		// and organizationId keeps its previous value. A non-empty avatar path is then uploaded,
		// chaining to updataHead; otherwise the screen closes.
		case UPLOAD_BG:
			// 获取到机构号ID
			try {
				JSONObject data = new JSONObject(obj);
				organizationId = data.getString("organizationId");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (organization_icon_image_path != null
					&& !organization_icon_image_path.equals("")) {
				updataHeadImage("1", organization_icon_image_path, updataHead,
						false, true, organizationId);
			} else {
				t("提交成功，请等待审核");
				delay();
			}
			break;
		case updataHead:
			// 头像上传完成
			t("提交成功，请等待审核");
			delay();
			break;
		// Reply to updateOrganization. headChanged true means the avatar path still equals the
		// loaded one, so no upload is needed and the message depends on reviewStatus "1".
		// Otherwise the new avatar is uploaded and finishes under UPDATEIMAGE.
		case UPDATEBG:
			if (headChanged()) {
				if ("1".equals(reviewStatus)) {
					t("提交成功，请等待审核");
				} else {
					t("修改成功");
				}

				delay();
			} else {
				updataHeadImage(
						"1",
						organization_icon_image_path,
						UPDATEIMAGE,
						false,
						true,
						organizationHomeBean.getDetail().getOrganizationId());
			}
			break;
		case UPDATEIMAGE:
			t("修改成功");
			delay();
			break;
		// Reply to getOrganizationReviewDetail. The text and images come from the reply's
		// "detail", but url and the avatar path are reset from organizationHomeBean.
		case 8:
			// 获取审核信息
			Organization orgainzation = (Organization) ParseJson.parserObject(
					obj, Organization.class, "detail");
			organization_name_et.setText(orgainzation.getOrganizationName());
			organization_synopsis_et.setText(orgainzation
					.getOrganizationDesc());

			loader.displayImage(
					Constant.IMG_URL + orgainzation.getMiddleAvatar(),
					iv_organization_head_view);// 头像

			loader.displayImage(Constant.IMG_URL + orgainzation.getImageFile(),
					iv_organization_create_head_bg);// 背景图片显示

			url = organizationHomeBean.getDetail().getImageFile();// 背景图片
			organization_icon_image_path = organizationHomeBean.getDetail()
					.getMiddleAvatar();// 头像

			break;

		default:
			break;
		}

	}

	/**
	 * A Handler created on the calling main thread posts the close. After 500 ms the dialog is
	 * dismissed and the activity finishes.
	 */
	public void delay() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				MyAlertDialog.dismiss();
				finish();// 延迟0.5秒后关闭
			}
		}, 500);
	}

	/**
	 * Shows the errorMessage field of the error JSON; a reply without it only prints a stack trace
	 * after super.fail.
	 */
	@Override
	public void fail(int requestCode, String obj) {
		super.fail(requestCode, obj);
		try {
			JSONObject m = new JSONObject(obj);
			String errorMessage = m.getString("errorMessage");
			t(errorMessage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick returns early, so mintent and the avatar path keep their previous
		// values.
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}
		// The bitmap in the "data" extra is shown and saved to a file. Its path replaces
		// organization_icon_image_path, so the next submit uploads it.
		if (requestCode == 4) {// 裁减后回调
			if (data != null && data.getExtras() != null) {
				Bitmap bitmap = data.getExtras().getParcelable("data");
				iv_organization_head_view.setImageBitmap(bitmap);
				// 替换传输参数
				organization_icon_image_path = GetImageBack
						.saveBitmapToFile(bitmap);
			}
		} else if (clickImageId == CLICK_AVATAR) {
			Intent intent;
			if (mintent == null || data != null) {
				intent = data;
				mintent = data;
			} else {
				intent = mintent;
			}

			SuizhenUtil.albumResultSingleReturnPath(activity, requestCode,
					resultCode, intent);
			mHandler.sendEmptyMessage(CROP_IMAGE);
		} else {
			SuizhenUtil.albumResultSingle(activity, requestCode, resultCode,
					data, mHandler, clickImageId);// 拍照回调
		}

	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.iv_organization_create_fresh) {
			getOrganizationBg();
		} else if (v.getId() == R.id.iv_organization_head_view) {
			clickImageId = CLICK_AVATAR;
			SuizhenUtil.openAlbum(activity);// 跳转到相册

		} else if (v.getId() == R.id.top_right_tv) {
			// In edit mode, isChange() true means name, description and background all equal the
			// loaded values. When false, updateOrganization runs and its UPDATEBG reply handles
			// the avatar. When true, only a differing avatar is uploaded; otherwise the screen
			// closes with no request.
			if (checkData()) {
				if (isCreate) {
					readData();
					addOrganization();// 添加机构号
				} else {
					if (!isChange()) {
						updateOrganization();// 修改机构号
					} else {
						if (!headChanged()) {
							updataHeadImage(
									"1",
									organization_icon_image_path,
									updataHead,
									false,
									true,
									organizationHomeBean.getDetail()
											.getOrganizationId());
						} else {
							finish();
						}
					}
				}

			}

		} else if (v.getId() == R.id.top_back_img) {
			// Back in create mode prompts to submit; in edit mode, checkChange prompts only when
			// something differs.
			readData();
			if (isCreate) {
				chectCreate();

			} else {
				checkChange();
			}

		}
	}

	/**
	 * organizationName comes from getText().toString(), so the empty check is the one that
	 * matters. An empty name closes at once; otherwise "保存" posts addOrganization and "不保存"
	 * closes.
	 */
	public void chectCreate() {// 主要检查用户输入的数据，是否提交
		readData();
		if ((organizationName.equals("") || organizationName == null)) {
			finish();

		} else {
			MyUtils.myWhetherEnterCancel(activity, "是否提交审核",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							addOrganization();
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					}, "保存", "不保存");

		}

	}

	/**
	 * From onClick this runs only in edit mode. With isChange false, "保存" calls
	 * updateOrganization. Otherwise a differing avatar prompts for an upload alone, and an
	 * unchanged one closes without asking.
	 */
	private void checkChange() {// 检查内容变化，是否保存，可以选择提交审核
		if (!isCreate) {
			if (!isChange()) {
				MyUtils.myWhetherEnterCancel(activity, "内容已修改,是否保存",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								updateOrganization();
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								finish();
							}
						}, "保存", "不保存");

			} else {

				if (!headChanged()) {
					MyUtils.myWhetherEnterCancel(activity, "内容已修改,是否保存",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									updataHeadImage(
											"1",
											organization_icon_image_path,
											updataHead,
											false,
											true,
											organizationHomeBean.getDetail()
													.getOrganizationId());
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									finish();
								}
							}, "保存", "不保存");

				} else {
					finish();

				}
			}
		} else {
			readData();
			if ((organizationName != null || organizationInfo != null)) {

				MyUtils.myWhetherEnterCancel(activity, "内容已修改,是否保存",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								addOrganization();
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								finish();
							}
						}, "保存", "不保存");
			}
		}
	}

	/**
	 * Relies on readData having run first, because it sends the organizationName and
	 * organizationInfo fields. The background goes as a one-item FileInfo list of url and isLocal,
	 * and the reply comes back as UPLOAD_BG.
	 */
	private void addOrganization() {
		// 创建添加机构号
		MyAsyncTask task = new MyAsyncTask(handler, activity);
		task.setParameter(URLCommd.ADD_ORGANIZATION, UPLOAD_BG, "POST");
		Map<String, Object> map = new HashMap<String, Object>();

		map.put("doctorId", Constant.USERID);
		map.put("organizationName", organizationName);// 机构号名字
		map.put("organizationDesc", organizationInfo);// 机构号简介
		FileInfo file = new FileInfo();

		file.setUrl(url);
		file.setIsLocal(isLocal);
		imgs = new ArrayList<FileInfo>();
		imgs.add(file);
		map.put("image", ParseJsonOut.parsJsonFromList(imgs));// 机构所需背图片
		map.put("isBigGroup", isBigGroup);

		task.getData(ParseJsonOut.parsJsonFromMapToPost(map), true);

	}

	private void updateOrganization() {
		// 机构号修改，审核
		MyAsyncTask task = new MyAsyncTask(handler, activity);
		// reviewStatus "1" sends the edit to ADD_ORGANIZATION_REVIEWINFO, and any other value to
		// UPDATE_ORGANIZATION. Both replies arrive as UPDATEBG.
		if ("1".equals(reviewStatus)) {
			task.setParameter(URLCommd.ADD_ORGANIZATION_REVIEWINFO, UPDATEBG,
					"POST");// 审核状态判定。1是获取的是审核状态下，改变信息给审核人员
		} else {
			task.setParameter(URLCommd.UPDATE_ORGANIZATION, UPDATEBG, "POST");
		}

		Map<String, Object> map = new HashMap<String, Object>();

		map.put("doctorId", Constant.USERID);
		map.put("organizationId", organizationHomeBean.getDetail()
				.getOrganizationId());
		// Reads the EditTexts directly, so it is current even without a preceding readData.
		map.put("organizationName", organization_name_et.getText().toString());// 机构号名字
		map.put("organizationDesc", organization_synopsis_et.getText()
				.toString());// 机构号简介
		FileInfo file;
		if (isLocal == 1) {
			file = new FileInfo();
			file.setUrl(url);
			file.setIsLocal(isLocal);
			imgs = new ArrayList<FileInfo>();
			imgs.add(file);
		}

		map.put("image", ParseJsonOut.parsJsonFromList(imgs));// 机构所需背图片
		map.put("isBigGroup", isBigGroup);

		task.getData(ParseJsonOut.parsJsonFromMapToPost(map), true);

	}

	/**
	 * Only an empty name fails, with a toast; a description shorter than 10 characters still
	 * passes.
	 */
	public boolean checkData() {
		readData();
		boolean fa = true;
		if (organizationName.length() < 1) {
			t("机构号名称不能为空");
			fa = false;
		} else if (organizationInfo.length() < 10) {
		}
		return fa;

	}

	/**
	 * Returns true when name, description and url all equal the loaded detail, so true means
	 * nothing differs. It needs organizationHomeBean (edit mode) and a non-null url.
	 */
	public boolean isChange() {// 对比看看，数据是否发生改变
		boolean change;
		readData();
		if (organizationName
				.equals(organizationHomeBean.getDetail().getOrganizationName())
				&& organizationInfo.equals(organizationHomeBean.getDetail()
						.getOrganizationDesc())
				&& url.equals(organizationHomeBean.getDetail().getImageFile())) {
			change = true;
		} else {
			change = false;
		}
		return change;

	}

	/**
	 * Returns true when the avatar path equals the loaded middleAvatar, i.e. no new avatar was
	 * cropped. A null path throws NullPointerException.
	 */
	public boolean headChanged() {
		boolean changed = true;
		if (organization_icon_image_path.equals(organizationHomeBean
				.getDetail().getMiddleAvatar())) {
			changed = true;
		} else {
			changed = false;
		}

		return changed;
	}

	private void readData() {
		organizationName = organization_name_et.getText().toString();
		organizationInfo = organization_synopsis_et.getText().toString();

	}

	/**
	 * The flag makes scrollToTop and scrollToBottom alternate. moveHeight stores the 50 dp
	 * converted by DensityUtil, so moving down undoes exactly the upward shift.
	 */
	private boolean isMoveToTop = false;// 内容视图是否已经上移
	private int moveHeight = 0;

	protected void scrollToTop() {
		if (!isMoveToTop) {
			isMoveToTop = true;
			moveHeight = DensityUtil.dip2px(activity, 50);
			SuizhenUtil.moveToTop(content_view, 300, moveHeight);
		}
	}

	protected void scrollToBottom() {
		if (isMoveToTop) {
			SuizhenUtil.moveToBottom(content_view, 300, moveHeight);
			MyUtils.closeInput(activity);
			organization_synopsis_et.requestFocus();// 设置焦点
			isMoveToTop = false;
		}

	}

	/**
	 * Created with the activity, so it handles messages on the main thread, where the crop is
	 * started.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CROP_IMAGE:
				GetImageBack.cropImage(activity,
						GetImageBack.image_temp_path_nofit);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Only super is called, so fields such as isCreate, url and organization_icon_image_path are
	 * not kept if the activity is recreated.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
}
