/*
 * Shows one organization's name, description and image, fetched from the server by the id in the
 * launching Intent, and lets the doctor edit it, leave it or dissolve it. Each request goes
 * through MyAsyncTask with a flag (1 for detail, 2 for dissolve, 3 for quit) that comes back to
 * succes, which picks the follow-up by that flag. The loaded Organization is shared by the click
 * handlers, and the edit button ignores clicks until it is set. Leaving and dissolving both return
 * RESULT_OK with "isDissolve" to the caller.
 */
package com.dallaren.szyslib.doctor;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.Organization;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.SetLayout;
import com.dallaren.szyslib.view.MyPressedImageView;

import java.util.HashMap;
import java.util.Map;

public class OrganizationInfoActivity extends BaseActivity {
	private ImageView avatar_iv;
	private View content_view;
	private TextView title_tv;
	private TextView content_tv;
	private MyPressedImageView delete_iv;
	private Organization organization;
	private int role;
	/**
	 * Both role and organizationId default to -1 when the Intent lacks them, and that -1 is then
	 * sent as the id in the detail request.
	 */
	private int organizationId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.organization_satus_info_activity);
		setupView();
		init();
	}
	/**
	 * Dissolving sends a JSON POST body naming the current doctor and the organization, and its
	 * reply arrives in succes under flag 2.
	 */
	private void delOrganization(int orgaId){
		MyAsyncTask asyncTask=new MyAsyncTask(handler, activity);
		asyncTask.setParameter(URLCommd.DEL_ORGANIZATION, 2, "POST");
		Map<String,Object> map=new HashMap<String, Object>();
		map.put("doctorId", Constant.USERID);
		map.put("organizationId", orgaId);
		String parsJsonFromMapToPost = ParseJsonOut.parsJsonFromMapToPost(map);
		asyncTask.getData(parsJsonFromMapToPost, true);
	}
	private void getOrganizationDetail(int orgaId){
		MyAsyncTask asyncTask=new MyAsyncTask(handler, activity);
		asyncTask.setParameter(URLCommd.GET_ORGANIZATION_DETAIL, 1, "GET");
		// The detail request uses a query string instead of a JSON body: for organization 7 and
		// doctor 42 it is "organizationId=7&doctorId=42".
		String data="organizationId="+orgaId+"&doctorId="+Constant.USERID;
		asyncTask.getData(data, true);
	}
	@Override
	public void succes(int flag, String obj) {
		super.succes(flag, obj);
		// Each flag here is the one given to setParameter, so every case number must match the
		// request that used it.
		switch (flag) {
		case 1:
			organization = ParseJson.parserObject(obj, Organization.class, "detail");
			setData();
			
			break;
		case 2:
			t("已解散");
			exitActivity();
			break;
			
		case 3:
			t("已退出");
			exitActivity();
			break;
		default:
			break;
		}
	}
	/**
	 * Dissolve and quit both end here with isDissolve true, so the caller cannot tell them apart
	 * from the result alone.
	 */
	private void exitActivity() {
		Intent intent=new Intent();
		intent.putExtra("isDissolve", true);
		setResult(RESULT_OK, intent);
		finish();
	}
	private void setData() {
		String imageFile=organization.getImageFile();
		if(!TextUtils.isEmpty(imageFile)){
			loader.displayImage(Constant.IMG_URL+imageFile, avatar_iv);
		}
		title_tv.setText(organization.getOrganizationName());
		content_tv.setText(organization.getOrganizationDesc());
		// The content view stays hidden from setupView until the first successful load, so a
		// failed detail request leaves the screen empty.
		content_view.setVisibility(View.VISIBLE);
	}
	@Override
	public void init() {
		role = getIntent().getIntExtra("role", -1);
		organizationId= getIntent().getIntExtra("organizationId", -1);
		// Roles 2 and 3 are members who may not edit: the edit button is hidden and the delete
		// icon becomes an exit icon. The delete click handler makes the same split but reads the
		// role from the loaded Organization, not from this Intent value.
		if(role==2||role==3){
			right_button_tv.setVisibility(View.GONE);
			delete_iv.setImageResource(R.drawable.exit_big);
			delete_iv.setImageDrawable(delete_iv.newSelector());
			
		}
		getOrganizationDetail(organizationId);
	}
	@Override
	public void setupView() {
		delete_iv=(MyPressedImageView) findViewById(R.id.delete_iv);
		content_view = findViewById(R.id.content_view);
		content_view.setVisibility(View.GONE);
		title_tv = (TextView) findViewById(R.id.title_tv);
		content_tv = (TextView) findViewById(R.id.content_tv);
		avatar_iv=(ImageView) findViewById(R.id.avatar_iv);
		SetLayout.setRectangleViewByHeight(avatar_iv, 0.5f, 20, activity);
		
		setTitle("机构号详情");
		setRightButtonText("编辑");
		right_button_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(organization==null){
					return;
				}
				Intent intent = new Intent();
				intent.setClass(activity, OrganizationCreateActivity.class);
				// Type 13 and isReviewInfo are passed on to OrganizationCreateActivity, and its
				// result comes back under Constant.ISREFRESH_ACTIVITY_REQUESTCODE.
				intent.putExtra("type", 13);
				intent.putExtra("organizationId", organization.getOrganizationId());
				intent.putExtra("isReviewInfo", organization.getIsReviewInfo());
				startActivityForResult(intent, Constant.ISREFRESH_ACTIVITY_REQUESTCODE);
				
			}
		});

		
		delete_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(organization.getRole()==3||organization.getRole()==2){
					exitOrganization();
				}else{
					dissolveOrganization();
				}
			}

		});
	}
	private void exitOrganization(){
		// Quitting asks for confirmation first, and only the "退出" button sends the flag 3 request.
		MyUtils.myWhetherEnterCancel(activity, "退出机构号",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				quitOrganizationActor();
				
			}
		} , "退出", "取消");
	}
	private void quitOrganizationActor(){
		MyAsyncTask asyncTask=new MyAsyncTask(handler, activity);
		asyncTask.setParameter(URLCommd.QUIT_ORGANIZATION_ACTOR, 3, "POST");
		Map<String,Object> map=new HashMap<String, Object>();
		map.put("doctorId", Constant.USERID);
		map.put("organizationId", organization.getOrganizationId());
		String parsJsonFromMapToPost = ParseJsonOut.parsJsonFromMapToPost(map);
		asyncTask.getData(parsJsonFromMapToPost, true);
	}

	protected void dissolveOrganization() {
		// Dissolving also asks for confirmation, with a warning that the data is lost for good,
		// before it sends the flag 2 request.
		MyUtils.myWhetherEnterCancel(activity, "解散机构号", "解散机构号后数据将丢失且不可恢复，您确定要解散？", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				delOrganization(organization.getOrganizationId());
			}
		}, "确定", "取消");
		

	}

}
