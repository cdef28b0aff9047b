/*
 * Shows and edits the signed-in patient's profile: name, phone, gender, birthday and avatar. init
 * loads the current profile as request 1, and succes stores it in user_now and fills the fields.
 * On commit, verifyData compares the fields with user_now and builds a query fragment of the
 * changed fields only. A new avatar is uploaded first as request 2, which then chains to the
 * profile update as request 3. The single MyAsyncTask is re-targeted with setParameter for each
 * step, so the what code in succes tells which step answered.
 */
package com.dallaren.szyslib.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.UserInfo;
import com.dallaren.szyslib.image.GetImageBack;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyDatePickerDialog;
import com.dallaren.szyslib.util.MyDatePickerDialog.DateCallback;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.StringUtil;
import com.dallaren.szyslib.util.TimestampTool;

import java.util.Date;

public class MeInfoAcitvity extends BaseActivity implements OnClickListener,
		OnTouchListener {

	/**
	 * img shows the avatar and opens the image chooser; doctor_info_img_top is the decorative
	 * header image above it.
	 */
	private ImageView doctor_info_img_top, img;

	private TextView me_info_tv_comit, title;
	/**
	 * White-tinted header bitmap built in onCreate and re-applied when setData loads the avatar.
	 */
	private Bitmap bitmapTop;
	/**
	 * Empty until a cropped avatar is saved in onActivityResult; a non-empty value makes comit
	 * upload the image before the profile.
	 */
	private String imgPath = "";
	/**
	 * user_now is the profile as loaded from the server; user_comit is rebuilt from the fields on
	 * each commit to compare against it.
	 */
	private UserInfo user_comit, user_now;
	private MyAsyncTask task;
	private TextView me_info_birthday, me_info_birthday_select, me_info_sex,
			me_info_sex_select;

	private ImageView back;
	private EditText et_name;
	private EditText et_mobile;
	/**
	 * Set by verifyData once any field differs; checked after the avatar upload to decide whether
	 * the profile update must follow.
	 */
	private boolean hasData = false;
	private String comitData = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_patient_edit);
		setupView();
		init();
		setListener();
		// Tints the header drawable with white through MyUtils.getAlphaBitmap and shows it in the
		// header image.
		int mColor = getResources().getColor(R.color.white);
		bitmapTop = MyUtils.getAlphaBitmap(R.drawable.item_top_img_bg, mColor,
				MeInfoAcitvity.this);
		doctor_info_img_top.setImageBitmap(bitmapTop);
	}

	public void init() {
		// Request 1 fetches the profile of Constant.USERID; commit depends on its answer, since
		// verifyData compares against user_now.
		task = new MyAsyncTask(MeInfoAcitvity.this, URLCommd.GET_USERINFO_PATIENT + "&userId=" + Constant.USERID,
				1, handler, "GET");
		task.getData(null,true);
	}

	public void setListener() {
		back.setOnClickListener(this);
		img.setOnClickListener(this);
		me_info_sex.setOnClickListener(this);
		me_info_sex_select.setOnClickListener(this);
		me_info_tv_comit.setOnClickListener(this);
		// The birthday field gets its own listener, which replaces this activity as its click
		// handler; the picked date string goes straight into the field.
		me_info_birthday_select.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyDatePickerDialog myDatePickerDialog = new MyDatePickerDialog(
						new DateCallback() {

							@Override
							public void getDate(String date) {
								me_info_birthday_select.setText(date);
							}
						}, MeInfoAcitvity.this, me_info_birthday_select
								.getText().toString(), new Date());
				myDatePickerDialog.showDialog();
			}
		});
	}

	public void setupView() {
		et_name = (EditText) findViewById(R.id.me_info_name);

		et_mobile = (EditText) findViewById(R.id.me_info_tel);

		img = (ImageView) findViewById(R.id.doctor_list_img);

		doctor_info_img_top = (ImageView) findViewById(R.id.doctor_list_img_top);

		back = (ImageView) findViewById(R.id.top_back_img);

		me_info_sex = (TextView) findViewById(R.id.me_info_sex);

		me_info_sex_select = (TextView) findViewById(R.id.me_info_sex_select);

		me_info_tv_comit = (TextView) findViewById(R.id.me_info_tv_comit);

		me_info_birthday = (TextView) findViewById(R.id.me_info_birthday);

		me_info_birthday_select = (TextView) findViewById(R.id.me_info_birthday_select);

		title = (TextView) findViewById(R.id.top_title);
		title.setText("我的资料");
		doctor_info_img_top.setImageBitmap(bitmapTop);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.top_back_img) {
			finish();
		} else if (v.getId() == R.id.doctor_list_img) {
			GetImageBack.openImage(this, "选择图片");
		} else if (v.getId() == R.id.me_info_sex_select
				|| v.getId() == R.id.me_info_sex) {
			selectSex();
		} else if (v.getId() == R.id.me_info_birthday_select) {
			selecteDate();
		} else if (v.getId() == R.id.me_info_tv_comit) {
			comit();
		}
	}

	/**
	 * Order matters: an avatar upload goes first and succes chains to comitData afterwards. Only
	 * when neither the image nor any field changed does it close without a request.
	 */
	private void comit() {
		// verifyData fills comitData and hasData; a false result keeps the screen open.
		if (verifyData()) {
			if(imgPath != ""){
				// Re-points the shared task to the upload URL as request 2 via POST; its result
				// comes back in succes case 2.
				task.setParameter(URLCommd.UPLOADFILE,2, "POST");
				task.sendFile(imgPath,"1",!hasData,0);
			}else if(hasData){
				comitData();
			}else{
				t("没有修改个人信息");
				finish();
			}
		}else{
			// Stay on the screen so the phone number can be corrected.
		}
	}
	/**
	 * The changed fields are appended to the update URL as query parameters, for example
	 * userId=…&gender=1 when only gender changed. This is sent as GET request 3.
	 */
	private void comitData() {
		task.setParameter(URLCommd.UPDATE_USERINFO_PATIENT + "&userId=" + Constant.USERID+ comitData, 3,"GET");
		task.getData(null,true);
	}
	/**
	 * Each field is appended only when it differs from user_now, so an untouched form yields an
	 * empty fragment. An invalid new phone number returns false at once, and no later field is
	 * checked.
	 */
	private boolean verifyData() {

		user_comit =new UserInfo();
		StringBuffer sb = new StringBuffer();
		user_comit.setUserNameP(et_name.getText().toString());
		user_comit.setPhoneNumP(et_mobile.getText().toString());
		user_comit.setBirthdayP(me_info_birthday_select.getText().toString());
		// The label "男" maps to 0 and anything else to 1, the same mapping setData uses when
		// showing user_now's gender.
		user_comit.setGender(me_info_sex_select.getText().toString().equals("男")?0:1);
		if(!user_comit.getUserNameP().equals("") && !user_comit.getUserNameP().equals(user_now.getUserNameP())){
			hasData = true;
			sb.append("&userNameP="+Uri.encode(user_comit.getUserNameP(), "utf-8"));
		}
		MyLog.i("DXQ", "PhoneNumP: "+user_comit.getPhoneNumP());
		if(StringUtil.notEmpty(user_comit.getPhoneNumP()) && !user_comit.getPhoneNumP().equals(user_now.getPhoneNumP())){
			if(!MyUtils.verifyPhone(user_comit.getPhoneNumP())){
				t("手机号格式不正确！");
				return false;
			}else{
				hasData = true;
				sb.append("&phoneNumP="+user_comit.getPhoneNumP());
			}
		}

		if(!user_comit.getBirthdayP().equals("请选择") && 
		   !user_comit.getBirthdayP().equals(user_now.getBirthdayP().substring(0, 10))){
			hasData = true;
			sb.append("&birthdayP="+user_comit.getBirthdayP());
		}
		if(!user_comit.getGender().equals(user_now.getGender())){
			hasData = true;
			sb.append("&gender="+user_comit.getGender());
		}
		// comitData keeps its previous value when nothing changed; it is only read when hasData is
		// true.
		if(hasData){
			comitData = sb.toString();
		}

		return true;
	}

	/**
	 * Opens a DatePicker preset to today and, on confirm, writes the chosen date into
	 * me_info_birthday.
	 */
	private void selecteDate() {
		LayoutInflater inflaterDl = LayoutInflater.from(this);
		LinearLayout layout1 = (LinearLayout) inflaterDl.inflate(
				R.layout.date_dialog, null);
		final DatePicker datePicker = (DatePicker) layout1
				.findViewById(R.id.date);
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("请选择生日");
		dialog.setView(layout1);
		String strDate = TimestampTool.getCurrentDate();// 获取当前时间
		if (strDate != null && !strDate.equals("")) {
			String[] sdte = strDate.split(" ")[0].split("-");
			// DatePicker months are 0-based: a date like 2021-07-04 becomes init(2021, 6, 4).
			datePicker.init(Integer.parseInt(sdte[0]), Integer.parseInt(sdte[1]) - 1, Integer.parseInt(sdte[2]),
					null);
		}
		dialog.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Reading back adds 1 to the month, and no digit is zero-padded, so the
						// picker gives 2021-7-4.
						String strDamTime = new StringBuilder().append(datePicker.getYear()).append("-").append(datePicker.getMonth() + 1)
								.append("-").append(datePicker.getDayOfMonth()).toString();
						me_info_birthday.setText(strDamTime);

					}
				});
		dialog.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});
		dialog.create().show();
	}

	private void selectSex() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("请选择性别:");
		// Index 2 only closes the dialog, so the current gender label stays unchanged.
		String[] items = {"男","女","取消"};
		builder.setItems(items, new DialogInterface.OnClickListener() {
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
				default:
					break;
				}
			}

		}).create().show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MyLog.i("DXQ", "requestCode" + requestCode + "  resultCode"
				+ resultCode);
		// A result code of 0 is Activity.RESULT_CANCELED, so a cancelled chooser, camera or crop
		// leaves everything unchanged.
		if (resultCode != 0) {
			switch (requestCode) {
			case 2:
				// 选择照片后裁剪
				String path = GetImageBack.getPath(this, data.getData());
				// The camera shot was written to GetImageBack.image_temp_path_nofit, so that file
				// is cropped.
				GetImageBack.cropImage(this, path);
				break;
			case 3:
				MyLog.i("DXQ", "path:" + GetImageBack.image_temp_path_nofit);
				// 拍摄照片后裁剪
				GetImageBack.cropImage(this,
						GetImageBack.image_temp_path_nofit);
				break;
			case 4:
				if (data != null && data.getExtras() != null) {
					// The crop result is read from the "data" extra as a Bitmap, shown at once and
					// saved to a file whose path comit will upload.
					Bitmap bitmap = data.getExtras().getParcelable("data");
					img.setImageBitmap(bitmap);
					imgPath = GetImageBack.saveBitmapToFile(bitmap);
					MyLog.i("DXQ", "path:" + imgPath);
				}
				break;
			}
		}
	}

	@Override
	public void succes(int what,String response) {
		super.succes(what,response);
		switch (what) {
		case 1:
			// Only the first entry of the "userInfo" array is used.
			user_now = ( UserInfo) ParseJson.parserData(response, UserInfo.class, "userInfo").get(0);
			if(!StringUtil.notEmpty(user_now.getBirthdayP())){
				// An empty birthday is replaced by the current date so that the substring(0, 10)
				// calls in setData and verifyData have a value to cut.
				user_now.setBirthdayP(TimestampTool.getCurrentDate());
			}
			setData();
			break;
		case 2:
			// After the avatar upload, changed fields still need request 3; otherwise the image
			// alone was the change. setResult(1) tells the caller the profile was updated.
			if(hasData){
				comitData();
			}else{
				t("头像上传成功");
				setResult(1);
				finish();
			}
			break;
		case 3:
			t("用户资料修改成功");
			setResult(1);
			finish();
			break;
		}
	}

	private void setData() {
		// The avatar path from the server is appended to Constant.IMG_URL and loaded through the
		// inherited loader.
		if (StringUtil.notEmpty(user_now.getmAvatar())) {
			loader.displayImage(Constant.IMG_URL + user_now.getmAvatar(), img);
			doctor_info_img_top.setImageBitmap(bitmapTop);
		}
		if(StringUtil.notEmpty(user_now.getUserNameP())){
			// The placeholder strings are placed in the fields unchanged. While the user leaves
			// them as they are, they equal user_now and verifyData sends nothing for them.
			if(user_now.getUserNameP().equals("未命名"))
				et_name.setText("未命名");
			else
				et_name.setText(user_now.getUserNameP());
		}else{
			et_name.setText("");
		}

		if(StringUtil.notEmpty(user_now.getPhoneNumP())){
			if(user_now.getPhoneNumP().equals("未填写"))
				et_mobile.setText("未填写");
			else
				et_mobile.setText(user_now.getPhoneNumP());
		}else
			et_mobile.setText("");

		if(user_now.getGender() == 0)
			me_info_sex_select.setText("男");
		else
			me_info_sex_select.setText("女");
		
		if(StringUtil.notEmpty(user_now.getBirthdayP()))
			me_info_birthday_select.setText(user_now.getBirthdayP().substring(0, 10));
		else
			me_info_birthday_select.setText("请选择");
			
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Acts only on ACTION_DOWN and returns false, so the touch still goes on to the view's
		// other handlers.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			LayoutInflater inflaterDl = LayoutInflater.from(this);
			LinearLayout layout1 = (LinearLayout) inflaterDl.inflate(
					R.layout.date_dialog, null);

			final DatePicker datePicker = (DatePicker) layout1
					.findViewById(R.id.date);

			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("请选择生日");
			dialog.setView(layout1);
			String strDate;
			// Presets the picker from the field's date, or from today while the field still shows
			// the "请选择" placeholder.
			if (me_info_birthday_select.getText().toString().equals("请选择"))
				strDate = TimestampTool.getCurrentDate();// 获取当前时间
			else
				strDate = me_info_birthday_select.getText().toString().trim();
			if (strDate != null && !strDate.equals("")) {
				String[] sdte = strDate.split(" ")[0].split("-");
				datePicker.init(Integer.parseInt(sdte[0]),Integer.parseInt(sdte[1]) - 1, Integer.parseInt(sdte[2]),null);
			}
			dialog.setPositiveButton(R.string.confirm,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							String strDamTime = new StringBuilder().append(datePicker.getYear()).append("-").append(datePicker.getMonth() + 1)
									.append("-").append(datePicker.getDayOfMonth())
									.toString();
							me_info_birthday_select.setText(strDamTime);

						}
					});
			dialog.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.cancel();
						}
					});
			dialog.create().show();
		}
		return false;
	}
	/**
	 * A failure of any of the three requests, the initial load included, shows a toast and closes
	 * the screen.
	 */
	@Override
	public void fail(int what,String json) {
		super.fail(what, json);
		t("未修改成功");
		finish();
	}

}
