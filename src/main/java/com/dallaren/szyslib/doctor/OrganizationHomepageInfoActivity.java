/*
 * Shows an organization's homepage, with its patient and doctor counts and two images, built
 * entirely from the launching Intent. onCreate parses the extras first, then binds the views, then
 * fills them; setData needs both earlier steps to have run. The "json" extra is split into detail,
 * creator, notice, article and actor-list sections and bundled into one OrganizationHomeBean, and
 * only the detail section is read here.
 */
package com.dallaren.szyslib.doctor;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.domain.OrganizationNotice;
import com.dallaren.szyslib.json.ParseJson;

import java.util.List;

public class OrganizationHomepageInfoActivity extends BaseActivity{
	private LinearLayout ll_head;
	private TextView tv_organization_id;
	private TextView tv_patient_num;
	private TextView tv_doctor_num;
	private ImageView iv_head;
	private ImageView iv_organization_head_view;
	private TextView tv_organization_desc;
	private TextView top_right_tv;
	private OrganizationHomeBean organizationHomeBean;
	/**
	 * Both counts come from the "userNum" extra in infi and are shown by setData.
	 */
	private int patientNum;
	private int doctorNum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organization_home_page_info);
		infi();
		setepView();
		setData();
	}
	
	public void setepView() {
		setTitle("机构号主页");
		top_right_tv=(TextView) findViewById(R.id.top_right_tv);
		top_right_tv.setText("分享");
		ll_head=(LinearLayout) findViewById(R.id.ll_head);
		tv_organization_id=(TextView) findViewById(R.id.tv_organization_id);
		tv_patient_num=(TextView) findViewById(R.id.tv_patient_num);
		tv_doctor_num=(TextView) findViewById(R.id.tv_doctor_num);
		iv_head=(ImageView) findViewById(R.id.iv_head);
		iv_organization_head_view=(ImageView)findViewById(R.id.iv_organization_head_view);
		tv_organization_desc=(TextView) findViewById(R.id.tv_organization_desc);
	}

	public void infi() {
		
		// userNum must hold two integers separated by one space, patients first: "12 3" gives
		// patientNum 12 and doctorNum 3. If either part is missing or not numeric, the array index
		// or parseInt throws and onCreate fails.
		String userNum=getIntent().getStringExtra("userNum");
		String[] num=userNum.split(" ");
		patientNum=Integer.parseInt(num[0]);
		doctorNum=Integer.parseInt(num[1]);
		String json=getIntent().getStringExtra("json");
		OrganizationDetal organizationDetal=ParseJson.parserObject(json,
				OrganizationDetal.class,"detail");
		OrganizationCreater organizationCreater=ParseJson.parserObject(json,
				OrganizationCreater.class,"creater");
		OrganizationNotice organizationNotice=ParseJson.parserObject(json,
				OrganizationNotice.class,"notice");
		OrganizationArticle organizationArticle=ParseJson.parserObject(json,
				OrganizationArticle.class,"article");
		ParseJson.parserDataByKey(json, "actorList");
		// Each section is read from the same json string by its own key. The resulting objects are
		// passed to the bean constructor in the order it expects.
		List<OrganizationDoctorOne> actorList=ParseJson.parserData(json,OrganizationDoctorOne.class,"actorList");
		organizationHomeBean = new OrganizationHomeBean(organizationDetal, organizationCreater, actorList,
				organizationNotice, organizationArticle);
	}
	public void setData(){
		tv_patient_num.setText("患者："+patientNum);
		tv_doctor_num.setText("医生："+doctorNum);
		// The detail section's image fields are joined to Constant.IMG_URL before loading. One
		// field fills the header image and the other fills the organization avatar.
		loader.displayImage(Constant.IMG_URL+organizationHomeBean.getDetail().getImageFile(), iv_head);
		loader.displayImage(Constant.IMG_URL+organizationHomeBean.getDetail().getMiddleAvatar(), iv_organization_head_view);
	}
}
