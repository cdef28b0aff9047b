/*
 * Shows an organization creator's details on a read-only screen. infi parses the JSON from the
 * "json" intent extra into the detail, creater, notice, article and actorList parts and wraps them
 * in an OrganizationHomeBean. setepView binds the views of the shared doctor-info layout and hides
 * its edit controls. setData then fills the avatar, name, hospital and good-at text from the
 * creater part only. The order in onCreate is required, because setData reads both the bean built
 * by infi and the views bound by setepView.
 */
package com.dallaren.szyslib.doctor;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.domain.OrganizationNotice;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.view.Switch;

import java.util.List;

public class OrganizationCreaterInfoActivity extends BaseActivity {

	private TextView tv_creater_good_at;
	private TextView tv_organization_creater_hospital;
	private TextView tv_organization_creater_name;
	private ImageView iv_organization_head_view;
	private ImageView iv_head;
	private Switch admin_switch;
	private ImageView delete_doctor_iv;
	
	private View set_admin_ll_layout;
	
	
	private String detailJson;
	/**
	 * Built once in infi. This screen only ever reads getCreater() from it.
	 */
	private OrganizationHomeBean organizationHomeBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.organization_doctor_info_activity);
		infi();
		setepView();
		setData();
	}
	
	
	public  void infi() {
		detailJson = getIntent().getStringExtra("json");
		
		OrganizationDetal detail = ParseJson.parserObject(detailJson,OrganizationDetal.class,"detail");
		OrganizationCreater creater = ParseJson.parserObject(detailJson,OrganizationCreater.class,"creater");
		OrganizationNotice notice = ParseJson.parserObject(detailJson,OrganizationNotice.class,"notice");
		OrganizationArticle organizationArticle = ParseJson.parserObject(detailJson,OrganizationArticle.class,"article");
		ParseJson.parserDataByKey(detailJson, "actorList");
		List<OrganizationDoctorOne> actorList = ParseJson.parserData(detailJson, OrganizationDoctorOne.class, "actorList");
		organizationHomeBean = new OrganizationHomeBean(detail,creater,actorList,notice,organizationArticle);
		
	}
	
	
	public void setepView() {
		setTitle("创建者详情");
		iv_head = (ImageView) findViewById(R.id.doctor_avatar_iv);
		// Both this field and iv_head are looked up with doctor_avatar_iv, so they refer to the
		// same ImageView. setData loads the avatar through this one.
		iv_organization_head_view = (ImageView) findViewById(R.id.doctor_avatar_iv);
		tv_organization_creater_name = (TextView) findViewById(R.id.doctor_name_tv);
		tv_organization_creater_hospital = (TextView) findViewById(R.id.hospaital_tv);
		tv_creater_good_at = (TextView) findViewById(R.id.goodAt_tv);
		admin_switch = (Switch) findViewById(R.id.admin_switch);
		delete_doctor_iv = (ImageView) findViewById(R.id.delete_doctor_iv);
		set_admin_ll_layout = findViewById(R.id.set_admin_ll_layout);
		
		// The layout is the same organization_doctor_info_activity used by
		// OrganizationDoctorInfoActivity. Hiding the admin row and the delete icon leaves only the
		// display fields.
		set_admin_ll_layout.setVisibility(View.GONE);
		delete_doctor_iv.setVisibility(View.GONE);
	}
	
	
	public void setData() {
		// The image address is Constant.IMG_URL with the creator's middleAvatar path appended
		// directly.
		BaseActivity.loader.displayImage(
				Constant.IMG_URL+organizationHomeBean.getCreater().getMiddleAvatar(), iv_organization_head_view);
		tv_organization_creater_name.setText(organizationHomeBean.getCreater().getDoctorName());
		tv_organization_creater_hospital.setText(organizationHomeBean.getCreater().getHospitalName());
		tv_creater_good_at.setText(organizationHomeBean.getCreater().getGoodAt());
	}
	
	
}
