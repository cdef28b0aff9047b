/*
 * Checks start-up, login, registration, password reset and profile editing. Tests prepare saved
 * preferences and server rows, enter through the launcher splash or open LoginActivity with the
 * intent the splash sends, and then check Constant.USERID, the preferences and the stored rows.
 * The helpers save a SysUser login, register bare accounts by posting to the server, read the last
 * voice code sent to a phone, and pick entries on SelectListActivity lists by label. Several tests
 * set Constant.USERID to -1 first, so a later match with doctorId shows that launch or login set
 * it again.
 */
package com.dallaren.szyslib.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dallaren.szyslib.activity.WebViewAcitvity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.MyApplication;
import com.dallaren.szyslib.doctor.DoctorMainActivityOne;
import com.dallaren.szyslib.doctor.GuideViewActivity;
import com.dallaren.szyslib.doctor.LoginActivity;
import com.dallaren.szyslib.doctor.MeInfoAcitvity;
import com.dallaren.szyslib.doctor.SelectListActivity;
import com.dallaren.szyslib.doctor.VerifyCodeActivity;
import com.dallaren.szyslib.domain.SysUser;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.ShareUtils;

import cn.dallaren.szyslib.R;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.junit.Test;

/** Start, account and profile. */
public class StartAccountJobsTest extends JobTest {

	@Test
	public void launchSignsInAutomatically() throws Exception {
		signIn();
		// Saving the login with auto-login on and clearing USERID means the splash alone must
		// restore the session.
		saveLogin(Constant.USER_NAME, true);
		Constant.USERID = -1;
		DoctorMainActivityOne main = launch(DoctorMainActivityOne.class);
		assertEquals(doctorId, Constant.USERID);
		assertTrue(shownText(main), shownText(main).contains("测试医生"));
		// Auto-login marks the activation row saved under ACTIVATEID.
		assertEquals(1, rows("activates", "activateId", ShareUtils.getShared(ShareUtils.ACTIVATEID)).size());
	}

	@Test
	public void notificationTapOpensMainOnlyWhenSignedIn() throws Exception {
		MyApplication app = MyApplication.getInstance();
		// With no saved login, the start intent leads to the login screen. After an auto-login
		// record is saved, it leads to the main screen.
		assertEquals(LoginActivity.class.getName(), app.createStartIntent().getComponent().getClassName());
		signIn();
		saveLogin(Constant.USER_NAME, true);
		assertEquals(DoctorMainActivityOne.class.getName(), app.createStartIntent().getComponent().getClassName());
	}

	@Test
	public void firstRunGuideLeadsToLogin() {
		GuideViewActivity guide = launch(GuideViewActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
		// Jumps to the last guide page, lets the pager settle, and then clicks its last child,
		// which takes the doctor on to login.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		settle();
		pager.getChildAt(pager.getChildCount() - 1).performClick();
		LoginActivity login = follow(guide, LoginActivity.class);
		assertTrue(guide.isFinishing());
		// Login opens in login mode, so the mode switch offers "注册".
		assertEquals("注册", text(login, R.id.change_status_tv));
	}

	@Test
	public void logInWithPhoneAndPassword() throws Exception {
		signIn();
		String phone = Constant.USER_NAME;
		// With auto-login off, launch stops at the login screen with the phone number filled in.
		saveLogin(phone, false);
		Constant.USERID = -1;
		LoginActivity login = launch(LoginActivity.class);
		String activation = ShareUtils.getShared(ShareUtils.ACTIVATEID);
		assertEquals(phone, text(login, R.id.login_phone_et));
		type(login, R.id.login_password_et, PASSWORD);
		click(login, R.id.login_comit_iv);
		DoctorMainActivityOne main = follow(login, DoctorMainActivityOne.class);
		assertEquals(doctorId, Constant.USERID);
		assertTrue(shownText(main), shownText(main).contains("测试医生"));
		// The activation saved at launch is marked logged in, and the user has exactly one
		// activation row.
		assertEquals(1, rows("activates", "activateId", activation, "isLogin", 1).size());
		assertEquals(1, rows("activates", "userId", doctorId).size());
		// A manual login turns auto-login on in the saved SysUser, and no password is kept under
		// "userPassWord".
		assertTrue(ShareUtils.getClazz(main, SysUser.class, ShareUtils.args).isAUTOLogin());
		assertEquals("", ShareUtils.getShared("userPassWord"));
	}

	@Test
	public void loginRefusesBadInputAndWrongPassword() throws Exception {
		signIn();
		LoginActivity login = open(LoginActivity.class, loginIntent());
		// A seven-digit phone number fails the format check and shows a hint rather than a toast.
		enter(login, "1380000", PASSWORD);
		assertEquals(login.getString(R.string.phone_format_err), hint());
		enter(login, Constant.USER_NAME, "12345");
		assertEquals("密码长度不够！", hint());
		// A wrong password and an unregistered number are both refused by the server, so they come
		// back as toasts.
		enter(login, Constant.USER_NAME, "654321");
		assertEquals("密码错误", toast());
		enter(login, newPhone(), PASSWORD);
		assertEquals("手机号未注册", toast());
		type(login, R.id.login_phone_et, Constant.USER_NAME);
		// The clear button empties the phone field, so the submit that follows reports an empty
		// phone number.
		click(login, R.id.del_name_text_iv);
		type(login, R.id.login_password_et, PASSWORD);
		click(login, R.id.login_comit_iv);
		assertEquals("手机号不能为空！", hint());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void registerWithVoiceCode() {
		LoginActivity login = open(LoginActivity.class, loginIntent());
		// Switches the screen to register mode before entering the new account.
		click(login, R.id.change_status_tv);
		String phone = newPhone();
		enter(login, phone, PASSWORD);
		VerifyCodeActivity verify = follow(login, VerifyCodeActivity.class);
		// verifyType 1 is the registration code. The result returned from the verify screen makes
		// login go on to the profile screen.
		type(verify, R.id.verify_input_et, sentCode(phone, 1));
		click(verify, R.id.verify_comit_iv);
		returnResult(verify, login);
		MeInfoAcitvity info = follow(login, MeInfoAcitvity.class);
		assertEquals("完善资料", text(info, R.id.top_title));
		Map<String, Object> user = rows("users", "loginName", phone, "loginPwd", MyUtils.MD5(PASSWORD)).get(0);
		// The new account's id becomes USERID, and its password is stored as the MD5 of the typed
		// one.
		assertEquals(Constant.USERID, ((Number) user.get("userId")).intValue());
	}

	@Test
	public void voiceCodeOnlyForTheRightAccountAndCode() throws Exception {
		signIn();
		String taken = Constant.USER_NAME;
		LoginActivity login = open(LoginActivity.class, loginIntent());
		click(login, R.id.change_status_tv);
		enter(login, taken, PASSWORD);
		assertEquals("该手机号已注册", toast());
		// Switching back to login mode and then to forgot password makes the reset path refuse an
		// unregistered number.
		click(login, R.id.change_status_tv);
		click(login, R.id.forget_password_tv);
		String free = newPhone();
		enter(login, free, PASSWORD);
		assertEquals("手机号未注册", toast());
		assertNull(shadowOf(login).getNextStartedActivity());

		VerifyCodeActivity verify = open(VerifyCodeActivity.class, new Intent().putExtra("phoneNumber", free)
				.putExtra("password", PASSWORD).putExtra("verifyType", 1));
		// A code containing a letter is refused locally with a hint, before anything is sent.
		type(verify, R.id.verify_input_et, "12a4");
		click(verify, R.id.verify_comit_iv);
		assertEquals("验证码格式不正确！", hint());
		String code = sentCode(free, 1);
		// Picks a well-formed code that is sure to differ from the one sent: "1001" if the sent
		// code is "1000", otherwise "1000".
		type(verify, R.id.verify_input_et, code.equals("1000") ? "1001" : "1000");
		click(verify, R.id.verify_comit_iv);
		assertEquals("验证码错误", toast());
		assertTrue(!verify.isFinishing() && rows("users", "loginName", free).isEmpty());
	}

	@Test
	public void resetForgottenPassword() throws Exception {
		signIn();
		String phone = Constant.USER_NAME;
		LoginActivity login = open(LoginActivity.class, loginIntent());
		click(login, R.id.forget_password_tv);
		enter(login, phone, "abcdef");
		VerifyCodeActivity verify = follow(login, VerifyCodeActivity.class);
		// verifyType 2 is the reset code. After returning, login is back in its normal mode and
		// the new password is stored.
		type(verify, R.id.verify_input_et, sentCode(phone, 2));
		click(verify, R.id.verify_comit_iv);
		returnResult(verify, login);
		assertEquals("忘记密码", text(login, R.id.forget_password_tv));
		assertEquals(1, rows("users", "userId", doctorId, "loginPwd", MyUtils.MD5("abcdef")).size());
	}

	@Test
	public void readUserAgreement() {
		LoginActivity login = open(LoginActivity.class, loginIntent());
		click(login, R.id.change_status_tv);
		click(login, R.id.suizhen_xieyi_layout);
		WebViewAcitvity page = follow(login, WebViewAcitvity.class);
		assertEquals("随诊医生用户协议", text(page, R.id.top_title));
		WebView web = (WebView) page.findViewById(R.id.wv_daily_info);
		// The agreement page is loaded from Constant.IMG_URL.
		assertEquals(Constant.IMG_URL + "doctorProtocol.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void completeProfileOnFirstLogin() throws JSONException {
		String phone = newPhone();
		// A registered account without a profile, so logging in leads to the profile screen
		// instead of main.
		int id = register(phone);
		LoginActivity login = open(LoginActivity.class, loginIntent());
		enter(login, phone, PASSWORD);
		MeInfoAcitvity info = follow(login, MeInfoAcitvity.class);
		type(info, R.id.me_info_name, "新医生");
		click(info, R.id.me_info_hospital);
		// The hospital is chosen over three levels: province, city, then hospital. Each pick
		// starts the next list, which follow picks up.
		Activity list = pick(follow(info, SelectListActivity.class), "北京");
		list = pick(follow(list, SelectListActivity.class), "北京市");
		pick(follow(list, SelectListActivity.class), "北京市中医医院");
		click(info, R.id.me_info_dept_select);
		pick(follow(info, SelectListActivity.class), "外科");
		click(info, R.id.me_info_level_select);
		pick(follow(info, SelectListActivity.class), "主治医师");
		assertEquals("北京市中医医院", text(info, R.id.me_info_hospital));
		click(info, R.id.me_info_tv_comit);
		// Waits two seconds of app time before the main screen is looked for.
		waitFor(2000);
		follow(info, DoctorMainActivityOne.class);
		assertEquals(1, rows("doctors", "doctorId", id, "doctorName", "新医生", "hospitalId", 2, "deptId", 2,
				"professionalLevelId", 3).size());
	}

	@Test
	public void profileNeedsNameHospitalAndTakesATypedInHospital() throws JSONException {
		// Sets USERID as a login would, so the profile screen edits the new account.
		Constant.USERID = register(newPhone());
		MeInfoAcitvity info = open(MeInfoAcitvity.class, new Intent().putExtra("isCheck", true));
		click(info, R.id.me_info_tv_comit);
		assertEquals("请输入姓名!", toast());
		type(info, R.id.me_info_name, "新医生");
		click(info, R.id.me_info_tv_comit);
		assertEquals("请选择医院!", toast());
		click(info, R.id.me_info_hospital);
		Activity list = pick(follow(info, SelectListActivity.class), "北京");
		list = pick(follow(list, SelectListActivity.class), "北京市");
		list = pick(follow(list, SelectListActivity.class), "其他医院");
		// Choosing "其他医院" and then "添加医院" opens a dialog whose custom view has the name box as its
		// first child.
		pick(follow(list, SelectListActivity.class), "添加医院");
		ViewGroup input = (ViewGroup) lastDialog().findViewById(android.R.id.custom);
		((EditText) input.getChildAt(0)).setText("北京新开医院");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, rows("hospitals", "hospitalName", "北京新开医院", "cityId", 101, "otherType", 2).size());
		click(info, R.id.me_info_tv_comit);
		assertEquals("请选择科室!", toast());
		// Submitting stopped at the missing department, so the doctor row still has no name saved.
		assertEquals(1, rows("doctors", "doctorId", Constant.USERID, "doctorName", "").size());
	}

	@Test
	public void editProfileFromMeTab() throws JSONException {
		signIn();
		DoctorMainActivityOne main = open(DoctorMainActivityOne.class);
		// btn4 is the Me tab, which holds the entry to the profile.
		click(main, R.id.btn4);
		click(main, R.id.me_doctor_info_ll);
		MeInfoAcitvity info = follow(main, MeInfoAcitvity.class);
		assertEquals("个人资料", text(info, R.id.top_title));
		assertEquals("测试医生", text(info, R.id.me_info_name));
		type(info, R.id.me_info_name, "改名医生");
		type(info, R.id.me_info_card_et, "110101198001010011");
		click(info, R.id.me_info_tv_comit);
		// Saving asks for confirmation first. Only after that is the doctor row updated and the
		// screen closed.
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, rows("doctors", "doctorId", doctorId, "doctorName", "改名医生", "doctorIdNum",
				"110101198001010011", "hospitalId", 1).size());
		assertTrue(info.isFinishing());
		// Hands the profile screen's result back to main, which then shows the new name.
		returnResult(info, main);
		assertEquals("改名医生", text(main, R.id.me_doctor_name));
	}

	@Test
	public void changeAvatarWithAPictureFromTheAlbum() throws Exception {
		signIn();
		MeInfoAcitvity info = open(MeInfoAcitvity.class);
		String photo = galleryPhoto();
		click(info, R.id.doctor_list_img);
		pickPhoto(info, photo);
		// the system crop screen answers with the cropped bitmap
		Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// Answers the crop request with a 200x200 bitmap, as the crop screen would.
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
		settle();
		click(info, R.id.me_info_tv_comit);
		press(DialogInterface.BUTTON_POSITIVE);
		String avatar = (String) rows("doctors", "doctorId", doctorId).get(0).get("middleAvatar");
		// The uploaded avatar path is stored in the doctor row's middleAvatar column.
		assertTrue(avatar, avatar.startsWith("upload/1/"));
		assertTrue(info.isFinishing());
	}

	/** Saves the login the way doctor.LoginActivity.saveData does (auto-login on) or as after logging out (off). */
	private void saveLogin(String phone, boolean auto) throws Exception {
		// SysUser is saved with the test PASSWORD and the inherited doctorId. The auto flag
		// decides whether launch signs in by itself.
		ShareUtils.saveClass(MyApplication.getInstance(), new SysUser(phone, PASSWORD, doctorId, 2, auto, true),
				ShareUtils.args);
	}

	/** A doctor account registered without a profile. */
	private static int register(String phone) throws JSONException {
		// Posts the server's register action with the MD5 of PASSWORD and reads the new userId
		// from the JSON reply.
		return post("registerUser", "{\"loginName\":\"" + phone + "\",\"loginPwd\":\"" + MyUtils.MD5(PASSWORD)
				+ "\",\"roleId\":\"2\"}").getInt("userId");
	}

	/** Starts the app from its launcher splash and opens the screen the splash goes on to. */
	private static <T extends Activity> T launch(Class<T> next) {
		// Opens the launcher splash and waits one second of app time, so the screen it starts can
		// be followed.
		Activity splash = open(com.dallaren.szysdoctor.MainActivity.class);
		waitFor(1000);
		return follow(splash, next);
	}

	/** The intent the splash sends to the login screen. */
	private static Intent loginIntent() {
		return new Intent().putExtra("type", 2).putExtra("notFirst", true);
	}

	private static void enter(LoginActivity login, String phone, String password) {
		// Fills the phone and password boxes and submits, whatever mode the login screen is in.
		type(login, R.id.login_phone_et, phone);
		type(login, R.id.login_password_et, password);
		click(login, R.id.login_comit_iv);
	}

	/** The last code the server had called out to this phone. */
	private String sentCode(String phone, int verifyType) {
		// Only voice-channel codes of the given type count. The last matching row is the latest
		// code, and the lookup fails if none was sent.
		List<Map<String, Object>> sent = rows("verifyCodes", "phoneNum", phone, "verifyType", verifyType, "channel",
				"voice");
		return (String) sent.get(sent.size() - 1).get("verifyCode");
	}

	/** Clicks the row of a SelectListActivity that shows label; returns that screen. */
	private static Activity pick(Activity screen, String label) {
		ListView list = (ListView) screen.findViewById(R.id.list);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object row = adapter.getItem(i);
			// List items are Object arrays with the label at index 1. Other items are skipped.
			if (row instanceof Object[] && label.equals(((Object[]) row)[1])) {
				// The click uses a null view with the row index as both position and id. settle
				// then lets the next screen start.
				list.performItemClick(null, i, i);
				settle();
				return screen;
			}
		}
		// Fails with the missing label and the screen's title rather than returning null.
		throw new AssertionError("no row " + label + " in " + screen.getTitle());
	}

	private static String toast() {
		// lastToast ends each text with "|". Stripping it gives the bare message.
		return lastToast().replace("|", "");
	}
}
