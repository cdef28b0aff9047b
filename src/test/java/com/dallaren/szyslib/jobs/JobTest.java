package com.dallaren.szyslib.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.LoginActivity;
import com.dallaren.szyslib.activity.PatientMainActivity;
import com.dallaren.szyslib.album.AlbumActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.MyApplication;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.net.HttpClient;
import com.dallaren.szyslib.util.MyAlertDialog;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.ShareUtils;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.Store;

/**
 * Base of the job tests: the app runs under Robolectric against the stand-in server (started by
 * standin.HostApplication), with the app's AsyncTasks run inline so a click's request has its answer
 * on screen after {@link #settle()}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public abstract class JobTest {

	protected static final String PASSWORD = "123456";
	private static int accounts;

	protected StandInServer server;
	protected Store db;
	/** The signed-in doctor (Constant.USERID), after {@link #signIn()}. */
	protected int doctorId;

	@Before
	public void connect() throws IOException {
		server = StandInServer.shared();
		db = server.store();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void disconnect() {
		ShadowPausedAsyncTask.reset();
	}

	/** Wait dialogs are static in MyAlertDialog: none may outlive its test's windows. */
	@After
	public void closeWaitDialogs() {
		MyAlertDialog.dismiss();
	}

	/** A new phone number, unused on the server. */
	protected static String newPhone() {
		return String.format("137%08d", ++accounts);
	}

	/**
	 * A new doctor with a complete profile, signed in the way doctor.LoginActivity leaves the app
	 * after a login (Constant, saved name, chat login).
	 */
	protected int signIn() throws JSONException {
		String phone = newPhone();
		JSONObject reg = post("registerUser", "{\"loginName\":\"" + phone + "\",\"loginPwd\":\""
				+ MyUtils.MD5(PASSWORD) + "\",\"roleId\":\"2\"}");
		doctorId = reg.getInt("userId");
		post("updateDoctorInfo", "{\"userId\":" + doctorId
				+ ",\"doctorName\":\"测试医生\",\"gender\":0,\"hospitalId\":1,\"deptId\":1,\"proLevelId\":1,\"isPublic\":1}");
		Constant.ROLEID = Constant.ROLE_DOCTOR;
		Constant.USERID = doctorId;
		Constant.USER_NAME = phone;
		ShareUtils.saveShared(ShareUtils.DOCTOR_NAME, "测试医生");
		MyApplication.getInstance().easeLogin(reg.getString("easemobId"), MyUtils.MD5(PASSWORD), null);
		settle();
		return doctorId;
	}

	/** A patient-app user linked to the signed-in doctor as one of his patients; returns the patient row. */
	protected Map<String, Object> linkedPatient(String name) {
		Map<String, Object> patient = patientUser(name);
		db.insert("myPatients", "myPatientId", row("doctorId", doctorId, "patientId", patient.get("patientId"),
				"noteName", name, "responseStatus", 2, "dateTime", "2016-01-01 09:00:00"));
		return patient;
	}

	/** A new patient-app user with himself as his patient (就诊人); returns the patient row. */
	protected Map<String, Object> patientUser(String name) {
		Map<String, Object> user = db.insert("users", "userId", row("loginName", newPhone(), "loginPwd",
				MyUtils.MD5(PASSWORD), "roleId", 3, "userNameP", name, "gender", 0, "birthdayP", "1980-01-01"));
		user.put("easemobId", MyUtils.MD5(user.get("loginName") + "3"));
		return db.insert("patients", "patientId", row("userId", user.get("userId"), "patientName", name,
				"mobilePhone", user.get("loginName"), "birthday", "1980-01-01", "gender", 0));
	}

	/**
	 * The patient row's user logs in as the patient app starts him: activity.LoginActivity in the
	 * patient role (after the launcher's activation), which opens the patient tab host.
	 */
	protected static PatientMainActivity signInPatient(Map<String, Object> patient) {
		Constant.ROLEID = Constant.ROLE_PATIENT;
		MyApplication.getInstance().comitData();
		settle();
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.change_type);
		type(login, R.id.login_phone, (String) patient.get("mobilePhone"));
		type(login, R.id.passwd, PASSWORD);
		click(login, R.id.enter);
		return follow(login, PatientMainActivity.class);
	}

	/** The doctor approves the request at its listed fee; returns the same hDDSPatientId. */
	protected int approve(int appoint) throws JSONException {
		post("approveAppoint", "{\"hDDSPatientId\":" + appoint + "}");
		return appoint;
	}

	/** An invitation (加号) of the doctor to the patient at 09:00 on date; returns its hDDSPatientId. */
	protected int invite(Map<String, Object> patient, int site, String date) throws JSONException {
		return post("addAdditionalAppoint", "{\"doctorId\":" + doctorId + ",\"patientId\":" + patient.get("patientId")
				+ ",\"hDDId\":" + site + ",\"startTime\":\"" + date + " 09:00:00\",\"note\":\"\"}")
				.getInt("hDDSPatientId");
	}

	/** The date offset days from today, as the server keys its days. */
	protected static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, offset);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** A practice site of the signed-in doctor at hospital 1 (北京市第一人民医院), dept 1; returns its hDDId. */
	protected int site() throws JSONException {
		return post("addHospitalDeptDoctor", "{\"doctorId\":" + doctorId
				+ ",\"hospitalId\":1,\"deptId\":1,\"isDefault\":1}").getInt("hDDId");
	}

	/** A morning session on date with free places and places at 120 yuan; returns its appointCycleId. */
	protected int session(String date, int site, int free, int paid) throws JSONException {
		String product = "-1";
		if (paid > 0) {
			post("addProductByDoctor", "{\"doctorId\":" + doctorId + ",\"price\":\"120\",\"tariffSetType\":2}");
			product = String.valueOf(rows("products", "doctorId", doctorId).get(0).get("productId"));
		}
		post("changeScheduleStatus", "{\"doctorId\":" + doctorId + ",\"datetime\":\"" + date
				+ "\",\"startTime\":\"08:00:00\",\"endTime\":\"12:00:00\",\"isScheduled\":1,\"newHDDId\":" + site
				+ ",\"priceList\":[{\"amount\":\"" + free + "\",\"productId\":\"-1\",\"hDDSAmountId\":\"-1\"},"
				+ "{\"amount\":\"" + paid + "\",\"productId\":\"" + product + "\",\"hDDSAmountId\":\"-1\"}]}");
		return (Integer) rows("appointCycles", "doctorId", doctorId, "date", date, "slot", "am").get(0)
				.get("appointCycleId");
	}

	/** The patient books the session in the patient app; returns the hDDSPatientId. */
	protected int book(int session, Map<String, Object> patient, String message) throws JSONException {
		return post("genAppointRec", "{\"hDDScheduleId\":" + session + ",\"patientId\":" + patient.get("patientId")
				+ ",\"applyMessage\":\"" + message + "\"}").getInt("hDDSPatientId");
	}

	/** The chat (easemob) id of a patient row's user. */
	protected String easemobId(Map<String, Object> patient) {
		return (String) db.find("users", "userId", patient.get("userId")).get("easemobId");
	}

	/** A row of keys and values, for the store. */
	protected static Map<String, Object> row(Object... kv) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			row.put((String) kv[i], kv[i + 1]);
		}
		return row;
	}

	/** The server's rows of table that match all key, value pairs. */
	protected List<Map<String, Object>> rows(String table, Object... kv) {
		return db.where(table, kv);
	}

	/** Posts jsonReq to a command the way the app does; the reply must be "Ok". */
	protected static JSONObject post(String cmd, String json) throws JSONException {
		JSONObject reply = new JSONObject(HttpClient.doPost(URLCommd.Url + cmd, "jsonReq=" + json));
		assertEquals(reply.toString(), "Ok", reply.getString("status"));
		return reply;
	}

	/** Runs the main looper until the app's pending work (answers, posted runnables) is done. */
	protected static void settle() {
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs a step with the network down, so that MyAsyncTask fails its request, then settles. */
	protected static void offline(Runnable step) {
		Constant.ISWLAN = false;
		try {
			step.run();
			settle();
		} finally {
			Constant.ISWLAN = true;
		}
	}

	/** Lets ms of the app's clock pass (its delayed posts, layout frames), then settles. */
	protected static void waitFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		settle();
	}

	/** Settles until done holds, for work on the app's own threads (image compression, recorder timers). */
	protected static void waitUntil(BooleanSupplier done) {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			settle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** Opens a screen as the app starts it (created, started, resumed, visible) and lets it load. */
	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		settle();
		return activity;
	}

	protected static <T extends Activity> T open(Class<T> screen) {
		return open(screen, new Intent());
	}

	/** The next screen the activity started, opened from the intent it sent; it must be of that class. */
	protected static <T extends Activity> T follow(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return open(screen, intent);
	}

	/**
	 * Back from a finished screen as on a phone: the screen below is paused, gets the result of the
	 * request that started that screen and resumes. Robolectric queues every start (a plain startActivity
	 * too, of any screen) for results and hands back the newest first, so the starts made since are passed over.
	 */
	protected static void returnResult(Activity from, Activity to) {
		new Instrumentation().callActivityOnPause(to);
		IntentForResult started;
		do {
			started = shadowOf(to).getNextStartedActivityForResult();
		} while (!started.intent.getComponent().getClassName().equals(from.getClass().getName()));
		shadowOf(to).receiveResult(started.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		new Instrumentation().callActivityOnResume(to);
		settle();
	}

	/** The fragment of that class the fragment manager holds. */
	protected static <T extends Fragment> T fragment(FragmentManager fm, Class<T> type) {
		for (Fragment f : fm.getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	protected static void click(View root, int id) {
		View v = root.findViewById(id);
		assertNotNull("no view " + id, v);
		v.performClick();
		settle();
	}

	protected static void click(Activity screen, int id) {
		click(screen.getWindow().getDecorView(), id);
	}

	protected static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The view of a list row (position counts the header rows). */
	protected static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Taps a row of a list (position counts the header rows). */
	protected static void clickRow(ListView list, int position) {
		list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
		settle();
	}

	/** Taps a row of an expandable list (group, child). */
	protected static void clickChild(ExpandableListView list, int group, int child) {
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		list.performItemClick(list.getExpandableListAdapter().getChildView(group, child, false, null, list), flat, 0);
		settle();
	}

	/** The text of the app's last toast (MyLog shows it in its own layout). */
	protected static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : shownText(toast.getView());
	}

	/** The last dialog shown. */
	protected static Dialog lastDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** The text of the hint dialog shown last. */
	protected static String hint() {
		return shownText(lastDialog().getWindow().getDecorView()).replace("|", "");
	}

	/**
	 * Presses a button of the last AlertDialog (DialogInterface.BUTTON_POSITIVE, ...); a first-visit help
	 * overlay may show above it.
	 */
	protected static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		settle();
	}

	/** The content of the last popup window shown. */
	protected static View latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** All texts of a view tree, joined with "|". */
	protected static String shownText(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	protected static String shownText(Activity screen) {
		return shownText(screen.getWindow().getDecorView());
	}

	/** The first view of that class in the tree. */
	protected static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A chat callback for the chat users the tests play; an error fails the test. */
	protected static final EMCallBack NO_CALLBACK = new EMCallBack() {
		public void onSuccess() {
		}

		public void onError(int code, String message) {
			throw new AssertionError(message);
		}

		public void onProgress(int progress, String status) {
		}
	};

	/**
	 * A text message that another chat user sends from his own phone (to this phone's user, or into a group); the
	 * chat service delivers it to this phone when it signs in again.
	 */
	protected static void chatFrom(String from, String to, String text, boolean group, String... attributes) {
		EMChatManager chat = EMChatManager.getInstance();
		chat.login(from, PASSWORD, NO_CALLBACK);
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(text));
		message.setReceipt(to);
		message.setChatType(group ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat);
		for (int i = 0; i < attributes.length; i += 2) {
			message.setAttribute(attributes[i], attributes[i + 1]);
		}
		chat.sendMessage(message, NO_CALLBACK);
		chat.login(MyApplication.getInstance().getUserName(), MyApplication.getInstance().getPassword(), NO_CALLBACK);
		settle();
	}

	/** A photo in the phone's gallery, which the album lists (MyApplication.dataList, filled by LoadFile). */
	protected static String galleryPhoto() throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		dir.mkdirs();
		File file = new File(dir, "IMG_" + System.nanoTime() + ".jpg");
		writePhoto(file);
		MyApplication.instance.dataList.add(file.getPath());
		return file.getPath();
	}

	protected static void writePhoto(File file) throws IOException {
		writePhoto(new FileOutputStream(file));
	}

	private static void writePhoto(OutputStream out) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	/**
	 * Plays the camera app the screen started: writes a photo where it is asked (EXTRA_OUTPUT, the
	 * media store's Uri for the app's file) and returns no data, as cameras do when given EXTRA_OUTPUT.
	 */
	protected static void takePhoto(Activity screen) throws IOException {
		Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		writePhoto(screen.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
		settle();
	}

	/** Ticks the photo in the album `from` opened, confirms, and hands the album's result back. */
	protected static void pickPhoto(Activity from, String photo) {
		AlbumActivity album = follow(from, AlbumActivity.class);
		GridView grid = album.findViewById(R.id.myGrid);
		grid.getAdapter().getView(MyApplication.instance.dataList.indexOf(photo), null, grid).performClick();
		click(album, R.id.ok_button);
		returnResult(album, from);
	}
}
