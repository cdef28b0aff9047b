/*
 * Drives the doctor app's patient screens end to end under Robolectric. Each test signs in, seeds
 * rows in the shared test database, opens or follows activities and clicks their views, then
 * checks both the shown texts and the stored rows. The helpers at the end find the patient list
 * inside the main screen's nested fragments, flatten list rows and expandable groups into
 * "|"-joined strings, and plant a one-row address-book cursor. Every test here starts with signIn,
 * because the helpers that read the inherited doctorId, such as rel, depend on it.
 */
package com.dallaren.szyslib.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.MyApplication;
import com.dallaren.szyslib.doctor.AddPatientActivity;
import com.dallaren.szyslib.doctor.AddPatientRecordActivity;
import com.dallaren.szyslib.doctor.CallPhoneActivity;
import com.dallaren.szyslib.doctor.CallPhoneNumList;
import com.dallaren.szyslib.doctor.CallPhoneOverActivity;
import com.dallaren.szyslib.doctor.ChatActivity;
import com.dallaren.szyslib.doctor.DoctorMainActivityOne;
import com.dallaren.szyslib.doctor.InactivePatientActivity;
import com.dallaren.szyslib.doctor.MyPatientFragmentAndOrganization;
import com.dallaren.szyslib.doctor.MyPatientNewFragment;
import com.dallaren.szyslib.doctor.PatientDetailActivity;
import com.dallaren.szyslib.doctor.PatientGroupActivity;
import com.dallaren.szyslib.doctor.PatientGroupManageActivity;
import com.dallaren.szyslib.util.ShareUtils;
import com.dallaren.szyslib.view.XListView;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import cn.dallaren.szyslib.R;

import java.time.Duration;
import java.util.Map;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;

/** My patients, their groups, chat and free calls. */
public class PatientJobsTest extends JobTest {

	@Test
	public void browseMyPatientsByInitialAndGroup() throws JSONException {
		signIn();
		// Editing the maps that rel returns changes the relation rows in place. The pinyin values
		// set each patient's sort initial, and only Li gets a group, so Zhang stays ungrouped.
		Map<String, Object> zhang = linkedPatient("张三"), li = linkedPatient("李四");
		rel(zhang).put("noteNamePinYin", "zhangsan");
		rel(li).put("noteNamePinYin", "lisi");
		// The generated groupId of the newly inserted patientGroups row goes into Li's relation
		// row, which files Li under "高血压".
		rel(li).put("groupId", db.insert("patientGroups", "groupId", row("doctorId", doctorId, "groupName", "高血压"))
				.get("groupId"));
		ExpandableListView list = patientList(open(DoctorMainActivityOne.class));
		// Sorting by group puts the ungrouped bucket "未分组" first. groups() renders each group as
		// "name:children|", so two groups of one child each read "未分组:张三|高血压:李四|".
		sortBy(list, R.id.text2);
		assertEquals("未分组:张三|高血压:李四|", groups(list));
		// Sorting by initial builds its groups from the pinyin keys, which gives L (lisi) before Z
		// (zhangsan).
		sortBy(list, R.id.text1);
		assertEquals("L:李四|Z:张三|", groups(list));
	}

	@Test
	public void searchMyPatients() throws JSONException {
		signIn();
		linkedPatient("王五");
		linkedPatient("赵六");
		DoctorMainActivityOne main = open(DoctorMainActivityOne.class);
		// The search entry is a view inside the list's head row at position 0, not a view of the
		// activity itself.
		click(head(main), R.id.patient_search_layout);
		View pop = latestPopup();
		((TextView) pop.findViewById(R.id.search_text)).setText("王");
		settle();
		ListView results = (ListView) pop.findViewById(R.id.search_ListView);
		// Position 1 is used because rowText counts header rows. The first "|"-separated text of
		// the row is the patient's name.
		assertEquals("王五", rowText(results, 1).split("\\|")[0]);
		clickRow(results, 1);
		PatientDetailActivity detail = follow(main, PatientDetailActivity.class);
		assertEquals("王五", text(detail, R.id.top_title));
	}

	@Test
	public void inviteByMobileAddFromContactsAndSeeRecords() throws JSONException {
		signIn();
		Map<String, Object> sun = unlinkedPatient("孙七");
		// The contact's number is the stored mobilePhone with a "+86 " prefix. The assertions
		// further down check that adding this contact updated Sun's relation row. The sort key
		// starting with "LAO" is what makes the contact group header read "L".
		addressBook("老孙", "+86 " + sun.get("mobilePhone"), "LAO 老 SUN 孙");
		DoctorMainActivityOne main = open(DoctorMainActivityOne.class);
		click(head(main), R.id.patient_addpatient_layout_ll);
		AddPatientActivity add = follow(main, AddPatientActivity.class);
		String phone = newPhone();
		type(add, R.id.input_text, phone);
		// Typing a number that has not been seen before brings up the note-name popup once pending
		// work settles, and the popup is filled next.
		settle();
		((TextView) latestPopup().findViewById(R.id.add_noteName)).setText("周八");
		click(latestPopup(), R.id.add_my_patient_iv);
		// Advances the main looper clock by two seconds so that delayed work queued by the invite
		// runs before follow looks for the detail screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		PatientDetailActivity invited = follow(add, PatientDetailActivity.class);
		assertEquals("周八", text(invited, R.id.top_title));
		// The invite leaves exactly one outgoing SMS row for the new number.
		assertEquals(1, rows("smsOut", "phoneNum", phone).size());

		ExpandableListView contacts = (ExpandableListView) add.findViewById(R.id.mycontact_listView);
		// shownText joins the texts of a view with "|". Stripping the separators leaves only the
		// group header letter.
		assertEquals("L", shownText(contacts.getExpandableListAdapter().getGroupView(0, true, null, contacts)).replace("|", ""));
		click(contacts.getExpandableListAdapter().getChildView(0, 0, true, null, contacts), R.id.contact_add);
		assertEquals("邀请已发出！|", lastToast());
		assertEquals("老孙", rel(sun).get("noteName"));
		// responseStatus 1 is the value stored once an add request has been sent, the same value
		// checked in openProfileAndSendAddRequest.
		assertEquals(1, rel(sun).get("responseStatus"));

		click(add, R.id.top_right_tv);
		ListView records = (ListView) follow(add, AddPatientRecordActivity.class).findViewById(R.id.add_patient_ListView);
		// The records screen lists Sun's contact invite at row 1 and Zhou's number invite at row
		// 2. Passing the row text as the message shows the real row when the assertion fails.
		assertTrue(rowText(records, 1), rowText(records, 1).startsWith("老孙|" + sun.get("mobilePhone") + "|"));
		assertTrue(rowText(records, 1).endsWith("|等待验证|"));
		assertTrue(rowText(records, 2).startsWith("周八|" + phone + "|"));
		assertTrue(rowText(records, 2).endsWith("|未激活|"));
	}

	@Test
	public void seeInvitedPatientsNotYetActive() throws JSONException {
		signIn();
		String phone = newPhone();
		// Calls the server action directly, which creates an invited patient who has not
		// registered yet without going through the add screen.
		post("addMyPatientByActiveCode", "{\"doctorId\":" + doctorId + ",\"noteName\":\"郑十\",\"loginName\":\"" + phone + "\"}");
		DoctorMainActivityOne main = open(DoctorMainActivityOne.class);
		click(head(main), R.id.patient_inactive_layout_ll);
		InactivePatientActivity inactive = follow(main, InactivePatientActivity.class);
		ListView list = (ListView) inactive.findViewById(R.id.inactive_patient_ListView);
		assertTrue(rowText(list, 1).startsWith("郑十|" + phone + "|"));
		clickRow(list, 1);
		PatientDetailActivity detail = follow(inactive, PatientDetailActivity.class);
		assertEquals("郑十", text(detail, R.id.top_title));
		assertEquals(phone, text(detail, R.id.patient_info_tel_tv));
		// For an inactive patient the detail screen shows the phone number but hides the detail
		// block.
		assertEquals(View.GONE, detail.findViewById(R.id.patient_info_detail_layout).getVisibility());
	}

	@Test
	public void openProfileAndSendAddRequest() throws JSONException {
		signIn();
		Map<String, Object> qian = unlinkedPatient("钱一");
		// as an appointment row of the home tab opens it (ScheduleGroupOneAdapter)
		PatientDetailActivity detail = open(PatientDetailActivity.class,
				new Intent().putExtra("patientId", (Integer) qian.get("patientId")).putExtra("type", 1));
		assertEquals("钱一", text(detail, R.id.top_title));
		click(detail, R.id.patient_info_comit_iv);
		assertEquals("请求已发送|", lastToast());
		assertEquals(1, rows("myPatients", "doctorId", doctorId, "patientId", qian.get("patientId"), "responseStatus", 1)
				.size());
		// After sending the request the screen hands back FINISH_ACTIVITY_RESULT and closes
		// itself.
		assertEquals((int) Constant.FINISH_ACTIVITY_RESULT, shadowOf(detail).getResultCode());
		assertTrue(detail.isFinishing());
	}

	@Test
	public void renameThenRemovePatient() throws JSONException {
		signIn();
		Map<String, Object> sun = linkedPatient("孙二");
		PatientDetailActivity detail = open(PatientDetailActivity.class, detailIntent(sun));
		click(detail, R.id.top_right_tv);
		// text1 is the rename item of the menu and text2 (below) is the delete item.
		click(latestPopup(), R.id.text1);
		dialogInput("老孙");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("修改成功|", lastToast());
		assertEquals("老孙", rel(sun).get("noteName"));
		// The title updates in place after the rename, without reopening the screen.
		assertEquals("老孙", text(detail, R.id.top_title));

		click(detail, R.id.top_right_tv);
		click(latestPopup(), R.id.text2);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("删除成功|", lastToast());
		// rows is used here because rel would fail on get(0) once the relation row is gone.
		assertTrue(rows("myPatients", "doctorId", doctorId, "patientId", sun.get("patientId")).isEmpty());
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		assertTrue(detail.isFinishing());
	}

	@Test
	public void manageGroupsAndMovePatientToOne() throws JSONException {
		signIn();
		Map<String, Object> li = linkedPatient("李一");
		// Adds an existing group that the steps below rename to "复诊" and then delete. That leaves
		// "糖尿病", created here, as the row checked at the end with 0 members.
		db.insert("patientGroups", "groupId", row("doctorId", doctorId, "groupName", "旧组"));
		PatientDetailActivity detail = open(PatientDetailActivity.class, detailIntent(li));
		click(detail, R.id.patient_info_editkind_layout);
		PatientGroupActivity groups = follow(detail, PatientGroupActivity.class);
		ListView list = (ListView) groups.findViewById(R.id.patient_group);
		// New groups are added through the list's own footer row, not through the title bar.
		click(footer(list), R.id.item_group_foot_ll);
		dialogInput("糖尿病");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("添加成功|", lastToast());

		click(groups, R.id.top_right_tv); // 编辑
		clickRow(list, 1);
		dialogInput("复诊");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("修改成功|", lastToast());
		assertEquals(1, rows("patientGroups", "doctorId", doctorId, "groupName", "复诊").size());
		// In edit mode each row shows its own delete control, which the test clicks on the renamed
		// row.
		click(row(list, 1), R.id.patient_group_del_tv);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("删除成功|", lastToast());
		click(groups, R.id.top_right_tv); // 完成

		assertTrue(rowText(list, 1), rowText(list, 1).startsWith("糖尿病|0人"));
		clickRow(list, 1);
		// Hands the group screen's result back to the detail screen. The detail screen then stores
		// the chosen group and shows its name.
		returnResult(groups, detail);
		// Compares against the first of the doctor's remaining patientGroups rows, which is the
		// group just picked.
		assertEquals(rows("patientGroups", "doctorId", doctorId).get(0).get("groupId"), rel(li).get("groupId"));
		assertEquals("糖尿病", text(detail, R.id.patient_info_kingname_tv));
	}

	@Test
	public void moveManyPatientsToGroupAtOnce() throws JSONException {
		signIn();
		Map<String, Object> jia = linkedPatient("甲"), yi = linkedPatient("乙");
		Object group = db.insert("patientGroups", "groupId", row("doctorId", doctorId, "groupName", "随访组")).get("groupId");
		DoctorMainActivityOne main = open(DoctorMainActivityOne.class);
		click(fragment(main.getSupportFragmentManager(), MyPatientFragmentAndOrganization.class).getView(),
				R.id.top_back_tv); // 分组
		PatientGroupManageActivity manage = follow(main, PatientGroupManageActivity.class);
		// Checking all selects both seeded patients, and the intent later carries their ids.
		click(manage, R.id.check_all_iv);
		click(manage, R.id.top_right_tv);
		// Consumes the group screen started by the first press without following it. This stands
		// for the doctor backing out, so follow below finds the screen started by the second
		// press.
		shadowOf(manage).getNextStartedActivity(); // back from the group list without choosing one
		click(manage, R.id.top_right_tv);
		PatientGroupActivity groups = follow(manage, PatientGroupActivity.class);
		// Two ids are passed, one for each checked patient.
		assertEquals(2, groups.getIntent().getIntegerArrayListExtra("ids").size());
		clickRow((ListView) groups.findViewById(R.id.patient_group), 1);
		assertEquals("更改成功|", lastToast());
		returnResult(groups, manage);
		assertEquals(Activity.RESULT_OK, shadowOf(manage).getResultCode());
		assertEquals(group, rel(jia).get("groupId"));
		assertEquals(group, rel(yi).get("groupId"));
	}

	@Test
	public void muteMessagesFromOnePatient() throws JSONException {
		signIn();
		Map<String, Object> jiang = linkedPatient("蒋六");
		DoctorMainActivityOne main = open(DoctorMainActivityOne.class);
		clickChild(patientList(main), 0, 0);
		PatientDetailActivity detail = follow(main, PatientDetailActivity.class);
		// Turning the switch on stores a mute flag in ShareUtils under the patient's chat id.
		click(detail, R.id.message_switch);
		assertTrue(ShareUtils.getBooleanByKey(easemobId(jiang)));
		patientSays(jiang, "医生，我头晕");
		// A muted patient's message still shows the unread badge on the main screen but posts no
		// system notification.
		assertEquals(View.VISIBLE, main.findViewById(R.id.unread_msg_number3).getVisibility());
		assertTrue(shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().isEmpty());
	}

	@Test
	public void chatWithPatient() throws JSONException {
		signIn();
		Map<String, Object> chen = linkedPatient("陈二");
		DoctorMainActivityOne main = open(DoctorMainActivityOne.class);
		clickChild(patientList(main), 0, 0);
		PatientDetailActivity detail = follow(main, PatientDetailActivity.class);
		click(detail, R.id.patient_info_sendmsg_iv);
		ChatActivity chat = follow(detail, ChatActivity.class);
		assertEquals("陈二", text(chat, R.id.top_title));
		patientSays(chen, "医生，药怎么吃？");
		type(chat, R.id.chat_input_et, "饭后半小时吃");
		click(chat, R.id.chat_send_btn);
		// The sent message is read back as the last message of the conversation keyed by the
		// patient's chat id.
		EMMessage sent = EMChatManager.getInstance().getAllConversations().get(easemobId(chen)).getLastMessage();
		assertEquals("饭后半小时吃", ((TextMessageBody) sent.getBody()).getMessage());
		ListView messages = (ListView) chat.findViewById(R.id.chat_listview);
		assertEquals("医生，药怎么吃？", text(row(messages, 0), R.id.chat_text_tv));
		assertEquals("饭后半小时吃", text(row(messages, 1), R.id.chat_text_tv));
		// The input box is cleared after sending.
		assertEquals("", text(chat, R.id.chat_input_et));
	}

	@Test
	public void freeCallThroughCallBackOnChosenNumber() throws JSONException {
		signIn();
		Map<String, Object> feng = linkedPatient("冯三");
		// Marks the doctor as reviewed. callIsBlockedBeforeReviewOverDailyLimitAndForBadNumbers
		// shows that calls are refused without this.
		db.find("doctors", "doctorId", doctorId).put("isPassedReview", 1); // reviewed by the service
		PatientDetailActivity detail = open(PatientDetailActivity.class, detailIntent(feng));
		click(detail, R.id.patient_info_call_iv);
		CallPhoneActivity call = follow(detail, CallPhoneActivity.class);
		// Before a number is chosen, the callback number shown is the signed-in login name.
		assertEquals("我的接听电话: " + Constant.USER_NAME, text(call, R.id.show_call_number_tv));
		click(call, R.id.callphone_change_tv);
		CallPhoneNumList numbers = follow(call, CallPhoneNumList.class);
		ListView list = (ListView) numbers.findViewById(R.id.call_phone_list_lv);
		// The footer row of the number list opens the dialog for adding a number.
		footer(list).performClick();
		dialogInput("010-12345678");
		press(DialogInterface.BUTTON_POSITIVE);
		clickRow(list, 0);
		returnResult(numbers, call);
		// The number was entered as "010-12345678" and is shown without the hyphen after being
		// picked at row 0.
		assertEquals("我的接听电话: 01012345678", text(call, R.id.show_call_number_tv));
		click(call, R.id.callphone_comit_iv);
		follow(call, CallPhoneOverActivity.class);
		// Starting the call stores one callRecords row that carries the chosen callback number.
		assertEquals(1, rows("callRecords", "doctorId", doctorId, "patientId", feng.get("patientId"), "doctorPhone",
				"01012345678").size());
	}

	// ---------------------------------------------------------------- rules and error paths

	@Test
	public void addPatientChecksNumberAndNoteName() throws JSONException {
		signIn();
		Map<String, Object> wu = linkedPatient("吴九");
		DoctorMainActivityOne main = open(DoctorMainActivityOne.class);
		click(head(main), R.id.patient_addpatient_layout_ll);
		AddPatientActivity add = follow(main, AddPatientActivity.class);
		settle();
		// An eleven-digit string that fails the phone format check only raises a toast.
		type(add, R.id.input_text, "12345678901");
		assertEquals("手机号格式不正确！|", lastToast());
		type(add, R.id.input_text, (String) wu.get("mobilePhone"));
		// Entering the number of an existing patient shows a hint naming that patient instead of
		// offering the add popup.
		assertEquals("该手机号已经是我的患者：吴九", text(add, R.id.no_register_hint));
		String phone = newPhone();
		// ShareUtils keeps the time a number was added, keyed by the number itself. A mark one
		// minute old counts as a pending request, so the wait hint appears.
		ShareUtils.saveShared(phone, String.valueOf(System.currentTimeMillis() - 60000));
		type(add, R.id.input_text, phone);
		assertEquals("您已添加该手机号，请等待对方同意。", text(add, R.id.no_register_hint));

		// A mark one day and one minute old is older than Constant.DAY_MILLISECOND, so the number
		// can be added again and the note-name popup returns.
		ShareUtils.saveShared(phone, String.valueOf(System.currentTimeMillis() - Constant.DAY_MILLISECOND - 60000));
		type(add, R.id.input_text, phone);
		settle();
		// Each bad note name is refused with its own toast: an empty name, a name containing "#",
		// and a seven-character name that is over the length limit.
		for (String[] bad : new String[][] { { "", "备注名不能为空|" }, { "周#", "备注名不能包含非法字符|" },
				{ "一二三四五六七", "备注名超出长度|" } }) {
			((TextView) latestPopup().findViewById(R.id.add_noteName)).setText(bad[0]);
			click(latestPopup(), R.id.add_my_patient_iv);
			assertEquals(bad[1], lastToast());
		}
		// None of the refused attempts created a patient for the number.
		assertTrue(rows("patients", "mobilePhone", phone).isEmpty());
	}

	@Test
	public void patientDetailFollowsRelationStatusAndChecksNoteName() throws JSONException {
		signIn();
		Map<String, Object> wei = unlinkedPatient("卫五");
		// Creates a pending add request on the server, as the detail screen's own button would.
		post("addMyPatientByPatientId", "{\"doctorId\":" + doctorId + ",\"patientId\":" + wei.get("patientId") + "}");
		Intent byStatus = new Intent().putExtra("patientId", (Integer) wei.get("patientId")).putExtra("type", 1);
		PatientDetailActivity waiting = open(PatientDetailActivity.class, byStatus);
		// While the request waits for approval, the send button is disabled.
		assertFalse(waiting.findViewById(R.id.patient_info_comit_iv).isEnabled());

		post("approveMyPatientApply", "{\"myPatientId\":" + rel(wei).get("myPatientId") + "}"); // in the patient app
		PatientDetailActivity added = open(PatientDetailActivity.class, byStatus);
		// Once the patient has approved, the whole request block is hidden.
		assertEquals(View.GONE, added.findViewById(R.id.patient_info_comit_layout).getVisibility());
		click(added, R.id.top_right_tv);
		click(latestPopup(), R.id.text1);
		// The name is checked as it is typed, without pressing the button: "!" is refused as an
		// illegal character.
		dialogInput("卫!");
		assertEquals("非法字符|", lastToast());
		dialogInput("一二三四五六七");
		assertEquals("长度超出|", lastToast());
		// After a rejected entry the dialog's input box is left empty.
		assertEquals("", find(lastDialog().getWindow().getDecorView(), EditText.class).getText().toString());

		db.delete("myPatients", "doctorId", doctorId, "patientId", wei.get("patientId")); // removed meanwhile
		click(added, R.id.top_right_tv);
		click(latestPopup(), R.id.text2);
		press(DialogInterface.BUTTON_POSITIVE);
		// The server's refusal is shown in a dialog, and the screen stays open.
		assertEquals("该患者不在您的患者中|", shownText(lastDialog().getWindow().getDecorView()));
		assertFalse(added.isFinishing());
	}

	@Test
	public void groupsRefuseEmptyDuplicateOrDeletingNonEmpty() throws JSONException {
		signIn();
		Map<String, Object> chu = linkedPatient("褚四");
		Object group = db.insert("patientGroups", "groupId", row("doctorId", doctorId, "groupName", "慢病")).get("groupId");
		rel(chu).put("groupId", group);
		PatientGroupActivity groups = open(PatientGroupActivity.class,
				new Intent().putExtra("patientId", (Integer) chu.get("patientId")).putExtra("groupId", (Integer) group));
		ListView list = (ListView) groups.findViewById(R.id.patient_group);
		// The screen marks the patient's current group, passed in as the groupId extra, at row 1.
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.group_selected).getVisibility());
		click(groups, R.id.top_right_tv); // 编辑
		click(row(list, 1), R.id.patient_group_del_tv);
		// A group that still has members cannot be deleted.
		assertEquals("小组内有成员，不能删除|", lastToast());
		// Both an empty name and a duplicate of "慢病" are refused. The count check below confirms
		// that no group was added.
		for (String[] bad : new String[][] { { "", "请输入分组名称|" }, { "慢病", "已有同名的分组|" } }) {
			click(footer(list), R.id.item_group_foot_ll);
			dialogInput(bad[0]);
			press(DialogInterface.BUTTON_POSITIVE);
			assertEquals(bad[1], lastToast());
		}
		assertEquals(1, rows("patientGroups", "doctorId", doctorId).size());
	}

	@Test
	public void callIsBlockedBeforeReviewOverDailyLimitAndForBadNumbers() throws JSONException {
		signIn();
		Map<String, Object> han = linkedPatient("韩七");
		Intent intent = new Intent().putExtra("patientId", (Integer) han.get("patientId"));
		// Before review the call is refused and no record is written.
		click(open(CallPhoneActivity.class, intent), R.id.callphone_comit_iv);
		assertEquals("您还未通过审核|", lastToast());
		assertTrue(rows("callRecords", "doctorId", doctorId).isEmpty());

		db.find("doctors", "doctorId", doctorId).put("isPassedReview", 1);
		CallPhoneActivity call = open(CallPhoneActivity.class, intent);
		// Four taps against a daily limit: the first three each store a call record, and the
		// fourth raises the limit toast.
		for (int i = 0; i < 4; i++) {
			click(call, R.id.callphone_comit_iv);
		}
		assertEquals("今天呼叫次数达到上限啦|", lastToast());
		assertEquals(3, rows("callRecords", "doctorId", doctorId).size());

		CallPhoneNumList numbers = open(CallPhoneNumList.class);
		footer((ListView) numbers.findViewById(R.id.call_phone_list_lv)).performClick();
		// A five-digit number is neither a landline nor a mobile number, so no doctorPhones row is
		// stored.
		dialogInput("12345");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("格式错误,请输入座机或者手机号|", lastToast());
		assertTrue(rows("doctorPhones", "doctorId", doctorId).isEmpty());
	}

	// ---------------------------------------------------------------- helpers

	/** The myPatients row of the signed-in doctor and this patient. */
	private Map<String, Object> rel(Map<String, Object> patient) {
		// Takes the first matching row. Call it only while the relation exists, since get(0) fails
		// on an empty result.
		return rows("myPatients", "doctorId", doctorId, "patientId", patient.get("patientId")).get(0);
	}

	/** A patient-app user who is not (yet) one of the doctor's patients. */
	private Map<String, Object> unlinkedPatient(String name) {
		// The patient is created as linked, then only the relation row is deleted, so the
		// patient's own rows remain.
		Map<String, Object> p = linkedPatient(name);
		db.delete("myPatients", "doctorId", doctorId, "patientId", p.get("patientId"));
		return p;
	}

	/** One contact in the phone's address book (name, number, sort key), as the contacts provider gives it. */
	private static void addressBook(final String... contact) {
		// Replaces the contacts provider's phone cursor with one that yields exactly one row.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(Phone.CONTENT_URI, new BaseCursor() {
			private int at = -1;

			@Override
			public boolean moveToNext() {
				// at starts at -1, so the first call moves to row 0 and returns true, and every
				// later call returns false.
				return ++at < 1;
			}

			@Override
			public String getString(int column) {
				// Any column index reads the same varargs array: 0 is the name, 1 the number and 2
				// the sort key.
				return contact[column];
			}

			@Override
			public void close() {
			}
		});
	}

	/** The intent a row of the patient list sends to open a patient (MyPatientNewFragment). */
	private static Intent detailIntent(Map<String, Object> patient) {
		return new Intent().putExtra("patientId", (Integer) patient.get("patientId")).putExtra("type", 2);
	}

	/** The patient writes to the signed-in doctor from the patient app (its own chat login). */
	private void patientSays(Map<String, Object> patient, String text) {
		// Sends a chat message with the patient's chat id as sender and the signed-in doctor's
		// user name as receiver.
		chatFrom(easemobId(patient), MyApplication.getInstance().getUserName(), text, false);
	}

	/** The list of the patients sub-tab (MyPatientNewFragment) of the main screen's tab 1. */
	private static ExpandableListView patientList(DoctorMainActivityOne main) {
		// The patient list sits two fragment levels deep: the tab fragment hosts
		// MyPatientNewFragment in its child manager.
		MyPatientFragmentAndOrganization host = fragment(main.getSupportFragmentManager(),
				MyPatientFragmentAndOrganization.class);
		return (ExpandableListView) fragment(host.getChildFragmentManager(), MyPatientNewFragment.class).getView()
				.findViewById(R.id.mypatient_listView);
	}

	/** The head row of the patient list (search, add, invited...). */
	private static View head(DoctorMainActivityOne main) {
		return row(patientList(main), 0);
	}

	/** Picks an item of the patient list's sort menu. */
	private static void sortBy(ExpandableListView list, int item) {
		// The sort button is found two parents above the list, in the fragment's title bar. The
		// chosen item then comes from the popup it opens.
		click((View) list.getParent().getParent(), R.id.top_right_img);
		click(latestPopup(), item);
	}

	/** "group:child,child|..." as the patient list shows them. */
	private static String groups(ExpandableListView list) {
		ExpandableListAdapter a = list.getExpandableListAdapter();
		StringBuilder sb = new StringBuilder();
		for (int g = 0; g < a.getGroupCount(); g++) {
			sb.append(shownText(a.getGroupView(g, true, null, list)).replace("|", "")).append(':');
			for (int c = 0; c < a.getChildrenCount(g); c++) {
				// isLastChild is true only for the final child, matching the flag the list itself
				// passes.
				View child = a.getChildView(g, c, c == a.getChildrenCount(g) - 1, null, list);
				sb.append(c > 0 ? "," : "").append(((TextView) child.findViewById(R.id.item_patient_name)).getText());
			}
			sb.append('|');
		}
		return sb.toString();
	}

	/** The texts of a list row (the position counts header rows). */
	private static String rowText(ListView list, int position) {
		// Builds a fresh view from the adapter, so the position includes header rows and the row
		// need not be on screen.
		return shownText(list.getAdapter().getView(position, null, list));
	}

	/** The list's own footer row (an XListView adds its "more" row after it). */
	private static View footer(ListView list) {
		// The footer is the last row, or the second to last in an XListView. For example, with 6
		// adapter rows the footer is at 4 in an XListView and at 5 otherwise.
		return row(list, list.getAdapter().getCount() - (list instanceof XListView ? 2 : 1));
	}

	/** Types into the input box of the last dialog. */
	private static void dialogInput(String text) {
		// Fills the first EditText found in the last dialog's window.
		find(lastDialog().getWindow().getDecorView(), EditText.class).setText(text);
	}
}
