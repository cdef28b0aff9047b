package com.dallaren.szyslib.jobs;

import static org.junit.Assert.assertTrue;

import com.dallaren.szyslib.activity.LoginActivity;
import com.dallaren.szyslib.activity.PatientMainActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.MyApplication;

import cn.dallaren.szyslib.R;

import org.junit.Test;

/** The library's patient side: a patient logs in and reaches the patient tab host. */
public class PatientAppTest extends JobTest {

	@Test
	public void patientLogsInToFourTabs() {
		Constant.ROLEID = 3;
		// the activation the launcher screen submits first
		MyApplication.getInstance().comitData();
		settle();
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.change_type);
		type(login, R.id.login_phone, "13900000001");
		type(login, R.id.passwd, PASSWORD);
		click(login, R.id.enter);
		PatientMainActivity main = follow(login, PatientMainActivity.class);
		assertTrue(Constant.USERID == 2001);
		String shown = shownText(main);
		assertTrue(shown, shown.contains("随诊|医生|咨询|我的"));
	}
}
