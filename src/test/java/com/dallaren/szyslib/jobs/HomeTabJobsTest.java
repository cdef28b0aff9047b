/*
 * Robolectric tests that drive the doctor app's home tab and its appointment, invitation, note,
 * call-log, banner and QR screens, and check both what the screens draw and what the server tables
 * hold. Each test signs in through inherited helpers, seeds sessions, bookings, invitations or
 * calls on the server, opens a screen and clicks through it. It then asserts on drawn text and on
 * rows read back with rows(...). The private helpers at the end reach the home tab and its
 * labelled buttons, pick calendar days, read shared text and flatten lists into "|"-separated
 * text. The server rows, plus MyApplication.instance's cacheMap and dataList, are state that a
 * test fills before opening the screen that reads it. returnResult hands a finished screen's
 * result back, and the caller's list is checked only after that.
 */
package com.dallaren.szyslib.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.album.AlbumActivity;
import com.dallaren.szyslib.constant.MyApplication;
import com.dallaren.szyslib.doctor.AddAppointActivity;
import com.dallaren.szyslib.doctor.AddNoteActivity;
import com.dallaren.szyslib.doctor.AddPatientAppointListActivity;
import com.dallaren.szyslib.doctor.AdditionalDetail;
import com.dallaren.szyslib.doctor.AdditionalDetailActivity;
import com.dallaren.szyslib.doctor.AdditionalDoctorActivity;
import com.dallaren.szyslib.doctor.AdditionalListDoneActivity;
import com.dallaren.szyslib.doctor.AdditionalNewAppointListActivity;
import com.dallaren.szyslib.doctor.AppointDetailConfirmActivity;
import com.dallaren.szyslib.doctor.AppointDetailNotAuditActivity;
import com.dallaren.szyslib.doctor.AppointDetailNotAuditOneActivity;
import com.dallaren.szyslib.doctor.AppointDetailPayedActivity;
import com.dallaren.szyslib.doctor.AppointDoctorActivity;
import com.dallaren.szyslib.doctor.AppointListActivity;
import com.dallaren.szyslib.doctor.AppointListDoneActivity;
import com.dallaren.szyslib.doctor.AppointListNotPayActivity;
import com.dallaren.szyslib.doctor.BannerFragment;
import com.dallaren.szyslib.doctor.CallRecordActivity;
import com.dallaren.szyslib.doctor.DiagnoseNoteListActivity;
import com.dallaren.szyslib.doctor.DoctorMainActivityOne;
import com.dallaren.szyslib.doctor.DoctorScheduleManageGroup;
import com.dallaren.szyslib.doctor.MultipointInfoActivity;
import com.dallaren.szyslib.doctor.MyQRCord;
import com.dallaren.szyslib.doctor.MyWebViewAcitvity;
import com.dallaren.szyslib.doctor.MySuizhenFragment;
import com.dallaren.szyslib.doctor.PatientDetailActivity;
import com.dallaren.szyslib.doctor.SelectMultipointActivity;
import com.dallaren.szyslib.domain.Appoint;
import com.dallaren.szyslib.util.DateUtil;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.PageUtil;
import com.dallaren.szyslib.util.SuizhenUtil;
import com.google.gson.Gson;
import com.roomorama.caldroid.CaldroidFragment;

import cn.dallaren.szyslib.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The home tab (随诊) and appointments. */
public class HomeTabJobsTest extends JobTest {

	/**
	 * Site name the tests expect wherever a screen shows the doctor's site: schedules, list rows,
	 * the session screen and the QR card.
	 */
	private static final String HOSPITAL = "北京市第一人民医院";

	/**
	 * Clicking the title shows the calendar that pickDay then drives; picking tomorrow must
	 * retitle the tab and swap the schedule list to tomorrow's session and its approved booking.
	 */
	@Test
	public void seeADaysSessionsAndBookedPatientsOnTheCalendar() throws JSONException {
		signIn();
		String tomorrow = day(1);
		approve(book(session(tomorrow, site(), 2, 0), linkedPatient("王芳"), "复诊"));
		MySuizhenFragment home = home();
		click(home.getView(), R.id.top_title);
		pickDay(home, tomorrow);
		assertEquals(DateUtil.formatDate(tomorrow), ((TextView) home.getView().findViewById(R.id.top_title)).getText());
		String day = shownText(home.getView().findViewById(R.id.schedule_listview));
		assertTrue(day, day.contains(HOSPITAL) && day.contains("王芳"));
	}

	/**
	 * The schedule screen is opened directly: the booked session's site follows the 上午 label, and
	 * a 晚上 row is drawn as well.
	 */
	@Test
	public void seeTodaysSessionsOnTheScheduleScreen() throws JSONException {
		signIn();
		approve(book(session(day(0), site(), 2, 0), linkedPatient("王芳"), "复诊"));
		DoctorScheduleManageGroup schedule = open(DoctorScheduleManageGroup.class);
		String day = shownText(schedule.findViewById(R.id.schedule_listview));
		assertTrue(day, day.contains("上午|" + HOSPITAL) && day.contains("王芳") && day.contains("晚上"));
	}

	/**
	 * Schedules and then unschedules today's morning session, checking the server row and the home
	 * list after each result comes back.
	 */
	@Test
	public void setUpAHalfDayClinicSession() throws JSONException {
		signIn();
		int site = site();
		MySuizhenFragment home = home();
		MultipointInfoActivity info = morningSession(home);
		assertEquals(HOSPITAL, text(info, R.id.hospitalName_tv));
		type(info, R.id.freeNumber_et, "3");
		click(info, R.id.multipoint_comit_iv);
		// After committing with three free numbers, the row has isScheduled 1 and hDDId equal to
		// the id that site() returned.
		Map<String, Object> am = morning();
		assertEquals("1", String.valueOf(am.get("isScheduled")));
		assertEquals(String.valueOf(site), String.valueOf(am.get("hDDId")));
		// The home list is read only after the result is handed back to the home activity, which
		// is when the new session shows.
		returnResult(info, home.getActivity());
		assertTrue(shownText(home.getView().findViewById(R.id.schedule_listview)).contains(HOSPITAL));

		info = morningSession(home);
		click(info, R.id.multipoint_cancel_iv);
		// Cancelling asks for confirmation, and the positive button carries it out.
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("0", String.valueOf(morning().get("isScheduled")));
		returnResult(info, home.getActivity());
		assertFalse(shownText(home.getView().findViewById(R.id.schedule_listview)).contains(HOSPITAL));
	}

	/**
	 * The first banner page opens the guide web screen; its share text is the title and the
	 * download URL, three spaces apart.
	 */
	@Test
	public void openABannerActivityAndShareIt() throws JSONException {
		signIn();
		MySuizhenFragment home = home();
		BannerFragment banner = fragment(home.getActivity().getSupportFragmentManager(), BannerFragment.class);
		((ViewGroup) banner.getView().findViewById(R.id.guidePages)).getChildAt(0).performClick();
		settle();
		MyWebViewAcitvity web = follow(home.getActivity(), MyWebViewAcitvity.class);
		assertEquals("随诊医生使用指南", text(web, R.id.top_title));
		assertEquals(server.url() + "download.html",
				shadowOf((WebView) web.findViewById(R.id.my_webview)).getLastLoadedUrl());
		click(web, R.id.share);
		assertEquals("随诊医生使用指南   " + server.url() + "download.html", shared(web));
	}

	@Test
	public void approvePendingRequestWithADiscount() throws JSONException {
		signIn();
		int id = book(session(day(1), site(), 0, 2), linkedPatient("李娜"), "头痛三天");
		MySuizhenFragment home = home();
		// An unreviewed booking on tomorrow's session shows the red mark on the home tab; with no
		// bookings it stays hidden, as a later test checks.
		assertEquals(View.VISIBLE, home.getView().findViewById(R.id.tv_red).getVisibility());
		AppointDoctorActivity accepted = pressButton(home, R.string.appoint, AppointDoctorActivity.class);
		click(accepted, R.id.appoint_unaudited_layout_ll);
		AppointListActivity pending = follow(accepted, AppointListActivity.class);
		clickChild((ExpandableListView) pending.findViewById(R.id.patient_appoint_list), 0, 0);
		AppointDetailNotAuditOneActivity detail = follow(pending, AppointDetailNotAuditOneActivity.class);
		assertTrue(shownText(detail).contains("李娜"));
		// The request text is also checked on the other review screen, opened straight from the
		// booking id.
		String request = shownText(open(AppointDetailNotAuditActivity.class, new Intent().putExtra("hDDSPatientId", id)));
		assertTrue(request, request.contains("李娜") && request.contains("头痛三天"));
		click(detail, R.id.agree_iv);
		Dialog agree = lastDialog();
		TextView price = (TextView) agree.findViewById(R.id.price_et);
		price.setText("."); // a price begun with its decimal point
		// The agree dialog's top-right button opens a second dialog listing discount rates for the
		// price field.
		click(agree.getWindow().getDecorView(), R.id.top_right_img_btn);
		ListView rates = (ListView) lastDialog().findViewById(R.id.listview);
		rates.performItemClick(rates.getAdapter().getView(0, null, rates), 0, 0); // the hint above the rates
		// Picking the hint row must leave the half-typed price as it was.
		assertEquals(".", price.getText().toString());
		rates.performItemClick(rates.getAdapter().getView(10, null, rates), 10, 10); // 8折
		settle();
		// The chosen rate replaces the lone decimal point with a full two-decimal price.
		assertEquals("96.00", ((TextView) agree.findViewById(R.id.price_et)).getText().toString());
		((TextView) agree.findViewById(R.id.agree_text_et)).setText("请按时就诊");
		click(agree.getWindow().getDecorView(), R.id.agree_iv);
		// The server row records the approval as dealType 1, with the reply and the discounted fee
		// in orderDetail.
		Map<String, Object> a = rows("appoints", "hDDSPatientId", id).get(0);
		assertEquals("1", String.valueOf(a.get("dealType")));
		assertEquals("请按时就诊", a.get("replyMessage"));
		assertEquals("96.00", ((Map<?, ?>) a.get("orderDetail")).get("payFee"));
		returnResult(detail, pending);
		// Once the only pending request is reviewed, the pending list shows its empty view.
		assertEquals(View.VISIBLE, pending.findViewById(R.id.no_date_view).getVisibility());
	}

	@Test
	public void seeAcceptedAppointmentsAndCancelOne() throws JSONException {
		signIn();
		int site = site();
		// One booking per list. The approved one on a session made with 2, 0 goes to the accepted
		// list, and the approved one on a 0, 2 session to the unpaid list. The two approved on
		// yesterday's session, one with a diagnosis, go to the done list. An unapproved booking
		// and an invitation are also made for today.
		int paid = approve(book(session(day(1), site, 2, 0), linkedPatient("赵敏"), "复查"));
		approve(book(session(day(2), site, 0, 2), linkedPatient("钱伟"), "咳嗽"));
		int past = session(day(-1), site, 2, 0);
		int sun = approve(book(past, linkedPatient("孙丽"), "换药"));
		post("addDiagnose", "{\"hDDSPatientId\":" + approve(book(past, linkedPatient("李娜"), "拆线"))
				+ ",\"diagnoseText\":\"伤口愈合\"}");
		book(session(day(0), site, 2, 0), linkedPatient("周杰"), "复诊");
		invite(linkedPatient("吴昊"), site, day(0));
		MySuizhenFragment home = home();
		ExpandableListView schedule = home.getView().findViewById(R.id.schedule_listview);
		String today = shownText(schedule);
		// Today's home list shows the invitation but not the unapproved booking.
		assertTrue(today, today.contains(HOSPITAL) && !today.contains("周杰") && today.contains("吴昊"));
		// Row 0, 0 is the invitation here, so the tap opens its invitation detail in the
		// unanswered state.
		clickChild(schedule, 0, 0);
		assertEquals("未回复", text(follow(home.getActivity(), AdditionalDetailActivity.class), R.id.addappoint_status_tv));
		AppointDoctorActivity accepted = pressButton(home, R.string.appoint, AppointDoctorActivity.class);
		assertEquals(listRow("赵敏"), listed(accepted, R.id.patient_appoint_list));
		// The unpaid and done screens are both started from the accepted screen, one after the
		// other.
		click(accepted, R.id.appoint_notPay_layout_ll);
		AppointListNotPayActivity unpaid = follow(accepted, AppointListNotPayActivity.class);
		assertEquals(listRow("钱伟"), listed(unpaid, R.id.patient_appoint_list));
		click(accepted, R.id.appoint_completed_layout_ll);
		AppointListDoneActivity done = follow(accepted, AppointListDoneActivity.class);
		assertEquals(listRow("孙丽") + "\n" + listRow("李娜"), listed(done, R.id.appoint_listview));
		offline(done::onRefresh); // a pull fails with the network down; the next one reloads
		// 孙丽's row is removed only after the failed pull, so the next pull must reload from the
		// server rather than keep its old rows.
		db.rows("appoints").removeAll(rows("appoints", "hDDSPatientId", sun));
		done.onRefresh();
		settle();
		assertEquals(listRow("李娜"), listed(done, R.id.appoint_listview));
		clickChild((ExpandableListView) accepted.findViewById(R.id.patient_appoint_list), 0, 0);
		AppointDetailPayedActivity detail = follow(accepted, AppointDetailPayedActivity.class);
		// The paid detail shows the booking's verifyNum as held on the server.
		assertEquals(rows("appoints", "hDDSPatientId", paid).get(0).get("verifyNum"), text(detail, R.id.appoint_number));
		click(detail, R.id.cancel_appoint_iv);
		Dialog reason = lastDialog();
		((TextView) reason.findViewById(R.id.reject_text_ev)).setText("临时停诊");
		// Cancelling with a typed reason stores dealType 7, with the reason as the reply.
		click(reason.getWindow().getDecorView(), R.id.reject_iv);
		Map<String, Object> a = rows("appoints", "hDDSPatientId", paid).get(0);
		assertEquals("7", String.valueOf(a.get("dealType")));
		assertEquals("临时停诊", a.get("replyMessage"));
		returnResult(detail, accepted);
		// With its one accepted booking cancelled, the accepted screen shows its empty view.
		assertEquals(View.VISIBLE, accepted.findViewById(R.id.no_date_view).getVisibility());
	}

	/**
	 * A paid booking that the patient cancels becomes a refund to confirm; confirming sets
	 * dealType 8, returns RESULT_OK and finishes the screen.
	 */
	@Test
	@SuppressWarnings("unchecked")
	public void confirmAPatientsRefund() throws JSONException {
		signIn();
		int id = approve(book(session(day(0), site(), 0, 2), linkedPatient("冯涛"), "复诊"));
		// the patient pays through the outside payment platform
		((Map<String, Object>) rows("appoints", "hDDSPatientId", id).get(0).get("orderDetail")).put("payStatus", 1);
		// The patient's cancellation reaches the server before the home tab loads, so today's
		// first row opens the confirm screen.
		post("cancelAppointByPatient", "{\"hDDSPatientId\":" + id + "}");
		MySuizhenFragment home = home();
		clickChild((ExpandableListView) home.getView().findViewById(R.id.schedule_listview), 0, 0);
		AppointDetailConfirmActivity refund = follow(home.getActivity(), AppointDetailConfirmActivity.class);
		assertTrue(shownText(refund).contains("冯涛"));
		click(refund, R.id.appoint_info_confirm_tv);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("8", String.valueOf(rows("appoints", "hDDSPatientId", id).get(0).get("dealType")));
		assertEquals(Activity.RESULT_OK, shadowOf(refund).getResultCode());
		assertTrue(refund.isFinishing());
	}

	/**
	 * Three invitations, one per state: one accepted and ahead, one unanswered and ahead, and one
	 * accepted in the past. Each lands in its own list.
	 */
	@Test
	public void trackInvitationsAndCancelAnAcceptedOne() throws JSONException {
		signIn();
		int site = site();
		int accepted = invite(linkedPatient("陈静"), site, day(3));
		post("approveAdditionalAppoint", "{\"hDDSPatientId\":" + accepted + "}");
		invite(linkedPatient("林峰"), site, day(4));
		int done = invite(linkedPatient("黄蓉"), site, day(-2));
		post("approveAdditionalAppoint", "{\"hDDSPatientId\":" + done + "}");
		MySuizhenFragment home = home();
		AdditionalDoctorActivity invitations = pressButton(home, R.string.additional, AdditionalDoctorActivity.class);
		assertEquals(listRow("陈静"), listed(invitations, R.id.patient_appoint_list));
		click(invitations, R.id.appoint_unaudited_layout_ll);
		AdditionalNewAppointListActivity records = follow(invitations, AdditionalNewAppointListActivity.class);
		// Rows of the new-invitation list carry the 未回复 status between the name and the site.
		assertEquals("林峰|未回复|" + HOSPITAL + "|无备注|", listed(records, R.id.patient_appoint_list));
		click(invitations, R.id.appoint_completed_layout_ll);
		assertEquals(listRow("黄蓉"), listed(follow(invitations, AdditionalListDoneActivity.class), R.id.appoint_listview));
		clickChild((ExpandableListView) invitations.findViewById(R.id.patient_appoint_list), 0, 0);
		AdditionalDetailActivity detail = follow(invitations, AdditionalDetailActivity.class);
		assertEquals("已通过", text(detail, R.id.addappoint_status_tv));
		click(detail, R.id.addappoint_comit_iv);
		press(DialogInterface.BUTTON_POSITIVE);
		// Cancelling an accepted invitation keeps its row with dealType 15, whereas withdrawing an
		// unanswered one deletes the row, as a later test shows.
		assertEquals("15", String.valueOf(rows("appoints", "hDDSPatientId", accepted).get(0).get("dealType")));
		returnResult(detail, invitations);
		assertEquals(View.VISIBLE, invitations.findViewById(R.id.no_date_view).getVisibility());
		AddPatientAppointListActivity upcoming = open(AddPatientAppointListActivity.class);
		// With this seeding, position 2 of the upcoming list holds 林峰.
		clickRow((ListView) upcoming.findViewById(R.id.appoint_list), 2);
		assertEquals("林峰", text(follow(upcoming, AdditionalDetailActivity.class), R.id.addappoint_name_tv));
		// AdditionalDetail takes its invitation from cacheMap under ADDITIONAL_PATIENT, so the row
		// object is put there before the screen opens without extras.
		MyApplication.instance.cacheMap.put(BaseActivity.ADDITIONAL_PATIENT,
				((ListView) upcoming.findViewById(R.id.appoint_list)).getItemAtPosition(2));
		assertEquals("林峰", text(open(AdditionalDetail.class), R.id.addappoint_name_tv));
	}

	@Test
	public void inviteAPatientToAnExtraAppointment() throws JSONException {
		signIn();
		site();
		Map<String, Object> patient = linkedPatient("何雪");
		// Type 2 opens the patient card with the add-number button that leads to the invitation
		// form.
		PatientDetailActivity card = open(PatientDetailActivity.class,
				new Intent().putExtra("patientId", (Integer) patient.get("patientId")).putExtra("type", 2));
		click(card, R.id.patient_info_addnumber_iv);
		AddAppointActivity add = follow(card, AddAppointActivity.class);
		click(add, R.id.add_appoint_hospital_tv);
		SelectMultipointActivity sites = follow(add, SelectMultipointActivity.class);
		ListView list = (ListView) sites.findViewById(R.id.listview);
		// Row 1 of the site picker is the doctor's site here, and the form shows its name once the
		// result returns.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		returnResult(sites, add);
		assertEquals(HOSPITAL, text(add, R.id.add_appoint_hospital_tv));
		click(add, R.id.add_appoint_time_tv);
		// The dialog's date picker is set three days ahead and its time picker to 9:30; the server
		// stores this as day(3) plus 09:30:00.
		Calendar in3Days = Calendar.getInstance();
		in3Days.add(Calendar.DATE, 3);
		find(lastDialog().getWindow().getDecorView(), DatePicker.class).updateDate(in3Days.get(Calendar.YEAR),
				in3Days.get(Calendar.MONTH), in3Days.get(Calendar.DAY_OF_MONTH));
		TimePicker time = find(lastDialog().getWindow().getDecorView(), TimePicker.class);
		time.setCurrentHour(9);
		time.setCurrentMinute(30);
		press(DialogInterface.BUTTON_POSITIVE);
		type(add, R.id.add_appoint_note_et, "请带上检查报告");
		click(add, R.id.top_right_tv);
		assertEquals("已发送加号邀请|", lastToast());
		Map<String, Object> a = rows("appoints", "doctorId", doctorId, "patientId", patient.get("patientId")).get(0);
		assertEquals(day(3) + " 09:30:00", a.get("startTime"));
		assertEquals("请带上检查报告", a.get("appointNote"));
		// A newly sent invitation is stored with dealType 11.
		assertEquals("11", String.valueOf(a.get("dealType")));
	}

	@Test
	public void addANoteWithAPhoto() throws Exception {
		signIn();
		Object patientId = linkedPatient("吴刚").get("patientId");
		DiagnoseNoteListActivity notes = open(DiagnoseNoteListActivity.class,
				new Intent().putExtra("patientId", (Integer) patientId));
		click(notes, R.id.edit_note_iv);
		AddNoteActivity add = follow(notes, AddNoteActivity.class);
		type(add, R.id.diagnose_message, "血压偏高，两周后复查");
		// dataList is application-wide state read by the note grid and the album, so it is cleared
		// first and then seeded with an entry and the photo path.
		MyApplication.instance.dataList.clear();
		MyApplication.instance.dataList.add("first");
		MyApplication.instance.dataList.add(photo());
		GridView grid = (GridView) add.findViewById(R.id.myGrid);
		// Tapping grid cell 0 opens the album.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		AlbumActivity album = follow(add, AlbumActivity.class);
		GridView photos = (GridView) album.findViewById(R.id.myGrid);
		photos.getAdapter().getView(1, null, photos).performClick();
		click(album, R.id.ok_button);
		returnResult(album, add);
		click(add, R.id.top_right_tv);
		// Saving with a picture can take several settle rounds, so settle repeats, at most 50
		// times, until the screen finishes. Only then is the server row read.
		for (int i = 0; i < 50 && !add.isFinishing(); i++) {
			settle();
		}
		Map<String, Object> note = rows("notes", "doctorId", doctorId, "patientId", patientId).get(0);
		assertEquals("血压偏高，两周后复查", note.get("note"));
		// The note is stored with exactly one image.
		assertEquals(1, ((List<?>) note.get("image")).size());
		returnResult(add, notes);
		assertTrue(listed(notes, R.id.patient_appoint_list).contains("血压偏高，两周后复查"));
	}

	@Test
	public void seeTheFreeCallHistory() throws JSONException {
		signIn();
		Map<String, Object> patient = linkedPatient("郑爽");
		post("dailToPatient", "{\"doctorId\":" + doctorId + ",\"patientId\":" + patient.get("patientId") + "}");
		rows("callRecords", "doctorId", doctorId).get(0).put("dateTime", day(-3) + " 15:30:00"); // an afternoon call
		CallRecordActivity calls = pressButton(home(), R.string.phone, CallRecordActivity.class);
		// Rows start with the patient's name and show the call time in hours and minutes.
		assertTrue(listed(calls, R.id.appoint_listview).startsWith("郑爽|"));
		assertTrue(listed(calls, R.id.appoint_listview).contains(" 15:30|"));
		// The record is kept before the table is emptied, so the copies added below can be made
		// from it.
		Map<String, Object> call = rows("callRecords", "doctorId", doctorId).get(0);
		db.rows("callRecords").removeAll(rows("callRecords", "doctorId", doctorId));
		calls.onRefresh(); // pulled down: an empty page clears the list
		settle();
		assertEquals("", listed(calls, R.id.appoint_listview));
		// Adds PAGE_SIZE + 1 copies, each its own HashMap. With a page size of N, the first pull
		// shows N rows and loading more adds the last one, giving N + 1 lines.
		for (int i = 0; i <= PageUtil.PAGE_SIZE; i++) {
			db.rows("callRecords").add(new HashMap<String, Object>(call));
		}
		calls.onRefresh();
		settle();
		offline(calls::onRefresh); // the next pull fails with the network down
		calls.onLoadMore(); // the footer tapped: the second page is added to the first
		settle();
		assertEquals(PageUtil.PAGE_SIZE + 1, listed(calls, R.id.appoint_listview).split("\n").length);
	}

	/**
	 * The QR card shows the doctor's name and site, and shares a sentence built from both,
	 * followed by the download URL with doctorId as its query.
	 */
	@Test
	public void showAndShareMyQrCard() throws JSONException {
		signIn();
		MyQRCord card = pressButton(home(), R.string.qr_code, MyQRCord.class);
		assertEquals("测试医生", text(card, R.id.doctor_name));
		assertEquals(HOSPITAL, text(card, R.id.doctor_hospital));
		click(card, R.id.top_right_img);
		assertEquals("我是" + HOSPITAL + "的测试医生医生，这是我的二维码名片，患者朋友可以扫描图片中的二维码关注我   "
				+ server.url() + "download.html?doctorId=" + doctorId, shared(card));
	}

	// ---------------------------------------------------------------- rules, branches and error paths

	@Test
	public void suizhenUtilNamesInvitationStatesAndSumsUpThePatient() {
		// Checks status labels for each dealType and overDue pair, then the name, age and gender
		// summary.
		TextView status = new TextView(MyApplication.instance);
		// Each row holds dealType, overDue and the expected label; the assertion message names the
		// pair that failed.
		String[][] states = { { "11", "1", "已过期" }, { "11", "0", "新申请" }, { "12", "0", "已同意" },
				{ "13", "0", "被拒绝" }, { "16", "0", "被拒绝" }, { "14", "0", "已取消" }, { "15", "0", "已取消" } };
		for (String[] s : states) {
			SuizhenUtil.setTextViewByDealType(MyApplication.instance, status,
					new Gson().fromJson("{\"dealType\":" + s[0] + ",\"overDue\":" + s[1] + "}", Appoint.class));
			assertEquals(s[0] + "/" + s[1], s[2], status.getText().toString());
		}
		// The int overload gives 11 a different label from the Appoint form with overDue 0.
		SuizhenUtil.setTextViewByDealType(MyApplication.instance, status, 11);
		assertEquals("未回复", status.getText().toString());
		// thirtyToday is taken before born moves on a day. Born exactly 30 years ago today gives
		// 30, while born a day later still gives 29, because that birthday is tomorrow.
		Calendar born = Calendar.getInstance();
		born.add(Calendar.YEAR, -30);
		String thirtyToday = MyUtils.getDate(born.getTime());
		born.add(Calendar.DATE, 1);
		assertEquals("李娜，30岁，女", SuizhenUtil.getAgeGenderStr("李娜", thirtyToday, 1));
		assertEquals("李娜，29岁，男", SuizhenUtil.getAgeGenderStr("李娜", MyUtils.getDate(born.getTime()), 0));
		// An empty birth date drops only the age, while a null one with gender code 2 leaves just
		// the name.
		assertEquals("李娜，女", SuizhenUtil.getAgeGenderStr("李娜", "", 1));
		assertEquals("李娜", SuizhenUtil.getAgeGenderStr("李娜", null, 2));
	}

	@Test
	public void reviewingRequestsRejectsWithAPresetOrAnEmptyReasonAndApprovesAtTheListedFee() throws JSONException {
		signIn();
		// Three requests on one session, one for each outcome.
		int session = session(day(1), site(), 0, 3);
		int conflict = book(session, linkedPatient("甲一"), "a"), other = book(session, linkedPatient("乙二"), "b"),
				full = book(session, linkedPatient("丙三"), "c");
		AppointDetailNotAuditOneActivity review = review(conflict);
		click(review, R.id.reject_iv);
		// The preset text2 rejection is saved at once with its own wording as the reply, dealType
		// 3, and RESULT_OK.
		click(lastDialog().getWindow().getDecorView(), R.id.text2);
		assertAppoint(conflict, "3", "时间冲突");
		assertEquals(Activity.RESULT_OK, shadowOf(review).getResultCode());
		review = review(other);
		click(review, R.id.reject_iv);
		// Choosing text4 and then confirming with nothing typed stores dealType 5 and an empty
		// reply.
		click(lastDialog().getWindow().getDecorView(), R.id.text4);
		click(lastDialog().getWindow().getDecorView(), R.id.reject_iv);
		assertAppoint(other, "5", "");
		review = review(full);
		click(review, R.id.agree_iv);
		// Agreeing without touching the price keeps the listed fee, 120.00, and the order stays at
		// payStatus 0.
		click(lastDialog().getWindow().getDecorView(), R.id.agree_iv);
		Map<?, ?> order = (Map<?, ?>) assertAppoint(full, "1", "").get("orderDetail");
		assertEquals("120.00", order.get("payFee"));
		assertEquals("0", String.valueOf(order.get("payStatus")));
	}

	@Test
	public void aSessionNeedsASiteAndABookedSessionCannotBeCancelled() throws JSONException {
		signIn();
		MySuizhenFragment home = home();
		// With no bookings, the red mark on the home tab stays hidden.
		assertEquals(View.GONE, home.getView().findViewById(R.id.tv_red).getVisibility());
		MultipointInfoActivity info = morningSession(home);
		// With no site, the session screen shows 请选择, and committing only raises a dialog; the row
		// stays unscheduled.
		assertEquals("请选择", text(info, R.id.hospitalName_tv));
		click(info, R.id.multipoint_comit_iv);
		assertTrue(shownText(lastDialog().getWindow().getDecorView()).contains("请按要求完善排班设置"));
		assertEquals("0", String.valueOf(morning().get("isScheduled")));
		// The booking's session is today's morning row, which morning() then reads as scheduled.
		book(session(day(0), site(), 2, 0), linkedPatient("刘洋"), "复诊");
		info = morningSession(home());
		click(info, R.id.multipoint_cancel_iv);
		press(DialogInterface.BUTTON_POSITIVE);
		// Cancelling while a patient is booked is refused with a toast; the row stays scheduled
		// and the screen stays open.
		assertEquals("1", String.valueOf(morning().get("isScheduled")));
		assertEquals("该时段已有患者预约，不能取消|", lastToast());
		assertFalse(info.isFinishing());
	}

	@Test
	public void emptyNoteAndInvitationWithoutSiteAreRefused() throws JSONException {
		signIn();
		Object patientId = linkedPatient("许晴").get("patientId");
		AddNoteActivity note = open(AddNoteActivity.class, new Intent().putExtra("patientId", (Integer) patientId));
		click(note, R.id.top_right_tv);
		// The empty-note message appears in a popup window rather than a toast, so it is read from
		// the latest popup.
		PopupWindow hint = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals(note.getString(R.string.note_message_not_empty) + "|", shownText(hint.getContentView()));
		assertTrue(rows("notes", "doctorId", doctorId).isEmpty());
		AddAppointActivity invite = open(AddAppointActivity.class, new Intent().putExtra("patientId", (Integer) patientId));
		click(invite, R.id.top_right_tv);
		// Without a site, the invitation is refused and no appoints row is written.
		assertEquals("请选择出诊地点|", lastToast());
		assertTrue(rows("appoints", "doctorId", doctorId).isEmpty());
	}

	@Test
	public void anInvitationsStateDecidesWhatTheDoctorCanDo() throws JSONException {
		signIn();
		int site = site();
		int unanswered = invite(linkedPatient("邓超"), site, day(2));
		int finished = invite(linkedPatient("韩梅"), site, day(-1));
		post("approveAdditionalAppoint", "{\"hDDSPatientId\":" + finished + "}");
		AdditionalDetailActivity detail = open(AdditionalDetailActivity.class,
				new Intent().putExtra("hDDSPatientId", finished));
		// A past, approved invitation shows 已完成 and hides its action bar.
		assertEquals("已完成", text(detail, R.id.addappoint_status_tv));
		assertEquals(View.GONE, detail.findViewById(R.id.patient_info_comit_layout).getVisibility());
		// Opened as new, the unanswered invitation can be withdrawn; confirming deletes its server
		// row outright and returns RESULT_OK.
		detail = open(AdditionalDetailActivity.class,
				new Intent().putExtra("isNew", true).putExtra("hDDSPatientId", unanswered));
		assertEquals("未回复", text(detail, R.id.addappoint_status_tv));
		click(detail, R.id.addappoint_comit_iv);
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(rows("appoints", "hDDSPatientId", unanswered).isEmpty());
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
	}

	// ---------------------------------------------------------------- set-up and screen helpers
	/** The request's review screen, as the pending list opens it. */
	private static AppointDetailNotAuditOneActivity review(int appoint) {
		// Goes straight to the screen without walking the home tab and the pending list, so
		// several requests can be reviewed in turn.
		return open(AppointDetailNotAuditOneActivity.class, new Intent().putExtra("hDDSPatientId", appoint));
	}

	/** Asserts the appointment's state and reply on the server; returns its row. */
	private Map<String, Object> assertAppoint(int appoint, String dealType, String reply) {
		Map<String, Object> a = rows("appoints", "hDDSPatientId", appoint).get(0);
		// String.valueOf lets the check pass whether the row holds dealType as a number or as a
		// string.
		assertEquals(dealType, String.valueOf(a.get("dealType")));
		assertEquals(reply, a.get("replyMessage"));
		return a;
	}

	/** Today's morning session of the doctor on the server. */
	private Map<String, Object> morning() {
		// Takes row 0 of the doctor's appointCycles for today's am slot; the row also exists
		// before scheduling, with isScheduled 0.
		return rows("appointCycles", "doctorId", doctorId, "date", day(0), "slot", "am").get(0);
	}

	/** Taps the site of today's morning session on the home tab and opens the session screen. */
	private static MultipointInfoActivity morningSession(MySuizhenFragment home) {
		ExpandableListView list = (ExpandableListView) home.getView().findViewById(R.id.schedule_listview);
		// The adapter draws group 0 afresh, and the site label is clicked on that drawn view
		// rather than on one laid out in the list.
		list.getExpandableListAdapter().getGroupView(0, true, null, list).findViewById(R.id.item_schedule_name)
				.performClick();
		// settle runs the click's work before the started screen is followed.
		settle();
		return follow(home.getActivity(), MultipointInfoActivity.class);
	}

	/** A small picture in the phone's storage; returns its path. */
	private static String photo() throws IOException {
		// Writes a 40 by 40 bitmap, filled blue, as a PNG into a temporary file; the stream is
		// closed before the path is returned.
		File file = File.createTempFile("photo", ".png");
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getPath();
	}

	/** The main screen on its home tab (随诊), loaded. */
	private MySuizhenFragment home() {
		// Selects the first tab button and settles, so the fragment has loaded before it is looked
		// up.
		DoctorMainActivityOne main = open(DoctorMainActivityOne.class);
		click(main, R.id.btn1);
		settle();
		return fragment(main.getSupportFragmentManager(), MySuizhenFragment.class);
	}

	/** Presses the home tab's button with that label and opens the screen it starts. */
	private static <T extends Activity> T pressButton(MySuizhenFragment home, int label, Class<T> screen) {
		// Matches each child's button text against the label string; the first match is clicked
		// and the screen it starts is returned, and no match fails the test.
		ViewGroup buttons = (ViewGroup) home.getView().findViewById(R.id.top_button_ll);
		String text = home.getString(label);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			TextView b = (TextView) buttons.getChildAt(i).findViewById(R.id.button);
			if (text.equals(b.getText().toString())) {
				b.performClick();
				settle();
				return follow(home.getActivity(), screen);
			}
		}
		throw new AssertionError("no button " + text);
	}

	/** Taps a day of the open calendar (moving to its month first). */
	private static void pickDay(MySuizhenFragment home, String date) {
		CaldroidFragment calendar = (CaldroidFragment) home.getFragmentManager().findFragmentById(R.id.calendar1);
		// The month header is the left arrow's parent; its second child is the title, written as
		// year年month月.
		ViewGroup header = (ViewGroup) calendar.getLeftArrowButton().getParent();
		ViewGroup root = (ViewGroup) header.getParent();
		Calendar c = Calendar.getInstance();
		c.setTime(MyUtils.getDateFromStr(date));
		// If the title is not the target month, the header's third child is clicked once; one step
		// serves the single caller, which picks tomorrow.
		if (!((TextView) header.getChildAt(1)).getText().toString()
				.equals(c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月")) {
			header.getChildAt(2).performClick();
		}
		Calendar first = (Calendar) c.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// Gives the cell index in a Sunday-first grid: the weekday offset of the 1st, plus the
		// day, minus 1. In a month starting on a Wednesday (DAY_OF_WEEK 4, offset 3), day 10 is
		// cell 12, in week row 1, column 5.
		int cell = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + c.get(Calendar.DAY_OF_MONTH) - 1;
		// The calendar root's third child holds the week rows, seven cells each.
		ViewGroup weeks = (ViewGroup) root.getChildAt(2);
		((ViewGroup) weeks.getChildAt(cell / 7)).getChildAt(cell % 7).performClick();
		// Idling the main looper for 300 ms lets tasks the tap posted with a delay run before
		// settling.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		settle();
	}

	/** The text the screen handed to the share chooser it started. */
	private static String shared(Activity from) {
		// The next started activity must be the chooser; the shared text is in the Intent it
		// wraps.
		Intent chooser = shadowOf(from).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	/** The rows of the screen's list, as the adapter draws them: each row's texts, rows joined by "\n". */
	private static String listed(Activity screen, int listId) {
		View v = screen.findViewById(listId);
		StringBuilder sb = new StringBuilder();
		// Expandable lists contribute only child rows, skipping group rows, while plain lists skip
		// header and footer views.
		if (v instanceof ExpandableListView) {
			ExpandableListView list = (ExpandableListView) v;
			ExpandableListAdapter adapter = list.getExpandableListAdapter();
			for (int g = 0; g < adapter.getGroupCount(); g++) {
				for (int c = 0; c < adapter.getChildrenCount(g); c++) {
					// A newline goes in only once some text is present, so the result never starts
					// with one.
					sb.append(sb.length() > 0 ? "\n" : "").append(shownText(adapter.getChildView(g, c, false, null, list)));
				}
			}
		} else {
			ListView list = (ListView) v;
			for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
				sb.append(sb.length() > 0 ? "\n" : "").append(shownText(list.getAdapter().getView(i, null, list)));
			}
		}
		return sb.toString();
	}

	/** A row of an appointment list: patient, site, no note. */
	private static String listRow(String patient) {
		// Matches the form listed() produces, where each shown text ends with "|" and the note
		// column reads 无备注.
		return patient + "|" + HOSPITAL + "|无备注|";
	}
}
