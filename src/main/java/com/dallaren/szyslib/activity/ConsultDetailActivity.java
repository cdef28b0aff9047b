/*
 * Loads one consultation by the consultId from the launching intent and shows its description and
 * up to four attached images. onCreate reads the intent in init, binds views in setupView,
 * attaches listeners, then requests the detail. succes parses the consult and its image list into
 * fields, and setData fills in the text and loads each image into the next slot. The imgs list is
 * shared with the click handler, which opens the tapped slot's image in a popup; the confirm text
 * closes the screen.
 */
package com.dallaren.szyslib.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.Consult;
import com.dallaren.szyslib.domain.FileInfo;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.MyUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 咨询详情
 */
public class ConsultDetailActivity extends BaseActivity{
	private LinearLayout headView;
	private  LinearLayout appoint_ll_img_list;
	private Consult consult;
	private int consultId;
	private List<FileInfo> imgs = new ArrayList<>();
	private ImageView add_img1;
	private ImageView add_img2;
	private ImageView add_img3;
	private ImageView add_img4;
	private RelativeLayout img_layout2;
	private RelativeLayout img_layout3;
	private RelativeLayout img_layout4;
	private TextView consult_tv_applyMessage;
	private ImageView top_back;
	private TextView top_title;
	private TextView consult_tv_enter;
	private View.OnClickListener mOnClickListener;
	/**
	 * Read from the intent; when true, setupView hides the head layout.
	 */
	private boolean isChatClick=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consult_detail_activity);
		// init must come first, since setupView reads the isChatClick value that init sets.
		init();
		setupView();
		setListener();
		getData();
	}
	@Override
	public void setListener() {
		mOnClickListener=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId()==R.id.appoint_img1) {
					clickImage(0);
				}else if (v.getId()==R.id.appoint_img2) {
					clickImage(1);
				}else if (v.getId()==R.id.appoint_img3) {
					clickImage(2);
				}else if (v.getId()==R.id.appoint_img4) {
					clickImage(3);
				}
			}
			private void clickImage(int id) {
				// Slot index 0 to 3 matches the position in imgs because setData fills the slots
				// in list order; the stored file name is appended to Constant.IMG_URL.
				String path=Constant.IMG_URL+imgs.get(id).getImageFile();
				MyLog.i("DXQ", "图片路径:"+path);
				if (path != "" && path != null) {
					MyUtils.popDisplayImage(path, ConsultDetailActivity.this);
				} 
			}
		};	
		add_img1.setOnClickListener(mOnClickListener);
		add_img2.setOnClickListener(mOnClickListener);
		add_img3.setOnClickListener(mOnClickListener);
		add_img4.setOnClickListener(mOnClickListener);	
		
		consult_tv_enter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void init() {
		consultId=getIntent().getIntExtra("consultId", 0);
		isChatClick=getIntent().getBooleanExtra("isChatClick", false);
		MyLog.log("传入consultId:"+consultId);
	}

	private void setLayout() {
		top_title.setText("咨询详情");
		headView.setVisibility(LinearLayout.GONE);
	}
	@Override
	public void setupView() {
		headView=(LinearLayout) findViewById(R.id.head_layou);
		appoint_ll_img_list=(LinearLayout) findViewById(R.id.appoint_ll_img_list);
		
		add_img1 = (ImageView) findViewById(R.id.appoint_img1);
		add_img2 = (ImageView) findViewById(R.id.appoint_img2);
		add_img3 = (ImageView) findViewById(R.id.appoint_img3);
		add_img4 = (ImageView) findViewById(R.id.appoint_img4);
		img_layout2 = (RelativeLayout) findViewById(R.id.appoint_layout_img2);
		img_layout3 = (RelativeLayout) findViewById(R.id.appoint_layout_img3);
		img_layout4 = (RelativeLayout) findViewById(R.id.appoint_layout_img4);
		
		top_back = (ImageView) findViewById(R.id.top_back_img);
		// The top back image is hidden on this screen, and consult_tv_enter is the on-screen
		// control that calls finish.
		top_back.setVisibility(ImageView.GONE);
		top_title = (TextView) findViewById(R.id.top_title);
		consult_tv_applyMessage = (TextView) findViewById(R.id.consult_tv_applyMessage);
		consult_tv_enter = (TextView) findViewById(R.id.consult_tv_enter);
		
		top_title.setText("咨询详情");
		if (isChatClick) {
			setLayout();
		}
	}

	private void getData() {
		MyAsyncTask mytost = new MyAsyncTask(ConsultDetailActivity.this,
				URLCommd.GET_CONSULTINGAPPLY_DETAIL + "&consultId=" + consultId,
				1, handler, "GET");
		mytost.getData(null, true);
	}

	@Override
	public void succes(int requestType, String obj) {
		super.succes(requestType, obj);
		switch (requestType) {
		case 1:
			consult = (Consult) ParseJson.parserDataByName(obj, Consult.class,
					"consult");
			imgs = ParseJson.parserData(obj, FileInfo.class,
					"image");
			setData();
			break;
		}
	}
	/**
	 * Maps a 1-based slot number to its image view and reveals the layouts of slots 2 to 4 along
	 * the way. Slot 1's layout is left as it is, and numbers outside 1 to 4 return null.
	 */
	private ImageView getImageView(int i){
		ImageView image = null;
		switch (i) {
		case 1:
			image=add_img1;
			break;
		case 2:
			img_layout2.setVisibility(RelativeLayout.VISIBLE);
			image=add_img2;
			break;
		case 3:
			img_layout3.setVisibility(RelativeLayout.VISIBLE);
			image=add_img3;
			break;
		case 4:
			img_layout4.setVisibility(RelativeLayout.VISIBLE);
			image=add_img4;
			break;
		default:
			break;
		}
		return image;
	}

	private void setData() {
		// Images are cached in memory and on disc and drawn by RoundedBitmapDisplayer with a
		// corner radius of 200 pixels.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(200)).build();
		
		consult_tv_applyMessage.setVisibility(TextView.VISIBLE);
		consult_tv_applyMessage.setText(""+consult.getApplyMessage());
		
		if (imgs.size()>0) {
			// 0 is the value of View.VISIBLE.
			appoint_ll_img_list.setVisibility(0);
			int i=0;
			for (FileInfo fileInfo : imgs) {
				MyLog.i("DXQ", "图片路径:"+fileInfo.getImageFile());
				// The pre-increment sends the first image to slot 1. For example, three images
				// fill slots 1, 2 and 3 and leave slot 4's layout untouched.
				loader.displayImage(Constant.IMG_URL+fileInfo.getImageFile(),getImageView(++i),options);
			}
		}
	}

}
