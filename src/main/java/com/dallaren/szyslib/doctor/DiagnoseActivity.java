/*
 * Screen where a doctor writes a diagnosis, attaches up to four pictures and one voice recording,
 * and submits them. Submitting runs a chain driven by server replies. Pictures upload one at a
 * time through a shared task, and each success in succes triggers the next. Then the recording
 * uploads, then comitData posts the text plus the file records the server returned. The flags 1, 2
 * and 3 in succes line up with the ids set on the upload task and on the submit task. clickViewId
 * is state shared by the click handlers, the picker result and the delete dialog, so it must be
 * set before those run.
 */
package com.dallaren.szyslib.doctor;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.FileInfo;
import com.dallaren.szyslib.image.GetImageBack;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.pop.PopAudioREC;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.ValidateUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 填写诊断界面
 */
public class DiagnoseActivity extends BaseActivity implements View.OnClickListener {
	

	private ImageView iv_back;
	private TextView tv_title;
	private TextView appoint_add_img;// 添加图片
	private TextView appoint_audio_btn;// 添加录音
	private TextView appoint_comit_btn;// 提交按钮
	private EditText appoint_text;// 诊断详情

	private ImageView add_img1, add_img2, add_img3, add_img4, del_img1,
			del_img2, del_img3, del_img4;
	private RelativeLayout img_layout2, img_layout3, img_layout4;
	private TextView audio_img_paly;// 录音播放按钮
	private LinearLayout img_list_layout;// 图片列表布局

	/**
	 * Slot being worked on: 1 to 4 name an image slot to fill or view, and 5 to 8 name the slot
	 * whose delete button was pressed. onActivityResult and delImage both read it later.
	 */
	private int clickViewId;// 记录点击控件ID
	/**
	 * Local paths of the four picture slots by position; an empty string or null marks a free
	 * slot.
	 */
	private String[] img_list;// 图片集合
	/**
	 * Queue copied from img_list at submit time; uploadFileImg blanks each entry as it sends it,
	 * leaving img_list and the thumbnails unchanged.
	 */
	private String[] img_list1;// 待上传图片集合

	private String imgPath;// 当前操作图片 地址

	/**
	 * Single upload task shared by picture and audio uploads; its id tells succes which stage
	 * answered.
	 */
	private MyAsyncTask task;// 异步请求
	/**
	 * Length of the accepted recording, sent along with the audio upload.
	 */
	private int time = 0;// 录音时间
	private List<FileInfo> audios = new ArrayList<FileInfo>();// 已上传录音集合
	private List<FileInfo> imgs = new ArrayList<FileInfo>();// 已上传图片集合
	private PopAudioREC popAudio = new PopAudioREC(this);
	private MediaPlayer player;//录音播放
	private boolean isPlay = false;
	private boolean isHaveIMG = false;// 是否有图片
	private boolean isHaveAudio = false;// 是否有录音
	private String applyMessage = "";
	private boolean isAdditional;
	private int hDDSPatientId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_edit_diagnose);
		init();
		setupView();
		setListener();
	}

	@Override
	public void init() {
		// Both extras fall back to defaults, false and 0, when the caller does not pass them.
		isAdditional=getIntent().getBooleanExtra("isAdditional", false);
		hDDSPatientId=getIntent().getIntExtra("hDDSPatientId", 0);
		// Resets the play icon and flag when playback ends, so the next tap starts playback again
		// instead of trying to stop it.
		mOnCompletionListener = new MediaPlayer.OnCompletionListener() {	
			@Override
			public void onCompletion(MediaPlayer mp) {
				MyLog.i("DXQ", "player.onCompletion");
				audio_img_paly.setBackgroundResource(R.drawable.appoint_play);
				player.stop();
				isPlay = false;
			}
		};

		// Created with id 1 for picture uploads; uploadFile and uploadFileAudio switch the id as
		// the chain moves on.
		task = new MyAsyncTask(this, URLCommd.UPLOADFILE, 1, handler, "IMG");
		img_list = new String[4];
		img_list1 = new String[4];

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only stops playback; the player itself is released in onDestroy.
		if (isPlay)
			player.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (player != null) {
			player.release();
			player = null;
		}
	}

	@Override
	public void setupView() {
		appoint_add_img = (TextView) findViewById(R.id.appoint_add_img);
		appoint_text = (EditText) findViewById(R.id.appoint_message);
		iv_back = (ImageView) findViewById(R.id.top_back_img);
		tv_title = (TextView) findViewById(R.id.top_title);
		img_list_layout = (LinearLayout) findViewById(R.id.appoint_ll_img_list_ref);
		tv_title.setText("填写诊断");
		audio_img_paly = (TextView) findViewById(R.id.appoint_audio_img);
		appoint_audio_btn = (TextView) findViewById(R.id.appoint_audio_btn);
		add_img1 = (ImageView) findViewById(R.id.appoint_img1);
		add_img2 = (ImageView) findViewById(R.id.appoint_img2);
		add_img3 = (ImageView) findViewById(R.id.appoint_img3);
		add_img4 = (ImageView) findViewById(R.id.appoint_img4);
		img_layout2 = (RelativeLayout) findViewById(R.id.appoint_layout_img2);
		img_layout3 = (RelativeLayout) findViewById(R.id.appoint_layout_img3);
		img_layout4 = (RelativeLayout) findViewById(R.id.appoint_layout_img4);

		del_img1 = (ImageView) findViewById(R.id.appotion_img_del1);
		del_img2 = (ImageView) findViewById(R.id.appotion_img_del2);
		del_img3 = (ImageView) findViewById(R.id.appotion_img_del3);
		del_img4 = (ImageView) findViewById(R.id.appotion_img_del4);
		img_list_layout = (LinearLayout) findViewById(R.id.appoint_ll_img_list_ref);
		audio_img_paly.setVisibility(View.GONE);
		appoint_comit_btn = (TextView) findViewById(R.id.appoint_comit_btn);

	}

	@Override
	public void setListener() {
		iv_back.setOnClickListener(this);
		appoint_add_img.setOnClickListener(this);
		add_img1.setOnClickListener(this);
		add_img2.setOnClickListener(this);
		add_img3.setOnClickListener(this);
		add_img4.setOnClickListener(this);
		del_img1.setOnClickListener(this);
		del_img2.setOnClickListener(this);
		del_img3.setOnClickListener(this);
		del_img4.setOnClickListener(this);
		appoint_audio_btn.setOnClickListener(this);
		audio_img_paly.setOnClickListener(this);
		appoint_comit_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.appoint_add_img) {
			// Adding picks the first free slot; when all four are full getImgListId returns 4, so
			// the new picture replaces the last one.
			clickViewId = getImgListId();
			clickImage(null);
		} else if (v.getId() == R.id.appoint_img1) {
			clickViewId = 1;
			// An empty slot has a null or blank path, which makes clickImage open the picker
			// instead of a preview.
			String path = img_list[0];
			clickImage(path);
		} else if (v.getId() == R.id.appoint_img2) {
			clickViewId = 2;
			String path = img_list[1];
			clickImage(path);
		} else if (v.getId() == R.id.appoint_img3) {
			clickViewId = 3;
			String path = img_list[2];
			clickImage(path);
		} else if (v.getId() == R.id.appoint_img4) {
			clickViewId = 4;
			String path = img_list[3];
			clickImage(path);
		} else if (v.getId() == R.id.appotion_img_del1) {
			// Delete buttons use ids 5 to 8 so delImage can tell them apart from the view and fill
			// ids 1 to 4.
			clickViewId = 5;
			delImage();
		} else if (v.getId() == R.id.appotion_img_del2) {
			clickViewId = 6;
			delImage();
		} else if (v.getId() == R.id.appotion_img_del3) {
			clickViewId = 7;
			delImage();
		} else if (v.getId() == R.id.appotion_img_del4) {
			clickViewId = 8;
			delImage();
		} else if (v.getId() == R.id.appoint_comit_btn) {
			// Nothing is uploaded unless the diagnosis text is filled in; verifyMssage also stores
			// the text for comitData.
			if (verifyMssage() ) {
				uploadFile();// 上传文件成功后并提交成功
			}
		} else if (v.getId() == R.id.appoint_audio_btn) {
			popAudio = new PopAudioREC(this);
			if (isHaveAudio) {
				// Replacing asks first; on confirm the existing recording is marked gone and its
				// play button hidden before recording again.
				MyUtils.MyWhether(DiagnoseActivity.this, "已经有录音是否替换？",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								isHaveAudio = false;
								audio_img_paly.setVisibility(View.GONE);
								showPop();
								dialog.dismiss();
							}
						});
			} else {
				showPop();
			}
		} else if (v.getId() == R.id.appoint_audio_img) {// 播放录音
			if (!isPlay) {		
				audio_img_paly.setBackgroundResource(R.drawable.appoint_stop);
				// Any earlier player is released before a new one is made for the fixed recording
				// path, so repeated taps do not leave old players open.
				if (player != null)
					player.release();
				player = MediaPlayer.create(this, Uri.parse("/sdcard/myAudio.mp3"));
				player.setOnCompletionListener(mOnCompletionListener);
				player.start();
				isPlay = true;
			} else {
				audio_img_paly.setBackgroundResource(R.drawable.appoint_play);
				player.stop();
				isPlay = false;
			}
		} else if (v.getId() == R.id.top_back_img) {
			finish();
		}
	}

	
	private boolean verifyMssage()
	{
		if (ValidateUtil.isEmpty(this, appoint_text, "诊断详情")){
			return false;
		}else
		{
			applyMessage = appoint_text.getText().toString();
			return true;
		}
	}
	/**
	 * 显示录音弹窗
	 */
	private void showPop() {
		MyUtils.closeKeyWord(this);
		popAudio.setTime(3);
		popAudio.ShowPop(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popAudio.dismiss();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The recording is kept only when the popup allows it and its length is nonzero;
				// otherwise the popup stays open. A 12-second recording shows as 12" on the play
				// button.
				if (popAudio.isCanClean() && popAudio.getRecTime() != 0) {
					isHaveAudio = true;
					audio_img_paly.setVisibility(View.VISIBLE);
					time = popAudio.getRecTime();
					MyLog.i("DXQ", "录音时间:" + time);
					audio_img_paly.setText(time + "\"");
					popAudio.dismiss();
				}
			}
		});
	}

	/**
	 * 拼接数据并提交
	 */
	private void comitData() {
		MyAsyncTask tast = null;
		JSONObject json = new JSONObject();
		try {
			json.put("hDDSPatientId", hDDSPatientId);
			String uri;
			// Both branches write the same diagnoseText field; only the endpoint differs for
			// additional diagnoses.
			if (isAdditional) {
				uri = URLCommd.ADD_ADDITIONAL_APPOINT_DIAGNOSE;
				json.put("diagnoseText", applyMessage);
			} else {
				uri = URLCommd.ADD_DIAGNOSE;
				json.put("diagnoseText", applyMessage);
			}
			// Id 3 marks the final submit so that succes closes the screen on its reply.
			tast = new MyAsyncTask(this, uri, 3, handler, "POST");
			// File lists go in only when the matching attachment exists, built from the FileInfo
			// records the server returned for each upload.
			if (isHaveIMG) {
				json.put("image", ParseJsonOut.parsJsonFromList(imgs));
			}
			if (isHaveAudio) {
				json.put("audio", ParseJsonOut.parsJsonFromList(audios));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The whole JSON is sent as one form field, e.g.
		// jsonReq={"hDDSPatientId":12,"diagnoseText":"..."}.
		String data = "jsonReq=" + json.toString();
		MyLog.i("DXQ", "参数:" + data);
		tast.getData(data, true);
	}

	/**
	 * 上传图片
	 */
	private void uploadFileImg() {
		boolean isHave = false;// 标记是否还有图片要上传
		// Sends the first queued picture, blanks it and returns. The next call comes from succes
		// once the server answers, so pictures go up one after another.
		for (int i = 0; i < img_list.length; i++) {
			if (img_list1[i] == null || img_list1[i].trim().equals("")) {

			} else {
				// The upload type string depends only on whether this is an additional diagnosis.
				String type;
				if (isAdditional) {
					type = "7";
				} else {
					type = "4";
				}
				task.sendFile(img_list1[i], type, false, 0);
				img_list1[i] = "";
				return;
			}
		}
		// Reached only when the queue is empty: the recording goes next if there is one, otherwise
		// the data is submitted.
		if (!isHave && isHaveAudio) {
			uploadFileAudio();
		} else {
			comitData();
		}
	}

	/**
	 * 上传录音
	 */
	private void uploadFileAudio() {
		if (isHaveAudio) {
			// Switching the shared task to id 2 routes the reply to the audio branch of succes,
			// which then submits.
			task.setId(2);
			// Uploads the same fixed path the recorder and player use, together with the recorded
			// length.
			task.sendFile("/sdcard/myAudio.mp3", "5", false, time);
		} else {
			comitData();
		}
	}

	/**
	 * 上传文件
	 */
	private void uploadFile() {
		// Resets the id to 1 because an earlier audio upload leaves the shared task at 2.
		task.setId(1);
		// Clearing drops results from an earlier submit so only this attempt's files are sent.
		imgs.clear();
		audios.clear();
		isHaveIMG = isHaveIMG();
		MyLog.i("DXQ", "是否有图:" + isHaveIMG);
		if (!isHaveIMG) {
			uploadFileAudio();
		} else {
			copyList();// 上传前复制一份图片集合
			uploadFileImg();
		}
	}

	/**
	 * 复制图片集合
	 */
	private void copyList() {
		// Blank or null slots become empty strings so uploadFileImg skips them; e.g. slots [a,
		// null, c, ""] copy to [a, "", c, ""] and upload a, then c.
		for (int i = 0; i < img_list.length; i++) {
			if (img_list[i] == null || img_list[i].trim().equals("")) {
				img_list1[i] = "";
			} else {
				img_list1[i] = img_list[i];
			}
		}
	}

	/**
	 * 判断是否有图
	 */
	private boolean isHaveIMG() {
		for (int i = 0; i < img_list.length; i++) {
			if (img_list[i] == null || img_list[i].trim().equals("")) {
			} else {
				return true;
			}
		}
		return false;
	}
	/**
	 * Assigned in init and attached to each new player.
	 */
	private MediaPlayer.OnCompletionListener mOnCompletionListener;
	


	/**
	 * 获取集合 下一条索引
	 */
	private int getImgListId() {
		// Returns a 1-based slot number for the first free position; e.g. with slots 1 and 2
		// filled it gives 3.
		for (int j = 0; j < img_list.length; j++) {
			if (img_list[j] == null || img_list[j].trim().equals("")) {
				return j + 1;
			}
		}
		return 4;
	}

	/**
	 * 移除图片
	 * 
	 */
	private void delImage() {
		MyUtils.MyWhether(DiagnoseActivity.this, "是否删除？",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Resets the chosen slot's path and thumbnail; the slot's layout itself
						// stays visible.
						switch (clickViewId) {
						case 5:
							img_list[0] = "";
							add_img1.setImageResource(R.drawable.appoint_add_img_bg);
							del_img1.setVisibility(View.GONE);
							break;
						case 6:
							img_list[1] = "";
							add_img2.setImageResource(R.drawable.appoint_add_img_bg);
							del_img2.setVisibility(View.GONE);
							break;
						case 7:
							img_list[2] = "";
							add_img3.setImageResource(R.drawable.appoint_add_img_bg);
							del_img3.setVisibility(View.GONE);
							break;
						case 8:
							img_list[3] = "";
							add_img4.setImageResource(R.drawable.appoint_add_img_bg);
							del_img4.setVisibility(View.GONE);
							break;
						}
						// The whole image row is hidden once every slot is empty.
						if (!isHaveIMG()) {
							img_list_layout.setVisibility(View.GONE);
						}
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}

	/**
	 * 查看图片
	 * 
	 * @param path
	 */
	private void clickImage(String path) {
		// A stored path is previewed from the local file; otherwise the image picker opens for the
		// slot in clickViewId.
		if (path != "" && path != null) {
			MyUtils.popDisplayImage("file://" + path, this);
		} else {
			GetImageBack.openImage(this, "选择图片");
		}
	}

	/**
	 * 选择图片 返回
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MyLog.i("DXQ", "requestCode" + requestCode + "  resultCode"
				+ resultCode);
		// A zero result code, which a cancelled pick returns, leaves all slots untouched.
		if (resultCode != 0) {
			Bitmap bitmap = GetImageBack.showImage(this, requestCode,
					resultCode, data, 500, 500);
			// The path comes from the picker helper's shared temporary path, not from the returned
			// intent.
			imgPath = GetImageBack.image_temp_path_nofit;
			MyLog.i("DXQ", "imgPath:" + imgPath);
			// Filling a slot reveals the next slot's layout, so slots open one by one; filling the
			// first also shows the image row.
			switch (clickViewId) {
			case 1:
				img_list[0] = imgPath;
				add_img1.setImageBitmap(bitmap);
				del_img1.setVisibility(View.VISIBLE);
				img_layout2.setVisibility(View.VISIBLE);
				img_list_layout.setVisibility(View.VISIBLE);
				break;
			case 2:
				img_list[1] = imgPath;
				add_img2.setImageBitmap(bitmap);
				del_img2.setVisibility(View.VISIBLE);
				img_layout3.setVisibility(View.VISIBLE);
				break;
			case 3:
				img_list[2] = imgPath;
				add_img3.setImageBitmap(bitmap);
				del_img3.setVisibility(View.VISIBLE);
				img_layout4.setVisibility(View.VISIBLE);
				break;
			case 4:
				img_list[3] = imgPath;
				add_img4.setImageBitmap(bitmap);
				del_img4.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	/**
	 * 网络请求成功
	 */
	@Override
	public void succes(int flag, String result) {
		super.succes(flag, result);
		switch (flag) {
		case 1:
			// Only the first file record in the reply is kept for each upload.
			List<FileInfo> beans = ParseJson.parserData(result, FileInfo.class,
					"files");
			FileInfo imageInfo = beans.get(0);
			System.out.println(imageInfo);
			imgs.add(imageInfo);
			// Calling back into uploadFileImg sends the next queued picture or moves on to the
			// audio upload or the submit.
			uploadFileImg();
			MyLog.i("DXQ", "已上传图片集合大小:" + imgs.size());
			break;
		case 2:
			List<FileInfo> beans1 = ParseJson.parserData(result,
					FileInfo.class, "files");
			FileInfo fileinfo = beans1.get(0);
			audios.add(fileinfo);
			comitData();
			break;
		case 3:
			t("提交成功");
			// 退出
			this.setResult(1);
			finish();
			break;
		}
		MyLog.i("DXQ", getPackageName() + "返回结果:" + result);
	}

}
