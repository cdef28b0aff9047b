/*
 * Shows one button. Each press builds a new PopAudioREC dialog whose confirm action, once a
 * recording exists, moves the fixed recording file to a timestamped name. It then returns that
 * path and the recording length to the caller and finishes. The cancel action only closes the
 * dialog.
 */
package com.dallaren.szyslib.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.pop.PopAudioREC;

import java.io.File;

/**
 * 录音:点录音按钮弹出录音框(PopAudioREC),录好点确定后把录音文件(path)和时长(record_Time,秒)
 * 返回给病历页面
 */
public class RecordActivity extends BaseActivity implements View.OnClickListener {

	/** PopAudioREC录好的文件 */
	private static final String AUDIO_PATH = "/sdcard/myAudio.mp3";

	private TextView record_voice_btn;
	private PopAudioREC popAudio;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_voice);
		setupView();
	}

	@Override
	public void setupView() {
		record_voice_btn = (TextView) findViewById(R.id.record_voice_btn);
		record_voice_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.record_voice_btn) {
			showPop();
		}
	}

	private void showPop() {
		// 录音框关闭后不能再录,每次新建
		popAudio = new PopAudioREC(this);
		popAudio.setTime(3);
		popAudio.ShowPop(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popAudio.dismiss();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm does nothing until isCanClean is true and getRecTime is nonzero, so the
				// dialog stays open while there is no usable recording.
				if (popAudio.isCanClean() && popAudio.getRecTime() != 0) {
					// 每段录音另存一个文件,下次录音不会覆盖还没上传的这段
					String path = "/sdcard/myAudio" + System.currentTimeMillis() + ".mp3";
					// The file is renamed, not copied, which leaves AUDIO_PATH free for the next
					// recording.
					new File(AUDIO_PATH).renameTo(new File(path));
					Intent intent = new Intent();
					intent.putExtra("path", path);
					intent.putExtra("record_Time", popAudio.getRecTime());
					// RESULT_OK with the path and record_Time extras is what the calling screen
					// receives in its result.
					setResult(RESULT_OK, intent);
					popAudio.dismiss();
					finish();
				}
			}
		});
	}
}
