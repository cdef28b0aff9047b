package com.dallaren.szyslib.util;

import android.app.Activity;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * 录音：startRecording 开始从麦克风录到 rawPath，stopRecordingAndConvertFile 停止并把录音存为
 * mp3Path 供播放和上传。录音用系统的 MediaRecorder（MPEG-4 容器、AAC 编码）。
 */
public class AudioRecorder2Mp3Util {

	/** cleanFile 的标志：1 删录音原文件，2 删成品文件，3 两个都删 */
	private static final int RAW = 1;
	private static final int MP3 = 2;

	private Activity activity;
	private String rawPath;
	private String mp3Path;
	private MediaRecorder recorder;

	public AudioRecorder2Mp3Util(Activity activity, String rawPath, String mp3Path) {
		this.activity = activity;
		this.rawPath = rawPath;
		this.mp3Path = mp3Path;
	}

	/**
	 * 开始录音。已有一次录音在进行时先停止它。
	 */
	public void startRecording() {
		close();
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setAudioSamplingRate(16000);
			recorder.setAudioEncodingBitRate(32000);
			recorder.setOutputFile(rawPath);
			recorder.prepare();
			recorder.start();
		} catch (IOException e) {
			e.printStackTrace();
			MyLog.showToast(activity, "录音失败");
			close();
		} catch (RuntimeException e) {
			// start() throws when the microphone is busy or not permitted.
			e.printStackTrace();
			MyLog.showToast(activity, "录音失败");
			close();
		}
	}

	/**
	 * 停止录音并把录音文件移到 mp3Path。成品文件存在且不为空时返回 true。可在后台线程调用。
	 */
	public boolean stopRecordingAndConvertFile() {
		if (recorder == null) {
			return false;
		}
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// stop() throws when nothing usable was recorded, e.g. right after start().
			e.printStackTrace();
			close();
			return false;
		}
		close();
		File raw = new File(rawPath);
		File mp3 = new File(mp3Path);
		if (mp3.exists()) {
			mp3.delete();
		}
		if (!raw.renameTo(mp3)) {
			return false;
		}
		return mp3.exists() && mp3.length() > 0;
	}

	/**
	 * 按标志删除文件：1 录音原文件，2 成品文件，3 两个都删。
	 */
	public void cleanFile(int cleanFlag) {
		if ((cleanFlag & RAW) != 0) {
			MyUtils.deleteFile(new File(rawPath));
		}
		if ((cleanFlag & MP3) != 0) {
			MyUtils.deleteFile(new File(mp3Path));
		}
	}

	/**
	 * 释放录音器，正在录的内容不再保存。
	 */
	public void close() {
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
	}
}
