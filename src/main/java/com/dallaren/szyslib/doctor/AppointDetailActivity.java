/*
 * Shows a doctor one appointment's details and lets them approve, reject, cancel it or open the
 * diagnosis screen. onCreate reads the appointment id and review flag from the intent, binds
 * views, wires listeners and requests the detail. Every server reply returns through succes,
 * routed by the widget id given to MyAsyncTask: 1 detail, 2 audio download, 3 reject, 4 approve.
 * Reject reasons come either from the reject popup, through a local broadcast registered in
 * onStart and unregistered in onStop, or from a text dialog. The first audio file is downloaded
 * when absent and played by a MediaPlayer toggled by isPlay.
 */
package com.dallaren.szyslib.doctor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextPaint;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.Appoint;
import com.dallaren.szyslib.domain.Behavior;
import com.dallaren.szyslib.domain.FileInfo;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.pop.PopRejectList;
import com.dallaren.szyslib.util.DateUtil;
import com.dallaren.szyslib.util.FileUtils;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyCallBack;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.ShareUtils;
import com.dallaren.szyslib.util.StringUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 *@Description:医生的预约详情
 */
public class AppointDetailActivity extends BaseActivity {

	private MediaPlayer.OnCompletionListener mOnCompletionListener;
	private View.OnClickListener mOnClickListener;
	private MediaPlayer player;
	/**
	 * True from start until a stop or completion; the audio button toggles on it, and onPause
	 * stops the player only while it is set.
	 */
	private boolean isPlay; // 播放状态
	private ImageView top_back;
	private ImageView top_doctor_ic;
	private TextView top_title;
	/**
	 * Read from the intent (0 when missing) and sent as hDDSPatientId in every request.
	 */
	private int hDDSPatientId;// 预约号
	/**
	 * 1 shows the reviewed layout; any other value, including the default 0, shows the unreviewed
	 * one.
	 */
	private int isAgree;// 是否已审核
	// data
	private MyAsyncTask task;
	/**
	 * Replaced by the parsed lists in succes case 1; clickImage and setData index into imgs.
	 */
	private List<FileInfo> imgs = new ArrayList<FileInfo>();// 图片集
	private List<FileInfo> audios = new ArrayList<FileInfo>();// 音频
	private Appoint appoint;
	// view
	private TextView diagnose_info_apply_message_tv;
	private TextView diagnose_info_apply_time_tv;// 预约时间
	private LinearLayout appoint_weishenhe_layout; // 未审核显示的布局
	private LinearLayout appoint_yishenhe_layout; // 已审核显示的布局
	private TextView appoint_info_diagnose_tv;// 应诊断
	private TextView appoint_info_succse_tv;// 同意预约
	private TextView appoint_info_jujue_tv;// 拒绝预约
	private TextView appoint_info_cancal_tv;// 取消预约
	// audio
	private RelativeLayout appoint_info_audio_layout; // 播放录音
	private TextView appoint_info_audio_tv; // 播放录音
	/**
	 * Last path segment of the first audio file, e.g. "a/b/c.amr" gives "c.amr"; playback opens it
	 * under /sdcard/myDoctor/.
	 */
	private String audioName;
	// add_img
	private ImageView add_img1;
	private ImageView add_img2;
	private ImageView add_img3;
	private ImageView add_img4;

	private LocalBroadcastManager broadcastManager;
	/**
	 * Rebuilt on each onStart before registering the receiver.
	 */
	private static IntentFilter filter = null;
	private BroadcastReceiver receiver = null;

	/**
	 * Filled by a fixed reason or a dialog, then URL-encoded in place by rejectAppoint before it
	 * goes into the request.
	 */
	private String replyMessage;

	private LinearLayout appoint_ll_img_list;

	private RelativeLayout img_layout2;

	private RelativeLayout img_layout3;

	private RelativeLayout img_layout4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init must run before setupView, which reads isAgree, and before getData, which sends
		// hDDSPatientId; setBroadcast builds the receiver before onStart registers it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_appoint_detail);
		init();
		setupView();
		setListener();
		getData();
		setBroadcast();
	}

	/**
	 * Only builds the receiver; registration happens in onStart and removal in onStop.
	 */
	private void setBroadcast() {
		receiver = new BroadcastReceiver() {

			@Override
			// 接收到广播 的操作
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (Constant.BROADCAST_CLOSE_POP_REJECT.equals(action)) {
					baseBroadCast(intent);// 处理得到的广播消息
				}
			}
		};
	}

	/**
	 * The CONTROLID extra chooses the reason; a missing extra gives -1, which falls to default and
	 * sends nothing.
	 */
	protected void baseBroadCast(Intent intent) {
		int dealType = intent.getIntExtra("CONTROLID", -1);
		switch (dealType) {
		// Cases 2 and 3 send at once with a fixed reason.
		case 2:
			replyMessage = "患者不符合要求";
			rejectAppoint(dealType);
			break;
		case 3:
			replyMessage = "时间冲突";
			rejectAppoint(dealType);
			break;
		case 4:
			replyMessage = "信息不全";
			rejectAppoint(dealType);
			break;
		// The free-text reason is sent only when the dialog is confirmed; the second listener
		// dismisses without a request.
		case 5:
			MyUtils.MyWhetherEditText(this, "请填写具体原因", new MyCallBack() {

				@Override
				public void enterEditText(EditText editText) {
					replyMessage = editText.getText().toString();
					rejectAppoint(5);
				}

				@Override
				public void receiveData(Object str) {
				}
			}, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}, "拒绝原因（可选）");
			break;
		default:
			break;
		}
		MyLog.i("DXQ", "dealType:" + dealType);
	}

	/**
	 * 拒绝预约
	 * 
	 * @param dealType 拒绝类型
	 */
	public void rejectAppoint(int dealType) {
		// Records behavior type 5 before the request is built.
		ShareUtils.saveBehavior(new Behavior(DateUtil.getNowDate(), 5));
		try {
			// A space becomes "+"; if encoding throws, the unencoded message stays in replyMessage
			// and is still sent.
			replyMessage = URLEncoder.encode(replyMessage, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		String url = URLCommd.REJECT_APPOINT + "&hDDSPatientId="
				+ hDDSPatientId + "&dealType=" + dealType + "&replyMessage="
				+ replyMessage;
		// Widget id 3 routes the reply to succes case 3, which closes the screen with result 1.
		task.setParameter(url, 3, "GET");
		task.getData(null, true);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registered on every start and paired with the unregister in onStop, so the popup's
		// broadcast reaches this screen only while it is visible.
		broadcastManager = LocalBroadcastManager.getInstance(this);
		filter = new IntentFilter(Constant.BROADCAST_CLOSE_POP_REJECT);
		broadcastManager.registerReceiver(receiver, filter);
	}

	private void getData() {
		// Widget id 1 routes the reply to succes case 1, which parses it and fills the views.
		task = new MyAsyncTask(this, URLCommd.GETAPPOINTDETAIL + "&roleId=2"
				+ "&hDDSPatientId=" + hDDSPatientId, 1, handler, "GET");
		task.getData(null, true);
	}

	@Override
	public void setListener() {
		// Resets the icon and isPlay so the next tap creates a fresh player instead of stopping
		// one.
		mOnCompletionListener = new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				MyLog.i("DXQ", "player.onCompletion");
				appoint_info_audio_tv
						.setBackgroundResource(R.drawable.doctor_audio_paly);
				player.stop();
				isPlay = false;
			}
		};
		top_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		top_doctor_ic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		appoint_info_audio_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isPlay) { // 未播放：点击开始播放
					appoint_info_audio_tv
							.setBackgroundResource(R.drawable.doctor_audio_stop);
					// Releases the previous player so only one MediaPlayer is held at a time.
					if (player != null) {
						player.release();
					}
					player = MediaPlayer.create(AppointDetailActivity.this,
							Uri.parse("/sdcard/myDoctor/" + audioName));
					player.setOnCompletionListener(mOnCompletionListener);
					player.start();
					isPlay = true; // 改变播放状态
				} else { // 已播放：停止
					appoint_info_audio_tv
							.setBackgroundResource(R.drawable.doctor_audio_paly);
					player.stop();
					isPlay = false; // 改变播放状态
				}
			}
		});
		// One listener for all buttons, dispatched by view id; image views 1 to 4 map to indexes 0
		// to 3 of imgs.
		mOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.appoint_img1) {
					clickImage(0);
				} else if (v.getId() == R.id.appoint_img2) {
					clickImage(1);
				} else if (v.getId() == R.id.appoint_img3) {
					clickImage(2);
				} else if (v.getId() == R.id.appoint_img4) {
					clickImage(3);
				} else if (v.getId() == R.id.appoint_info_succse_tv) {
					succseAppoint();
				} else if (v.getId() == R.id.appoint_info_jujue_tv) {
					new PopRejectList(AppointDetailActivity.this).ShowPop();
				} else if (v.getId() == R.id.appoint_info_diagnose_tv) {
					Intent intent = new Intent();
					intent.putExtra("hDDSPatientId", hDDSPatientId);
					intent.setClass(AppointDetailActivity.this,
							DiagnoseActivity.class);
					// Request code 1 is matched in onActivityResult to pass a result of 1 back to
					// this screen's caller.
					startActivityForResult(intent, 1);
				} else if (v.getId() == R.id.appoint_info_cancal_tv) {
					MyUtils.MyWhether(AppointDetailActivity.this, "您确定要取消预约吗？",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Cancelling uses the reject request with dealType 7, sent
									// only after the user confirms.
									rejectAppoint(7);
								}
							}, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
				}
			}

			private void clickImage(int i) {
				// Builds the full image address from Constant.IMG_URL and the file's path, using
				// the same prefix as setData.
				String url = Constant.IMG_URL + imgs.get(i).getImageFile();
				MyLog.i("DXQ", "图片路径:" + url);
				if (url != "" && url != null) {
					MyUtils.popDisplayImage(url, AppointDetailActivity.this);
				}
			}
		};
		add_img1.setOnClickListener(mOnClickListener);
		add_img2.setOnClickListener(mOnClickListener);
		add_img3.setOnClickListener(mOnClickListener);
		add_img4.setOnClickListener(mOnClickListener);
		appoint_info_succse_tv.setOnClickListener(mOnClickListener);
		appoint_info_jujue_tv.setOnClickListener(mOnClickListener);
		appoint_info_cancal_tv.setOnClickListener(mOnClickListener);
		appoint_info_diagnose_tv.setOnClickListener(mOnClickListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a diagnosis result of 1 closes this screen and forwards result 1; other results
		// leave it open.
		if (requestCode == 1 && resultCode == 1) {
			this.setResult(1);
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (isPlay) {
			player.stop();
		}
	}

	@Override
	public void init() {
		// Missing extras default to 0, so isAgree 0 selects the unreviewed layout.
		hDDSPatientId = getIntent().getIntExtra("hDDSPatientId", 0);
		isAgree = getIntent().getIntExtra("isAgree", 0);
	}

	@Override
	public void setupView() {
		appoint_info_audio_layout = (RelativeLayout) findViewById(R.id.appoint_info_audio_layout);// 录音布局
		appoint_ll_img_list = (LinearLayout) findViewById(R.id.appoint_ll_img_list);// 图片集合
		add_img1 = (ImageView) findViewById(R.id.appoint_img1);
		add_img2 = (ImageView) findViewById(R.id.appoint_img2);
		add_img3 = (ImageView) findViewById(R.id.appoint_img3);
		add_img4 = (ImageView) findViewById(R.id.appoint_img4);
		
		img_layout2 = (RelativeLayout) findViewById(R.id.appoint_layout_img2);
		img_layout3 = (RelativeLayout) findViewById(R.id.appoint_layout_img3);
		img_layout4 = (RelativeLayout) findViewById(R.id.appoint_layout_img4);
		
		top_back = (ImageView) findViewById(R.id.top_back_img);
		top_doctor_ic = (ImageView) findViewById(R.id.top_right_img);
		top_title = (TextView) findViewById(R.id.top_title);

		diagnose_info_apply_message_tv = (TextView) findViewById(R.id.diagnose_info_apply_message_tv);// 预约描述
		appoint_info_audio_tv = (TextView) findViewById(R.id.appoint_info_audio_tv);// 播放录音
		diagnose_info_apply_time_tv = (TextView) findViewById(R.id.diagnose_info_apply_time_tv);// 预约时间

		appoint_yishenhe_layout = (LinearLayout) findViewById(R.id.appoint_yishenhe_layout);// 已审核显示的布局
		appoint_weishenhe_layout = (LinearLayout) findViewById(R.id.appoint_weishenhe_layout);// 未审核显示的布局
		appoint_info_succse_tv = (TextView) findViewById(R.id.appoint_info_succse_tv);// 同意预约
		appoint_info_jujue_tv = (TextView) findViewById(R.id.appoint_info_jujue_tv);// 拒绝预约
		appoint_info_diagnose_tv = (TextView) findViewById(R.id.appoint_info_diagnose_tv);// 应诊断
		appoint_info_cancal_tv = (TextView) findViewById(R.id.appoint_info_cancal_tv);// 取消预约
		TextPaint tp = diagnose_info_apply_time_tv.getPaint();
		tp.setFakeBoldText(true);
		// Exactly one of the two action layouts is made visible here; the other keeps its
		// layout-defined visibility.
		if (isAgree == 1) {
			appoint_yishenhe_layout.setVisibility(View.VISIBLE);
		} else {
			appoint_weishenhe_layout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void succes(int widgetId, String msg) {
		super.succes(widgetId, msg);
		switch (widgetId) {
		case 1:
			// The reply nests "info", "audios" and "images" under the "appoint" key; each is
			// parsed from that inner string.
			String appointOrList = ParseJson.parserDataByKey(msg, "appoint");
			appoint = (Appoint) ParseJson.parserDataByName(appointOrList,
					Appoint.class, "info");
			audios = ParseJson.parserData(appointOrList, FileInfo.class,
					"audios");
			imgs = ParseJson
					.parserData(appointOrList, FileInfo.class, "images");
			setData();
			break;
		case 2:
			// Audio download finished; shows the control with the duration followed by a quote
			// mark, e.g. 12 becomes 12".
			appoint_info_audio_layout.setVisibility(View.VISIBLE);
			appoint_info_audio_tv.setText(audios.get(0).getDuration() + "\"");
			break;
		case 3:
			t("已拒绝");
			// Result 1 tells the caller an action succeeded, the same code case 4 and
			// onActivityResult use.
			this.setResult(1);
			finish();
			break;
		case 4:
			t("已同意");
			this.setResult(1);
			finish();
			break;
		}
		MyLog.i(getLocalClassName(), msg);
	}

	@Override
	public void finish() {
		super.finish();

	}

	/**
	 * Maps a 1-based position to an image view, making slots 2 to 4 visible as they are used; slot
	 * 1 is not toggled and any other position returns null.
	 */
	private ImageView getImageView(int i) {
		ImageView imageView = null;
		switch (i) {
		case 1:
			imageView = add_img1;
			break;
		case 2:
			img_layout2.setVisibility(View.VISIBLE);
			imageView = add_img2;
			break;
		case 3:
			img_layout3.setVisibility(View.VISIBLE);
			imageView = add_img3;
			break;
		case 4:
			img_layout4.setVisibility(View.VISIBLE);
			imageView = add_img4;
			break;
		}
		return imageView;
	}

	// 有数据时设置数据
	private void setData() {
		top_title.setText(appoint.getPatientName());
		diagnose_info_apply_message_tv.setText(appoint.getApplyMessage() + "");
		if (imgs.size() > 0) {
			appoint_ll_img_list.setVisibility(View.VISIBLE);
			// Pre-increment makes the first image position 1; three images fill slots 1, 2 and 3.
			int i = 0;
			for (FileInfo f : imgs) {
				MyLog.i("DXQ", "图片路径:" + f.getImageFile());
				loader.displayImage(Constant.IMG_URL + f.getImageFile(),
						getImageView(++i));
			}
		}
		if (audios.size() > 0) {
			MyLog.i("DXQ", "音频路径:" + audios.get(0).getAudioFile());
			MyLog.i("DXQ", "音频长度:" + audios.get(0).getDuration());
			String dir = audios.get(0).getAudioFile();
			audioName = dir.substring(dir.lastIndexOf('/') + 1);
			// A local task with widget id 2, separate from the field, so a later reject or approve
			// request does not overwrite its parameters.
			MyAsyncTask task = new MyAsyncTask(this, Constant.IMG_URL + dir, 2, handler,
					"GET");
			// When the file is missing it is downloaded and succes case 2 shows the control;
			// otherwise the control is shown at once with the same text.
			if (!FileUtils.fileIsExists(dir, this)) {
				task.downLoadFile(1);
			} else {
				appoint_info_audio_layout.setVisibility(View.VISIBLE);
				appoint_info_audio_tv.setText(audios.get(0).getDuration()
						+ "\"");
			}
		}

		// Start time is formatted and shown only when non-empty; otherwise the field keeps its
		// layout text.
		if (StringUtil.notEmpty(appoint.getStartTime())) {
			String time = MyUtils.formatDate(appoint.getStartTime());
			diagnose_info_apply_time_tv.setText(time + "");
		}

	}

	public void succseAppoint() {
		// Records behavior type 6, then asks for optional advice; the approve request with widget
		// id 4 is sent only when the dialog is confirmed.
		ShareUtils.saveBehavior(new Behavior(DateUtil.getNowDate(), 6));
		MyUtils.MyWhetherEditText(this, "同意", new MyCallBack() {

			@Override
			public void receiveData(Object str) {
			}

			@Override
			public void enterEditText(EditText editText) {
				replyMessage = editText.getText().toString();
				String url = URLCommd.APPROVE_APPOINT + "&hDDSPatientId="
						+ hDDSPatientId + "&replyMessage="
						+ Uri.encode(replyMessage, "utf-8");
				task.setParameter(url, 4, "GET");
				task.getData(null, true);
			}
		}, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}, "医嘱（可选）");

	}

	@Override
	public void onStop() {
		super.onStop();
		// Pairs with the registration in onStart.
		broadcastManager.unregisterReceiver(receiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the player and clears the field so the native resources are freed once the
		// screen is destroyed.
		if (player != null) {
			player.release();
			player = null;
		}
	}

}
