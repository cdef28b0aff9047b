/*
 * Shows the logged-in doctor's QR-code business card and lets it be shared. onCreate builds one
 * MyAsyncTask and getdata requests the doctor details as request 1. succes case 1 parses
 * "doctorDetail", fills the card and only then requests the share info as request 2, whose
 * ShareInfo makes the share button work. The QR image is taken from ImageCache when present;
 * otherwise it is downloaded and then stored there under its URL.
 */
package com.dallaren.szyslib.doctor;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.Doctor;
import com.dallaren.szyslib.domain.ShareInfo;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.SetLayout;
import com.dallaren.szyslib.util.ShareUtils;
import com.dallaren.szyslib.util.StringUtil;
import com.dallaren.szyslib.util.SuizhenUtil;
import com.easemob.utils.ImageCache;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

public class MyQRCord extends BaseActivity {
	private TextView doctor_name, doctor_other_name, doctor_hospital,
			doctor_dept;
	private MyAsyncTask task;
	private ImageView share_iv, qr_cord_iv, qr_cord_top_iv, doctor_icon;
	private Doctor doctor;
	private ShareInfo info;
	private View share_content_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr_cord);
		// One task serves both requests; setParameter switches URL and request id before each
		// call, and the second call is issued only after the first succeeds.
		task = new MyAsyncTask(handler, activity);
		setupView();
		getdata();
		SuizhenUtil.showHelp(activity, ShareUtils.QR_CODE_HELP);
	}
	
	/**
	 * Called only from succes case 1, so doctor is already set when the share reply arrives.
	 */
	private void getShareQrcodeInfo() {
		task.setParameter(URLCommd.GET_SHARE_QRCODE_INFO, 2, "GET");
		task.getData("&doctorId=" + Constant.USERID);
	} 

	@Override
	public void setupView() {
		((TextView) findViewById(R.id.top_title)).setText("二维码名片");
		share_iv = (ImageView) findViewById(R.id.top_right_img);
		share_iv.setVisibility(View.VISIBLE);
		share_iv.setImageResource(R.drawable.share_bnt_seletor);
		share_content_layout = findViewById(R.id.share_content_layout);
		doctor_name = (TextView) findViewById(R.id.doctor_name);
		doctor_other_name = (TextView) findViewById(R.id.doctor_other_name);
		doctor_hospital = (TextView) findViewById(R.id.doctor_hospital);
		doctor_dept = (TextView) findViewById(R.id.doctor_dept);
		qr_cord_iv = (ImageView) findViewById(R.id.qr_cord_iv);
		qr_cord_top_iv = (ImageView) findViewById(R.id.qr_cord_top_iv);
		doctor_icon = (ImageView) findViewById(R.id.doctor_icon);

		// Keeps the QR image view square.
		SetLayout.setSquareView(qr_cord_iv);

		share_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sharing does nothing until the share info has loaded. By then doctor is set,
				// because that request is sent only after the doctor details are parsed.
				if(info != null){
					String shareTitle = "我是"+doctor.getHospitalName()+"的"+doctor.getDoctorName()+"医生，这是我的二维码名片，患者朋友可以扫描图片中的二维码关注我";
					SuizhenUtil.shareUrl(info.getShareUrl(), shareTitle, activity);
				}

			}
		});
	}

	public void getdata() {
		task.setParameter(URLCommd.GET_DOCTOR_INFO, 1, "GET");
		task.getData("&doctorId=" + Constant.USERID, true);
	}

	@Override
	public void succes(int requestId, String ret) {
		// The base class handles the reply first, then the request id picks the branch.
		super.succes(requestId, ret);
		switch (requestId) {
		case 1:
			doctor = (Doctor) ParseJson.parserDataByName(ret, Doctor.class,
					"doctorDetail");
			// The card is filled before the share request is sent.
			setData();
			
			getShareQrcodeInfo();
			break;
		case 2:
			// Once set, this makes the share button active.
			info = ParseJson.parserObject(ret, ShareInfo.class);
			break;
		} 
	}

	private void setData() {
		doctor_name.setText(doctor.getDoctorName());
		doctor_other_name.setText(doctor.getProfessionalLevelName());
		doctor_hospital.setText(doctor.getHospitalName());
		doctor_dept.setText(doctor.getDeptName());
		// The avatar load is also inside this block, so without a QR URL the avatar is not loaded
		// either.
		if (StringUtil.notEmpty(doctor.getQrcodeUrl())) {

			// The cache key is the QR URL itself.
			Bitmap bitmap = ImageCache.getInstance().get(doctor.getQrcodeUrl());
			if (bitmap != null) {
				// The overlay icon is shown only once a QR bitmap is displayed, from cache here or
				// after download below.
				qr_cord_top_iv.setImageResource(R.drawable.qr_doctor_icon);
				qr_cord_iv.setImageBitmap(bitmap);
			} else {
				// Loaded with NOT_CACHE_OPTIONS, and the bitmap is put into ImageCache on
				// completion, so the next opening takes the cached branch above.
				loader.displayImage(doctor.getQrcodeUrl(), qr_cord_iv, NOT_CACHE_OPTIONS,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String arg0, View arg1) {

							}

							@Override
							public void onLoadingFailed(String arg0,
									View arg1, FailReason arg2) {

							}

							@Override
							public void onLoadingComplete(String arg0,
									View arg1, Bitmap arg2) {
								qr_cord_top_iv
										.setImageResource(R.drawable.qr_doctor_icon);
								// Reads doctor again at completion time to get the cache key.
								ImageCache.getInstance().put(
										doctor.getQrcodeUrl(), arg2);
							}

							@Override
							public void onLoadingCancelled(String arg0,
									View arg1) {

							}
						});
			}
			if (StringUtil.notEmpty(doctor.getMiddleAvatar())) {
				// The avatar path is relative and gets the IMG_URL prefix. The loaded bitmap is
				// replaced by a rounded-corner copy from MyUtils.toRoundCorner.
				loader.displayImage(Constant.IMG_URL + doctor.getMiddleAvatar(),
						doctor_icon, new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String arg0,
									View arg1) {

							}

							@Override
							public void onLoadingFailed(String arg0,
									View arg1, FailReason arg2) {

							}

							@Override
							public void onLoadingComplete(String arg0,
									View arg1, Bitmap arg2) {

								doctor_icon
										.setImageBitmap(MyUtils.toRoundCorner(
												arg2, 2));
							}

							@Override
							public void onLoadingCancelled(String arg0,
									View arg1) {

							}
						});
			}

		}

	}

}
