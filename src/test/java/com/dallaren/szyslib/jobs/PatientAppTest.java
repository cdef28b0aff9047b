/*
 * Covers the patient side from end to end: signing in and registering, answering a doctor's
 * invitations, booking and cancelling appointments, and finding, following and booking a doctor.
 * Most tests call signIn first to set up the test doctor. They then create the patient and any
 * sessions, bookings or invitations through server posts, sign the patient in, and drive the tab
 * host and the screens it starts. Asynchronous loads are flushed with settle before their results
 * are read. doctorPage and smsCode are local helpers: one reaches the test doctor's profile, the
 * other reads back a sent code.
 */
package com.dallaren.szyslib.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.dallaren.szyslib.activity.AddAppointListActivity;
import com.dallaren.szyslib.activity.AdditionalDetailPatientActivity;
import com.dallaren.szyslib.activity.AppointDetailAcitvity;
import com.dallaren.szyslib.activity.AppointOneAcitvity;
import com.dallaren.szyslib.activity.ConsultAcitvity;
import com.dallaren.szyslib.activity.DoctorFragment;
import com.dallaren.szyslib.activity.DoctorInfoAcitvity;
import com.dallaren.szyslib.activity.LoginActivity;
import com.dallaren.szyslib.activity.PatientMainActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.domain.Doctor;
import com.dallaren.szyslib.patient.MySuizhenFragment;
import com.dallaren.szyslib.util.ShareUtils;

import cn.dallaren.szyslib.R;

import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The library's patient side, from activity.LoginActivity in the patient role. */
public class PatientAppTest extends JobTest {

	@Test
	public void theSeededPatientLogsInToFourTabs() {
		// Seeded patient record 1 belongs to account 2001, and signing in sets Constant.USERID to
		// it.
		PatientMainActivity main = signInPatient(db.find("patients", "patientId", 1));
		assertEquals(2001, Constant.USERID);
		String shown = shownText(main);
		// The four tab titles appear in this order in the main screen's text.
		assertTrue(shown, shown.contains("随诊|医生|咨询|我的"));
		assertEquals("", ShareUtils.getShared("userPassWord"));
	}

	@Test
	public void registerOnlyWithTheCodeSentToThatPhone() {
		// The role is set before the screen opens, so LoginActivity comes up for a patient.
		Constant.ROLEID = Constant.ROLE_PATIENT;
		LoginActivity register = open(LoginActivity.class); // a first start shows the register form
		String phone = newPhone(), other = newPhone();
		type(register, R.id.login_phone, phone);
		click(register, R.id.verify_button);
		latestPopup().findViewById(R.id.text2).performClick(); // an SMS code
		// settle lets the code request finish, so smsCode can find the code stored for the first
		// number.
		settle();
		type(register, R.id.login_phone, other); // the number edited after the code came
		// The code sent to the first number is typed while the field holds the second number, so
		// submit fails with the mismatch toast and no account is made for the second number.
		type(register, R.id.verify_num, smsCode(phone));
		type(register, R.id.passwd, PASSWORD);
		click(register, R.id.enter);
		assertEquals("验证码与手机号不匹配！|", lastToast());
		assertTrue(rows("users", "loginName", other).isEmpty());
		type(register, R.id.login_phone, phone); // back to the number the code was sent to
		// Restoring the first number lets the same code through, which creates exactly one account
		// for it.
		click(register, R.id.enter);
		assertEquals(1, rows("users", "loginName", phone).size());
		// the resend countdown's timer would tick on into later tests
		((Timer) ReflectionHelpers.getField(register, "timer")).cancel();
	}

	@Test
	public void aDoctorsInvitationShowsOnMyHomeTab() throws JSONException {
		signIn();
		Map<String, Object> patient = linkedPatient("周敏");
		// The doctor invites the patient to a time three days out at the test site, with a note
		// the patient should see.
		post("addAdditionalAppoint", "{\"doctorId\":" + doctorId + ",\"patientId\":" + patient.get("patientId")
				+ ",\"hDDId\":" + site() + ",\"startTime\":\"" + day(3) + " 09:00:00\",\"note\":\"空腹来\"}");
		PatientMainActivity main = signInPatient(patient);
		// The invitation list, opened on its own, shows the invitation at position 1, and its
		// detail screen shows the same note.
		AddAppointListActivity invitations = open(AddAppointListActivity.class);
		clickRow((ListView) invitations.findViewById(R.id.appoint_list), 1);
		assertEquals("空腹来", text(follow(invitations, AdditionalDetailPatientActivity.class), R.id.addappoint_note_tv));
		MySuizhenFragment home = fragment(main.getSupportFragmentManager(), MySuizhenFragment.class);
		// The home tab keeps invitations in a separate list, reached through its radio button.
		click(home.getView(), R.id.additional_rb);
		ListView list = home.getView().findViewById(R.id.lv_additional);
		String shown = shownText(row(list, 1));
		// The row carries the doctor, the hospital name and the new-request status.
		assertTrue(shown, shown.contains("测试医生") && shown.contains("北京市第一人民医院") && shown.contains("新申请"));
		clickRow(list, 1);
		AdditionalDetailPatientActivity detail = follow(main, AdditionalDetailPatientActivity.class);
		assertEquals("新申请", text(detail, R.id.addappoint_status_tv));
		assertEquals("空腹来", text(detail, R.id.addappoint_note_tv));
		click(detail, R.id.addappoint_reject_iv);
		lastDialog().findViewById(R.id.text1).performClick(); // declined without a time conflict
		settle();
		ListView declined = open(AddAppointListActivity.class).findViewById(R.id.appoint_list);
		// A freshly opened invitation list shows the declined status on the same row.
		assertEquals("被拒绝", text(row(declined, 1), R.id.appoint_status));
	}

	@Test
	public void cancelAnApprovedAppointmentAndWithdrawARequest() throws JSONException {
		signIn();
		Map<String, Object> patient = linkedPatient("吴刚");
		// Both bookings below go into this one session two days out.
		int session = session(day(2), site(), 2, 0);
		// The first booking is approved and the second is left pending, so the home list starts
		// with the approved one at 1 and the pending one at 2.
		int approved = approve(book(session, patient, "复诊")), pending = book(session, patient, "头晕");
		PatientMainActivity main = signInPatient(patient);
		MySuizhenFragment home = fragment(main.getSupportFragmentManager(), MySuizhenFragment.class);
		ListView list = home.getView().findViewById(R.id.lv_appoint);
		assertEquals("待审核", text(row(list, 2), R.id.appoint_status));
		clickRow(list, 1);
		AppointDetailAcitvity detail = follow(main, AppointDetailAcitvity.class);
		// Cancelling asks for confirmation, and the positive button carries it out.
		click(detail, R.id.appoint_info_succse_cancel_tv);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("已取消本次预约|", lastToast());
		// nothing was paid for the free appointment: it is cancelled without a refund
		assertEquals(8, rows("appoints", "hDDSPatientId", approved).get(0).get("dealType"));
		returnResult(detail, main);
		home.onRefresh(); // pulled down
		settle();
		assertEquals("已取消", text(row(list, 2), R.id.appoint_status)); // after the pending request
		clickRow(list, 1);
		detail = follow(main, AppointDetailAcitvity.class);
		// Position 1 now holds the pending request, as its message shows.
		assertEquals("头晕", text(detail, R.id.appoint_info_apply_message_tv));
		// A pending request is withdrawn with the wait button, which deletes the row instead of
		// marking it cancelled.
		click(detail, R.id.appoint_info_wait_tv);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("已删除本次预约|", lastToast());
		assertTrue(rows("appoints", "hDDSPatientId", pending).isEmpty());
	}

	@Test
	public void declineAnInvitationForATimeConflict() throws JSONException {
		signIn();
		Map<String, Object> patient = linkedPatient("郑洁");
		// The invitation is made through the invite helper, at the test site four days out.
		int invitation = invite(patient, site(), day(4));
		PatientMainActivity main = signInPatient(patient);
		MySuizhenFragment home = fragment(main.getSupportFragmentManager(), MySuizhenFragment.class);
		click(home.getView(), R.id.additional_rb);
		clickRow((ListView) home.getView().findViewById(R.id.lv_additional), 1);
		AdditionalDetailPatientActivity detail = follow(main, AdditionalDetailPatientActivity.class);
		click(detail, R.id.addappoint_reject_iv);
		// The second option of the decline dialog is the time-conflict reason, the other choice
		// from the one taken in aDoctorsInvitationShowsOnMyHomeTab.
		lastDialog().findViewById(R.id.text2).performClick();
		settle();
		assertEquals("已拒绝|", lastToast());
		// This decline path leaves dealType 16 on the row, and the list then shows it as declined.
		assertEquals(16, rows("appoints", "hDDSPatientId", invitation).get(0).get("dealType"));
		// Switching to the appointment view and back makes the invitation list pick up the new
		// status.
		click(home.getView(), R.id.appoint_rb);
		click(home.getView(), R.id.additional_rb);
		assertEquals("被拒绝", text(row((ListView) home.getView().findViewById(R.id.lv_additional), 1),
				R.id.additional_status_tv));
	}

	@Test
	public void findADoctorByProvinceHospitalDeptAndByName() throws JSONException {
		signIn();
		// The test doctor is renamed and moved to hospital 6, department 2, so the city, hospital
		// and department pickers can narrow the list down to him.
		post("updateDoctorInfo", "{\"userId\":" + doctorId + ",\"doctorName\":\"欧阳明\",\"hospitalId\":6,\"deptId\":2}");
		PatientMainActivity main = signInPatient(patientUser("冯涛"));
		click(main, R.id.btn2);
		View tab = fragment(main.getSupportFragmentManager(), DoctorFragment.class).getView();
		((RadioButton) tab.findViewById(R.id.docter_radio_btn)).setChecked(true);
		settle();
		View pop = latestPopup();
		ListView hospitals = pop.findViewById(R.id.docter_yiyuan_listview);
		// The hospital count before any city is picked is kept to compare with at the end.
		int nationwide = hospitals.getAdapter().getCount();
		// Picking city row 4 narrows the hospital list, whose row 2 is expected to be the hospital
		// the doctor was moved to.
		clickRow((ListView) pop.findViewById(R.id.docter_city_listview), 4);
		assertEquals("深圳市人民医院", text(row(hospitals, 2), R.id.hosp_textView));
		clickRow(hospitals, 2);
		clickRow((ListView) pop.findViewById(R.id.docter_keshi_listview), 2);
		ListView doctors = tab.findViewById(R.id.dorter_listView);
		// The filtered doctor list reports 3 adapter entries, and position 1 holds the renamed
		// doctor.
		assertEquals(3, doctors.getAdapter().getCount());
		assertTrue(shownText(row(doctors, 1)).contains("欧阳明"));
		ViewGroup bar = tab.findViewById(R.id.top_title_layout);
		// The title bar's last child opens the search popup.
		bar.getChildAt(bar.getChildCount() - 1).performClick();
		((EditText) latestPopup().findViewById(R.id.search_text)).setText("欧阳");
		settle();
		ListView found = latestPopup().findViewById(R.id.search_ListView);
		// Searching by the surname alone yields a single match.
		assertEquals("匹配结果：1条", text(latestPopup(), R.id.search_resule_sum));
		// typed a character at a time: each keystroke searches, only the last one's results show
		EditText search = latestPopup().findViewById(R.id.search_text);
		search.setText("欧");
		search.setText("欧阳");
		settle();
		assertEquals("匹配结果：1条", text(latestPopup(), R.id.search_resule_sum));
		// Tapping the match opens that doctor's profile page.
		clickRow(found, 1);
		assertEquals("欧阳明", text(follow(main, DoctorInfoAcitvity.class), R.id.doctor_list_name));
		// the doctor tab built anew finds the nationwide hospitals cached; a city keeps them apart
		PatientMainActivity again = open(PatientMainActivity.class);
		click(again, R.id.btn2);
		tab = fragment(again.getSupportFragmentManager(), DoctorFragment.class).getView();
		((RadioButton) tab.findViewById(R.id.docter_radio_btn)).setChecked(true);
		settle();
		pop = latestPopup();
		clickRow((ListView) pop.findViewById(R.id.docter_city_listview), 4);
		// Going to city 4 and back to row 0 must bring back the nationwide count taken earlier,
		// not the city's narrower list.
		clickRow((ListView) pop.findViewById(R.id.docter_city_listview), 0);
		assertEquals(nationwide, ((ListView) pop.findViewById(R.id.docter_yiyuan_listview)).getAdapter().getCount());
	}

	@Test
	public void followAndUnfollowADoctorAndAskForAConsultation() throws JSONException {
		signIn();
		// A session one day out gives the doctor page a date to show.
		session(day(1), site(), 1, 0);
		Map<String, Object> patient = patientUser("陈静");
		DoctorInfoAcitvity page = doctorPage(signInPatient(patient));
		assertTrue(shownText(page).contains(day(1)));
		// The same header toggles the follow: the first tap adds one collectors row, and the
		// second removes it.
		click(page, R.id.doctor_info_collect_head);
		assertEquals(1, rows("collectors", "userId", patient.get("userId"), "doctorId", doctorId).size());
		click(page, R.id.doctor_info_collect_head);
		assertTrue(rows("collectors", "userId", patient.get("userId")).isEmpty());
		// Asking for a consultation starts ConsultAcitvity with the doctor's name in the extras.
		click(page, R.id.doctor_info_consult_head);
		Intent consult = shadowOf(page).getNextStartedActivity();
		assertEquals(ConsultAcitvity.class.getName(), consult.getComponent().getClassName());
		assertEquals("测试医生", consult.getStringExtra("doctorName"));
	}

	@Test
	public void bookASlotWithAPhotoAndTheDoctorSeesTheRequest() throws Exception {
		signIn();
		session(day(1), site(), 2, 0);
		Map<String, Object> patient = patientUser("林涛");
		DoctorInfoAcitvity page = doctorPage(signInPatient(patient));
		ListView slots = page.findViewById(R.id.doctor_info_ListView);
		// Position 2 of the schedule list holds a bookable slot; its button opens the booking form
		// for the signed-in patient.
		row(slots, 2).findViewById(R.id.schedule_im_btn).performClick();
		AppointOneAcitvity form = follow(page, AppointOneAcitvity.class);
		assertEquals("林涛", text(form, R.id.add_appoint_patient_tv));
		click(form, R.id.appoint_img1);
		// The first item of the image dialog is chosen before takePhoto supplies the picture.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		takePhoto(form);
		type(form, R.id.appoint_message, "胸闷两周");
		click(form, R.id.top_right_tv);
		AppointDetailAcitvity detail = follow(form, AppointDetailAcitvity.class);
		assertEquals("胸闷两周", text(detail, R.id.appoint_info_apply_message_tv));
		Map<String, Object> booked = rows("appoints", "userId", patient.get("userId")).get(0);
		// A new booking is stored with dealType 6, the same value the doctor's list query below
		// filters on, so the doctor sees exactly this one request.
		assertEquals(6, booked.get("dealType"));
		assertEquals(1, ((List<?>) booked.get("images")).size());
		JSONArray requests = post("getDoctorAppointList", "{\"doctorId\":" + doctorId + ",\"dealType\":6}")
				.getJSONArray("appoints");
		assertEquals(1, requests.length());
		assertEquals("胸闷两周", requests.getJSONObject(0).getString("applyMessage"));
	}

	/** Taps the signed-in doctor in the doctor tab's list and opens his page. */
	private DoctorInfoAcitvity doctorPage(PatientMainActivity main) {
		// btn2 switches to the doctor tab, whose list is searched below.
		click(main, R.id.btn2);
		ListView list = fragment(main.getSupportFragmentManager(), DoctorFragment.class).getView()
				.findViewById(R.id.dorter_listView);
		// The scan starts at position 1 and takes the first item that is a Doctor with the test
		// doctor's id; the instanceof check passes over other entries.
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			Object d = list.getAdapter().getItem(i);
			if (d instanceof Doctor && ((Doctor) d).getDoctorId() == doctorId) {
				clickRow(list, i);
				return follow(main, DoctorInfoAcitvity.class);
			}
		}
		// Reached only when no entry matched, so a missing doctor fails the test with his id in
		// the message.
		throw new AssertionError("doctor " + doctorId + " not listed");
	}

	/** The last SMS code the server sent to this phone. */
	private String smsCode(String phone) {
		// Codes are looked up by phone and the sms channel, and the last one in the returned list
		// is used; if nothing was sent, get throws IndexOutOfBoundsException.
		List<Map<String, Object>> sent = rows("verifyCodes", "phoneNum", phone, "channel", "sms");
		return (String) sent.get(sent.size() - 1).get("verifyCode");
	}
}
