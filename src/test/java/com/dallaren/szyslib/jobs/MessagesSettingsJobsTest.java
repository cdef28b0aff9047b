/*
 * Drives the doctor app's Me tab, settings, chat extras, consultations and daily news end to end
 * under Robolectric, against the store JobTest wires up. Each test signs in a fresh doctor, seeds
 * rows straight into db or through post, walks the screens with click, follow and returnResult,
 * then checks both what the screen shows (toasts, texts, dialogs, loaded pages) and what the store
 * holds afterward. The private helpers reach the Me tab, the settings screen, a chat intent and
 * the last chat text, and quietHours writes quiet-hour preferences relative to the current clock.
 * Tests that change shared statics (server URLs, version flags, pause state) put them back in
 * finally blocks so later tests start from the defaults.
 */
package com.dallaren.szyslib.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dallaren.szysdoctor.MainActivity;
import com.dallaren.szyslib.UpdateVersionOne;
import com.dallaren.szyslib.activity.AboutAcitvity;
import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.activity.ChangePassActivity;
import com.dallaren.szyslib.activity.DownLoadActivity;
import com.dallaren.szyslib.activity.FeedBackActivity;
import com.dallaren.szyslib.activity.SettingActivity;
import com.dallaren.szyslib.activity.SettingMessageActivity;
import com.dallaren.szyslib.activity.SysMessageActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.MyApplication;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.doctor.AddQuickReplyActivity;
import com.dallaren.szyslib.doctor.ApplyMessageActivity;
import com.dallaren.szyslib.doctor.ChatActivity;
import com.dallaren.szyslib.doctor.ConsultActivity;
import com.dallaren.szyslib.doctor.ConsultDetailActivity;
import com.dallaren.szyslib.doctor.DailyNewsWebInfoActivity;
import com.dallaren.szyslib.doctor.DoctorMainActivityOne;
import com.dallaren.szyslib.doctor.FastReplyListActivity;
import com.dallaren.szyslib.doctor.LoginActivity;
import com.dallaren.szyslib.doctor.PatientTeachSendActivity;
import com.dallaren.szyslib.doctor.ScreenPatientMessageActivity;
import com.dallaren.szyslib.doctor.SuiZhenDailyActivity;
import com.dallaren.szyslib.util.MyAlertDialog;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.ShareUtils;
import com.dallaren.szyslib.util.SuizhenUtil;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import cn.dallaren.szyslib.R;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

/**
 * System and apply messages, the settings screens (feedback, update, quiet hours,
 * about, log out), change password, quick replies and articles in a chat, consultations, daily news.
 */
public class MessagesSettingsJobsTest extends JobTest {

	/** The doctor Me tab: tab 4 of the main screen, as a login opens it. */
	private static DoctorMainActivityOne meTab() {
		// open runs the full setup and settles, so the tab host is resumed and loaded before btn4
		// is clicked; follow later reads the intents this instance starts.
		DoctorMainActivityOne main = open(DoctorMainActivityOne.class);
		click(main, R.id.btn4);
		return main;
	}

	/**
	 * Each call builds a new main screen, and follow asserts that the intent it started names
	 * SettingActivity before opening it.
	 */
	private static SettingActivity settings() {
		DoctorMainActivityOne main = meTab();
		click(main, R.id.me_setting_ll);
		return follow(main, SettingActivity.class);
	}

	/** The chat with a patient, as the patient's page (PatientDetailActivity) opens it. */
	private Intent chatWith(Map<String, Object> patient) {
		// The store may hand patientId back as any Number, so intValue turns it into the int extra
		// the chat screen is given.
		return new Intent().putExtra("toUserId", easemobId(patient))
				.putExtra("title", (String) patient.get("patientName"))
				.putExtra("patientId", ((Number) patient.get("patientId")).intValue());
	}

	/** The text of the last message of the signed-in doctor's chat with user. */
	private static String lastChatText(String user) {
		// Needs at least one message whose body is text: an empty conversation throws on get(size
		// - 1), and any other body type fails the cast.
		List<EMMessage> messages = EMChatManager.getInstance().getConversation(user).getAllMessages();
		return ((TextMessageBody) messages.get(messages.size() - 1).getBody()).getMessage();
	}

	/** The app's last toast says text. */
	private static void assertToast(String text) {
		// lastToast joins every visible text of the toast's view with a trailing "|", so a
		// one-text toast reads "text|"; no toast gives null and the equality fails.
		assertEquals(text + "|", lastToast());
	}

	/** Taps a row of a list (the list's own header rows count). */
	private static void tap(ListView list, int position) {
		// Unlike JobTest.clickRow, no row view is built and the id is 0, so this suits only item
		// listeners that work from the position alone, headers included in the count.
		list.performItemClick(null, position, 0);
		settle();
	}

	@Test
	public void readSystemMessages() throws JSONException {
		signIn();
		// The row goes straight into the store's list, and isRead 0 leaves it unread, which is
		// what makes the Me tab's badge visible.
		db.rows("sysMessages").add(row("receiverId", doctorId, "message", "系统将于今晚维护", "datetime",
				"2016-05-01 08:00:00", "isRead", 0));
		DoctorMainActivityOne main = meTab();
		View badge = main.findViewById(R.id.unread_msg_number4);
		assertEquals(View.VISIBLE, badge.getVisibility());
		click(main, R.id.me_sys_message_ll);
		SysMessageActivity messages = follow(main, SysMessageActivity.class);
		assertTrue(shownText(messages), shownText(messages).contains("系统将于今晚维护"));
		click(messages, R.id.top_back_img);
		// Pausing and resuming main through returnResult is what lets the same badge view be
		// checked again afterward; it ends INVISIBLE, not GONE.
		returnResult(messages, main);
		assertEquals(View.INVISIBLE, badge.getVisibility());
	}

	@Test
	public void approveAnApplyNotification() throws JSONException {
		signIn();
		int org = post("addOrganization", "{\"doctorId\":" + doctorId + ",\"organizationName\":\"心内科团队\"}")
				.getInt("organizationId");
		post("doctorApplyToJoinOrganization", "{\"organizationId\":" + org + ",\"doctorId\":1001}");
		DoctorMainActivityOne main = meTab();
		click(main, R.id.me_apply_message_ll);
		ApplyMessageActivity applies = follow(main, ApplyMessageActivity.class);
		ListView list = (ListView) applies.findViewById(R.id.listview);
		// Starting at getHeaderViewsCount picks the first data row whatever headers the list
		// carries; the view is built detached, so only its own click listener is exercised.
		View item = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertTrue(shownText(item), shownText(item).contains("申请加入心内科团队"));
		click(item, R.id.message_agree_iv);
		// Agreeing must mark the applicant as added to the organization and the apply message as
		// dealt with and read, exactly one row each.
		assertEquals(1, rows("actors", "organizationId", org, "doctorId", 1001, "hasAdded", 1).size());
		assertEquals(1, rows("applyMessages", "userId", doctorId, "dealStatus", 1, "isRead", 1).size());
	}

	@Test
	public void giveFeedback() throws JSONException {
		signIn();
		SettingActivity settings = settings();
		click(settings, R.id.setting_feedback_layout_ll);
		FeedBackActivity feedback = follow(settings, FeedBackActivity.class);
		type(feedback, R.id.doctor_goodat, "希望增加夜间模式");
		click(feedback, R.id.top_right_tv);
		// A successful submit toasts, finishes the screen and stores one feedback row with the
		// typed text.
		assertToast("意见已经提交成功！");
		assertTrue(feedback.isFinishing());
		assertEquals(1, rows("feedback", "userId", doctorId, "message", "希望增加夜间模式").size());

		// a server switch code moves every command and page to the new server (none is called)
		FeedBackActivity switcher = open(FeedBackActivity.class);
		type(switcher, R.id.doctor_goodat, "dwkkf");
		// IMG_URL is saved before the click because the switch code rewrites it; the finally block
		// restores it and URLCommd.initialize rebuilds every command URL from the restored value,
		// or all later tests would post to the switched server.
		String server = Constant.IMG_URL;
		try {
			// performClick is used instead of click, so no settle runs; the assertions only need
			// the URL rewrite that happens during the click itself.
			switcher.findViewById(R.id.top_right_tv).performClick();
			// GET_BALANCE is expected to be rebuilt from the new IMG_URL, so command URLs are
			// recomputed on a switch rather than left as first built.
			assertEquals(Constant.IMG_URL + "index.php?platform=android&AppVersion=1.2.5&cmd=getBalance", URLCommd.GET_BALANCE);
			assertTrue(URLCommd.KEYWORD_SELECT, URLCommd.KEYWORD_SELECT.startsWith(Constant.IMG_URL));
		} finally {
			Constant.IMG_URL = server;
			URLCommd.initialize();
		}
	}

	@Test
	public void checkForANewVersionAndInstallIt() throws Exception {
		signIn();
		Map<String, Object> version = row("versionId", 99, "version", "9.9.9", "flagNum", 999, "isForced", 0,
				"datetime", "2016-06-01 00:00:00", "releaseNote", "修复了若干问题", "downloadUrl", "download.html");
		// The version row goes straight into the store's list, and the finally block removes it so
		// no other test sees a pending update.
		db.rows("versions").add(version);
		try {
			SettingActivity settings = settings();
			click(settings, R.id.setting_update_layout_ll);
			// The check for updates finishes off the main looper, so waitUntil settles up to 300
			// times until Constant.NEW_VERSION is set, and fails if it never is.
			waitUntil(() -> Constant.NEW_VERSION);
			Dialog offer = lastDialog();
			assertTrue(shownText(offer.getWindow().getDecorView()).contains("修复了若干问题"));
			// The neutral button starts the download; the install intent comes later, so it is
			// polled for instead of read at once.
			press(DialogInterface.BUTTON_NEUTRAL);
			waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
			Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertEquals(UpdateVersionOne.PATH, install.getData().getPath());
			// ShadowProcess only records that the app killed its own process after starting the
			// installer; the test JVM keeps running.
			assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		} finally {
			db.rows("versions").remove(version);
			// The download statics are reset because they belong to the class, not to this test's
			// screens.
			Constant.NEW_VERSION = false;
			UpdateVersionOne.progress = 0;
			UpdateVersionOne.IS_PAUSE = true;
		}
	}

	@Test
	public void setQuietHoursAndMuteAPatient() throws JSONException {
		signIn();
		String muted = easemobId(linkedPatient("王芳"));
		SettingActivity settings = settings();
		click(settings, R.id.setting_message_layout_ll);
		SettingMessageActivity quiet = follow(settings, SettingMessageActivity.class);
		// message_switch turns quiet hours on; each time row then opens a TimePickerDialog, and
		// updateTime followed by the positive button stands in for a user's pick.
		click(quiet, R.id.message_switch);
		click(quiet, R.id.setting_message_start_time_ll);
		((TimePickerDialog) lastDialog()).updateTime(22, 30);
		press(DialogInterface.BUTTON_POSITIVE);
		click(quiet, R.id.setting_message_end_time_ll);
		((TimePickerDialog) lastDialog()).updateTime(7, 0);
		press(DialogInterface.BUTTON_POSITIVE);
		// The screen pads the hour, so 7:00 shows as "07:00", while the stored START_HOUR and
		// END_HOUR are plain ints.
		assertEquals("22:30", text(quiet, R.id.startTime_tv));
		assertEquals("07:00", text(quiet, R.id.endTime_tv));
		assertTrue(ShareUtils.getBooleanByKey(ShareUtils.IS_DISTURB));
		assertEquals(22, ShareUtils.getIntByKey(ShareUtils.START_HOUR));
		assertEquals(7, ShareUtils.getIntByKey(ShareUtils.END_HOUR));
		click(quiet, R.id.setting_message_patient_group);
		ScreenPatientMessageActivity mute = follow(quiet, ScreenPatientMessageActivity.class);
		tap((ListView) mute.findViewById(R.id.mypatient_listView), 1);
		click(mute, R.id.top_right_tv);
		assertToast("保存成功");
		assertTrue(ShareUtils.getBooleanByKey(muted));
	}

	@Test
	public void readAboutAndDownloadPages() throws JSONException {
		signIn();
		SettingActivity settings = settings();
		click(settings, R.id.setting_about_layout_ll);
		AboutAcitvity about = follow(settings, AboutAcitvity.class);
		// The about screen's version matches the AppVersion 1.2.5 carried in the command URLs.
		assertEquals("v1.2.5", text(about, R.id.about_version_tv));
		// The settings screen still takes clicks while the about screen is open, so follow reads
		// the next intent settings started.
		click(settings, R.id.setting_download_layout_ll);
		DownLoadActivity download = follow(settings, DownLoadActivity.class);
		WebView page = (WebView) download.findViewById(R.id.wv_daily_info);
		// The download page is IMG_URL plus "download.html", so it follows any server switch.
		assertEquals(Constant.IMG_URL + "download.html", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void changePasswordWhileLoggedIn() throws JSONException {
		signIn();
		DoctorMainActivityOne main = meTab();
		click(main, R.id.me_pwd_ll);
		ChangePassActivity change = follow(main, ChangePassActivity.class);
		type(change, R.id.password1, "abc789");
		type(change, R.id.password2, "abc789");
		click(change, R.id.password_comit);
		assertToast("修改成功");
		assertTrue(change.isFinishing());
		// The store keeps the MD5 of the new password, and the remembered password is emptied.
		assertEquals(MyUtils.MD5("abc789"), rows("users", "userId", doctorId).get(0).get("loginPwd"));
		assertEquals("", ShareUtils.getShared("userPassWord"));
	}

	@Test
	public void logOut() throws JSONException {
		signIn();
		// as doctor.LoginActivity.saveData leaves them after a login
		ShareUtils.saveShared("isFirstLogin", "true");
		ShareUtils.saveShared("isAUTOLogin", "true");
		SettingActivity settings = settings();
		click(settings, R.id.setting_exit_tv);
		// The exit button asks first; only the positive button logs out, opens the login screen
		// and finishes settings.
		press(DialogInterface.BUTTON_POSITIVE);
		follow(settings, LoginActivity.class);
		assertTrue(settings.isFinishing());
		assertEquals("", MyApplication.getInstance().getPassword());
		// the next start opens the login screen instead of signing in again
		MainActivity start = open(MainActivity.class);
		// idleFor runs MainActivity's delayed posts; with the password emptied it must start the
		// login screen, not sign in.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		follow(start, LoginActivity.class);
	}

	@Test
	public void insertAQuickReplyIntoAChat() throws JSONException {
		signIn();
		Map<String, Object> patient = linkedPatient("赵敏");
		ChatActivity chat = open(ChatActivity.class, chatWith(patient));
		click(chat, R.id.chat_fast_reply_tv);
		FastReplyListActivity replies = follow(chat, FastReplyListActivity.class);
		((View) replies.findViewById(R.id.item_group_foot_ll).getParent()).performClick();
		AddQuickReplyActivity add = follow(replies, AddQuickReplyActivity.class);
		type(add, R.id.doctor_goodat, "请按时服药，一周后复诊");
		click(add, R.id.top_right_tv);
		assertEquals(1, rows("quickReplies", "doctorId", doctorId, "replyMessage", "请按时服药，一周后复诊").size());
		click(chat, R.id.chat_fast_reply_tv);
		replies = follow(chat, FastReplyListActivity.class);
		// Picking the new reply returns it to the chat, which puts it in the input field instead
		// of sending it.
		tap((ListView) replies.findViewById(R.id.appoint_listview), 1);
		returnResult(replies, chat);
		assertEquals("请按时服药，一周后复诊", text(chat, R.id.chat_input_et));
		// Sending stores the message in the local conversation with the patient's chat id, which
		// lastChatText reads back.
		click(chat, R.id.chat_send_btn);
		assertEquals("请按时服药，一周后复诊", lastChatText(easemobId(patient)));
	}

	@Test
	public void sendAnArticleIntoAPatientChat() throws JSONException {
		signIn();
		Map<String, Object> patient = linkedPatient("钱伟");
		int article = post("addArticle", "{\"doctorId\":" + doctorId
				+ ",\"type\":2,\"title\":\"高血压饮食指南\",\"url\":\"http://www.clinic.example/a/1.html\"}")
				.getInt("articleId");
		ChatActivity chat = open(ChatActivity.class, chatWith(patient));
		click(chat, R.id.chat_article_tv);
		PatientTeachSendActivity send = follow(chat, PatientTeachSendActivity.class);
		tap((ListView) send.findViewById(R.id.article_list), 1);
		assertToast("发送成功");
		assertTrue(send.isFinishing());
		Map<String, Object> sent = rows("articleSends", "doctorId", doctorId, "articleId", article).get(0);
		// The send row keeps a list of patient ids, so String.valueOf of a one-patient send gives
		// "[id]".
		assertEquals("[" + patient.get("patientId") + "]", String.valueOf(sent.get("patientIds")));
		// The chat message sent alongside is the article's title, one space, then its url.
		assertEquals("高血压饮食指南 http://www.clinic.example/a/1.html", lastChatText(easemobId(patient)));
	}

	@Test
	public void approveAPaidTextConsultation() throws JSONException {
		signIn();
		Map<String, Object> patient = linkedPatient("孙丽");
		int consult = post("applyConsulting", "{\"doctorId\":" + doctorId + ",\"userId\":" + patient.get("userId")
				+ ",\"applyMessage\":\"血压偏高想咨询\"}").getInt("consultId");
		DoctorMainActivityOne main = meTab();
		click(main, R.id.me_consult_ll);
		ConsultActivity consults = follow(main, ConsultActivity.class);
		// Position 1 opens the consultation just applied for; its detail screen shows the
		// patient's apply message.
		tap((ListView) consults.findViewById(R.id.consult_ListView), 1);
		ConsultDetailActivity detail = follow(consults, ConsultDetailActivity.class);
		assertEquals("血压偏高想咨询", text(detail, R.id.consult_tv_applyMessage));
		click(detail, R.id.consult_tv_success);
		ChatActivity chat = follow(detail, ChatActivity.class);
		// Approving moves the consult to dealStatus 2 and opens a chat titled with the patient's
		// name, with the cancel option shown.
		assertEquals(2, ((Number) rows("consults", "consultId", consult).get(0).get("dealStatus")).intValue());
		assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_cancel_tv).getVisibility());
		assertEquals("孙丽", text(chat, R.id.top_title));
	}

	@Test
	public void readTheDailyNews() throws JSONException {
		signIn();
		DoctorMainActivityOne main = meTab();
		click(main, R.id.me_daily_ll);
		SuiZhenDailyActivity daily = follow(main, SuiZhenDailyActivity.class);
		assertTrue(shownText(daily).contains("书名叫赤脚医生"));
		ExpandableListView groups = (ExpandableListView) daily.findViewById(R.id.lv_daily);
		View group = groups.getExpandableListAdapter().getGroupView(0, true, null, groups);
		// The image loader is asked which URI it is loading into the group's big image; only the
		// prefix is compared, as the loader's key continues past the final underscore.
		assertTrue(String.valueOf(BaseActivity.loader.getLoadingUriForView((ImageView) group.findViewById(R.id.iv_daily_big_bg)))
				.startsWith("http://www.clinic.example/a/upload/article/a/a_2.jpg_"));
		tap((ListView) daily.findViewById(R.id.lv_daily), 1);
		DailyNewsWebInfoActivity page = follow(daily, DailyNewsWebInfoActivity.class);
		// The whole detail URL is pinned, including the encoded query the screen builds from the
		// article.
		assertEquals("http://www.clinic.example/a/public/article/article_detail.php?a=%3D0HO0QjOiQWSlx2YpRnchJye",
				shadowOf((WebView) page.findViewById(R.id.wv_daily_info)).getLastLoadedUrl());
	}

	/** util.MyAsyncTask with the network off: no request, the screen's failure path runs. */
	@Test
	public void networkOffFailsTheRequest() throws JSONException {
		signIn();
		FeedBackActivity feedback = open(FeedBackActivity.class);
		type(feedback, R.id.doctor_goodat, "网络断开时的意见");
		// offline sets ISWLAN false for the click and its settle, and restores it in a finally
		// block even if the step throws.
		offline(() -> click(feedback, R.id.top_right_tv));
		assertToast("提交不成功！");
		// On failure the submit button is enabled again, the screen stays open and no feedback row
		// is stored.
		assertTrue(feedback.findViewById(R.id.top_right_tv).isEnabled());
		assertFalse(feedback.isFinishing());
		assertTrue(rows("feedback", "userId", doctorId).isEmpty());
	}

	/** Wrong input is refused with a hint before anything is sent. */
	@Test
	public void wrongInputIsRefused() throws JSONException {
		signIn();
		ChangePassActivity change = open(ChangePassActivity.class);
		type(change, R.id.password1, "abc789");
		// A mismatch is checked before length: "abc789" against "abc780" gives the mismatch toast,
		// while "abc" twice matches but is too short.
		type(change, R.id.password2, "abc780");
		click(change, R.id.password_comit);
		assertToast("两次输入密码不一致，请重新输入");
		type(change, R.id.password2, "abc");
		type(change, R.id.password1, "abc");
		click(change, R.id.password_comit);
		assertToast("密码长度不正确");
		// Neither refusal reached the server: the stored password is still the MD5 of PASSWORD.
		assertEquals(MyUtils.MD5(PASSWORD), rows("users", "userId", doctorId).get(0).get("loginPwd"));

		AddQuickReplyActivity add = open(AddQuickReplyActivity.class);
		// An empty reply gives a toast; "好的" has only two characters, below the five-character
		// minimum, so a hint dialog appears and nothing is stored.
		click(add, R.id.top_right_tv);
		assertToast("请输入回复内容！");
		type(add, R.id.doctor_goodat, "好的");
		click(add, R.id.top_right_tv);
		assertTrue(shownText(lastDialog().getWindow().getDecorView()).contains("请输入5-200字"));
		assertTrue(rows("quickReplies", "doctorId", doctorId).isEmpty());
	}

	/**
	 * SuizhenUtil.showNotificationByMessage: no notice in the quiet hours (also across midnight) or
	 * from a muted patient; a notice otherwise.
	 */
	@Test
	public void quietHoursAndMutedPatients() throws JSONException {
		signIn();
		Map<String, Object> patient = linkedPatient("周杰");
		String doctor = MyApplication.getInstance().getUserName();
		Context app = RuntimeEnvironment.getApplication();
		// the patient writes while the doctor is signed out; quiet hours on, so its arrival is silent
		ShareUtils.saveBooleanByKey(ShareUtils.IS_DISTURB);
		// quietHours(-60, 60) puts now inside a two-hour window, so the message's arrival while
		// the doctor signs back in is silent.
		quietHours(-60, 60);
		// The doctor's password is read before logging in as the patient, so the doctor can log
		// back in with it afterward.
		String doctorPassword = MyApplication.getInstance().getPassword();
		MyApplication.getInstance().easeLogin(easemobId(patient), PASSWORD, null);
		SuizhenUtil.sendMsgInBackground("医生您好", doctor, app);
		MyApplication.getInstance().easeLogin(doctor, doctorPassword, null);
		settle();
		// The message just sent is the first in the doctor's conversation with the patient, so
		// get(0) finds it.
		EMMessage message = EMChatManager.getInstance().getConversation(easemobId(patient)).getAllMessages().get(0);
		NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The app is marked paused for the notification checks, and the finally block resets it so
		// later tests run in the foreground.
		MyApplication.getInstance().setPause(true);
		try {
			// With now at 10:00 the window is 10:04 to 10:02; the start is later than the end, so
			// it wraps past midnight and covers all but 10:02 to 10:04, now included.
			quietHours(4, 2); // overnight, from 4 minutes ahead to 2 minutes ahead: now is quiet
			SuizhenUtil.showNotificationByMessage(message, app, true);
			assertEquals(0, shadowOf(notices).size());
			// With now at 10:00 the window is 10:02 to 09:58, wrapping past midnight; 10:00 falls
			// in the gap, so one notice is posted.
			quietHours(2, -2); // overnight, from 2 minutes ahead to 2 minutes ago: now is not quiet
			SuizhenUtil.showNotificationByMessage(message, app, true);
			assertEquals(1, shadowOf(notices).size());
			notices.cancelAll();
			// Quiet hours go off but the patient's chat id is muted, so the same message must
			// again post no notice.
			ShareUtils.removeBooleanByKey(ShareUtils.IS_DISTURB);
			ShareUtils.saveBooleanByKey(easemobId(patient));
			SuizhenUtil.showNotificationByMessage(message, app, true);
			assertEquals(0, shadowOf(notices).size());
		} finally {
			MyApplication.getInstance().setPause(false);
		}
	}

	/** Quiet hours from now + startMinutes to now + endMinutes, as SettingMessageActivity stores them. */
	private static void quietHours(int startMinutes, int endMinutes) {
		// The clock is read twice and only hour and minute are stored, seconds dropped; at 10:30,
		// quietHours(-60, 60) stores 9:30 to 11:30, and adding minutes rolls the hour past
		// midnight where needed.
		Calendar start = Calendar.getInstance();
		start.add(Calendar.MINUTE, startMinutes);
		Calendar end = Calendar.getInstance();
		end.add(Calendar.MINUTE, endMinutes);
		ShareUtils.saveInt(ShareUtils.START_HOUR, start.get(Calendar.HOUR_OF_DAY));
		ShareUtils.saveInt(ShareUtils.START_MINUTE, start.get(Calendar.MINUTE));
		ShareUtils.saveInt(ShareUtils.END_HOUR, end.get(Calendar.HOUR_OF_DAY));
		ShareUtils.saveInt(ShareUtils.END_MINUTE, end.get(Calendar.MINUTE));
	}

	/** The reasons of the reject menu: a fixed reason, or one the doctor writes. */
	@Test
	public void rejectAConsultationWithAReason() throws JSONException {
		signIn();
		Map<String, Object> patient = linkedPatient("吴刚");
		int fixed = post("applyConsulting", "{\"doctorId\":" + doctorId + ",\"userId\":" + patient.get("userId")
				+ ",\"applyMessage\":\"第一次咨询\"}").getInt("consultId");
		int written = post("applyConsulting", "{\"doctorId\":" + doctorId + ",\"userId\":" + patient.get("userId")
				+ ",\"applyMessage\":\"第二次咨询\"}").getInt("consultId");
		ConsultDetailActivity detail = open(ConsultDetailActivity.class,
				new Intent().putExtra("consultId", fixed).putExtra("userId", (Integer) patient.get("userId")));
		click(detail, R.id.consult_tv_reject);
		// text1 in the reject popup is a fixed reason: the screen finishes, the wait dialog is
		// gone, and the consult is stored as dealStatus 3 with that reason.
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.text1);
		assertTrue(detail.isFinishing());
		assertNull("wait box left open", MyAlertDialog.dialog);
		assertEquals("患者不符合要求", rows("consults", "consultId", fixed, "dealStatus", 3).get(0).get("replyMessage"));

		detail = open(ConsultDetailActivity.class,
				new Intent().putExtra("consultId", written).putExtra("userId", (Integer) patient.get("userId")));
		click(detail, R.id.consult_tv_reject);
		// text4 opens a dialog for a written reason; its custom view's focused child is the
		// EditText that receives the text.
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.text4);
		AlertDialog reason = (AlertDialog) lastDialog();
		((EditText) reason.findViewById(android.R.id.custom).findFocus()).setText("已转诊");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("已转诊", rows("consults", "consultId", written, "dealStatus", 3).get(0).get("replyMessage"));

		// A third consult checks that a reason containing "&" is stored whole, although requests
		// travel as a "jsonReq=" form body where "&" separates fields.
		int twoParts = post("applyConsulting", "{\"doctorId\":" + doctorId + ",\"userId\":" + patient.get("userId")
				+ ",\"applyMessage\":\"第三次咨询\"}").getInt("consultId");
		detail = open(ConsultDetailActivity.class,
				new Intent().putExtra("consultId", twoParts).putExtra("userId", (Integer) patient.get("userId")));
		click(detail, R.id.consult_tv_reject);
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.text4);
		reason = (AlertDialog) lastDialog();
		((EditText) reason.findViewById(android.R.id.custom).findFocus()).setText("请先查血常规&尿常规");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("请先查血常规&尿常规", rows("consults", "consultId", twoParts, "dealStatus", 3).get(0).get("replyMessage"));
	}
}
