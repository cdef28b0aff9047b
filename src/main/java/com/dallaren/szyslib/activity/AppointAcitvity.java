/*
 * Lets the user book an appointment with a doctor by choosing an existing patient or entering a
 * new one, describing the condition and optionally attaching up to four images and one voice
 * recording. Submitting runs a chain of asynchronous requests: an optional new-patient request,
 * the image uploads one at a time, then the audio upload, and finally the appointment record. Each
 * request carries a number, and succes branches on that same number to start the next step, so the
 * order is fixed by those callbacks. Shared fields such as patientId, img_list and the upload
 * lists hold the state between steps.
 */
package com.dallaren.szyslib.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.adapter.PatientAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.Behavior;
import com.dallaren.szyslib.domain.FileInfo;
import com.dallaren.szyslib.domain.Patient;
import com.dallaren.szyslib.image.FitImage;
import com.dallaren.szyslib.image.GetImageBack;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.pop.PopAudioREC;
import com.dallaren.szyslib.util.DateUtil;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyDatePickerDialog;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.ShareUtils;
import com.dallaren.szyslib.util.StringUtil;
import com.dallaren.szyslib.util.ValidateUtil;
import com.dallaren.szyslib.view.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 * Description: 预约界面<br>
 */
public class AppointAcitvity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
    private String doctorName;
    private String scheduleId;
	private TextView tv_title;
	private ImageView iv_back;
	private MyAsyncTask task;
	/**
	 * Length of the accepted recording, taken from the popup; it is shown on the play label and
	 * sent with the audio upload.
	 */
	private int time=0;//录音的时间
	/**音频文件集合*/
	private List<FileInfo> audios = new ArrayList<FileInfo>();
	/**图片文件集合*/
	private List<FileInfo> imgs = new ArrayList<FileInfo>();
	/**
	 * Replaced with a fresh popup each time the record button is pressed.
	 */
	private PopAudioREC popAudio=new PopAudioREC(this);
	private MediaPlayer player;
	/**
	 * True while the recording is playing; onClick uses it to toggle between start and stop, and
	 * onPause uses it to stop playback.
	 */
	private boolean isPlay=false;
	private boolean isHaveIMG=false;
	private boolean isHaveAudio=false;
	/**九宫格ID组*/
	private int clickViewId;
	private ImageView del_img1;
	private ImageView del_img2;
	private ImageView del_img3;
	private ImageView del_img4;
	private RelativeLayout img_layout3;
	private RelativeLayout img_layout4;
	/**
	 * Set from the appointment reply and passed to the detail screen.
	 */
	private String hDDSPatientId;
	/**
	 * 相册返回图片的路径
	 * */
	private String imgPath;
	private Patient patient ;
	private RelativeLayout img_layout2;
	/**
	 * Encodes the patient mode: 0 means no patient chosen yet, -1 means the add-contact form is
	 * active, and a positive value is the id of the selected or newly created patient.
	 */
	private int patientId = 0;
	private String applyMessage = "";
	private TextView appoint_add_img;
	/**问诊描述*/
	private EditText appoint_text;
	private TextView appoint_audio_btn;
	private EditText contact_name;
	private EditText contact_tel;
	private TextView contact_birth;
	private RadioButton select_nan;
	private RadioButton select_nv;
	private RadioButton add_contact;
	private RadioButton select_contact;
	/**添加联系人布局*/
	private LinearLayout appoint_add_contact_layout;
	/**选择联系人布局*/
	private LinearLayout appoint_select_contact_layout;
	/**添加联系人列表*/
	private XListView lv_patient; //PatientList
	/**
	 * Gender sent for a new patient: 0 when the first gender button is checked, 1 for the second.
	 */
	private int sex=0;
	private LinearLayout img_list_layout;
	/**
	 * Four image slots holding local file paths; a null or blank entry is an empty slot. Slot i is
	 * shown by add_img(i+1).
	 */
	private String[] img_list;
	/**九宫格ID组*/
	private ImageView add_img1;
	private ImageView add_img2;
	private ImageView add_img3;
	private ImageView add_img4;
	/**
	 * Working copy of img_list used during upload; each entry is blanked once it has been sent, so
	 * the upload loop can resume where it stopped.
	 */
	private String[] img_list1;
	private TextView audio_img_paly;
	/**提交*/
	private ImageView appoint_comit_btn;
	private PatientAdapter patientAdapter;
	private List<Patient> patients;
	/**
	 * Shared by every new player so that the end of playback resets the icon and the isPlay flag.
	 */
	private android.media.MediaPlayer.OnCompletionListener mOnCompletionListener;
	
	@Override
	protected void onPause() {
		super.onPause();
		if(isPlay){
			player.stop();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(player!=null){
			player.release();
		}
	}
	
	/**保存图片路径数组*/
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putStringArray("img_list", img_list);
		outState.putInt("clickViewId", clickViewId);
		// The slot paths and the pending slot number are saved so that a rotation or process
		// restart in the middle of picking an image keeps the chosen pictures.
		MyLog.log("Save img_list:" + img_list.length);
	}
	
	/**获取图片路径数据*/
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		img_list = savedInstanceState.getStringArray("img_list");
		MyLog.log("Restore img_list:" + img_list.length);
		// readPathToImageView changes clickViewId while it redraws each slot, so the saved
		// clickViewId is restored only afterwards; otherwise a pending picker result would land in
		// the last redrawn slot.
		readPathToImageView();
		clickViewId = savedInstanceState.getInt("clickViewId");
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appoint_info_activity);
		init();
		setupView();
		setListener();
	}

	@Override
	public void init() {
		patient = new Patient();
		player=new MediaPlayer();
		mOnCompletionListener=new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				MyLog.i("DXQ", "player.onCompletion");
				audio_img_paly.setBackgroundResource(R.drawable.appoint_play);
				player.stop();
				isPlay=false;
			}
		};
		// One upload task is created here and reused for image and audio uploads; uploadFile and
		// uploadFileAudio switch its number between 1 and 2 so that succes knows which reply
		// arrived.
		task=new MyAsyncTask(this, URLCommd.UPLOADFILE, 1, handler, "IMG");
		img_list = new String[4];
		img_list1 = new String[4];
		Intent intent=getIntent();
		doctorName=intent.getExtras().getString("doctorName");
		scheduleId=intent.getExtras().getInt("ID")+"";
		MyLog.i("DXQ", "传入医生姓名:"+doctorName);
		MyLog.i("DXQ", "传入ID:"+scheduleId);
		MyLog.i("DXQ", "userId:"+Constant.USERID);
		patient.setUserId(Constant.USERID);
		
	}

	@Override
	public void setupView() {
		lv_patient=(XListView) this.findViewById(R.id.appotion_listview_contact);
		appoint_select_contact_layout=(LinearLayout) this.findViewById(R.id.appoint_select_contact_layout);
		appoint_add_contact_layout=(LinearLayout) this.findViewById(R.id.appoint_add_contact_layout);
		contact_name=(EditText) this.findViewById(R.id.appotion_contact_name);
		contact_tel=(EditText) this.findViewById(R.id.appotion_contact_tel);
		contact_birth=(TextView) this.findViewById(R.id.appotion_contact_birth);
		appoint_add_img=(TextView) this.findViewById(R.id.appoint_add_img);
		appoint_text=(EditText) this.findViewById(R.id.appoint_message);
		iv_back=(ImageView) this.findViewById(R.id.top_back_img);
		tv_title=(TextView) this.findViewById(R.id.top_title);
		img_list_layout=(LinearLayout) this.findViewById(R.id.appoint_ll_img_list_ref);
		tv_title.setText(doctorName+"医生预约");
		audio_img_paly=(TextView) this.findViewById(R.id.appoint_audio_img);
		appoint_audio_btn=(TextView) this.findViewById(R.id.appoint_audio_btn);
		add_img1=(ImageView) this.findViewById(R.id.appoint_img1);
		add_img2=(ImageView) this.findViewById(R.id.appoint_img2);
		add_img3=(ImageView) this.findViewById(R.id.appoint_img3);
		add_img4=(ImageView) this.findViewById(R.id.appoint_img4);
		select_contact=(RadioButton) this.findViewById(R.id.appoint_select_contact);
		add_contact=(RadioButton)this.findViewById(R.id.appoint_add_contact);
		select_nan=(RadioButton)this.findViewById(R.id.appotion_contact_nan);
		select_nv=(RadioButton)this.findViewById(R.id.appotion_contact_nv);
		img_layout2=(RelativeLayout) this.findViewById(R.id.appoint_layout_img2);
		img_layout3=(RelativeLayout) this.findViewById(R.id.appoint_layout_img3);
		img_layout4=(RelativeLayout) this.findViewById(R.id.appoint_layout_img4);
		del_img1=(ImageView) this.findViewById(R.id.appotion_img_del1);
		del_img2=(ImageView) this.findViewById(R.id.appotion_img_del2);
		del_img3=(ImageView) this.findViewById(R.id.appotion_img_del3);
		del_img4=(ImageView) this.findViewById(R.id.appotion_img_del4);
		appoint_comit_btn=(ImageView) this.findViewById(R.id.appoint_comit_btn);
		audio_img_paly.setVisibility(View.GONE);
		contact_birth.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 点击添加生日
				MyDatePickerDialog mDialog=new MyDatePickerDialog(new MyDatePickerDialog.DateCallback() {
					
					@Override
					public void getDate(String date) {
						contact_birth.setText(date);
					}
				}, activity, contact_birth.getText().toString(), new Date());
				mDialog.showDialog();
			}
		});
		patients=new ArrayList<Patient>();
		patientAdapter=new PatientAdapter(AppointAcitvity.this, patients);
		lv_patient.setPullLoadEnable(false);
		lv_patient.setPullRefreshEnable(false);
		lv_patient.setAdapter(patientAdapter);
		// Loads the user's patients right away; the reply (number 5) preselects the first patient.
		getPatientList();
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
		appoint_comit_btn.setOnClickListener(this);
		appoint_audio_btn.setOnClickListener(this);
		audio_img_paly.setOnClickListener(this);
		select_contact.setOnCheckedChangeListener(this);
		add_contact.setOnCheckedChangeListener(this);
		select_nan.setOnCheckedChangeListener(this);
		select_nv.setOnCheckedChangeListener(this);
		lv_patient.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Clears every selection mark first so that only the tapped patient is marked in
				// the adapter.
				cleanChecked();
				// The position is shifted down by one before indexing patients, so the row at
				// position 1 maps to index 0.
				patients.get(position-1).setSelect(true);
				patientId = patients.get(position-1).getPatientId();
				patientAdapter.updateData(patients);
			}

			private void cleanChecked() {
				for (Patient patient : patients) {
					patient.setSelect(false);
				}
			}
		});
	}


	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.appoint_add_img){
			// The add button targets the first empty slot, numbered 1 to 4; the picker result
			// later uses clickViewId to pick the slot.
			clickViewId=getImgListId();
			clickImage(null);
		}else if(v.getId()==R.id.appoint_img1){
			clickViewId=1;
			String path=img_list[0];
			clickImage(path);
		}else if(v.getId()==R.id.appoint_img2){
			clickViewId=2;
			String path=img_list[1];
			clickImage(path);
		}else if(v.getId()==R.id.appoint_img3){
			clickViewId=3;
			String path=img_list[2];
			clickImage(path);
		}else if(v.getId()==R.id.appoint_img4){
			clickViewId=4;
			String path=img_list[3];
			clickImage(path);
		}else if(v.getId()==R.id.appotion_img_del1){
			// Delete buttons use 5 to 8 for slots 1 to 4, which keeps them apart from the image
			// slot numbers in the same field; delImage reads this value.
			clickViewId=5;
			delImage();
		}else if(v.getId()==R.id.appotion_img_del2){
			clickViewId=6;
			delImage();
		}else if(v.getId()==R.id.appotion_img_del3){
			clickViewId=7;
			delImage();
		}else if(v.getId()==R.id.appotion_img_del4){
			clickViewId=8;
			delImage();
		}else if(v.getId()==R.id.appoint_comit_btn){
			getPatientData();
		}else if(v.getId()==R.id.appoint_audio_btn){
			popAudio=new PopAudioREC(this);
			// An existing recording must be confirmed for replacement before the recorder opens
			// again.
			if(isHaveAudio){
				MyUtils.MyWhether(this, "已经有录音是否替换？", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						isHaveAudio=false;
						audio_img_paly.setVisibility(View.GONE);
						showPop();
					}
				});
			}else {
				showPop();
			}
		}else if(v.getId()==R.id.appoint_audio_img){
			if(!isPlay){
				audio_img_paly.setBackgroundResource(R.drawable.appoint_stop);
				if(player!=null){
					// Each playback releases the previous player and builds a new one from the
					// same file path that uploadFileAudio sends.
					player.release();
				}
				player = MediaPlayer.create(AppointAcitvity.this,
						Uri.parse("/sdcard/myAudio.mp3"));
				player.setOnCompletionListener(mOnCompletionListener);
				player.start();
				isPlay=true;
			}else {
				audio_img_paly.setBackgroundResource(R.drawable.appoint_play);
				player.stop();
				isPlay=false;
			}
			
		}else if(v.getId()==R.id.top_back_img){
			finish();
		}
	}
	
	private void getPatientData() {
		// With -1 the new patient is created first (request 4), and its reply continues with the
		// uploads; with a positive id the uploads start at once. The submit button is disabled
		// until a success or failure re-enables it.
		if(patientId == -1){
			if(!verifyData() || !verifyMssage()){
				return;
			}
			MyAsyncTask task = new MyAsyncTask(this, URLCommd.ADDUSERPATIENT
					, 4, handler, "POST");
			String data = "jsonReq="+ParseJsonOut.parsJsonFromObject(patient);
			task.getData(data, false);
			appoint_comit_btn.setEnabled(false);
		}else if(patientId == 0){
			t("请选择一个患者！");
		}else {
			if(!verifyMssage()){
				return;
			}
			uploadFile();
			appoint_comit_btn.setEnabled(false);
		}
		
	}

	private boolean verifyData() {
		// Checks name, phone, then birthday in that order and stops at the first problem; fields
		// are copied into patient as they pass, and gender is set only when all three are filled.
		if(!ValidateUtil.isEmpty(this, contact_name, "姓名")){
			patient.setPatientName(contact_name.getText().toString());
			if(!ValidateUtil.isEmpty(this, contact_tel, "电话")){
				if(!MyUtils.verifyPhone(contact_tel.getText().toString())){
					t("手机号格式不正确");
					return false;
				}
				patient.setMobilePhone(contact_tel.getText().toString());
				if(!ValidateUtil.isEmpty(this, contact_birth, "生日")){
					patient.setBirthday(contact_birth.getText().toString());
					patient.setGender(sex);
					return true;
				}else {
					return false;
				}
			}else {
				return false;
			}
		}else {
			return false;
		}
		
	}
	
	private boolean verifyMssage() {
		// Stores the description in applyMessage only when it is not empty; comitData sends that
		// stored value.
		if(ValidateUtil.isEmpty(this, appoint_text, "病情描述")){
			return false;
		}else {
			applyMessage = appoint_text.getText().toString();
		}
		return true;
	}

	private void showPop() {
		MyUtils.closeKeyWord(AppointAcitvity.this);
		// Accepting a recording needs two conditions: the popup must report isCanClean, and the
		// recorded time must be non-zero. Only then is the recording marked present and its length
		// shown, for example 5 seconds shows as 5".
		popAudio.setTime(3);
		popAudio.ShowPop(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popAudio.dismiss();
			}
		}, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(popAudio.isCanClean()){
					if(popAudio.getRecTime()!=0){
						isHaveAudio=true;
						audio_img_paly.setVisibility(View.VISIBLE);
						time=popAudio.getRecTime();
						MyLog.i("DXQ", "录音时间:"+time);
						audio_img_paly.setText(time+"\"");
						popAudio.dismiss();
					}
				}
			}
		});
	}

	
	private void comitData(){
		// Logs a behavior entry with the current date and type 2 before sending the appointment as
		// request 3.
		ShareUtils.saveBehavior(
				new Behavior(DateUtil.getNowDate(), 2));
		MyAsyncTask mytost=new MyAsyncTask(this, URLCommd.GENAPPOINTREC, 3, handler, "POST");
		JSONObject json = new JSONObject();
		// image and audio are added only when their flags are set, so an appointment without
		// attachments carries just the schedule, patient and message. Any exception is printed and
		// the request is still sent with whatever was already put.
		try {
			json.put("hDDScheduleId",scheduleId);
			json.put("patientId", patientId+"");
			json.put("applyMessage", applyMessage);
			if(isHaveIMG)
				json.put("image", ParseJsonOut.parsJsonFromList(imgs));
			if(isHaveAudio)
				json.put("audio", ParseJsonOut.parsJsonFromList(audios));
			} catch (Exception e) {
				e.printStackTrace();
			}
		String data="jsonReq="+json.toString();
		MyLog.i("DXQ", "参数:"+data);
		mytost.getData(data, true);
	}
	
	private void uploadFileImg(){
		// Sends only the first image that is still pending, blanks its entry and returns; the
		// number 1 reply in succes calls this method again. For example, with slots 1 and 3
		// filled, the first call sends slot 1, the second sends slot 3, and the third finds
		// nothing left and goes on to audio or the final submit.
		for(int i=0;i<img_list.length;i++){
			if(img_list1[i]!=null && !img_list1[i].trim().equals("") ){
				task.sendFile(img_list1[i], "2",false,0);
				MyLog.log("当前上传图片路径：第"+i+"张"+img_list1[i]);
				img_list1[i]="";
				return;
			}
		}
		if(isHaveAudio){
			uploadFileAudio();
		}else {
			comitData();
		}
		
	}
	
	private void uploadFileAudio(){
		if(isHaveAudio){
			// Switches the shared task to number 2 so that the reply is routed to the audio case,
			// which then calls comitData.
			task.setId(2);
			task.sendFile("/sdcard/myAudio.mp3", "3",false,time);
		}else {
			comitData();
		}
	}
	
	private void uploadFile(){
		// Resets the task number and empties the uploaded-file lists so that a retry after a
		// failure does not repeat earlier results.
		task.setId(1);
		imgs.clear();
		audios.clear();
		isHaveIMG=isHaveIMG();
		MyLog.i("DXQ", "是否有图:"+isHaveIMG);
		if(isHaveIMG){
			copyList();
			uploadFileImg();
		}else {
			uploadFileAudio();
		}
	}

	private void copyList() {
		// Copies only the filled slots; empty slots in img_list are left as they are in img_list1.
		for(int i=0;i<img_list.length;i++){
			if(img_list[i]!=null && !img_list[i].trim().equals("")){
				img_list1[i]=img_list[i];
			}
		}
		
	}

	private boolean isHaveIMG() {
		for(int i=0;i<img_list.length;i++){
			if(img_list[i]!=null && !img_list[i].trim().equals("")){
				return true;
			}
		}
		return false;
	}


	/**
	 * Returns the 1-based number of the first empty slot, such as 3 when slots 1 and 2 hold
	 * images, or 4 when all are full, so a fifth pick replaces slot 4.
	 */
	private int getImgListId() {
		for(int i=0;i<img_list.length;i++){
			if(img_list[i]==null || img_list[i].trim().equals("")){
				return i+1;
			}
		}
		return 4;
	}
	
	private void delImage() {
		MyUtils.MyWhether(this,
				"是否删除?",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// clickViewId 5 to 8 was set by the delete button; the slot is blanked,
						// its placeholder is restored, and the whole image row is hidden once no
						// slot is filled.
						switch (clickViewId) {
						// 判断删除第几张图
						case 5:
							img_list[0]="";
							add_img1.setImageResource(R.drawable.appoint_add_img_bg);
							del_img1.setVisibility(View.GONE);
							break;
						case 6:
							img_list[1]="";
							add_img2.setImageResource(R.drawable.appoint_add_img_bg);
							del_img2.setVisibility(View.GONE);
							break;
						case 7:
							img_list[2]="";
							add_img3.setImageResource(R.drawable.appoint_add_img_bg);
							del_img3.setVisibility(View.GONE);
							break;
						case 8:
							img_list[3]="";
							add_img4.setImageResource(R.drawable.appoint_add_img_bg);
							del_img4.setVisibility(View.GONE);
							break;
						default:
							break;
						}
						
						if(!isHaveIMG())
							img_list_layout.setVisibility(View.GONE);
						dialog.dismiss();
					}
				});
	}

	/**
	 * Description: 选择图片<br>
	 * @param path
	 */
	private void clickImage(String path) {
		// An empty slot opens the image picker; a filled slot shows its file as a preview.
		if (path == null || path.trim().equals("")) {
			GetImageBack.openImage(this, "选择图片");
		} else {
			MyUtils.popDisplayImage("file://"+ path,this);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MyLog.i("DXQ", "requestCode" + requestCode + "  resultCode"
				+ resultCode);
		// A result code of 0 is a cancelled pick and is ignored. Otherwise the image is scaled to
		// fit 500 by 500, and the path stored in the slot is read from GetImageBack after
		// showImage.
		if (resultCode != 0) {
			Bitmap bm = GetImageBack.showImage(this, requestCode, resultCode,
					data, 500, 500);
			imgPath = GetImageBack.image_temp_path_nofit;
			MyLog.i("DXQ", "imgPath:" + imgPath);
			if (bm != null)
				setImageView(bm);
		}
	}

	private void readPathToImageView(){
		for(int i=0;i<img_list.length;i++){
			// Each filled slot is decoded again and placed by setting clickViewId to that slot's
			// number before calling setImageView.
			if(StringUtil.notEmpty(img_list[i])){
				imgPath=img_list[i];
				Bitmap bm=FitImage.fitSizePic(imgPath, 500, 500);
				clickViewId=i+1;
				setImageView(bm);
				img_list_layout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void setImageView(Bitmap bm) {
		// Stores imgPath into the slot chosen by clickViewId, shows the bitmap and its delete
		// button, and reveals the next slot's layout; slot 4 has no next layout.
		switch (clickViewId) {
		case 1:
			img_list[0]=imgPath;
			add_img1.setImageBitmap(bm);
			del_img1.setVisibility(View.VISIBLE);
			img_layout2.setVisibility(View.VISIBLE);
			img_list_layout.setVisibility(View.VISIBLE);
			break;
		case 2:
			img_list[1]=imgPath;
			add_img2.setImageBitmap(bm);
			del_img2.setVisibility(View.VISIBLE);
			img_layout3.setVisibility(View.VISIBLE);
			break;
		case 3:
			img_list[2]=imgPath;
			add_img3.setImageBitmap(bm);
			del_img3.setVisibility(View.VISIBLE);
			img_layout4.setVisibility(View.VISIBLE);
			break;
		case 4 :
			img_list[3]=imgPath;
			add_img4.setImageBitmap(bm);
			del_img4.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	@Override
	public void succes(int arg1, String arg2) {
		super.succes(arg1, arg2);
		// The cases match the numbers given to each request: 1 image uploaded, 2 audio uploaded, 3
		// appointment created, 4 patient created, 5 patient list loaded.
		switch (arg1) {
		case 1:
			// Only the first entry under "files" is kept, because each upload sends a single file.
			FileInfo imageInfo=ParseJson.parserData(arg2, FileInfo.class, "files").get(0);
			System.out.println(imageInfo);
			imgs.add(imageInfo);
			uploadFileImg();
			MyLog.i("DXQ", "已上传图片集合大小:"+imgs.size());
			break;
		case 2:
			audios.add(ParseJson.parserData(arg2, FileInfo.class, "files").get(0));
			comitData();
			break;
		case 3:
			appoint_comit_btn.setEnabled(true);
			hDDSPatientId = ParseJson.parserDataByKey(arg2, "hDDSPatientId");
			Intent intent = new Intent();
			intent.putExtra("hDDSPatientId", hDDSPatientId);
			intent.setClass(this, AppointDetailAcitvity.class);
			startActivity(intent);
			t("提交成功");
			finish();
			break;
		case 4:
			// The new patient's id replaces -1, so later logic treats it like a selected patient
			// before uploads start.
			patientId = Integer.parseInt(ParseJson.parserDataByKey(arg2, "patientId"));
			uploadFile();
			break;
		case 5:
			// Replaces the list with the server's result; when it is non-empty the first patient
			// becomes selected and is used as patientId.
			patients = ParseJson.parserData(arg2, Patient.class, "patients");
			if(patients.size()>0){
				patientId = patients.get(0).getPatientId();
				patients.get(0).setSelect(true);
			}
			MyLog.i("DXQ", "患者个数"+patients.size());
			patientAdapter.updateData(patients);
		}
	}
	
	
	
	@Override
	public void fail(int arg1, String arg2) {
		super.fail(arg1, arg2);
		// Any failed request, including the patient list load, re-enables the submit button and
		// shows the same failure message.
		appoint_comit_btn.setEnabled(true);
		MyLog.i(getPackageName(), arg2);
		t("提交失败");
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the newly checked button is handled, so the button that becomes unchecked in the
		// same group causes no second change.
		if(isChecked){
			if(buttonView.getId() == R.id.appoint_select_contact){
				// Going back to the select mode clears the choice to 0 and reloads the list, whose
				// reply selects the first patient again.
				patientId = 0;
				appoint_select_contact_layout.setVisibility(View.VISIBLE);
				appoint_add_contact_layout.setVisibility(View.GONE);
				getPatientList();
			}else if(buttonView.getId() == R.id.appoint_add_contact){
				appoint_select_contact_layout.setVisibility(View.GONE);
				appoint_add_contact_layout.setVisibility(View.VISIBLE);
				patientId  = -1;
			}else if(buttonView.getId() == R.id.appotion_contact_nan){
				sex = 0;
			}else if(buttonView.getId() == R.id.appotion_contact_nv){
				sex  = 1;
			}
			
			
		}
	}
	private void getPatientList() {
		// The user id is appended to the query, and the reply is routed as number 5.
		MyAsyncTask task = new MyAsyncTask(this, URLCommd.GETUSERPATIENTS+ "&userId="+Constant.USERID,
			5, handler, "GET");
		task.getData(null, true);
		
	}
	
	
    /**
     * 方法描述：计算listview中所有子项的总高度
     * @param listView
     */
    public int setListViewHeightBasedOnChildren(XListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
        	return 0;
        }
        int totalHeight = 0;
        // Each row view is built by the adapter and measured with a zero, unspecified spec so that
        // it reports its natural height; the heights are summed, and 0 is returned when the list
        // has no adapter or no rows.
        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            int tmp=listItem.getMeasuredHeight();
            totalHeight += tmp; // 统计所有子项的总高度
        }
        return totalHeight;
    }

}
