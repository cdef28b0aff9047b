/*
 * Shows one organization member and, depending on the viewer's role and the member's role, offers
 * removing the member or toggling admin status. onCreate binds the views, then init reads the
 * doctor cached by OrganizationDoctorFragment and the int extras, chooses which controls stay
 * visible and fills the text. Only after that does setListener attach the handlers. Each action
 * posts organizationId, actorId and the current user's id under its own request code: 1 to delete,
 * 2 to add admin and 3 to remove admin. Any success sets isRefresh so that finish reports
 * RESULT_OK, and a successful delete also closes the screen.
 */
package com.dallaren.szyslib.doctor;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.OrganizationDoctor;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.view.Switch;

import java.util.HashMap;
import java.util.Map;

public class OrganizationDoctorInfoActivity extends BaseActivity {

	private ImageView doctor_avatar_iv;
	private TextView doctor_name_tv;
	private TextView hospaital_tv;
	private TextView goodAt_tv;
	private Switch admin_switch;
	private ImageView delete_doctor_iv;
	
	private View set_admin_ll_layout;
	
	private int actorId;
	private int role;
	private int organizationId;
	private OrganizationDoctor doctor;
	/**
	 * Once true it stays true, so any successful action is reported to the caller when the screen
	 * closes.
	 */
	private boolean isRefresh = false;
	/**
	 * Defaults to -1 when the extra is missing. That value hits the default branch of setLayout,
	 * which leaves every control's visibility untouched.
	 */
	private int selfRole;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.organization_doctor_info_activity);
		setupView();
		// setListener must follow init. setLayout may call admin_switch.setChecked(true), and with
		// the listener already attached that call would fire addOrganizationAdminActor.
		init();
		setListener();
	}
	
	/**
	 * 删除组织医生
	 */
	private void delOrganizationActor() {
		MyAsyncTask myAsyncTask = new MyAsyncTask(handler,activity);
		// Code 1 is the only code for which succes calls finish.
		myAsyncTask.setParameter(URLCommd.DEL_ORGANIZATION_ACTOR,1,"POST");
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("organizationId", organizationId);
		map.put("actorId", actorId);
		// doctorId is the signed-in user making the change, while actorId is the member being
		// acted on. The same three keys are sent for all three actions.
		map.put("doctorId", Constant.USERID);
		String data = ParseJsonOut.parsJsonFromMapToPost(map);
		myAsyncTask.getData(data, true);
	}
	
	/**
	 * 添加管理员医生
	 */
	private void addOrganizationAdminActor() {
		MyAsyncTask myAsyncTask = new MyAsyncTask(handler,activity);
		// Code 2, like code 3, falls to the default branch of succes. The screen stays open and
		// only isRefresh is set.
		myAsyncTask.setParameter(URLCommd.ADD_ORGANIZATION_ADMIN_ACTOR,2,"POST");
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("organizationId", organizationId);
		map.put("actorId", actorId);
		map.put("doctorId", Constant.USERID);
		String data = ParseJsonOut.parsJsonFromMapToPost(map);
		myAsyncTask.getData(data, true);
	}
	
	/**
	 * 删除管理员身份
	 */
	private void delOrganizationAdminActor() {
		MyAsyncTask myAsyncTask = new MyAsyncTask(handler,activity);
		myAsyncTask.setParameter(URLCommd.DEL_ORGANIZATION_ADMIN_ACTOR,3,"POST");
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("organizationId", organizationId);
		map.put("actorId", actorId);
		map.put("doctorId", Constant.USERID);
		String data = ParseJsonOut.parsJsonFromMapToPost(map);
		myAsyncTask.getData(data, true);
	}
	
	/**
	 * 请求成功后的处理
	 */
	@Override
	public void succes(int arg1,String obj) {
		super.succes(arg1,obj);
		// Set for every request code, so toggling admin status also makes the caller refresh its
		// list.
		isRefresh = true;
		switch (arg1) {
		case 1:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void finish() {
		if (isRefresh) {
			// With no successful action the result is left unset, which the caller receives as
			// RESULT_CANCELED.
			setResult(RESULT_OK);
		}
		super.finish();
	}

	@Override
	public void setListener() {
		delete_doctor_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				delOrganizationActor();
			}
		});
		
		admin_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Called for every change of the checked state, whether it comes from the user or
				// from code. Checking adds admin rights and unchecking removes them.
				if (isChecked) {
					addOrganizationAdminActor();			
				} else {
					delOrganizationAdminActor();
				}
			}
		});
	}

	@Override
	public void setupView() {
		setTitle("医生详情");
		doctor_avatar_iv = (ImageView) findViewById(R.id.doctor_avatar_iv);
		doctor_name_tv = (TextView) findViewById(R.id.doctor_name_tv);
		hospaital_tv = (TextView) findViewById(R.id.hospaital_tv);
		goodAt_tv = (TextView) findViewById(R.id.goodAt_tv);
		admin_switch = (Switch) findViewById(R.id.admin_switch);
		delete_doctor_iv = (ImageView) findViewById(R.id.delete_doctor_iv);
		set_admin_ll_layout = findViewById(R.id.set_admin_ll_layout);
	}

	@Override
	public void init() {
		// Precondition: an OrganizationDoctor must already be cached under
		// ORGANIZATION_DOCTOR_INFO, as the fragment's click handler does. If it is missing, doctor
		// is null and setData fails.
		doctor = (OrganizationDoctor) myApplication.cacheMap.get(ORGANIZATION_DOCTOR_INFO);
		// Each missing int extra becomes -1, and -1 matches no case in setLayout.
		actorId = getIntent().getIntExtra("actorId", -1);
		role = getIntent().getIntExtra("role", -1);
		selfRole = getIntent().getIntExtra("selfRole", -1);
		organizationId = getIntent().getIntExtra("organizationId", -1);
		setLayout();
		setData();
	}
	
	/**
	 * 设置数据
	 */
	private void setData() {
		String middleAvatar = doctor.getMiddleAvatar();
		// With an empty or null path the image view keeps whatever the layout gives it.
		if (!TextUtils.isEmpty(middleAvatar)) {
			loader.displayImage(Constant.IMG_URL + middleAvatar,doctor_avatar_iv);
		}
		doctor_name_tv.setText(doctor.getDoctorName());
		// Hospital and department names are joined with no separator. By Java string
		// concatenation, a null part appears as the text "null".
		hospaital_tv.setText(doctor.getHospitalName()+doctor.getDeptName());
		// Setting "" clears any placeholder text from the layout when there is no good-at text.
		if (!TextUtils.isEmpty(doctor.getGoodAt())) {
			goodAt_tv.setText(doctor.getGoodAt());
		} else {
			goodAt_tv.setText("");
		}
	}
	
	private void setLayout() {
		Log.e("11", selfRole+"");
		// Outcomes by viewer role: with selfRole 1, a creator or a self-listed admin is read-only
		// and any other admin gets a checked switch. With selfRole 2, creators and admins are
		// read-only and members can be removed. With selfRole 3, everything is read-only.
		// Combinations not listed, such as selfRole 1 with role 2, change nothing.
		switch (selfRole) {
		case 1:
			switch (role) {
			case 0://创建人
				setReadLayout();
				break;
			case 1://管理员
				// When the admin being viewed is the signed-in user, the switch is hidden, so the
				// user cannot remove their own admin status here.
				if (Constant.USERID==actorId) {
					setReadLayout();
				} else {
					// Runs before setListener attaches the change listener, so marking the switch
					// as on sends no request.
					admin_switch.setChecked(true);
					setAdminLayout();
				}
				break;
			default:
				break;
			}
			break;
		case 2:
			switch (role) {
			case 0://创建人
			case 1://管理员
				setReadLayout();
				break;
			case 2://成员
				setDelDoctorLayout();
				break;
			default:
				break;
			}
			break;
		case 3:
			switch (role) {
			case 0://创建人
			case 1://管理员
			case 2://成员
				setReadLayout();
				break;
			default:
				break;
			}
			break;

		default:
			break;
		}
		
	}

	/**
	 * 设置移除此医生
	 */
	private void setDelDoctorLayout() {
		// Hides only the admin row, leaving the delete icon usable.
		set_admin_ll_layout.setVisibility(View.GONE);
	}

	/**
	 * 设置设为管理员
	 */
	private void setAdminLayout() {
		// Hides only the delete icon, leaving the admin switch row usable.
		delete_doctor_iv.setVisibility(View.GONE);
	}

	/**
	 * 设置只读，什么都不能操作的界面
	 */
	private void setReadLayout() {
		set_admin_ll_layout.setVisibility(View.GONE);
		delete_doctor_iv.setVisibility(View.GONE);
	}

}
