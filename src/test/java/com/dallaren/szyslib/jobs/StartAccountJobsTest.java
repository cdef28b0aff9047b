package com.dallaren.szyslib.jobs;

import android.content.Intent;

import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.doctor.DoctorMainActivityOne;
import com.dallaren.szyslib.doctor.LoginActivity;
import com.dallaren.szyslib.doctor.MeFragment;

import cn.dallaren.szyslib.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONException;
import org.junit.Test;

/** Jobs J01 to J07: start, account and profile. */
public class StartAccountJobsTest extends JobTest {

	@Test
	public void j03_logInWithPhoneAndPassword() throws JSONException {
		signIn();
		String phone = Constant.USER_NAME;
		Constant.USERID = -1;
		LoginActivity login = open(LoginActivity.class, new Intent().putExtra("type", 2).putExtra("notFirst", true));
		type(login, R.id.login_phone_et, phone);
		type(login, R.id.login_password_et, PASSWORD);
		click(login, R.id.login_comit_iv);
		DoctorMainActivityOne main = follow(login, DoctorMainActivityOne.class);
		assertEquals(doctorId, Constant.USERID);
		assertTrue(shownText(main), shownText(main).contains("测试医生"));
	}
}
