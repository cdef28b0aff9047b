/*
 * Shows a full-screen popup that counts down three seconds, records audio through
 * AudioRecorder2Mp3Util, converts it to an mp3 and lets the user play it back. Two one-second
 * Timer tasks drive the flow: init's task posts what 1 for the pre-record countdown, and
 * startTime's task posts what 4 for both recording and playback. Button taps post 5 (stop and
 * save) or 7 (play). The conversion thread reports 2 or 3. All of these share time, isRec,
 * canClean and recTime through mHandler, so views change only on the handler's thread. dismiss
 * posts 6 to tear everything down.
 */
package com.dallaren.szyslib.pop;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.domain.Dept;
import com.dallaren.szyslib.util.AudioRecorder2Mp3Util;
import com.dallaren.szyslib.util.MyUtils;

import java.util.Timer;
import java.util.TimerTask;

public class PopAudioREC {

	private Activity activity;
	public PopupWindow popupWindow;
	protected Timer timer;
	protected TimerTask task;
	/**
	 * Shared countdown in seconds: 3 before recording, 59 while recording and recTime + 1 during
	 * playback; timer threads decrement it and the handler reads it.
	 */
	protected int time = 3;
	/**
	 * Becomes true once the first recording starts; it gates playback on button taps and makes
	 * each later start() call util.cleanFile(3) before recording again.
	 */
	private boolean canClean = false;
	private AudioRecorder2Mp3Util util = null;
	private TextView tv_content;
	/**
	 * Seconds recorded, derived as 60 - time; it sets playback length, and stop() converts only
	 * when it is above zero.
	 */
	private int recTime = 0;
	private Animation animation;
	private ImageView iv_audio_bg, iv_audio_btn;
	private TextView cancel, enter;

	/**
	 * The util records to a fixed raw path and converts to a fixed mp3 path, which case 7 later
	 * plays back.
	 */
	public PopAudioREC(Activity mActivity) {
		this.activity = mActivity;
		util = new AudioRecorder2Mp3Util(this.activity, "/sdcard/myAudio.raw",
				"/sdcard/myAudio.mp3");
	}

	// 跟据业务需要，获取时间
	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public boolean isCanClean() {
		return canClean;
	}

	public int getRecTime() {
		return recTime;
	}

	/**
	 * 录音返回给页面的结果
	 */
	public void sendBroadcast(int controlid, Dept dept) {
		// Local broadcast carrying the control id and, when given, the Dept, for whatever receiver
		// the hosting page registered for this action.
		Intent intent = new Intent(Constant.BROADCAST_CLOSE_POP);
		intent.putExtra("CONTROLID", controlid);
		if (dept != null)
			intent.putExtra("Dept", dept);

		// 发送广播
		LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
	}

	/**
	 * Created without a Looper argument, so it handles messages on the thread that constructs this
	 * object; timer and conversion threads post codes here instead of touching views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				// Pre-record countdown: init's task ticks at once, so time goes 3 to 2, 1, 0; at 0
				// the countdown timer is replaced by the recording timer with time reset to 59.
				if (time == 0) {
					timer.cancel();
					task.cancel();
					time = 59;
					start();
					iv_audio_btn.setVisibility(View.VISIBLE);
					Toast.makeText(activity, "开始录音", 0).show();
				} else {
					tv_content.setText(time + "秒后开始录音");
				}
				break;
			case 2:
				Toast.makeText(activity, "转换成功", 0).show();
				iv_audio_btn.setEnabled(true);
				cancel.setEnabled(true);
				enter.setEnabled(true);
				if (util != null) {
					util.cleanFile(1);
					util.close();
				}
				break;
			case 3:
				Toast.makeText(activity, "转换失败", 0).show();
				iv_audio_btn.setEnabled(true);
				cancel.setEnabled(true);
				enter.setEnabled(true);
				break;
			case 4:
				// Shared tick for recording and playback; when time reaches 0 it ends whichever
				// one is running.
				if (time == 0) {
					timer.cancel();
					task.cancel();
					if (isRec) {
						stop();
					} else {
						stopPlay();
					}
				} else {
					if (isRec) {
						iv_audio_btn.setEnabled(true);
						// The first tick runs immediately, taking time from 59 to 58, so it shows
						// 2" and sets recTime to 2; after 59 ticks time is 0 and recording stops.
						tv_content.setText((60 - time) + "\"");
						recTime = 60 - time;
					} else {
						// Playback starts time at recTime + 1, so with recTime 10 the ticks show
						// 1" through 10" before time reaches 0.
						tv_content.setText((recTime - time + 1) + "\"");
					}
				}
				break;
			case 5:
				// stop() checks the recTime left by the last tick before it is recomputed here;
				// the button stays disabled until conversion posts 2 or 3.
				stop();
				iv_audio_btn.setEnabled(false);
				Toast.makeText(activity, "正在保存……", 0).show();
				recTime = 60 - time;
				timer.cancel();
				task.cancel();
				break;
			case 6:
				// Teardown resets the counters to their starting values, closes the popup, closes
				// the util, releases the player, and sets util to null.
				recTime = 0;
				timer.cancel();
				task.cancel();
				time = 3;
				if (null != popupWindow) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				util.close();
				util = null;
				player.release();
				break;
			case 7:
				// Recreates the player from the converted mp3 on each play, then reuses the shared
				// tick for recTime + 1 seconds.
				player.release();
				player = MediaPlayer.create(activity,
						Uri.parse("/sdcard/myAudio.mp3"));
				player.start();
				iv_audio_btn.setImageResource(R.drawable.audio_stop_btn);
				iv_audio_bg.startAnimation(animation);
				time = recTime + 1;
				startTime();
				break;
			}
		};
	};
	private boolean isRec = false;
	private MediaPlayer player = new MediaPlayer();

	public void ShowPop(View.OnClickListener cancel, View.OnClickListener enter) {

		// 加载弹出框布局
		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(R.layout.pop_audio_rec, null);

		tv_content = (TextView) view.findViewById(R.id.pop_audio_title);
		this.cancel = (TextView) view.findViewById(R.id.pop_audio_cancel_btn);
		this.enter = (TextView) view.findViewById(R.id.pop_audio_enter_btn);

		this.cancel.setOnClickListener(cancel);
		this.enter.setOnClickListener(enter);

		animation = AnimationUtils.loadAnimation(activity, R.anim.rotate);
		iv_audio_bg = (ImageView) view.findViewById(R.id.pop_audio_rec_bg);
		iv_audio_btn = (ImageView) view.findViewById(R.id.pop_audio_rec_btn);

		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		MyUtils.popuWindowStyle(popupWindow);

		// 测试坐标
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		Log.i("DXQ", "坐标：X:" + location[0] + "坐标Y：" + location[1]);

		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

		// 设置旋转后不回到原位置
		animation.setFillAfter(true);
		// 匀速动画效果
		animation.setInterpolator(new LinearInterpolator());

		init();

		// Stays disabled until the first recording tick in case 4 enables it.
		iv_audio_btn.setEnabled(false);

		iv_audio_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// While recording, a tap stops and saves; otherwise, once a recording exists, the
				// tap toggles playback.
				if (isRec) {
					// 如果正在录音
					mHandler.sendEmptyMessage(5);
				} else {
					if (canClean) {
						if (player.isPlaying()) {
							stopPlay();
						} else {
							mHandler.sendEmptyMessage(7);
						}
					}
				}
			}
		});
	}

	/**
	 * 按钮更改显示
	 */
	public void stopPlay() {
		// Stops playback and its tick timer and leaves the recording state unchanged.
		player.stop();
		iv_audio_btn.setImageResource(R.drawable.audio_play_btn);
		iv_audio_bg.clearAnimation();
		timer.cancel();
		task.cancel();
	}

	/**
	 * 进入页面，设置以及更改
	 */
	private void init() {
		// The record button stays hidden during the pre-record countdown; case 1 shows it when
		// recording begins.
		iv_audio_btn.setVisibility(View.GONE);
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				time--;
				mHandler.sendEmptyMessage(1);
			}
		};
		timer.schedule(task, 0, 1000);
	}

	/**
	 * 开始录音
	 */
	public void start() {
		// Enter stays disabled until conversion finishes in case 2 or 3.
		enter.setEnabled(false);
		isRec = true;
		if (canClean) {
			util.cleanFile(3);
		}
		iv_audio_btn.setImageResource(R.drawable.audio_stop_btn);
		iv_audio_bg.startAnimation(animation);
		util.startRecording();
		canClean = true;
		startTime();
	}

	/**
	 * 倒计时一分钟后强制结束
	 */
	public void startTime() {
		// A new Timer is built each time because a cancelled Timer cannot be rescheduled; the task
		// ticks immediately and then every second.
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				Message message = mHandler.obtainMessage();
				message.what = 4;
				time--;
				message.arg1 = time;
				mHandler.sendMessage(message);
			}
		};
		timer.schedule(task, 0, 1000);
	}

	/**
	 * 结束录音
	 */
	public void stop() {
		isRec = false;
		if (recTime > 0) {
			// Conversion runs off the UI thread and posts 2 on success or 3 on failure; with
			// recTime 0 nothing is converted and only the button image resets.
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (util.stopRecordingAndConvertFile()) {
						mHandler.sendEmptyMessage(2);
					} else {
						mHandler.sendEmptyMessage(3);
					}
				}
			}).start();
		}

		iv_audio_btn.setImageResource(R.drawable.audio_play_btn);
		iv_audio_bg.clearAnimation();

	}

	/**
	 * 取消
	 */
	public void dismiss() {
		// Posting 6 runs teardown on the handler's thread, after any tick messages already queued.
		mHandler.sendEmptyMessage(6);
	}

}
