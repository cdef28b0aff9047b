/*
 * Robolectric tests that drive the doctor's case record, progress notes, appointment history,
 * questionnaires and follow-up plans through their screens, then check both what is shown and the
 * rows the backend stored (read with rows). Each test first runs signInWithPatient, which sets the
 * shared patientId that every later helper and query depends on. Screens are reached with follow,
 * which enters the activity the previous screen started, or rebuilt with open from an intent saved
 * earlier with peekNextStartedActivity. Data a screen should show is either seeded directly or
 * posted the way the app posts it. After each test, removeRecordings deletes the audio files that
 * recordVoice leaves behind.
 */
package com.dallaren.szyslib.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallaren.szyslib.album.AlbumActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.MyApplication;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.doctor.AddPatientInfoActivity;
import com.dallaren.szyslib.doctor.AddQuestionnaireWebActivity;
import com.dallaren.szyslib.doctor.AppointDetailPassActivity;
import com.dallaren.szyslib.doctor.CaseCheckHistoryActivity;
import com.dallaren.szyslib.doctor.CasePatientCompaintActivity;
import com.dallaren.szyslib.doctor.CasePatientInfoActivity;
import com.dallaren.szyslib.doctor.CasePatientMain;
import com.dallaren.szyslib.doctor.CoursepatientInfoActivity;
import com.dallaren.szyslib.doctor.PatientDetailActivity;
import com.dallaren.szyslib.doctor.PatientRecordActivity;
import com.dallaren.szyslib.doctor.PlanPatientCreateNewActivity;
import com.dallaren.szyslib.doctor.PlanPatientListDetail;
import com.dallaren.szyslib.doctor.PlanPatientMainListActivity;
import com.dallaren.szyslib.doctor.PlanPatientSelectCreateActivity;
import com.dallaren.szyslib.doctor.PlanPatientSendSms;
import com.dallaren.szyslib.doctor.PlanPatientTemplateOfficialDetail;
import com.dallaren.szyslib.doctor.PlanPatientTemplateOfficialList;
import com.dallaren.szyslib.doctor.QuestionnaireWebViewAcitvity;
import com.dallaren.szyslib.doctor.RecordActivity;
import com.dallaren.szyslib.doctor.SuiZhenQuestionnaireActivity;
import com.dallaren.szyslib.doctor.VisitInformationActivity;
import com.dallaren.szyslib.net.HttpPostUtil;
import com.dallaren.szyslib.wheel.AbWheelView;

import cn.dallaren.szyslib.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

/** Case records, appointment history, questionnaires, follow-up plans. */
public class CaseRecordJobsTest extends JobTest {

	/**
	 * Set only by signInWithPatient; openDetail, plan, course, appoint and caseId read it, so
	 * calling any of them before sign-in uses 0.
	 */
	private int patientId;
	/**
	 * The intent that opened the case-history screen, saved by caseInfo so a test can rebuild that
	 * screen after finishing a sub-screen.
	 */
	private Intent infoIntent;

	/** Removes the voice recordings RecordActivity left in /sdcard. */
	@After
	public void removeRecordings() {
		// File.listFiles returns null when the directory is missing or unreadable, which the loop
		// condition guards against.
		File[] files = new File("/sdcard").listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			// Matches the prefix, not an exact name, so any file starting with "myAudio" is
			// removed along with the raw file recordVoice writes.
			if (files[i].getName().startsWith("myAudio")) {
				files[i].delete();
			}
		}
	}

	/**
	 * Seeds one progress note directly, opens the record, and checks that the record creates a
	 * case, greets the patient and lists the note.
	 */
	@Test
	public void openCaseRecordOverview() throws JSONException {
		signInWithPatient();
		course("术后恢复良好，伤口愈合", "2016-03-05 00:00:00");
		CasePatientMain main = openCaseRecord();
		// Gives the screen time to create the case before the cases table is counted.
		waitFor(100);
		// the patient had no case yet: opening the record made one
		assertEquals(1, rows("cases", "doctorId", doctorId, "patientId", patientId).size());
		String shown = shownText(main);
		assertTrue(shown, shown.contains("王小明") && shown.contains("点击完善病人病历信息")
				&& shown.contains("术后恢复良好，伤口愈合"));
	}

	/**
	 * Writes the complaint section, reopens it from its history list to edit it, then deletes it
	 * from that list, checking the stored caseComplaint row after each step.
	 */
	@Test
	public void writeEditAndDeleteACaseHistorySection() throws JSONException {
		CasePatientInfoActivity info = caseInfo();
		Object caseId = caseId();
		click(info, R.id.case_information_compaint_edit);
		CasePatientCompaintActivity write = follow(info, CasePatientCompaintActivity.class);
		type(write, R.id.case_patient_information_add_compaint, "反复咳嗽两周");
		click(write, R.id.top_right_tv);
		waitFor(200);
		// Saving finishes the writing screen, so the row check below runs after the save.
		assertTrue(write.isFinishing());
		assertEquals("反复咳嗽两周", rows("caseComplaint", "caseId", caseId).get(0).get("complaintContent"));

		// The old info screen is stale after the save, so it is rebuilt from the saved intent to
		// show the new text.
		info = open(CasePatientInfoActivity.class, infoIntent);
		assertTrue(text(info, R.id.case_information_compaint_info).startsWith("反复咳嗽两周"));
		click(info, R.id.case_information_compaint_ll);
		// Saved before follow consumes it, so the history list can be rebuilt after the edit
		// screen closes.
		Intent historyIntent = shadowOf(info).peekNextStartedActivity();
		CaseCheckHistoryActivity history = follow(info, CaseCheckHistoryActivity.class);
		ListView list = history.findViewById(R.id.case_check_history_lv);
		list.performItemClick(null, 1, 0);
		CasePatientCompaintActivity edit = follow(history, CasePatientCompaintActivity.class);
		assertEquals("反复咳嗽两周", text(edit, R.id.case_patient_information_add_compaint));
		type(edit, R.id.case_patient_information_add_compaint, "反复咳嗽两周，夜间加重");
		click(edit, R.id.top_right_tv);
		waitFor(200);
		// The edit overwrites the same row instead of adding one, since get(0) sees the longer
		// text.
		assertEquals("反复咳嗽两周，夜间加重", rows("caseComplaint", "caseId", caseId).get(0).get("complaintContent"));

		history = open(CaseCheckHistoryActivity.class, historyIntent);
		list = history.findViewById(R.id.case_check_history_lv);
		// Builds a fresh row view for position 1 and clicks its delete button; the confirm
		// dialog's positive button then removes the row.
		click(list.getAdapter().getView(1, null, list), R.id.case_check_history_deleate);
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(rows("caseComplaint", "caseId", caseId).isEmpty());
	}

	/**
	 * Adds a camera photo and a voice recording to the case, waiting for each caseMedia row, then
	 * checks that the info screen shows both.
	 */
	@Test
	public void attachPhotoAndVoiceToTheCase() throws Exception {
		CasePatientInfoActivity info = caseInfo();
		Object caseId = caseId();
		click(info, R.id.add_case_photo);
		cameraPhoto(info);
		// Uploads run in the background, so the test polls for the row instead of checking once.
		waitUntil(() -> rows("caseMedia", "caseId", caseId, "type", "image").size() == 1);
		click(info, R.id.add_case_record);
		recordVoice(info);
		waitUntil(() -> rows("caseMedia", "caseId", caseId, "type", "audio").size() == 1);
		// A positive duration shows the recording length was measured and sent with the audio.
		assertTrue((Integer) rows("caseMedia", "caseId", caseId, "type", "audio").get(0).get("duration") > 0);
		// Gives the info screen time to reload the case before its thumbnails are counted.
		waitFor(1100);
		// the case reloads: one thumbnail for the photo, one for the recording
		assertEquals(2, ((ViewGroup) info.findViewById(R.id.case_show_photo)).getChildCount());
	}

	/**
	 * Fills every visit field, picks a date from the dialog, saves, and checks both the stored
	 * case and how the reopened screen shows the date.
	 */
	@Test
	public void recordVisitInformation() throws JSONException {
		CasePatientInfoActivity info = caseInfo();
		click(info, R.id.top_right_tv);
		// Saved so the visit screen can be rebuilt after saving to check what it loads.
		Intent visitIntent = shadowOf(info).peekNextStartedActivity();
		VisitInformationActivity visit = follow(info, VisitInformationActivity.class);
		type(visit, R.id.visit_information_hospital_name, "市第一人民医院");
		type(visit, R.id.visit_information_hospital_divsion, "心内科");
		type(visit, R.id.visit_information_hospital_clinic, "MZ1001");
		type(visit, R.id.visit_information_admissionNum, "ZY2002");
		click(visit, R.id.visit_information_date);
		// DatePicker months count from 0, so (2016, 2, 5) is 5 March 2016, stored as "2016-3-5
		// 00:00:00" without zero padding.
		find(lastDialog().getWindow().getDecorView(), DatePicker.class).updateDate(2016, 2, 5);
		press(DialogInterface.BUTTON_POSITIVE);
		click(visit, R.id.top_right_tv);
		Map<String, Object> saved = rows("cases", "caseId", caseId()).get(0);
		// The five fields are joined with bars so one assertion reports every mismatch at once.
		assertEquals("市第一人民医院|心内科|MZ1001|ZY2002|2016-3-5 00:00:00", saved.get("hospitalName") + "|"
				+ saved.get("deptName") + "|" + saved.get("clinicNum") + "|" + saved.get("admissionNum") + "|"
				+ saved.get("caseDatetime"));
		visit = open(VisitInformationActivity.class, visitIntent);
		// The same date is shown back in the year-month-day form with Chinese unit characters, not
		// the stored form.
		assertEquals("2016年3月5日", text(visit, R.id.visit_information_date));
		assertEquals("心内科", text(visit, R.id.visit_information_hospital_divsion));
	}

	/**
	 * Creates a progress note with every part set: a title from the pop-up list, a date, text, a
	 * gallery photo and a voice note.
	 */
	@Test
	public void addAProgressNoteWithTitleDatePhotoAndVoice() throws Exception {
		CasePatientMain main = caseRecord();
		click(main, R.id.case_patient_main_add);
		AddPatientInfoActivity add = follow(main, AddPatientInfoActivity.class);
		click(add, R.id.case_pop_iv);
		ListView titles = latestPopup().findViewById(R.id.case_bingcheng_group);
		titles.performItemClick(null, 1, 0);
		click(add, R.id.case_patient_input_dataTime);
		// Month 3 is April, so the note is stored as "2016-4-12 00:00:00".
		find(lastDialog().getWindow().getDecorView(), DatePicker.class).updateDate(2016, 3, 12);
		press(DialogInterface.BUTTON_POSITIVE);
		type(add, R.id.input_related_content, "体温正常，咳嗽减轻");
		click(add, R.id.add_case_photo);
		pickPhoto(add, galleryPhoto());
		click(add, R.id.add_case_record);
		recordVoice(add);
		click(add, R.id.top_right_tv);
		// The note is saved asynchronously, so the test polls for its row before reading it.
		waitUntil(() -> !rows("courses", "patientId", patientId).isEmpty());
		Map<String, Object> course = rows("courses", "patientId", patientId).get(0);
		assertEquals("日常病程记录|体温正常，咳嗽减轻|2016-4-12 00:00:00",
				titleOf(course) + "|" + course.get("courseText") + "|" + course.get("courseDatetime"));
		// The photo and the recording are stored as separate courseMedia rows keyed by the new
		// courseId, one per type.
		assertEquals(1, rows("courseMedia", "courseId", course.get("courseId"), "type", "image").size());
		assertTrue((Integer) rows("courseMedia", "courseId", course.get("courseId"), "type", "audio").get(0)
				.get("duration") > 0);
		// Waits before checking that the add screen has closed after its save.
		waitFor(1100);
		assertTrue(add.isFinishing());
	}

	/** A title of his own, added from the title menu, is the one the note is saved under. */
	@Test
	public void progressNoteUnderANewTitle() throws Exception {
		// Same path as the full note, but the title comes from the custom-title dialog instead of
		// a fixed entry.
		CasePatientMain main = caseRecord();
		click(main, R.id.case_patient_main_add);
		AddPatientInfoActivity add = follow(main, AddPatientInfoActivity.class);
		click(add, R.id.case_pop_iv);
		ListView titles = latestPopup().findViewById(R.id.case_bingcheng_group);
		titles.performItemClick(null, 4, 0); // 用户自定义项1
		((TextView) lastDialog().findViewById(R.id.input_dialog)).setText("术后随访");
		// Confirms the typed title; titleOf then looks it up through the note's courseTitleId.
		press(DialogInterface.BUTTON_POSITIVE);
		type(add, R.id.input_related_content, "伤口愈合良好");
		click(add, R.id.top_right_tv);
		waitUntil(() -> !rows("courses", "patientId", patientId).isEmpty());
		assertEquals("术后随访", titleOf(rows("courses", "patientId", patientId).get(0)));
	}

	/**
	 * Posts a note with one uploaded photo, opens it from the record list, edits its text, then
	 * deletes it from the detail screen.
	 */
	@Test
	public void viewEditAndDeleteAProgressNote() throws Exception {
		signInWithPatient();
		// The "image" array holds the server's file record from upload, embedded as raw JSON;
		// "audio" is empty.
		Object courseId = post("addCourse", "{\"doctorId\":" + doctorId + ",\"patientId\":" + patientId
				+ ",\"courseTitleId\":2,\"courseText\":\"术后恢复良好\",\"courseDatetime\":\"2016-03-05 00:00:00\","
				+ "\"image\":[" + upload(galleryPhoto(), "16") + "],\"audio\":[]}").get("courseId");
		CasePatientMain main = openCaseRecord();
		((ListView) main.findViewById(R.id.case_patient_listview)).performItemClick(null, 2, 0);
		// Saved so the note's detail can be rebuilt for the delete after the edit screen closes.
		Intent courseIntent = shadowOf(main).peekNextStartedActivity();
		CoursepatientInfoActivity course = follow(main, CoursepatientInfoActivity.class);
		// The detail shows the date as yyyy/MM/dd, unlike the stored "2016-03-05 00:00:00".
		assertEquals("日常病程记录|2016/03/05|术后恢复良好", text(course, R.id.case_patient_info_title) + "|"
				+ text(course, R.id.case_patient_info_dateTime) + "|" + text(course, R.id.case_patient_info_context));

		click(course, R.id.top_right_tv);
		AddPatientInfoActivity edit = follow(course, AddPatientInfoActivity.class);
		type(edit, R.id.input_related_content, "术后恢复良好，可以拆线");
		click(edit, R.id.top_right_tv);
		// Polls for the edited text, which arrives asynchronously.
		waitUntil(() -> rows("courses", "courseText", "术后恢复良好，可以拆线").size() == 1);
		waitFor(1100);
		assertTrue(edit.isFinishing());
		// the photo it already had stays as it was, neither uploaded again nor removed
		assertEquals(1, rows("courseMedia", "courseId", courseId).size());

		course = open(CoursepatientInfoActivity.class, courseIntent);
		click(course, R.id.case_patient_info_del);
		press(DialogInterface.BUTTON_POSITIVE);
		// The delete takes effect once the confirm dialog's positive button is pressed.
		assertTrue(rows("courses", "courseId", courseId).isEmpty());
		assertTrue(course.isFinishing());
		assertEquals(2, shadowOf(course).getResultCode());
	}

	/**
	 * Seeds four bookings with different add-on flags, handling types and start times, and checks
	 * which ones the history list shows, in what order, and the detail of the first.
	 */
	@Test
	public void seeAppointmentHistory() throws JSONException {
		PatientDetailActivity detail = patientDetail();
		// The id of this booking is kept to check that the detail screen receives it.
		Object visited = appoint(0, 1, "2016-05-10 08:00:00");
		appoint(1, 12, "2016-06-01 09:00:00");
		appoint(0, 6, "2016-05-20 08:00:00");
		// This booking lies far in the future, so it is not a visit that took place.
		appoint(0, 1, "2099-01-01 08:00:00");
		click(detail, R.id.appoint_record_layout);
		PatientRecordActivity record = follow(detail, PatientRecordActivity.class);
		ListView list = record.findViewById(R.id.appoint_listview);
		// only visits that took place: the approved booking and the completed add-on, newest first
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// Adapter positions include the header views, so position 2 is the first booking row.
		View first = list.getAdapter().getView(2, null, list);
		assertTrue(shownText(first), shownText(first).contains("2016-05-10"));
		// Clicking the row opens the detail screen with the booking's hDDSPatientId in the intent.
		list.performItemClick(first, 2, 0);
		AppointDetailPassActivity appoint = follow(record, AppointDetailPassActivity.class);
		// The detail shows the applyMessage set by appoint.
		assertTrue(shownText(appoint), shownText(appoint).contains("复诊开药"));
		assertEquals(visited, appoint.getIntent().getIntExtra("hDDSPatientId", 0));
		// a visit that took place can no longer be cancelled
		assertEquals(View.GONE, appoint.findViewById(R.id.appoint_cancel_iv).getVisibility());
	}

	/**
	 * Shows an answered questionnaire in the list, sends a new one through the web page's bridge,
	 * and opens the answers page with the ids it needs.
	 */
	@Test
	public void sendAQuestionnaireAndReadTheAnswers() throws Exception {
		PatientDetailActivity detail = patientDetail();
		click(detail, R.id.patient_ques_item_layout);
		SuiZhenQuestionnaireActivity list = follow(detail, SuiZhenQuestionnaireActivity.class);
		// the patient answered the questionnaire the doctor sent earlier
		Object visit = db.insert("lsVisits", "lsVisitId", row("doctorId", doctorId, "patientId", patientId,
				"surveyId", 2, "lsVisitDate", "2016-05-12 10:30:00")).get("lsVisitId");
		offline(list::onRefresh); // a pull fails with the network down; the next one loads the answer
		// The second refresh runs with the network back and loads the lsVisits row inserted above.
		list.onRefresh();
		// Lets queued work and UI updates finish before the list rows are read.
		settle();
		ListView rowsView = list.findViewById(R.id.lv_questionnaire);
		// The expected text is the survey title for surveyId 2 and the visit date without its
		// time, each followed by a bar.
		assertEquals("术后恢复情况问卷|2016-05-12|",
				shownText(rowsView.getAdapter().getView(1, null, rowsView)));

		click(list, R.id.iv_add_questionnaire);
		AddQuestionnaireWebActivity send = follow(list, AddQuestionnaireWebActivity.class);
		WebView page = send.findViewById(R.id.my_webview);
		// The sending page is a fixed HTML page under Constant.IMG_URL.
		assertEquals(Constant.IMG_URL + "limesurvey/wae/dwk/common/newSurveySz.html",
				shadowOf(page).getLastLoadedUrl());
		// the page asks the app whom it sends to, then closes itself
		bridge(page, "getQuestionnaireChoseIds");
		// The app answers the bridge call by loading a javascript: URL that calls setIds with the
		// doctor and patient ids.
		assertEquals("javascript:setIds(" + doctorId + "," + patientId + ")", shadowOf(page).getLastLoadedUrl());
		bridge(page, "closeWeb");
		assertTrue(send.isFinishing());
		// Delivers the sending screen's result back to the list, as when the page closes.
		returnResult(send, list);

		// Row 1 is the answered questionnaire.
		rowsView.performItemClick(null, 1, 0);
		QuestionnaireWebViewAcitvity answers = follow(list, QuestionnaireWebViewAcitvity.class);
		page = answers.findViewById(R.id.my_webview);
		assertEquals(URLCommd.QUESTIONNAIRE_DETAIL, shadowOf(page).getLastLoadedUrl());
		bridge(page, "getDiagnoseInfo");
		// The answers page receives the doctor id, the lsVisitId of the answer and the survey
		// title in quotes.
		assertEquals("javascript:setDiagnoseInfo(" + doctorId + "," + visit + ",'术后恢复情况问卷')",
				shadowOf(page).getLastLoadedUrl());
	}

	/**
	 * Builds a plan with two visits, saves it as the doctor's template and sends it; then reuses,
	 * renames and deletes that template.
	 */
	@Test
	public void createAPlanFromScratchAndFromMyTemplate() throws Exception {
		PatientDetailActivity detail = patientDetail();
		click(detail, R.id.patient_plan_item_layout);
		// Saved so the selection screen can be rebuilt after the first plan is sent.
		Intent selectIntent = shadowOf(detail).peekNextStartedActivity();
		PlanPatientSelectCreateActivity select = follow(detail, PlanPatientSelectCreateActivity.class);
		click(select, R.id.plan_dcustom_iv);
		PlanPatientCreateNewActivity create = follow(select, PlanPatientCreateNewActivity.class);
		type(create, R.id.plan_title_et, "术后随访");
		ListView items = create.findViewById(R.id.plan_listview);
		planItem(items, 0, "复查血常规");
		View second = planItem(items, 1, "拆线");
		// The second visit's time is set relative to the first through the wheel dialog.
		click(second, R.id.plan_time_tv);
		pick(R.id.wheelView1, "2");
		pick(R.id.wheelView2, "周");
		// The neutral button confirms the wheel dialog.
		press(DialogInterface.BUTTON_NEUTRAL);
		click(create, R.id.add_to_patient_iv); // 存为我的模板
		Map<String, Object> template = rows("planTemplates", "doctorId", doctorId).get(0);
		assertEquals("术后随访", template.get("title"));
		click(create, R.id.top_right_tv); // 完成：发给患者
		List<Map<String, Object>> plans = rows("plans", "patientId", patientId);
		assertEquals("复查血常规|拆线", plans.get(0).get("note") + "|" + plans.get(1).get("note"));
		// Two weeks between the two visits gives 14 days in daysBetween.
		assertEquals(14, daysBetween(plans.get(0), plans.get(1)));
		assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());

		select = open(PlanPatientSelectCreateActivity.class, selectIntent);
		((ListView) select.findViewById(R.id.listView)).performItemClick(null, 1, 0);
		// Saved so the same template editor can be reopened to delete it.
		Intent templateIntent = shadowOf(select).peekNextStartedActivity();
		create = follow(select, PlanPatientCreateNewActivity.class);
		assertEquals("术后随访", text(create, R.id.plan_title_et));
		type(create, R.id.plan_title_et, "术后随访二期");
		click(create, R.id.add_to_patient_iv); // 更新模板
		// Checks the template row fetched before the rename.
		assertEquals("术后随访二期", template.get("title"));
		click(create, R.id.top_right_tv);
		// Both visits are sent again, now under the renamed title, giving 2 plans.
		assertEquals(2, rows("plans", "patientId", patientId, "title", "术后随访二期").size());

		// The editor opened from a template offers a delete button for it.
		create = open(PlanPatientCreateNewActivity.class, templateIntent);
		click(create, R.id.del_plan_template_iv);
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(rows("planTemplates", "doctorId", doctorId).isEmpty());
	}

	/**
	 * Copies official template 1 into the doctor's templates, then checks that its detail no
	 * longer offers to add it and that it appears in the doctor's list.
	 */
	@Test
	public void copyAnOfficialTemplateIntoMyTemplates() throws JSONException {
		PatientDetailActivity detail = patientDetail();
		click(detail, R.id.patient_plan_item_layout);
		PlanPatientSelectCreateActivity select = follow(detail, PlanPatientSelectCreateActivity.class);
		click(select, R.id.plan_server_iv);
		PlanPatientTemplateOfficialList official = follow(select, PlanPatientTemplateOfficialList.class);
		ListView list = official.findViewById(R.id.listview);
		list.performItemClick(null, 1, 0);
		PlanPatientTemplateOfficialDetail template = follow(official, PlanPatientTemplateOfficialDetail.class);
		String shown = shownText(template);
		// The official template's detail shows its visit and a one-day lead time.
		assertTrue(shown, shown.contains("术后复查") && shown.contains("提前1天"));
		click(template, R.id.add_to_my_template_iv);
		// The copy records which official template it came from, so exactly one row has
		// planTemplateOfficialId 1.
		assertEquals(1, rows("planTemplates", "doctorId", doctorId, "planTemplateOfficialId", 1).size());
		assertEquals(Activity.RESULT_OK, shadowOf(template).getResultCode());
		// Passes the detail's RESULT_OK back so the official list reloads.
		returnResult(template, official);
		// now marked as used: its detail no longer offers to add it again
		list.performItemClick(null, 1, 0);
		template = follow(official, PlanPatientTemplateOfficialDetail.class);
		assertFalse(template.findViewById(R.id.add_to_my_template_iv).isEnabled());
		// Rebuilt from its own intent so it reloads the doctor's templates.
		select = open(PlanPatientSelectCreateActivity.class, select.getIntent());
		ListView mine = select.findViewById(R.id.listView);
		assertTrue(shownText(mine.getAdapter().getView(1, null, mine)).contains("术后复查"));
	}

	/**
	 * Opens a posted plan from the plan list, changes title, time, reminder and lead time, saves,
	 * and then deletes it from a rebuilt detail.
	 */
	@Test
	public void viewEditSwitchRemindersAndDeleteAPlan() throws JSONException {
		signInWithPatient();
		Object planId = plan();
		PatientDetailActivity detail = openDetail();
		click(detail, R.id.patient_plan_item_layout);
		PlanPatientMainListActivity plans = follow(detail, PlanPatientMainListActivity.class);
		ListView list = plans.findViewById(R.id.listView);
		// Position 2 is the posted plan titled "复诊".
		assertTrue(shownText(list.getAdapter().getView(2, null, list)).contains("复诊"));
		list.performItemClick(null, 2, 0);
		// Saved so the plan detail can be rebuilt for the delete.
		Intent planIntent = shadowOf(plans).peekNextStartedActivity();
		PlanPatientListDetail edit = follow(plans, PlanPatientListDetail.class);
		assertTrue(shownText(edit).contains("提前1天"));
		type(edit, R.id.plan_title_et, "复诊取药");
		click(edit, R.id.plan_time_tv);
		// Next year keeps the chosen time in the future whatever year the test runs.
		String nextYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1);
		// Wheels 1 to 4 pick year, month, day and hour: March 1 at 10 o'clock, stored as "<next
		// year>-03-01 10:00:00".
		pick(R.id.wheelView1, nextYear);
		pick(R.id.wheelView2, "3");
		pick(R.id.wheelView3, "1");
		pick(R.id.wheelView4, "10");
		press(DialogInterface.BUTTON_NEUTRAL);
		((CompoundButton) edit.findViewById(R.id.alertPatientSwitch)).setChecked(false);
		click(edit, R.id.hint_time_before_hours_tv);
		// A lead time of 3 days is stored in hours: 3 × 24 = 72 beforeHours.
		pick(R.id.wheelView1, "3");
		pick(R.id.wheelView2, "天");
		press(DialogInterface.BUTTON_NEUTRAL);
		click(edit, R.id.top_right_tv);
		Map<String, Object> saved = rows("plans", "planId", planId).get(0);
		assertEquals("复诊取药|" + nextYear + "-03-01 10:00:00|0|72", saved.get("title") + "|"
				+ saved.get("datetime") + "|" + saved.get("isAlertPatient") + "|" + saved.get("beforeHours"));
		assertTrue(edit.isFinishing());

		edit = open(PlanPatientListDetail.class, planIntent);
		click(edit, R.id.del_plan_iv);
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(rows("plans", "planId", planId).isEmpty());
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
	}

	@Test
	public void sendThePlanToThePatientBySms() throws JSONException {
		Map<String, Object> patient = signInWithPatient();
		Object planId = plan();
		PlanPatientListDetail detail = open(PlanPatientListDetail.class,
				new Intent().putExtra("planId", (Integer) planId));
		click(detail, R.id.message_to_patient_iv);
		PlanPatientSendSms sms = follow(detail, PlanPatientSendSms.class);
		String text = text(sms, R.id.plan_sms_text_et);
		// The message is built from the doctor's name, the plan title and the visit note "带上化验单".
		assertTrue(text, text.contains("测试医生") && text.contains("复诊") && text.contains("带上化验单"));
		click(sms, R.id.plan_sms_commit_iv);
		// Sent messages are stored under the patient's mobilePhone from the linked patient row.
		List<Map<String, Object>> sent = rows("smsOut", "phoneNum", patient.get("mobilePhone"));
		assertEquals(text, sent.get(0).get("text"));
		assertTrue(sms.isFinishing());
	}

	// ------------------------------------------------------------------ rules, branches, error paths

	@Test
	public void caseTextLengthAndUnsavedTextRules() throws JSONException {
		CasePatientInfoActivity info = caseInfo();
		Object caseId = caseId();
		// an empty section shows the placeholder, and its row opens no history
		assertEquals("还没有添加，点击右侧按钮添加", text(info, R.id.case_information_history_info));
		click(info, R.id.case_information_history_ll);
		// No activity was started, so the empty section's row opened nothing.
		assertNull(shadowOf(info).peekNextStartedActivity());
		click(info, R.id.case_information_history_edit);
		Intent writeIntent = shadowOf(info).peekNextStartedActivity();
		CasePatientCompaintActivity write = follow(info, CasePatientCompaintActivity.class);
		type(write, R.id.case_patient_information_add_compaint, "发热三天");
		click(write, R.id.top_right_tv);
		// Four characters are rejected as too short; the toast text is followed by a bar.
		assertEquals("输入内容过短|", lastToast());
		// Builds 2001 copies of one character by filling a 2001-char array and replacing each NUL,
		// which is rejected as too long.
		type(write, R.id.case_patient_information_add_compaint, new String(new char[2001]).replace('\0', '热'));
		click(write, R.id.top_right_tv);
		assertEquals("输入内容太长|", lastToast());
		type(write, R.id.case_patient_information_add_compaint, "发热三天伴咽痛");
		click(write, R.id.top_back_img);
		press(DialogInterface.BUTTON_NEGATIVE); // 不保存
		assertTrue(write.isFinishing());
		// Discarding leaves no caseHistory row.
		assertTrue(rows("caseHistory", "caseId", caseId).isEmpty());

		write = open(CasePatientCompaintActivity.class, writeIntent);
		type(write, R.id.case_patient_information_add_compaint, "发热三天半");
		click(write, R.id.top_back_img);
		press(DialogInterface.BUTTON_POSITIVE); // 保存：五个字刚好够
		assertEquals("发热三天半", rows("caseHistory", "caseId", caseId).get(0).get("historyContent"));

		CasePatientMain main = openCaseRecord();
		click(main, R.id.case_patient_main_add);
		AddPatientInfoActivity note = follow(main, AddPatientInfoActivity.class);
		type(note, R.id.input_related_content, "正常");
		// Two characters are rejected for a progress note as well, and no courses row is written.
		click(note, R.id.top_right_tv);
		assertEquals("输入内容太短|", lastToast());
		assertTrue(rows("courses", "patientId", patientId).isEmpty());
	}

	@Test
	public void progressNoteDatesAndOrder() throws JSONException {
		signInWithPatient();
		// Formatting now with yyyy-MM-dd gives today's date, so the note always falls in the
		// current year.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		course("今年的病程", today + " 00:00:00");
		course("往年的病程", "2016-03-05 00:00:00");
		CasePatientMain main = openCaseRecord();
		ListView list = main.findViewById(R.id.case_patient_listview);
		// newest first; this year's note without its year, an older one with it
		assertEquals(today.substring(5).replace('-', '/') + "|日常病程记录|今年的病程|",
				shownText(list.getAdapter().getView(2, null, list)));
		// An older note keeps a two-digit year: 2016-03-05 shows as "16/03/05".
		assertEquals("16/03/05|日常病程记录|往年的病程|", shownText(list.getAdapter().getView(3, null, list)));
		assertEquals(View.VISIBLE, main.findViewById(R.id.course_asc).getVisibility());
		// Pressing the ascending button puts the 2016 note first and shows the descending button.
		click(main, R.id.course_asc);
		assertTrue(shownText(list.getAdapter().getView(2, null, list)).contains("往年的病程"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.course_desc).getVisibility());
		// opening the record again finds the same case instead of making another
		openCaseRecord();
		assertEquals(1, rows("cases", "doctorId", doctorId, "patientId", patientId).size());
	}

	@Test
	public void planTitleTimeAndLeadTimeRules() throws JSONException {
		PatientDetailActivity detail = patientDetail();
		click(detail, R.id.patient_plan_item_layout);
		PlanPatientSelectCreateActivity select = follow(detail, PlanPatientSelectCreateActivity.class);
		click(select, R.id.plan_dcustom_iv);
		PlanPatientCreateNewActivity create = follow(select, PlanPatientCreateNewActivity.class);
		click(create, R.id.top_right_tv);
		assertEquals("请完善计划标题|", lastToast());
		type(create, R.id.plan_title_et, "术后随访");
		click(create, R.id.top_right_tv);
		// This message comes through hint, not through a toast like the title message.
		assertEquals("请完善随诊时间", hint());
		// no further visit before the last one has its time
		ListView items = create.findViewById(R.id.plan_listview);
		click(create, R.id.addPlanView);
		// After the refused add, the list holds 2 items, not counting header and footer views.
		assertEquals(2, items.getAdapter().getCount() - items.getHeaderViewsCount() - items.getFooterViewsCount());
		assertTrue(rows("plans", "patientId", patientId).isEmpty());

		PlanPatientListDetail edit = open(PlanPatientListDetail.class,
				new Intent().putExtra("planId", (Integer) plan(30)));
		// 30 hours is not a whole number of days, so it is shown in hours.
		assertEquals("提前30小时", text(edit, R.id.hint_time_before_hours_tv));
		edit = open(PlanPatientListDetail.class, new Intent().putExtra("planId", (Integer) plan(48)));
		// 48 hours is exactly 2 days, so it is shown in days.
		assertEquals("提前2天", text(edit, R.id.hint_time_before_hours_tv));
		type(edit, R.id.plan_title_et, "");
		click(edit, R.id.top_right_tv);
		assertEquals("标题不能为空|", lastToast());
		assertFalse(edit.isFinishing());
		// Both posted plans still carry "复诊", so the empty title saved nothing.
		assertEquals(2, rows("plans", "patientId", patientId, "title", "复诊").size());
	}

	@Test
	public void visitInformationLimitsAndUnsavedChanges() throws JSONException {
		CasePatientInfoActivity info = caseInfo();
		Object caseId = caseId();
		// The seeded values give the screen a saved state to compare the edits against.
		post("updateCaseTreatmentInfo", "{\"doctorId\":" + doctorId + ",\"caseId\":" + caseId
				+ ",\"hospitalName\":\"市第一人民医院\",\"deptName\":\"心内科\",\"caseDatetime\":\"2016-03-05 00:00:00\","
				+ "\"admissionNum\":\"\",\"clinicNum\":\"\"}");
		click(info, R.id.top_right_tv);
		Intent visitIntent = shadowOf(info).peekNextStartedActivity();
		VisitInformationActivity visit = follow(info, VisitInformationActivity.class);
		// 101 characters for the hospital name are rejected as too long.
		type(visit, R.id.visit_information_hospital_name, new String(new char[101]).replace('\0', '院'));
		click(visit, R.id.top_right_tv);
		assertEquals("医院名称过长|", lastToast());
		type(visit, R.id.visit_information_hospital_name, "市第二人民医院");
		click(visit, R.id.top_back_img);
		press(DialogInterface.BUTTON_NEGATIVE); // 不保存
		assertTrue(visit.isFinishing());
		// Discarding keeps the seeded name.
		assertEquals("市第一人民医院", rows("cases", "caseId", caseId).get(0).get("hospitalName"));
		// nothing changed: it closes without asking
		visit = open(VisitInformationActivity.class, visitIntent);
		click(visit, R.id.top_back_img);
		assertTrue(visit.isFinishing());
	}

	// ------------------------------------------------------------------ helpers

	/** A signed-in doctor's patient 王小明, his profile opened as the patients list opens it. */
	private PatientDetailActivity patientDetail() throws JSONException {
		// Leaves patientId set for every later helper.
		signInWithPatient();
		return openDetail();
	}

	private Map<String, Object> signInWithPatient() throws JSONException {
		// Signs the doctor in, then links and returns the patient's row, whose patientId is kept
		// in the field.
		signIn();
		Map<String, Object> patient = linkedPatient("王小明");
		patientId = (Integer) patient.get("patientId");
		return patient;
	}

	/** The patient's profile, opened as the patients list opens it. */
	private PatientDetailActivity openDetail() {
		return open(PatientDetailActivity.class, new Intent().putExtra("patientId", patientId).putExtra("type", 2));
	}

	/** A follow-up plan for the patient, published the way PlanPatientCreateNewActivity does; its id. */
	private Object plan() throws JSONException {
		// The default lead time is 24 hours.
		return plan(24);
	}

	private Object plan(int beforeHours) throws JSONException {
		// Posts one plan entry dated 2099, so it stays in the future; returns the first id in
		// planIds.
		return post("addPlanToPatient", "{\"doctorId\":" + doctorId + ",\"patientId\":" + patientId
				+ ",\"title\":\"复诊\",\"isAlertSelf\":1,\"isAlertPatient\":1,\"beforeHours\":" + beforeHours
				+ ",\"planTemplateList\":"
				+ "[{\"datetime\":\"2099-03-01 09:00:00\",\"offsetDays\":0,\"note\":\"带上化验单\"}]}")
				.getJSONArray("planIds").get(0);
	}

	/** Item index of the plan editor's list (a fresh row view of it), with note typed into it. */
	private static View planItem(ListView items, int index, String note) {
		// Adapter positions include the header views, so index 0 is the first item after them.
		View item = items.getAdapter().getView(index + items.getHeaderViewsCount(), null, items);
		((TextView) item.findViewById(R.id.plan_text_et)).setText(note);
		return item;
	}

	/** Turns a wheel of the open wheel dialog to the row showing item. */
	private static void pick(int wheel, String item) {
		// Looks the wheel up in the latest dialog, so the wheel dialog must be open.
		AbWheelView view = lastDialog().findViewById(wheel);
		// Linear search by shown label; an absent label fails with it named.
		for (int i = 0; i < view.getAdapter().getItemsCount(); i++) {
			if (item.equals(view.getAdapter().getItem(i))) {
				view.setCurrentItem(i);
				return;
			}
		}
		throw new AssertionError("no " + item + " on the wheel");
	}

	private static long daysBetween(Map<String, Object> a, Map<String, Object> b) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Both datetimes are parsed and their difference in milliseconds is divided by 86,400,000
		// per day; rounding absorbs a clock change, so two weeks gives 14.
		return Math.round((format.parse((String) b.get("datetime")).getTime()
				- format.parse((String) a.get("datetime")).getTime()) / 86400000.0);
	}

	/** The case-history screen, reached from the case record's header. */
	private CasePatientInfoActivity caseInfo() throws JSONException {
		CasePatientMain main = caseRecord();
		// Gives the record time to load its case before its header is clicked.
		waitFor(100);
		click(main, R.id.case_list_head_ll);
		// Saved in infoIntent so tests can rebuild the case-history screen later.
		infoIntent = shadowOf(main).peekNextStartedActivity();
		return follow(main, CasePatientInfoActivity.class);
	}

	private CasePatientMain caseRecord() throws JSONException {
		signInWithPatient();
		return openCaseRecord();
	}

	/** The case record, opened from the patient's profile. */
	private CasePatientMain openCaseRecord() {
		PatientDetailActivity detail = openDetail();
		click(detail, R.id.diagnose_and_note_item_layout);
		return follow(detail, CasePatientMain.class);
	}

	private void course(String text, String datetime) {
		// Inserted straight into the store with courseTitleId 2, which the tests expect to show as
		// "日常病程记录".
		db.insert("courses", "courseId", row("doctorId", doctorId, "patientId", patientId, "courseTitleId", 2,
				"courseText", text, "courseDatetime", datetime));
	}

	private String titleOf(Map<String, Object> course) {
		// Resolves a note's courseTitleId to its title text through courseTitles.
		return (String) db.find("courseTitles", "courseTitleId", course.get("courseTitleId")).get("courseTitle");
	}

	/** A booking of the patient with this doctor (made and handled on the patient's side and before). */
	private Object appoint(int additional, int dealType, String startTime) {
		// Inserted directly, with hDDSPatientId as the key; returns the new id. The fixed
		// hospital, department and message are what the history and detail screens show.
		return db.insert("appoints", "hDDSPatientId", row("doctorId", doctorId, "patientId", patientId, "isAdditional",
				additional, "dealType", dealType, "startTime", startTime, "hospitalName", "市第一人民医院", "deptName",
				"心内科", "applyMessage", "复诊开药", "orderDetail", row("payStatus", 1, "orderFee", "0.00", "payFee",
						"0.00"))).get("hDDSPatientId");
	}

	/** Uploads a file the way the app does (uploadFile) and returns the server's file record as JSON. */
	private static String upload(String path, String fileType) throws Exception {
		// The file is sent under "files" with the given fileType; the response is read as UTF-8
		// JSON, and its first "files" element is returned as JSON text.
		HttpPostUtil uploader = new HttpPostUtil(URLCommd.UPLOADFILE);
		uploader.addFileParameter("files", new File(path));
		uploader.addTextParameter("fileType", fileType);
		return new JSONObject(new String(uploader.send(), "UTF-8")).getJSONArray("files").get(0).toString();
	}

	/** Calls the app's JavaScript bridge "Interface" of page the way the page's script would. */
	private static void bridge(WebView page, String method) throws Exception {
		Object bridge = shadowOf(page).getJavascriptInterface("Interface");
		// getDeclaredMethod finds the method whatever its access, and setAccessible allows
		// invoking one that is not public.
		Method m = bridge.getClass().getDeclaredMethod(method);
		m.setAccessible(true);
		m.invoke(bridge);
		// Lets the posted page loads and UI updates run before the caller reads the page's last
		// URL.
		settle();
	}

	private Object caseId() {
		// The first case row of this doctor and patient; the tests expect only one.
		return rows("cases", "doctorId", doctorId, "patientId", patientId).get(0).get("caseId");
	}

	/** Takes a photo with the camera cell of the album `from` opened; the album's result goes back to `from`. */
	private static void cameraPhoto(Activity from) throws IOException {
		AlbumActivity album = follow(from, AlbumActivity.class);
		GridView grid = album.findViewById(R.id.myGrid);
		// Cell 0 of the album grid is the camera cell, which starts the camera.
		grid.getAdapter().getView(0, null, grid).performClick();
		// Takes the camera intent off the queue so it is not left for the next follow.
		shadowOf(album).getNextStartedActivity();
		takePhoto(album);
		returnResult(album, from);
	}

	/**
	 * Records a voice note in the RecordActivity `from` opened: the recorder pop counts down, records
	 * (Robolectric's MediaRecorder stands in for the microphone, and the test writes the file the
	 * microphone would have filled), stops, and confirms; the result goes back to `from`.
	 */
	private static void recordVoice(Activity from) throws IOException {
		// The record screen must already have been started by from, or follow finds nothing.
		RecordActivity record = follow(from, RecordActivity.class);
		click(record, R.id.record_voice_btn);
		View pop = latestPopup();
		View stop = pop.findViewById(R.id.pop_audio_rec_btn);
		// The stop button is enabled only after the countdown, so the test waits for it.
		waitUntil(stop::isEnabled);
		// Creates the directory so the FileOutputStream below can open the file.
		new File("/sdcard").mkdirs();
		FileOutputStream raw = new FileOutputStream("/sdcard/myAudio.raw");
		raw.write(new byte[2048]);
		raw.close();
		// Stops recording once the file exists; the confirm button is then awaited before it is
		// pressed.
		stop.performClick();
		View enter = pop.findViewById(R.id.pop_audio_enter_btn);
		waitUntil(enter::isEnabled);
		enter.performClick();
		settle();
		// Hands the record screen's result to from, which then uploads the audio.
		returnResult(record, from);
	}
}
