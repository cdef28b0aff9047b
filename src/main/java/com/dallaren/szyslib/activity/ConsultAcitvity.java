/*
 * Collects a free-text description and up to four images, then submits a consultation request for
 * the doctor named in the launching intent. The camera and gallery buttons fill the first empty
 * slot of img_list. Tapping a slot previews its image or picks one, and the delete buttons clear a
 * slot after confirmation. clickViewId carries which slot or delete action started the flow into
 * onActivityResult and the dialog callback. Submitting uploads the filled slots one at a time;
 * each success in succes case 1 appends a FileInfo to imgs and triggers the next upload, and once
 * none remain comitData posts the request, whose answer opens the consult detail screen.
 */
package com.dallaren.szyslib.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.Behavior;
import com.dallaren.szyslib.domain.FileInfo;
import com.dallaren.szyslib.image.GetImageBack;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.util.DateUtil;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.ShareUtils;
import com.dallaren.szyslib.util.ValidateUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 发起咨询
 */
public class ConsultAcitvity extends BaseActivity implements View.OnClickListener{
	private EditText appoint_text;
	private MyAsyncTask task;
	private String[] img_list;
	private ImageView add_img1;
	private ImageView add_img2;
	private ImageView add_img3;
	private ImageView add_img4;
	private RelativeLayout img_layout2;
	private RelativeLayout img_layout3;
	private RelativeLayout img_layout4;
	private ImageView del_img1;
	private ImageView del_img2;
	private ImageView del_img3;
	private ImageView del_img4;
	private TextView appoint_add_img_camera;
	private TextView appoint_add_img_photo;
	private ImageView appoint_comit_btn;
	/**
	 * Values 1 to 4 name the image slot being filled or previewed; values 5 to 8 name the delete
	 * button of slots 1 to 4.
	 */
	private int clickViewId;
	private LinearLayout img_list_layout;
	private ImageView iv_back;
	private TextView tv_title;
	private String doctorName;
	private int doctorId;
	/**
	 * FileInfo results of the uploads in the current submission, in slot order; cleared at each
	 * submit.
	 */
	private List<FileInfo> imgs = new ArrayList<>();
	/**
	 * Set before uploading starts, so comitData knows that images were attached.
	 */
	private boolean isHaveIMG = false;
	/**
	 * Index of the next slot uploadFileImg examines during one submission.
	 */
	private int uploadIndex = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consult_info_activity);
		// init must precede setupView, which puts the doctorName read from the intent into the
		// title.
		init();
		setupView();
		setListener();
	}

	@Override
	public void setListener() {
		iv_back.setOnClickListener(this);
		add_img1.setOnClickListener(this);
		add_img2.setOnClickListener(this);
		add_img3.setOnClickListener(this);
		add_img4.setOnClickListener(this);
		del_img1.setOnClickListener(this);
		del_img2.setOnClickListener(this);
		del_img3.setOnClickListener(this);
		del_img4.setOnClickListener(this);
		appoint_comit_btn.setOnClickListener(this);
		appoint_add_img_camera.setOnClickListener(this);
		appoint_add_img_photo.setOnClickListener(this);
	}

	@Override
	public void setupView() {
		appoint_text = (EditText) findViewById(R.id.appoint_message);
		iv_back = (ImageView) findViewById(R.id.top_back_img);
		tv_title = (TextView) findViewById(R.id.top_title);
		img_list_layout=(LinearLayout) findViewById(R.id.appoint_ll_img_list_ref);
		tv_title.setText("咨询"+doctorName);
		add_img1 = (ImageView) findViewById(R.id.appoint_img1);
		add_img2 = (ImageView) findViewById(R.id.appoint_img2);
		add_img3 = (ImageView) findViewById(R.id.appoint_img3);
		add_img4 = (ImageView) findViewById(R.id.appoint_img4);
		img_layout2 = (RelativeLayout) findViewById(R.id.appoint_layout_img2);
		img_layout3 = (RelativeLayout) findViewById(R.id.appoint_layout_img3);
		img_layout4 = (RelativeLayout) findViewById(R.id.appoint_layout_img4);
		del_img1=(ImageView) findViewById(R.id.appotion_img_del1);
		del_img2=(ImageView) findViewById(R.id.appotion_img_del2);
		del_img3=(ImageView) findViewById(R.id.appotion_img_del3);
		del_img4=(ImageView) findViewById(R.id.appotion_img_del4);
		appoint_comit_btn=(ImageView) findViewById(R.id.consult_comit_btn);
		appoint_add_img_camera=(TextView) findViewById(R.id.appoint_add_img_camera);
		appoint_add_img_photo=(TextView) findViewById(R.id.appoint_add_img_photo);
	}

	@Override
	public void init() {
		img_list = new String[4];
		doctorName=getIntent().getStringExtra("doctorName");
		doctorId=getIntent().getIntExtra("doctorId", 0);
		MyLog.log(doctorName);
		// One task is reused for every image upload, and its request type 1 sends each result to
		// the case 1 branch of succes.
		task=new MyAsyncTask(ConsultAcitvity.this, URLCommd.UPLOADFILE, 1, handler, "IMG");
	}
	
	/**
	 * Returns the 1-based number of the first null or blank slot, e.g. ["a", "", null, null] gives
	 * 2. When all four are filled it returns 4, so a new picture goes into the fourth slot.
	 */
	private int getImgListId(){
		for (int i = 0; i < img_list.length; i++) {
			if (null== img_list[i] || img_list[i].trim().equals("")) {
				return i+1;
			}
		}
		return 4;
	}
	private void clickImage(String path) {
		// A filled slot shows its local file in a preview popup, while an empty one opens the
		// image picker instead.
		if (path != "" && path != null) {
			MyUtils.popDisplayImage("file://" + path, this);
		} else {
			GetImageBack.openImage(this, "选择图片");
		}
	}
	private boolean  isHaveIMG() {
		for (int i = 0; i < img_list.length; i++) {
			if (img_list[i] != null  &&!img_list[i].trim().equals("")) {
				return true;
			}
		}
		return false;
	}
	private void delImage() {
		MyUtils.MyWhether(this, "是否删除!",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// clickViewId values 5 to 8 are set by the delete buttons in onClick and map to
				// array slots 0 to 3 here.
				switch (clickViewId) {
				case 5:
					img_list[0]="";
					add_img1.setImageResource(R.drawable.appoint_add_img_bg);
					del_img1.setVisibility(ImageView.GONE);
					break;
				case 6:
					img_list[1]="";
					add_img2.setImageResource(R.drawable.appoint_add_img_bg);
					del_img2.setVisibility(ImageView.GONE);
					break;
				case 7:
					img_list[2]="";
					add_img3.setImageResource(R.drawable.appoint_add_img_bg);
					del_img3.setVisibility(ImageView.GONE);
					break;
				case 8:
					img_list[3]="";
					add_img4.setImageResource(R.drawable.appoint_add_img_bg);
					del_img4.setVisibility(ImageView.GONE);
					break;
				default:
					break;
				}
				
				// The whole image row is hidden once the last image is removed, mirroring how
				// onActivityResult shows it when slot 1 is filled.
				if (!isHaveIMG()) {
					img_list_layout.setVisibility(LinearLayout.GONE);
				}
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MyLog.i("DXQ", "requestCode" + requestCode + "  resultCode"
				+ resultCode);
		// A result code of 0 is Activity.RESULT_CANCELED, so a cancelled camera or gallery action
		// leaves every slot unchanged.
		if (resultCode != 0) {
			Bitmap bitmap = GetImageBack.showImage(this, requestCode,
					resultCode, data, 500, 500);
			// The stored path is read from a static field of GetImageBack, not derived from the
			// returned bitmap.
			String imgPath = GetImageBack.image_temp_path_nofit;
			MyLog.i("DXQ", "imgPath:" + imgPath);
			if (bitmap != null) {
				switch (clickViewId) {
				case 1:
					img_list[0] = imgPath;
					add_img1.setImageBitmap(bitmap);
					del_img1.setVisibility(ImageView.VISIBLE);
					// Filling slot 1 reveals the whole row; slots 2 to 4 reveal only their own
					// layouts inside it.
					img_list_layout.setVisibility(LinearLayout.VISIBLE);
					break;
				case 2:
					img_list[1] = imgPath;
					add_img2.setImageBitmap(bitmap);
					del_img2.setVisibility(ImageView.VISIBLE);
					img_layout2.setVisibility(ImageView.VISIBLE);
					break;
				case 3:
					img_list[2] = imgPath;
					add_img3.setImageBitmap(bitmap);
					del_img3.setVisibility(ImageView.VISIBLE);
					img_layout3.setVisibility(ImageView.VISIBLE);
					break;
				case 4:
					img_list[3] = imgPath;
					add_img4.setImageBitmap(bitmap);
					del_img4.setVisibility(ImageView.VISIBLE);
					img_layout4.setVisibility(ImageView.VISIBLE);
					break;

				default:
					break;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.appoint_add_img_camera) {
			// Both the camera and gallery buttons target the first free slot, so images fill from
			// left to right.
			clickViewId=getImgListId();
			GetImageBack.getCamre(this);
		}else if (v.getId()==R.id.appoint_add_img_photo) {
			clickViewId=getImgListId();
			GetImageBack.getPicture(this);
		}else if (v.getId()==R.id.appoint_img1) {
			clickViewId=1;
			clickImage(img_list[0]);
		}else if (v.getId()==R.id.appoint_img2) {
			clickViewId=2;
			clickImage(img_list[1]);
		}else if (v.getId()==R.id.appoint_img3) {
			clickViewId=3;
			clickImage(img_list[2]);
		}else if (v.getId()==R.id.appoint_img4) {
			clickViewId=4;
			clickImage(img_list[3]);
		}else if (v.getId()==R.id.appotion_img_del1) {
			clickViewId=5;
			delImage();
		}else if (v.getId()==R.id.appotion_img_del2) {
			clickViewId=6;
			delImage();
		}else if (v.getId()==R.id.appotion_img_del3) {
			clickViewId=7;
			delImage();
		}else if (v.getId()==R.id.appotion_img_del4) {
			clickViewId=8;
			delImage();
		}else if (v.getId()==R.id.consult_comit_btn){
			uploadFile();
			// The behavior record is saved on every tap of submit, even when uploadFile stops
			// because the description is empty.
			ShareUtils.saveBehavior(new Behavior(DateUtil.getNowDate(), Integer.valueOf(4)));
		}else if (v.getId()==R.id.top_back_img){
			finish();
		}
	}

	/**
	 * 上传文件
	 */
	private void uploadFileImg() {
		// Example with slots ["a", "", "c", null]: the first pass sends "a" and sets uploadIndex
		// to 1. After that succeeds, the loop skips the blank slot, sends "c" and sets the index
		// to 3. The third pass finds nothing and calls comitData.
		for (int i = uploadIndex; i < img_list.length; i++) {
			if (img_list[i] != null && !img_list[i].trim().equals("")) {
				// Each call starts a single upload and returns; the next call comes only from
				// succes after the server answers, so uploads run one after another.
				task.sendFile(img_list[i], "6", false, 0);
				// Moving the index past this slot keeps the next pass from sending the
				// same file again.
				uploadIndex = i + 1;
				return;
			}
		}
		comitData();
	}
	private void uploadFile(){
		if (!ValidateUtil.isEmpty(this, appoint_text,"病情描述")) {
			// Resetting the flag, the uploaded list and the index here makes every submit start
			// from slot 0 with an empty upload list.
			isHaveIMG = isHaveIMG();
			imgs.clear();
			uploadIndex = 0;
			if (isHaveIMG) {
				uploadFileImg();
			}else{
				comitData();
			}
		}
	}
	/**
	 * 提交数据
	 */
	private void comitData() {
		// Request type 2 routes the server's answer to the case 2 branch of succes.
		MyAsyncTask mytost=new MyAsyncTask(this, URLCommd.APPLY_CONSULTING, 2, handler, "POST");
		JSONObject json=new JSONObject();
		try {
			json.put("doctorId", doctorId);
			json.put("userId", Constant.USERID+"");
			json.put("applyMessage", appoint_text.getText().toString());
			// The image array is added only when slots held images at submit time. An exception
			// while building the JSON is printed, and the request is still sent with the fields
			// added so far.
			if (isHaveIMG) {
				json.put("image", ParseJsonOut.parsJsonFromList(imgs));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The body is form-encoded, with the whole JSON text as the value of the jsonReq field.
		String data="jsonReq="+json.toString();
		MyLog.i("DXQ", "参数:"+data);
		mytost.getData(data, true);
	}
	@Override
	public void succes(int requestType, String obj) {
		super.succes(requestType, obj);
		switch (requestType) {
		case 1:
			// Only the first entry of the response's files array is taken, since each upload sends
			// one file.
			FileInfo imageInfo = ParseJson.parserData(obj, FileInfo.class,
					"files").get(0);
			imgs.add(imageInfo);
			uploadFileImg();
			MyLog.i("DXQ", "已上传图片集合大小:"+imgs.size());
			break;
		case 2:
			// The consultId from the response is parsed as an integer and passed on so the detail
			// screen can load the new consult.
			Integer consultId=Integer.parseInt(ParseJson.parserDataByKey(obj, "consultId")) ;
			Intent intent=new Intent(this,ConsultDetailActivity.class);
			intent.putExtra("consultId", consultId);
			startActivity(intent);
			finish();
			break;
		}
		MyLog.i("DXQ",getPackageName()+"返回结果:"+obj);
	}
}
