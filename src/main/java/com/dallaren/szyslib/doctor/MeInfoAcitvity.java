/*
 * Lets a doctor fill in a profile for the first time (the "isCheck" extra is true) or edit the one
 * loaded from the server. Department, hospital and title choices are made in SelectListActivity
 * and come back as local broadcasts; a choice with id -1 is first created on the server.
 * Submitting runs a chain: comitData sends the form JSON, and each success in succes (request
 * codes 3, 2, 6) calls comitSucces, which sends the avatar and then the work card while their
 * paths are still set. When nothing is left, hintMessage closes the screen. The request codes 1 to
 * 6 passed to MyAsyncTask are the ones the succes and fail switches dispatch on.
 */
package com.dallaren.szyslib.doctor;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.Doctor;
import com.dallaren.szyslib.image.GetImageBack;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAlertDialog;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.StringUtil;
import com.dallaren.szyslib.util.SuizhenUtil;

import org.json.JSONObject;

public class MeInfoAcitvity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
	private View me_info_registed_layout, content_view;
	private ImageView me_img_ic, back, work_card_iv;
	private TextView me_info_dept_select, me_info_level_select, title, me_info_tv_comit;
	private TextView me_info_hospital, me_info_sex_select, me_info_public_select;
	private EditText me_info_card_et, et_name;
	private View line;
	private View right_img_sex, right_img_dept, right_img_hospital, right_img_level, right_img_public;
	private MyAsyncTask task;
	private Bitmap bitmapTop;
	private boolean isCheck;
    /**
     * Local file of the cropped avatar waiting to be uploaded; a non-empty value means pending,
     * and succes case 2 empties it after upload.
     */
    private String doctor_icon_image_path;
	private BroadcastReceiver receiver = null;
	private LocalBroadcastManager broadcastManager;
	/**
	 * Static, so each instance's setBroadcast overwrites it; the receiver keeps the actions it was
	 * registered with.
	 */
	private static IntentFilter filter = null;
	/**
	 * Path of the picked work-card image waiting to be uploaded; empty means none is pending, and
	 * succes case 6 clears it.
	 */
	private String imgPath = "";
	public final static int CLICK_AVATAR = 1;
	public final static int CLICK_CARD = 2;
	/**
	 * Set in onClick before the album opens and read in onActivityResult to decide whether the
	 * picked image is the avatar or the work card.
	 */
	private int clickImageId;
	/**
	 * True while comitData holds form JSON that has not been sent; comitData resets it right after
	 * sending so re-entry from comitSucces moves on to the images.
	 */
	private boolean hasData = false;
	private boolean isHasData;
	private Doctor doctor_now;
	/**
	 * Form-encoded body "jsonReq=" plus a JSON object, built by verify or verifyData.
	 */
	private String comitData = "";
	/**
	 * -1 means not chosen in this session: verify rejects it and verifyData treats it as no
	 * change.
	 */
	private int levelId = -1;
	private int hospitalId = -1;
	private int deptId = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_doctor_edit);
		setupView();
		init();
		setListener();
		setBroadcast();
		// Set before any selection list is opened from this screen; the receiver below handles id
		// -1 results by creating the entry on the server.
		SelectListActivity.isAddNew=true;
	}
	
	
	private void setBroadcast() {
		// 接收科室、医院、职称的选择结果
		receiver = new BroadcastReceiver(){

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (Constant.BROADCAST_SELECT_DEPT.equals(action)) {
					// A missing DATA_ID reads as 0, which is stored as a normal id; only -1 takes
					// the add path.
					int id=intent.getIntExtra("DATA_ID", 0);
					String deptName=intent.getStringExtra("DATA_VALUE");
					MyLog.log("传入科室ID:"+id);
					MyLog.log("传入科室名称:"+deptName);
					// For a new name, deptId is left unchanged here and only set when succes case
					// 5 parses the id the server returns.
					if (id==-1) {
						addDept(deptName);
						me_info_dept_select.setText(deptName); 
					}else {
						deptId=id;
						me_info_dept_select.setText(deptName); 
						}
				} else if (Constant.BROADCAST_SELECT_HOSTPITAL.equals(action)) {
					int id=intent.getIntExtra("DATA_ID", 0);
					// The city id comes under a different key ("dataId") and is only used when a
					// new hospital must be created.
					int cityId=intent.getIntExtra("dataId", 0);
					String hospitalName=intent.getStringExtra("DATA_VALUE");
					MyLog.log("传入城市ID:"+cityId);
					MyLog.log("传入医院ID:"+id);
					MyLog.log("传入医院名称:"+hospitalName);
					if (id==-1) {
						addHospital(cityId,hospitalName);
						me_info_hospital.setText(hospitalName); 
					}else {
					hospitalId=id;
					me_info_hospital.setText(hospitalName); 
					}
				} else if (Constant.BROADCAST_SELECT_PROLEVEL.equals(action)) {
					int id=intent.getIntExtra("DATA_ID", 0);
					String name=intent.getStringExtra("DATA_VALUE");
					MyLog.log("传入职称ID:"+id);
					MyLog.log("传入职称名称:"+name);
					// There is no add path for titles, so an id of -1 is stored as is and verify
					// will then reject the form.
					levelId=id;
					me_info_level_select.setText(name);
				}
				 
			}
			
		};
		// Registered for the activity's whole life and unregistered in onDestroy, so results sent
		// while SelectListActivity is in front still arrive here.
		broadcastManager = LocalBroadcastManager.getInstance(this);
		filter = new IntentFilter(Constant.BROADCAST_SELECT_DEPT);
		filter.addAction(Constant.BROADCAST_SELECT_HOSTPITAL);
    	filter.addAction(Constant.BROADCAST_SELECT_PROLEVEL);
    	broadcastManager.registerReceiver(receiver, filter);
    	
	}

	/**
	 * 添加医院
	 */
	private void addHospital(int cityId, String hospitalName) {
	// Request code 4 routes the reply to succes case 4. For cityId 12 the body is
	// jsonReq={"cityId":12,"hospitalName":...,"roleId":...}.
	MyAsyncTask tast = new MyAsyncTask(activity,URLCommd.Url+"addHospital", 4, handler, "POST");
	JSONObject json=new JSONObject();
	try {
		json.put("cityId",cityId);
		json.put("hospitalName",hospitalName);
		json.put("roleId",Constant.ROLE_DOCTOR);
	} catch (Exception e) {
		e.printStackTrace();
	}
	String data = "jsonReq=" + json.toString();
	tast.getData(data, true);
	}
	/**
	 * 添加科室
	 */
	private void addDept(String deptName) {
	// Request code 5 routes the reply to succes case 5, which stores the new deptId.
	MyAsyncTask tast = new MyAsyncTask(activity,URLCommd.Url+"addDept", 5, handler, "POST");
	JSONObject json=new JSONObject();
	try {
		json.put("deptName",deptName);
		json.put("roleId",Constant.ROLE_DOCTOR);
	} catch (Exception e) {
		e.printStackTrace();
	}
	String data = "jsonReq=" + json.toString();
	tast.getData(data, true);
	}
	@Override
	public void init() {
		// A first-time profile starts from a local Doctor (gender 0, public 1) and fills the form
		// at once. Editing waits for getDoctorDetail's reply in succes case 1, whose setData shows
		// the hidden content view.
		isCheck = getIntent().getBooleanExtra("isCheck", false);
		if (isCheck) {
			line.setVisibility(View.GONE);
			me_info_registed_layout.setVisibility(View.GONE);
			back.setVisibility(View.GONE);
			title.setText("完善资料");
			doctor_now = new Doctor();
			doctor_now.setGender(0);
			doctor_now.setIsPublic(1);
			setData();
		} else {
			getDoctorDetail();
			title.setText("个人资料");
		}
	}

    /**
     * 设置空白数据
     */
	private void setBlankData() {
		if (StringUtil.notEmpty(doctor_now.getWorkCardNo())) {
			loader.displayImage(Constant.IMG_URL+doctor_now.getWorkCardNo(), work_card_iv);
		}
		if (StringUtil.notEmpty(doctor_now.getMiddleAvatar())) {
			loader.displayImage(Constant.IMG_URL+doctor_now.getMiddleAvatar(), me_img_ic);
		}
		
		
		if (StringUtil.notEmpty(doctor_now.getHospitalName())) {
			me_info_hospital.setText(doctor_now.getHospitalName());
		}else {
			me_info_hospital.setText("请选择");
		}
		
		if (StringUtil.notEmpty(doctor_now.getDoctorIdNum())) {
			me_info_card_et.setText(doctor_now.getDoctorIdNum());
		}else {
			me_info_card_et.setText("");
		}
		
		// Any gender other than 0 shows as female here, while setData maps unknown values to male.
		if (doctor_now.getGender()==0) {
			me_info_sex_select.setText("男");
		}else {
			me_info_sex_select.setText("女");
		}
		
		if (StringUtil.notEmpty(doctor_now.getDeptName())) {
			me_info_dept_select.setText(doctor_now.getDeptName());
		}else {
			me_info_dept_select.setText("请选择");
		}
		
		if (StringUtil.notEmpty(doctor_now.getProfessionalLevelName())) {
			me_info_level_select.setText(doctor_now.getProfessionalLevelName());	
		}else {
			me_info_level_select.setText("请选择");
		}
		
		et_name.setText(doctor_now.getDoctorName());
		et_name.setSelection(doctor_now.getDoctorName().length());
	}
	
	
	private void getDoctorDetail() {
		// Request code 1 makes succes case 1 parse the reply into doctor_now and fill the form.
		task = new MyAsyncTask(MeInfoAcitvity.this, URLCommd.GET_DOCTOR_INFO + "&doctorId=" + Constant.USERID, 1, handler, "GET");
		task.getData(null, true);
	}

	@Override
	public void setListener() {
		//返回键
		back.setOnClickListener(this);
		//选择科室
		me_info_dept_select.setOnClickListener(this);
		//选择职称
		me_info_level_select.setOnClickListener(this);
		//提交
		me_info_tv_comit.setOnClickListener(this);
		//选择医院
		me_info_hospital.setOnClickListener(this);
		//头像
		me_img_ic.setOnClickListener(this);
		//工牌
		work_card_iv.setOnClickListener(this);
		
		me_info_sex_select.setOnClickListener(this);
		me_info_public_select.setOnClickListener(this);
		
		right_img_sex.setOnClickListener(this);
		right_img_dept.setOnClickListener(this);
		right_img_hospital.setOnClickListener(this);
		right_img_level.setOnClickListener(this);
		right_img_public.setOnClickListener(this);
	}

	@Override
	public void setupView() {
		line=findViewById(R.id.line);
		me_info_registed_layout=findViewById(R.id.me_info_registed_layout);
		content_view=findViewById(R.id.content_view);
		content_view.setVisibility(View.GONE);
		et_name = (EditText) findViewById(R.id.me_info_name);
		me_info_hospital = (TextView) findViewById(R.id.me_info_hospital);
		me_img_ic = (ImageView) findViewById(R.id.doctor_list_img);
		back = (ImageView) findViewById(R.id.top_back_img);
		me_info_dept_select = (TextView) findViewById(R.id.me_info_dept_select);
		me_info_tv_comit=(TextView) findViewById(R.id.me_info_tv_comit);
		me_info_level_select = (TextView) findViewById(R.id.me_info_level_select);
		title = (TextView) findViewById(R.id.top_title);
		me_info_sex_select=(TextView) findViewById(R.id.me_info_sex_select);
		work_card_iv=(ImageView) findViewById(R.id.work_card_iv);
		me_info_card_et=(EditText)findViewById(R.id.me_info_card_et);
		me_info_public_select=(TextView) findViewById(R.id.me_info_public_select);
		
		right_img_sex=findViewById(R.id.right_img_sex);
		right_img_dept=findViewById(R.id.right_img_dept);
		right_img_hospital=findViewById(R.id.right_img_hospital);
		right_img_level=findViewById(R.id.right_img_level);
		right_img_public=findViewById(R.id.right_img_public);
		
	}

	@Override
	public void onClick(View v) {
		// Each text field and its arrow image lead to the same action. Lists are opened with
		// startActivity, so their results come back through the broadcast receiver, not
		// onActivityResult.
		int id = v.getId();
		//返回键
		if (id == R.id.top_back_img) {
			finish();
		//头像上传
		} else if (id == R.id.doctor_list_img) {
			clickImageId = CLICK_AVATAR;
			SuizhenUtil.openAlbum(activity);
		//选择科室
		} else if (id == R.id.me_info_dept_select || id == R.id.right_img_dept) {
			Intent intent2=new Intent();
			// The "type" extra picks the list SelectListActivity shows: 5 here, 7 for titles, 1
			// for hospitals.
			intent2.putExtra("type", 5);
			intent2.setClass(activity, SelectListActivity.class);
			startActivity(intent2);
		//选择职称
		} else if (id == R.id.me_info_level_select || id == R.id.right_img_level) {
			Intent intent3=new Intent();
			intent3.putExtra("type", 7);
			intent3.setClass(activity, SelectListActivity.class);
			startActivity(intent3);
		//提交
		} else if (id == R.id.me_info_tv_comit) {
			comit();
		//选择医院
		} else if (id == R.id.me_info_hospital || id == R.id.right_img_hospital) {
			Intent intent1=new Intent();
			intent1.putExtra("type", 1);
			intent1.setClass(activity, SelectListActivity.class);
			startActivity(intent1);
		//工牌上传
		} else if (id == R.id.work_card_iv) {
			clickImageId = CLICK_CARD;
			SuizhenUtil.openAlbum(activity);
		} else if (id == R.id.me_info_sex_select || id == R.id.right_img_sex) {
			selectSex();
		} else if (id == R.id.me_info_public_select || id == R.id.right_img_public) {
			selectPublic();
		}
	}
	
	/**
	 * A first-time profile needs every required field (verify). An edit asks for confirmation only
	 * when verifyData finds a change or a pending image; otherwise the screen just closes.
	 */
	private void comit() {
		if (isCheck) {
		if (verify()) {
			comitData();
		}
		} else {
			if (verifyData()) {
				MyUtils.MyWhether(this, "修改资料后可能需要审核，点确定继续", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						comitData();
					}
				});
			} else {
				finish();
			}
		}
	}
	
	/**
	 * The path is cleared in succes() once the file has been accepted, so the next comitSucces()
	 * sees only the images still waiting and the chain moves on.
	 */
	private void uploadImage(String avatarType, String avatarPath, int requestType, boolean isDismiss,
			boolean isShow) {
		MyAsyncTask task = new MyAsyncTask(handler, this);
		task.setParameter(URLCommd.UPLOADFILE, requestType, "POST");
		task.sendFile(avatarPath, avatarType, isDismiss, 0);
	}
	
	/**
	 * Chain order is form data (code 3), then avatar (code 2), then work card (code 6). Example:
	 * name changed and avatar picked. This posts the form; succes 3 calls comitSucces, which sees
	 * the avatar path and re-enters to upload it. Succes 2 clears the path, and comitSucces then
	 * finds nothing and calls hintMessage.
	 */
	private void comitData() {
		if (hasData) {
			MyAsyncTask task = new MyAsyncTask(handler, this);
			task.setParameter(URLCommd.UPDATE_DOCTOR_INFO, 3, "POST");
			task.getData(comitData, false);
			hasData = false;
		} else {
			if (StringUtil.notEmpty(doctor_icon_image_path)) {
				// The avatar takes priority; the work card is sent only once the avatar path has
				// been cleared.
				uploadImage("1", doctor_icon_image_path, 2, false, true);
			} else if (StringUtil.notEmpty(imgPath)) {
				uploadImage("8", imgPath, 6, false, true);
			}
		}
	}
	
    private boolean isHasData() {
    	return StringUtil.notEmpty(imgPath)||StringUtil.notEmpty(doctor_icon_image_path);
    }
	
    /**
     * Builds only the changes against doctor_now; userId is always included. Example: if the title
     * was never reselected, levelId stays -1 and proLevelId is left out even though doctor_now has
     * a level.
     */
    private boolean verifyData() {
        hasData = false;
		JSONObject json = new JSONObject();
		try {
			json.put("userId", Constant.USERID);
			if (levelId != doctor_now.getProfessionalLevelId() && levelId!=-1) {
				hasData = true;
				json.put("proLevelId", levelId);
			}
			if (deptId != doctor_now.getDeptId() && deptId!=-1) {
				json.put("deptId", deptId);
				hasData = true;
			}
			if (hospitalId != doctor_now.getHospitalId() && hospitalId!=-1) {
				json.put("hospitalId", hospitalId);
				hasData = true;
			}
			if (StringUtil.notEmpty(et_name.getText().toString()) && !et_name.getText().toString().equals(doctor_now.getDoctorName())) {
				hasData = true;
				json.put("doctorName", et_name.getText().toString());
			}
			// Gender is read back from the shown text: "男" gives 0, any other text gives 1.
			int num=me_info_sex_select.getText().toString().equals("男")?0:1;
			if (num != doctor_now.getGender()) {
				json.put("gender", num);
				hasData = true;
			}
			// Only the exact text "公开" counts as public (1); anything else gives 0.
			num=me_info_public_select.getText().toString().equals("公开")?1:0;
			if (num != doctor_now.getIsPublic()) {
				json.put("isPublic",num);
				hasData = true;
			}
			// A null stored number is compared as "", so an empty field with no stored number is
			// not a change.
			if (!me_info_card_et.getText().toString().equals(doctor_now.getDoctorIdNum() == null ? "" : doctor_now.getDoctorIdNum())) {
				json.put("doctorIdNum", me_info_card_et.getText().toString());
				hasData = true;
			}
	} catch (Exception e) {
		e.printStackTrace();
	}
		
		if (hasData) {
			comitData = "jsonReq=" + json.toString();
			return true;
		}
		// 仅有待上传图片时也继续提交
		return StringUtil.notEmpty(doctor_icon_image_path) || StringUtil.notEmpty(imgPath);
	}


	/**
	 * Picking an item only changes the shown text, and submit reads the value back from that text;
	 * the third item just closes the dialog.
	 */
	private void selectSex() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("请选择性别:");
		String[] menu = { "男", "女", "取消" };
		builder.setItems(menu, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					me_info_sex_select.setText("男");
					break;
				case 1:
					me_info_sex_select.setText("女");
					break;
				case 2:
					dialog.dismiss();
					break;
				}
			}
		}).create().show();
	}
	
	private void selectPublic() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("请选择:");
		String[] menu = { "公开", "不公开", "取消" };
		builder.setItems(menu, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					me_info_public_select.setText("公开");
					break;
				case 1:
					me_info_public_select.setText("不公开");
					break;
				case 2:
					dialog.dismiss();
					break;
				}
			}
		}).create().show();
	}

	/**
	 * Checks name, sex, hospital, department and title in that order. The first missing one shows
	 * a toast and returns false, so the form is never partly sent. The id number and public flag
	 * are added only when not empty. hasData is set so comitData sends the form before any image.
	 */
	private boolean verify() {
		JSONObject json = new JSONObject();
		try {
			json.put("userId", Constant.USERID);
			if (!StringUtil.notEmpty(et_name.getText().toString())) {
				t("请输入姓名!");
				return false;
			} else {
				json.put("doctorName", et_name.getText().toString());
			}
			if (!StringUtil.notEmpty(me_info_sex_select.getText().toString())) {
				t("请选性别");
				return false;
			} else {
				json.put("gender", (me_info_sex_select.getText().toString().equals("男")) ? 0 : 1);
			}
			if (hospitalId != -1) {
				json.put("hospitalId", hospitalId);
			} else {
				t("请选择医院!");
				return false;
			}
			if (deptId != -1) {
				json.put("deptId", deptId);
			} else {
				t("请选择科室!");
				return false;
			}
			if (levelId != -1) {
				json.put("proLevelId", levelId);
			} else {
				t("请选择职称!");
				return false;
			}
			if (StringUtil.notEmpty(imgPath)) {
			}
			if (StringUtil.notEmpty(me_info_card_et.getText().toString())) {
				json.put("doctorIdNum", me_info_card_et.getText().toString());
			}
			if (StringUtil.notEmpty(me_info_public_select.getText().toString())) {
				json.put("isPublic", (me_info_public_select.getText().toString().equals("公开")) ? 1 : 0);
			}

			comitData = "jsonReq=" + json.toString();
			MyLog.i("DXQ", "参数:" + comitData);
			hasData = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Avatar flow: the album result saves a path, and mHandler case 1 starts cropping. The
		// crop returns as request 4 with a Bitmap under "data", which is saved to a file and
		// becomes the pending avatar path.
		if (resultCode != RESULT_CANCELED) {
			// 4: 裁剪后的头像
			if (requestCode == 4) {
				if (data != null && data.getExtras() != null) {
					Bitmap bitmap = data.getExtras().getParcelable("data");
					me_img_ic.setImageBitmap(bitmap);
					doctor_icon_image_path = GetImageBack.saveBitmapToFile(bitmap);
				}
			}else if (clickImageId == CLICK_AVATAR) {
					SuizhenUtil.albumResultSingleReturnPath(activity, requestCode, resultCode, data);
					mHandler.sendEmptyMessage(1);
			}else {
				// The work-card result goes to mHandler together with clickImageId; the handler's
				// case 2 matches CLICK_CARD.
				SuizhenUtil.albumResultSingle(activity, requestCode, resultCode, data, mHandler, clickImageId);
			}
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 选好头像后进入裁剪
			case 1:
				GetImageBack.cropImage(activity, GetImageBack.image_temp_path_nofit);
				break;
			case 2:
				// Shows the picked bitmap and marks the work card as pending by taking the shared
				// temp file path.
				Bitmap bitmap = (Bitmap) msg.obj;
				work_card_iv.setImageBitmap(bitmap);
				imgPath = new String(GetImageBack.image_temp_path_nofit);
				break;
			}
		};
	};

	@Override
	public void succes(int requestCode, String jsonData) {
		super.succes(requestCode, jsonData);
		switch (requestCode) {
		case 1:
			// Replaces doctor_now with the server copy; it is the base verifyData later compares
			// against.
			doctor_now = ParseJson.parserObject(jsonData, Doctor.class, "doctorDetail");
			MyLog.log(doctor_now.toString());
			setData();
			break;
		case 2:
			doctor_icon_image_path = "";
			comitSucces();
			MyLog.log("头像上传成功");
			break;
		case 3:
			comitSucces();
			break;
		case 4:
			// parseInt throws if the server's hospitalId value is not numeric.
			hospitalId=Integer.parseInt(ParseJson.parserDataByKey(jsonData, "hospitalId"));
			break;
		case 5:
			deptId=Integer.parseInt(ParseJson.parserDataByKey(jsonData, "deptId"));
			break;
		case 6:
			MyLog.log("工牌上传成功");
			imgPath = "";
			comitSucces();
			break;
		}

	}

	/**
	 * Decides the next step of the chain: send whatever image is still pending, or finish when
	 * none is left.
	 */
	private void comitSucces() {
		boolean isHasData=isHasData();
		if (isHasData) {
        	comitData();	
		}else {
			hintMessage();
		}
	}

	private void hintMessage() {
		// Closes the progress dialog left open by the chain's requests before showing the result.
		MyAlertDialog.dismiss();
		setResult(RESULT_OK);
		// A first-time profile shows a notice and then opens DoctorMainActivityOne. An edit shows
		// a toast and returns RESULT_OK to the caller.
		if (isCheck) {
			MyUtils.MyWhetherHint(this, "您的资料已提交，我们将尽快与您电话联系!", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Intent intent=new Intent();
					intent.setClass(MeInfoAcitvity.this, DoctorMainActivityOne.class);
					startActivity(intent);
					finish();
				}
			});
		} else {
			t("用户资料提交成功");
			setResult(RESULT_OK);
			finish();
		}
	}

	private void setData() {
		if (StringUtil.notEmpty(doctor_now.getWorkCardNo())) {
			loader.displayImage(Constant.IMG_URL+doctor_now.getWorkCardNo(), work_card_iv);
		}
		if (StringUtil.notEmpty(doctor_now.getMiddleAvatar())) {
			loader.displayImage(Constant.IMG_URL+doctor_now.getMiddleAvatar(), me_img_ic);
		}
		
		
		if (StringUtil.notEmpty(doctor_now.getHospitalName())) {
			me_info_hospital.setText(doctor_now.getHospitalName());
		}else {
			me_info_hospital.setText("请选择");
		}
		
		if (StringUtil.notEmpty(doctor_now.getDoctorIdNum())) {
			me_info_card_et.setText(doctor_now.getDoctorIdNum());
		}else {
			me_info_card_et.setText("");
		}
		
		if (doctor_now.getGender()==0) {
			me_info_sex_select.setText("男");
		}else if (doctor_now.getGender()==1) {
			me_info_sex_select.setText("女");
		}else {
			me_info_sex_select.setText("男");
		}
		
		if (StringUtil.notEmpty(doctor_now.getDeptName())) {
			me_info_dept_select.setText(doctor_now.getDeptName());
		}else {
			me_info_dept_select.setText("请选择");
		}
		
		if (StringUtil.notEmpty(doctor_now.getProfessionalLevelName())) {
			me_info_level_select.setText(doctor_now.getProfessionalLevelName());	
		}else {
			me_info_level_select.setText("请选择");
		}
		// Any value other than 1 shows as not public.
		if (doctor_now.getIsPublic()==1) {
			me_info_public_select.setText("公开");
		}else {
			me_info_public_select.setText("不公开");
		}
		et_name.setText(doctor_now.getDoctorName());
		et_name.setSelection(et_name.getText().toString().length());
		// Moves the cursor to the end of the name each time the field gains focus.
		et_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					et_name.setSelection(et_name.getText().toString().length());
				}
				
			}
		});
		// The form stays hidden until it holds the doctor's data.
		content_view.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onTouch(View baseView, MotionEvent ev) {
		ev.getAction();
		return false;
	}

	@Override
	public void fail(int requestCode, String jsonData) {
		super.fail(requestCode, jsonData);
		// Only the submission chain's codes show the server message and close the dialog.
		// comitSucces is not called, so the chain stops. Pending image paths stay set, so pressing
		// submit again rebuilds the form and resumes with the images still waiting.
		switch (requestCode) {
		case 2:
		case 3:
		case 6:
			 if (StringUtil.notEmpty(Constant.MESSAGE)) {
				 t(Constant.MESSAGE);
			}
			 MyAlertDialog.dismiss();
			break;

		default:
			break;
		}
	}

	
	@Override
	protected void onStop() {
		super.onStop();
		MyLog.log("MeInfoAcitvity.onStop");
	}

	@Override
	protected void onDestroy() {
		MyLog.log("MeInfoAcitvity.onDestroy");
		// Unregisters the receiver added in setBroadcast so it no longer gets selection broadcasts
		// after this screen is gone.
		if (receiver!=null) {
			broadcastManager.unregisterReceiver(receiver);
		}
		super.onDestroy();
	}
	
}
