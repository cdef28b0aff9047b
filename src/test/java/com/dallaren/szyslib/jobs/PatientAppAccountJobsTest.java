/*
 * Walks a freshly registered patient through the account screens reached from the main tab host,
 * and checks both what each screen shows and what lands in the stored rows. Each test starts with
 * patientLogin, which leaves Constant.USERID pointing at the new account, so rows can be looked up
 * by userId. Tests that need the test doctor call signIn first. A screen is reached by a click and
 * then follow, so the tap must start the screen before follow asks for it. returnResult hands a
 * finished screen back to its opener, after which the opener's list shows the change.
 */
package com.dallaren.szyslib.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.dallaren.szyslib.activity.CollectDoctorActivity;
import com.dallaren.szyslib.activity.ConsultAcitvity;
import com.dallaren.szyslib.activity.ConsultDetailActivity;
import com.dallaren.szyslib.activity.ConsultHistoryFragment;
import com.dallaren.szyslib.activity.ConsultListAcitvity;
import com.dallaren.szyslib.activity.ContactDetail;
import com.dallaren.szyslib.activity.DiagnoseActivity;
import com.dallaren.szyslib.activity.DiagnoseDetailAcitvity;
import com.dallaren.szyslib.activity.DoctorFragment;
import com.dallaren.szyslib.activity.DoctorInfoAcitvity;
import com.dallaren.szyslib.activity.MeFragment;
import com.dallaren.szyslib.activity.MeInfoAcitvity;
import com.dallaren.szyslib.activity.MyDoctorAddNewApply;
import com.dallaren.szyslib.activity.MyDoctorListActivity;
import com.dallaren.szyslib.activity.PatientContactActivity;
import com.dallaren.szyslib.activity.PatientMainActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.MyApplication;
import com.dallaren.szyslib.doctor.ChatActivity;
import com.dallaren.szyslib.util.MyUtils;

import cn.dallaren.szyslib.R;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The patient app's family members, consultations, chats, my doctors, follows, visits, profile. */
public class PatientAppAccountJobsTest extends JobTest {

	@Test
	public void addEditAndDeleteAFamilyMember() throws JSONException {
		PatientMainActivity main = patientLogin();
		PatientContactActivity members = fromMe(main, R.id.me_main_contact_ll, PatientContactActivity.class);
		ListView list = members.findViewById(R.id.contact_listview);
		clickRow(list, 0); // the account's own member, born today until the profile is saved
		// The own member has no saved profile yet, so its birthday shows today's date in the same
		// pattern getNowDate is given here; the check holds on whatever day the test runs.
		assertEquals(MyUtils.getNowDate("yyyy-MM-dd"), text(follow(members, ContactDetail.class),
				R.id.me_info_birthday_select));
		// The top-right action on the member list opens an empty ContactDetail for a new member.
		click(members, R.id.top_right_tv);
		ContactDetail add = follow(members, ContactDetail.class);
		type(add, R.id.me_info_name, "王小明");
		type(add, R.id.me_info_tel, "13912345678");
		click(add, R.id.me_info_birthday_select);
		((DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog()).updateDate(2012, 2, 5);
		// DatePicker months count from zero, so updateDate(2012, 2, 5) is kept as 2012-03-05; the
		// positive button commits the picked date to the form.
		press(DialogInterface.BUTTON_POSITIVE);
		click(add, R.id.me_info_sex_select);
		((AlertDialog) lastDialog()).getListView().performItemClick(null, 0, 0); // 男
		click(add, R.id.me_info_iv_comit);
		// The new member is found by owner and name; the first sex item is stored as gender 0, as
		// the next check expects.
		Map<String, Object> member = rows("patients", "userId", Constant.USERID, "patientName", "王小明").get(0);
		assertEquals("13912345678|0", member.get("mobilePhone") + "|" + member.get("gender"));
		// Once the result is back, the list reloads and the new member follows the account's own
		// member at position 1.
		returnResult(add, members);
		assertTrue(shownText(row(list, 1)).startsWith("王小明|"));

		clickRow(list, 1);
		ContactDetail edit = follow(members, ContactDetail.class);
		// Reading the saved birthday back confirms that the zero-based month from the picker was
		// shifted by one on save.
		assertEquals("2012-03-05", text(edit, R.id.me_info_birthday_select));
		type(edit, R.id.me_info_name, "王晓明");
		type(edit, R.id.me_info_tel, "1391234"); // a typo keeps the screen open with the edits
		click(edit, R.id.me_info_iv_comit);
		// With a seven-digit number, submit refuses: the screen stays open and the stored name is
		// still the old one.
		assertFalse(edit.isFinishing());
		// The map fetched right after the add is read again here and below, so these checks expect
		// it to follow the stored row as it changes.
		assertEquals("王小明", member.get("patientName"));
		type(edit, R.id.me_info_tel, "13912345678");
		// With the full eleven-digit number the same submit goes through, and the stored name
		// changes.
		click(edit, R.id.me_info_iv_comit);
		assertEquals("王晓明", member.get("patientName"));
		returnResult(edit, members);
		clickRow(list, 1);
		ContactDetail delete = follow(members, ContactDetail.class);
		// Delete asks for confirmation, and the positive button removes the row.
		click(delete, R.id.me_info_iv_del);
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(rows("patients", "patientId", member.get("patientId")).isEmpty());
		returnResult(delete, members);
		// Only the account's own member is left, so the list is back to one row.
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void applyForAConsultationWithAPhotoAndFollowIt() throws IOException, JSONException {
		// signIn runs first so doctorId is set; patientLogin after it leaves the patient as the
		// current user.
		signIn();
		PatientMainActivity main = patientLogin();
		// as the doctor's profile (DoctorInfoAcitvity) opens it
		ConsultAcitvity apply = open(ConsultAcitvity.class,
				new Intent().putExtra("doctorId", doctorId).putExtra("doctorName", "测试医生"));
		type(apply, R.id.appoint_message, "咳嗽两周，夜里加重");
		// The add-photo button starts a picker for a result; the next steps write a real JPEG and
		// feed its file Uri back as that picker's answer.
		click(apply, R.id.appoint_add_img_photo);
		File photo = File.createTempFile("xray", ".jpg");
		writePhoto(photo);
		// The result is delivered against the exact intent the screen started, which is how
		// Robolectric routes it to onActivityResult.
		shadowOf(apply).receiveResult(shadowOf(apply).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo)));
		// Submitting stores one consult row with the doctor, the message and one image per picked
		// photo, then moves on to that consult's detail screen.
		click(apply, R.id.consult_comit_btn);
		Map<String, Object> consult = rows("consults", "userId", Constant.USERID).get(0);
		assertEquals(doctorId + "|咳嗽两周，夜里加重|1", consult.get("doctorId") + "|" + consult.get("applyMessage") + "|"
				+ ((List<?>) consult.get("image")).size());
		ConsultDetailActivity detail = follow(apply, ConsultDetailActivity.class);
		assertEquals("咳嗽两周，夜里加重", text(detail, R.id.consult_tv_applyMessage));

		// btn3 switches the tab host to the consultation tab, whose consult_layout entry opens the
		// patient's own consult list.
		click(main, R.id.btn3);
		click(fragment(main.getSupportFragmentManager(), ConsultHistoryFragment.class).getView(), R.id.consult_layout);
		ConsultListAcitvity mine = follow(main, ConsultListAcitvity.class);
		ListView list = mine.findViewById(R.id.consult_ListView);
		// The new request sits at position 1 and shows the doctor's name, the awaiting-review
		// status and the message, in that order.
		assertTrue(shownText(row(list, 1)).startsWith("测试医生|等待医生审核|咳嗽两周，夜里加重|"));
		clickRow(list, 1);
		assertEquals("咳嗽两周，夜里加重", text(follow(mine, ConsultDetailActivity.class), R.id.consult_tv_applyMessage));
	}

	@Test
	public void seeADoctorsMessageOnTheConsultationTabAndOpenTheChat() throws JSONException {
		signIn();
		// This is read while the doctor is still signed in, so it holds the doctor's chat account;
		// after patientLogin the same call gives the patient's, so the order matters.
		String doctorChat = MyApplication.getInstance().getUserName();
		PatientMainActivity main = patientLogin();
		// The consult is applied for and approved through the server, so the tab finds an approved
		// consult with a message from the doctor.
		int consult = post("applyConsulting", "{\"doctorId\":" + doctorId + ",\"userId\":\"" + Constant.USERID
				+ "\",\"applyMessage\":\"头痛\"}").getInt("consultId");
		post("approveConsultingApply", "{\"consultId\":" + consult + "}");
		chatFrom(doctorChat, MyApplication.getInstance().getUserName(), "请按时吃药", false);

		click(main, R.id.btn3);
		// The unread badge on the consultation tab becomes visible once that message has arrived.
		assertEquals(View.VISIBLE, main.findViewById(R.id.unread_msg_number3).getVisibility());
		ListView chats = fragment(main.getSupportFragmentManager(), ConsultHistoryFragment.class).getView()
				.findViewById(R.id.list);
		assertTrue(shownText(row(chats, 1)).startsWith("测试医生|请按时吃药|"));
		clickRow(chats, 1);
		// Tapping the chat row starts ChatActivity with the doctor's id as toUserId; that intent
		// is then opened directly to check the title.
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(doctorId, chat.getIntExtra("toUserId", -1));
		assertEquals("测试医生", text(open(ChatActivity.class, chat), R.id.top_title));
	}

	@Test
	public void approveADoctorsRequestToAddMe() throws JSONException {
		signIn();
		PatientMainActivity main = patientLogin();
		// The doctor adds this patient by login name with a note name, which leaves a link row in
		// myPatients for the patient to answer.
		post("addMyPatient", "{\"doctorId\":" + doctorId + ",\"loginName\":\"" + Constant.USER_NAME
				+ "\",\"noteName\":\"老陈\"}");
		click(main, R.id.btn2);
		click(fragment(main.getSupportFragmentManager(), DoctorFragment.class).getView(), 1); // 我的医生
		MyDoctorListActivity doctors = follow(main, MyDoctorListActivity.class);
		ListView list = doctors.findViewById(R.id.appoint_list);
		String doctor = shownText(row(list, 1));
		// The row begins with the doctor's name and ends with the waiting status; the full row
		// text is the failure message.
		assertTrue(doctor, doctor.startsWith("测试医生|") && doctor.endsWith("等待|"));
		clickRow(list, 1);
		MyDoctorAddNewApply request = follow(doctors, MyDoctorAddNewApply.class);
		assertEquals("测试医生", text(request, R.id.doctor_name));
		click(request, R.id.pop_succes);
		Object patientId = rows("patients", "userId", Constant.USERID).get(0).get("patientId");
		// The link row is found through the patient record tied to this account; accepting leaves
		// responseStatus at 2, and the reloaded list then ends the row with the approved status.
		assertEquals(2, rows("myPatients", "doctorId", doctorId, "patientId", patientId).get(0).get("responseStatus"));
		returnResult(request, doctors);
		assertTrue(shownText(row(list, 1)).endsWith("通过|"));
	}

	@Test
	public void seeTheDoctorsIFollow() throws JSONException {
		signIn();
		PatientMainActivity main = patientLogin();
		// A follow row for this account and the test doctor is inserted directly, keyed by
		// collectorId.
		db.insert("collectors", "collectorId", row("userId", Constant.USERID, "doctorId", doctorId));
		CollectDoctorActivity follows = fromMe(main, R.id.me_main_collect_ll, CollectDoctorActivity.class);
		ListView list = follows.findViewById(R.id.dorter_listView);
		assertTrue(shownText(row(list, 1)).startsWith("测试医生|"));
		clickRow(list, 1);
		// Tapping the followed doctor opens his profile with his id in the doctorId extra.
		assertEquals(doctorId, follow(follows, DoctorInfoAcitvity.class).getIntent().getIntExtra("doctorId", -1));
	}

	@Test
	public void seeMyPastVisitAndItsDiagnosis() throws JSONException {
		signIn();
		PatientMainActivity main = patientLogin();
		// The past visit is inserted straight into appoints for the account's own patient record,
		// keyed by hDDSPatientId and with a zero-fee order, so addDiagnose has a visit to attach
		// its text to.
		Object appoint = db.insert("appoints", "hDDSPatientId", row("doctorId", doctorId, "patientId",
				rows("patients", "userId", Constant.USERID).get(0).get("patientId"), "userId", Constant.USERID,
				"isAdditional", 0, "dealType", 1, "startTime", "2016-03-01 09:00:00", "applyMessage", "腰痛复查",
				"orderDetail", row("payStatus", 1, "orderFee", "0.00", "payFee", "0.00"))).get("hDDSPatientId");
		post("addDiagnose", "{\"hDDSPatientId\":" + appoint + ",\"diagnoseText\":\"腰肌劳损，注意休息\"}");
		DiagnoseActivity visits = fromMe(main, R.id.me_main_record_ll, DiagnoseActivity.class);
		ListView list = visits.findViewById(R.id.diagnose_ListView);
		String visit = shownText(row(list, 1));
		// The visit row shows the doctor and contains the visit's apply message; the detail screen
		// opened next shows the diagnosis text.
		assertTrue(visit, visit.startsWith("测试医生|") && visit.contains("腰痛复查"));
		clickRow(list, 1);
		DiagnoseDetailAcitvity detail = follow(visits, DiagnoseDetailAcitvity.class);
		assertEquals("腰肌劳损，注意休息", text(detail, R.id.diagnose_info_apply_message_tv));
	}

	@Test
	public void editMyProfileWithANewPhoto() throws IOException, JSONException {
		PatientMainActivity main = patientLogin();
		MeInfoAcitvity info = fromMe(main, R.id.me_main_info_ll, MeInfoAcitvity.class);
		String phone = text(info, R.id.me_info_tel);
		type(info, R.id.me_info_tel, "1391234"); // a typo keeps the screen open
		click(info, R.id.me_info_tv_comit);
		assertFalse(info.isFinishing());
		// The original number is restored before the real save, so only the name, sex, birthday
		// and photo change.
		type(info, R.id.me_info_tel, phone);
		type(info, R.id.me_info_name, "赵雷");
		click(info, R.id.me_info_sex_select);
		((AlertDialog) lastDialog()).getListView().performItemClick(null, 1, 1); // 女
		click(info, R.id.me_info_birthday_select);
		((DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog()).updateDate(1985, 9, 20);
		// The zero-based picker month 9 is saved as October, giving 1985-10-20.
		press(DialogInterface.BUTTON_POSITIVE);
		// The avatar flow takes two results in order: the album choice returns the photo's Uri,
		// then the crop screen started after it returns a 20 by 20 bitmap in the data extra.
		click(info, R.id.doctor_list_img);
		((AlertDialog) lastDialog()).getListView().performItemClick(null, 1, 1); // 从相册选择
		File photo = File.createTempFile("avatar", ".jpg");
		writePhoto(photo);
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo)));
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888))); // the crop
		// Saving writes name, gender and birthday both to the users row and to the account's own
		// patient record, with the second sex item stored as gender 1.
		click(info, R.id.me_info_tv_comit);
		Map<String, Object> me = rows("users", "userId", Constant.USERID).get(0);
		assertEquals("赵雷|1|1985-10-20", me.get("userNameP") + "|" + me.get("gender") + "|" + me.get("birthdayP"));
		Map<String, Object> self = rows("patients", "userId", Constant.USERID).get(0); // booking "for myself"
		assertEquals("赵雷|1|1985-10-20", self.get("patientName") + "|" + self.get("gender") + "|" + self.get("birthday"));
		assertTrue(String.valueOf(me.get("mAvatar")).startsWith("upload/1/"));
		returnResult(info, main);
		MeFragment tab = fragment(main.getSupportFragmentManager(), MeFragment.class);
		// After the result comes back, the Me tab shows the new name.
		assertEquals("赵雷", text(tab.getView(), R.id.me_main_name));
	}

	// ---------------------------------------------------------------- helpers

	/** A new patient registers and logs in as the patient app starts him; returns the tab host. */
	private PatientMainActivity patientLogin() throws JSONException {
		// Each call uses a new phone number, so every test gets its own account; the password is
		// sent as its MD5 hash with roleId 3, and sign-in then finds the account by that number.
		String phone = newPhone();
		post("registerUser", "{\"loginName\":\"" + phone + "\",\"loginPwd\":\"" + MyUtils.MD5(PASSWORD)
				+ "\",\"roleId\":\"3\"}");
		return signInPatient(row("mobilePhone", phone));
	}

	/** Opens the screen a row of the Me tab (我的) starts. */
	private static <T extends Activity> T fromMe(PatientMainActivity main, int item, Class<T> screen) {
		// btn4 selects the Me tab, so its fragment is in place before the row inside it is
		// clicked.
		click(main, R.id.btn4);
		click(fragment(main.getSupportFragmentManager(), MeFragment.class).getView(), item);
		return follow(main, screen);
	}
}
