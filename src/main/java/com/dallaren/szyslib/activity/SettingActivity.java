/*
 * Builds the settings screen. onCreate loads the layout, then setupView looks up the views and
 * shows the app version, then setListener attaches the handlers. The exit icon asks for
 * confirmation before ending the session and opening LoginActivity. The five option rows share one
 * listener that picks its action from the clicked view's id.
 */
package com.dallaren.szyslib.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.UpdateVersionOne;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.doctor.LoginActivity;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.ShareUtils;

public class SettingActivity extends BaseActivity {
	private ImageView exit_tv, back;
	/**
	 * Held as a plain View rather than a LinearLayout because only a click listener is attached to
	 * it.
	 */
	private View setting_download_layout_ll;
	private LinearLayout setting_feedback_layout_ll, setting_about_layout_ll,
			setting_update_layout_ll, setting_message_layout_ll;
	/**
	 * One listener shared by all five rows; it tells them apart by getId().
	 */
	private View.OnClickListener mOnClickListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_layout);
		// setupView must run before setListener, because setListener calls methods on the fields
		// that setupView fills; reversing the order would throw a NullPointerException.
		setupView();
		setListener();
		
	}


	@Override
	public void setupView() {
		((TextView)findViewById(R.id.top_title)).setText("设置");
		exit_tv = (ImageView) findViewById(R.id.setting_exit_tv);
		back = (ImageView) findViewById(R.id.top_back_img);
		setting_download_layout_ll = findViewById(R.id.setting_download_layout_ll);
		setting_feedback_layout_ll = (LinearLayout) findViewById(R.id.setting_feedback_layout_ll);
		setting_message_layout_ll = (LinearLayout) findViewById(R.id.setting_message_layout_ll);
		setting_update_layout_ll = (LinearLayout) findViewById(R.id.setting_update_layout_ll);
		setting_about_layout_ll = (LinearLayout) findViewById(R.id.setting_about_layout_ll);
		TextView version=(TextView)findViewById(R.id.tv_version);
		// The label is "v" followed by UpdateVersionOne.getVersion(), so a version string "2.1"
		// shows as "v2.1".
		version.setText("v"+UpdateVersionOne.getVersion());
	}

	@Override
	public void setListener() {
		exit_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first listener holds the exit steps and the second only cancels the dialog,
				// so nothing changes unless the user confirms.
				MyUtils.MyWhether(SettingActivity.this, "确认要退出吗?",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								
								// Runs the application's exit, then stores the auto-login setting
								// through ShareUtils.saveNoAOTOLogin, and only then starts the
								// login screen.
								myApplication.exit();							
								ShareUtils.saveNoAOTOLogin(SettingActivity.this);
								// 退出到登录页面
								Intent intent = new Intent(SettingActivity.this,
										LoginActivity.class);
								// LoginActivity receives type 2 and notFirst true as extras.
								intent.putExtra("type", 2);
								intent.putExtra("notFirst", true);
								startActivity(intent);
							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An id matching none of the branches does nothing.
				if (v.getId() == R.id.setting_feedback_layout_ll) {
					startActivity(new Intent(activity, FeedBackActivity.class));
				} else if (v.getId() == R.id.setting_download_layout_ll) {
					startActivity(new Intent(activity, DownLoadActivity.class));
				} else if (v.getId() == R.id.setting_update_layout_ll) {
					// When Constant.NEW_VERSION is set, the row sends message 8 to
					// UpdateVersionOne.handler instead of starting a new version check.
					if(Constant.NEW_VERSION){
						UpdateVersionOne.handler.sendEmptyMessage(8);
					}else{
						UpdateVersionOne.checkVesionTask();
					}
				} else if (v.getId() == R.id.setting_about_layout_ll) {
					startActivity(new Intent(activity, AboutAcitvity.class));
				}else if (v.getId() == R.id.setting_message_layout_ll) {
					startActivity(new Intent(activity, SettingMessageActivity.class));
				}
			}
		};
		// A row added to the layout needs both a line here and its own branch in the listener
		// above.
		setting_download_layout_ll.setOnClickListener(mOnClickListener);
		setting_about_layout_ll.setOnClickListener(mOnClickListener);
		setting_update_layout_ll.setOnClickListener(mOnClickListener);
		setting_message_layout_ll.setOnClickListener(mOnClickListener);
		setting_feedback_layout_ll.setOnClickListener(mOnClickListener);
	}

}
