/*
 * Shows an organization account's QR business card and lets the user share it. `infi` parses the
 * "json" intent extra into `detail`, `setepView` binds the views and wires the share button, and
 * `setData` fills in the name, QR image and avatar from `detail`. `onCreate` runs them in that
 * order, and the order matters: `setData` reads both `detail` and the bound views without null
 * checks. The QR bitmap is read from, and written back to, the shared `ImageCache` keyed by its
 * URL, so a second visit skips the network.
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
import com.dallaren.szyslib.domain.ShareInfo;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.SetLayout;
import com.dallaren.szyslib.util.ShareUtils;
import com.dallaren.szyslib.util.StringUtil;
import com.dallaren.szyslib.util.SuizhenUtil;
import com.easemob.utils.ImageCache;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

public class OrganizationCodeActivity extends BaseActivity {
	/**
	 * Filled once by `infi`. It is read by `setData` and by the share listener, and only the
	 * listener guards against null.
	 */
	private OrganizationDetal detail;
	private ImageView qr_cord_iv;
	private ImageView qr_cord_top_iv;
	private ImageView share_iv;
	private TextView doctor_name;
	private TextView doctor_other_name;
	private TextView doctor_hospital;
	private TextView doctor_dept;
	private ImageView doctor_icon;
	private View share_content_layout;
	private MyAsyncTask task;
	private ShareInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organization_code);
		// `infi` must come before `setData`, which calls `detail.getOrganizationName()` directly.
		infi();
		setepView();
		setData();
		SuizhenUtil.showHelp(activity, ShareUtils.QR_CODE_HELP);
	}

	public void infi() {
		// The caller passes the organization detail as a JSON string, whose object sits under the
		// "detail" key.
		String detail_json = getIntent().getStringExtra("json");
		this.detail = ParseJson.parserObject(detail_json,
				OrganizationDetal.class, "detail");
	}

	public void setepView() {
		setTitle("机构号名片");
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
		SetLayout.setSquareView(qr_cord_iv);
		share_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without parsed detail the click does nothing, since there is no URL or name to
				// share.
				if (detail != null) {
					String shareTitle = "我是" + detail.getOrganizationName()
							+ "的医生，这是我们机构号的二维码名片，患者朋友可以扫描图片中的二维码关注我";
					// Shares the WeChat QR URL (`getQrcodeWxUrl`), not the `getQrcodeUrl` image
					// shown on screen, with a fixed message built around the organization name.
					SuizhenUtil.shareUrl(detail.getQrcodeWxUrl(), shareTitle,
							activity);
					return;
				}

			}
		});

	}

	public void getdata() {
		task = new MyAsyncTask(handler, activity);
		task.setParameter(URLCommd.GET_DOCTOR_INFO, 1, "GET");
		String param = "&doctorId=" + Constant.USERID;
		task.getData(param, true);
	}

	public void setData() {
		doctor_name.setText(detail.getOrganizationName());
		// Both the QR image and the avatar load only when a QR URL is present. An empty QR URL
		// leaves both views at their layout defaults.
		if (StringUtil.notEmpty(detail.getQrcodeUrl())) {
			// A cache hit shows the QR code and the top icon at once, with no network request.
			Bitmap bitmap = ImageCache.getInstance().get(detail.getQrcodeUrl());
			if (bitmap != null) {
				qr_cord_top_iv.setImageResource(R.drawable.qr_doctor_icon);
				qr_cord_iv.setImageBitmap(bitmap);
			} else {
				// On a cache miss the image loads with `NOT_CACHE_OPTIONS`. On success it is
				// stored in `ImageCache` below, so the next opening takes the hit branch above.
				loader.displayImage(detail.getQrcodeUrl(), qr_cord_iv,
						NOT_CACHE_OPTIONS, new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {

							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								// The top icon is switched only after a successful load. A failed
								// or cancelled load leaves it unchanged.
								qr_cord_top_iv
										.setImageResource(R.drawable.qr_doctor_icon);
								ImageCache.getInstance().put(
										detail.getQrcodeUrl(), loadedImage);
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {

							}
						});
			}
			if (StringUtil.notEmpty(detail.getMiddleAvatar())) {
				// The avatar field holds a relative path, so `Constant.IMG_URL` is prefixed to it.
				loader.displayImage(Constant.IMG_URL + detail.getMiddleAvatar(),
						doctor_icon, new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {

							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {

							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {

							}
						});
			}

		}

	}

}
