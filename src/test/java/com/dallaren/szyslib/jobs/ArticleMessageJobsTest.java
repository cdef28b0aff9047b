/*
 * Runs the doctor's article and messaging screens under Robolectric, driving them through views,
 * dialogs and JavaScript bridges. Each test signs in, sets up server data through post, then walks
 * from screen to screen with follow and returnResult. It then checks the stored rows with rows,
 * along with toasts and shown text. XListView places its refresh header at position 0, so item
 * clicks and row views use position 1 and up. Chat traffic comes in through chatFrom, and the
 * app's own chat SDK listeners are reached through the SDK's singleton.
 */
package com.dallaren.szyslib.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dallaren.szyslib.activity.WebViewAcitvity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.MyApplication;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.doctor.AddArticleByUrl;
import com.dallaren.szyslib.doctor.ArticleCreateActivity;
import com.dallaren.szyslib.doctor.ChatActivity;
import com.dallaren.szyslib.doctor.ChatGroupActivity;
import com.dallaren.szyslib.doctor.DoctorMainActivityOne;
import com.dallaren.szyslib.doctor.LoginActivity;
import com.dallaren.szyslib.doctor.MessageRecordActivity;
import com.dallaren.szyslib.doctor.OrganizationGroupMemberInfo;
import com.dallaren.szyslib.doctor.PatientTeachListActivity;
import com.dallaren.szyslib.doctor.PatientTeachWebViewAcitvity;
import com.dallaren.szyslib.doctor.SendAllMessageActivity;
import com.dallaren.szyslib.doctor.SendMessageActivity;
import com.dallaren.szyslib.domain.MyPatientList;
import com.dallaren.szyslib.util.ShareUtils;
import com.dallaren.szyslib.view.XListView;
import com.easemob.chat.ConnectionListener;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;

import cn.dallaren.szyslib.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Patient-education articles and messages. */
public class ArticleMessageJobsTest extends JobTest {

	/** The doctor's article list, opened from the patient-teach row of the patients tab. */
	private PatientTeachListActivity articleList() {
		// Opens the main screen, taps the patient-teach row, and returns the activity that the tap
		// started.
		DoctorMainActivityOne main = open(DoctorMainActivityOne.class);
		click(main, R.id.patient_teach_layout_ll);
		return follow(main, PatientTeachListActivity.class);
	}

	/** An article of the signed-in doctor on the server; returns its id. */
	private int article(String title) throws JSONException {
		// The title goes into the JSON unescaped, so it must contain no double quote or backslash;
		// the new id is read from the response's articleId.
		return post("addArticle", "{\"doctorId\":" + doctorId + ",\"type\":1,\"title\":\"" + title
				+ "\",\"content\":\"<p>正文</p>\",\"keyword\":[1],\"image\":[{\"url\":\"stock/article1.png\",\"isLocal\":1}]}")
				.getInt("articleId");
	}

	/** Picks an entry of the "+" menu of the article list (0 新建图文, 1 添加链接, 2 电脑上编辑). */
	private static void addMenu(PatientTeachListActivity list, int entry) {
		// The "+" menu is a dialog holding a ListView, and the entry is passed as both position
		// and id.
		click(list, R.id.create_article_iv);
		((ListView) lastDialog().findViewById(R.id.listView)).performItemClick(null, entry, entry);
		settle();
	}

	/** Calls what a WebView page calls on the app's JavaScript bridge (the WebView runs no script here). */
	private static void page(WebView webView, String bridge, String method, String... args) throws Exception {
		// The shadow keeps each object added with addJavascriptInterface under its name, e.g.
		// RichEditor's bridge under "RichEditorBridge".
		Object o = shadowOf(webView).getJavascriptInterface(bridge);
		Class<?>[] types = new Class<?>[args.length];
		// Every parameter is typed String, so this finds only methods that take that many Strings;
		// no args finds a no-argument method such as multEditArticle.
		Arrays.fill(types, String.class);
		Method m = o.getClass().getMethod(method, types);
		// Needed because a bridge class can be private, as RichEditor's EditorBridge is, even when
		// its method is public.
		m.setAccessible(true);
		m.invoke(o, (Object[]) args);
		// RichEditor's bridge posts its callback to the main thread, so the call has effect only
		// after settle.
		settle();
	}

	/** Ticks a patient (of the one group 未分组) in the patient picker of SendAllMessageActivity. */
	private static void choose(SendAllMessageActivity picker, Map<String, Object> patient) {
		ExpandableListView list = (ExpandableListView) picker.findViewById(R.id.mypatient_listView);
		// Only group 0 is searched, as the doctor's patients here are all in that one group.
		for (int child = 0; child < list.getExpandableListAdapter().getChildrenCount(0); child++) {
			if (((MyPatientList) list.getExpandableListAdapter().getChild(0, child)).getPatientId()
					== ((Number) patient.get("patientId")).intValue()) {
				// Flat positions count the group row first, so child i is at 1 + i when group 0
				// comes first and is expanded.
				list.performItemClick(null, 1 + child, 0); // the group row, then its patients
			}
		}
		settle();
	}

	/** Opens the first (newest) article of the list; the XListView header is position 0. */
	private static void openFirstArticle(PatientTeachListActivity list) {
		((XListView) list.findViewById(R.id.article_list)).performItemClick(null, 1, 1);
		settle();
	}

	@Test
	public void listAndDeleteMyArticles() throws JSONException {
		signIn();
		article("高血压饮食");
		int gone = article("术后复查");
		PatientTeachListActivity list = articleList();
		assertTrue(shownText(list), shownText(list).contains("高血压饮食") && shownText(list).contains("术后复查"));
		// The refresh runs with the network down; the list must still reload after the delete
		// below.
		offline(list::onRefresh); // a pull fails with the network down; the reload after the delete still runs

		click(list, R.id.top_right_tv); // 编辑
		XListView lv = (XListView) list.findViewById(R.id.article_list);
		// Builds the first data row from the adapter, which wraps the header, and taps that row's
		// delete button.
		click(lv.getAdapter().getView(1, null, lv), R.id.article_del_tv); // the newest, 术后复查 (0 is the header)
		// Confirms the delete dialog.
		press(DialogInterface.BUTTON_POSITIVE);

		assertTrue(rows("articles", "articleId", gone).isEmpty());
		assertEquals(1, rows("articles", "doctorId", doctorId).size());
		assertEquals("删除成功|", lastToast());
		assertTrue(shownText(list), !shownText(list).contains("术后复查") && shownText(list).contains("高血压饮食"));
	}

	@Test
	public void writeAndEditAnArticle() throws Exception {
		signIn();
		PatientTeachListActivity list = articleList();
		addMenu(list, 0);
		ArticleCreateActivity create = follow(list, ArticleCreateActivity.class);
		type(create, R.id.article_title_et, "糖尿病的饮食");
		// Feeds the editor the HTML that its page would report, since no script runs here.
		page((WebView) create.findViewById(R.id.editor), "RichEditorBridge", "onTextChange", "<p>少吃多餐</p>");
		click(create, R.id.keyword_tv);
		PatientTeachWebViewAcitvity keywords = follow(create, PatientTeachWebViewAcitvity.class);
		// The keyword page must really be served: the URL is fetched and must answer 200.
		URL page = new URL(shadowOf((WebView) keywords.findViewById(R.id.my_webview)).getLastLoadedUrl());
		assertEquals(200, ((HttpURLConnection) page.openConnection()).getResponseCode());
		page((WebView) keywords.findViewById(R.id.my_webview), "Interface", "saveKeyword",
				"[{\"keywordId\":2,\"keywordText\":\"糖尿病\"}]");
		// Hands the keyword page's result back to the create screen, as finishing with a result
		// would.
		returnResult(keywords, create);
		assertEquals("糖尿病", text(create, R.id.keyword_tv));
		click(create, R.id.top_right_tv); // 发布
		returnResult(create, list);

		// This is the doctor's only article, since the test starts with none.
		Map<String, Object> saved = rows("articles", "doctorId", doctorId).get(0);
		assertEquals("糖尿病的饮食", saved.get("title"));
		assertEquals("<p>少吃多餐</p>", saved.get("contentText"));
		assertTrue(saved.toString(), saved.get("keyword").toString().contains("keywordId=2"));
		assertTrue(saved.toString(), saved.get("imageFile").toString().contains("stock/article"));
		assertTrue(shownText(list), shownText(list).contains("糖尿病的饮食"));

		// edit: the article page's 编辑 button calls multEditArticle
		openFirstArticle(list);
		PatientTeachWebViewAcitvity read = follow(list, PatientTeachWebViewAcitvity.class);
		URL article = new URL(shadowOf((WebView) read.findViewById(R.id.my_webview)).getLastLoadedUrl());
		// Reads the whole article page and checks that its edit button calls the bridge method
		// used next.
		assertTrue(new java.util.Scanner(article.openStream(), "UTF-8").useDelimiter("\\A").next().contains("Interface.multEditArticle()"));
		page((WebView) read.findViewById(R.id.my_webview), "Interface", "multEditArticle");
		ArticleCreateActivity edit = follow(read, ArticleCreateActivity.class);
		assertEquals("糖尿病的饮食", text(edit, R.id.article_title_et));
		assertEquals("糖尿病", text(edit, R.id.keyword_tv));
		type(edit, R.id.article_title_et, "糖尿病患者的饮食");
		page((WebView) edit.findViewById(R.id.editor), "RichEditorBridge", "onTextChange", "<p>少吃多餐，多运动</p>");
		click(edit, R.id.top_right_tv);
		assertEquals("修改成功|", lastToast());
		assertEquals("糖尿病患者的饮食", saved.get("title"));
		assertEquals("<p>少吃多餐，多运动</p>", saved.get("contentText"));
	}

	@Test
	public void addAnArticleByLink() throws JSONException {
		signIn();
		PatientTeachListActivity list = articleList();
		addMenu(list, 1);
		AddArticleByUrl add = follow(list, AddArticleByUrl.class);
		type(add, R.id.article_title_et, "流感季节防护");
		type(add, R.id.article_url_et, "https://news.example.org/flu.html");
		click(add, R.id.top_right_tv);
		returnResult(add, list);

		List<Map<String, Object>> saved = rows("articles", "doctorId", doctorId, "title", "流感季节防护");
		assertEquals(1, saved.size());
		assertEquals("https://news.example.org/flu.html", saved.get(0).get("url"));
		// A link article is stored with type 2, while article() writes type 1.
		assertEquals(2, ((Number) saved.get(0).get("type")).intValue());
		XListView lv = (XListView) list.findViewById(R.id.article_list);
		View row = lv.getAdapter().getView(1, null, lv);
		assertTrue(shownText(row).contains("流感季节防护"));
		assertEquals(View.GONE, row.findViewById(R.id.article_read_layout).getVisibility()); // no read counts for a link
	}

	@Test
	public void readTheEditOnComputerInstructions() throws JSONException {
		signIn();
		PatientTeachListActivity list = articleList();
		addMenu(list, 2);
		WebViewAcitvity hint = follow(list, WebViewAcitvity.class);
		assertEquals("电脑编辑说明", text(hint, R.id.top_title));
		// The hint screen must load exactly the constant URL.
		assertEquals(URLCommd.EDIT_ARTICLE_HINT,
				shadowOf((WebView) hint.findViewById(R.id.wv_daily_info)).getLastLoadedUrl());
	}

	@Test
	public void readAndShareAnArticle() throws JSONException {
		signIn();
		int id = article("儿童发热的护理");
		PatientTeachListActivity list = articleList();
		openFirstArticle(list);
		PatientTeachWebViewAcitvity read = follow(list, PatientTeachWebViewAcitvity.class);
		// The article's URL as stored on the server, which the reader screen must load.
		String url = (String) rows("articles", "articleId", id).get(0).get("url");
		assertEquals("文章详情", text(read, R.id.top_title));
		assertEquals(url, shadowOf((WebView) read.findViewById(R.id.my_webview)).getLastLoadedUrl());
		// a link to another site does not load in the view that carries the app's bridge
		WebView page = (WebView) read.findViewById(R.id.my_webview);
		// A link to another site is offered to the WebViewClient; the last loaded URL must stay
		// unchanged.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://example.com/a.html");
		assertEquals(url, shadowOf(page).getLastLoadedUrl());

		click(read, R.id.top_share_iv);
		Intent chooser = shadowOf(read).getNextStartedActivity();
		// The share intent sits inside the chooser intent as EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The shared text is the title, three spaces, then the URL.
		assertEquals("儿童发热的护理   " + url, share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void sendAnArticleToSelectedPatients() throws JSONException {
		signIn();
		int id = article("高血压用药");
		linkedPatient("张三");
		// Two patients are linked but only this second one is chosen, so the send must list just
		// that id.
		Map<String, Object> li = linkedPatient("李四");
		PatientTeachListActivity list = articleList();
		openFirstArticle(list);
		PatientTeachWebViewAcitvity read = follow(list, PatientTeachWebViewAcitvity.class);
		click(read, R.id.top_send_iv);
		SendAllMessageActivity send = follow(read, SendAllMessageActivity.class);
		assertEquals("发送文章", text(send, R.id.top_title));
		choose(send, li);
		click(send, R.id.top_right_tv);

		List<Map<String, Object>> sent = rows("articleSends", "articleId", id);
		assertEquals(1, sent.size());
		// The patient ids are compared through the text form of the stored list.
		assertEquals("[" + li.get("patientId") + "]", sent.get(0).get("patientIds").toString());
		assertEquals("发送成功|", lastToast());
		assertTrue(send.isFinishing());
	}

	/** The view of a tab of the doctor's main screen (0 home ... 2 messages). */
	private static View tab(DoctorMainActivityOne main, int index) {
		// FragmentPagerAdapter tags its fragments "android:switcher:" + pager id + ":" + position.
		return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + index).getView();
	}

	@Test
	public void seeAndDeleteConversations() throws JSONException {
		signIn();
		String wang = easemobId(linkedPatient("王五"));
		String zhao = easemobId(linkedPatient("赵六"));
		DoctorMainActivityOne main = open(DoctorMainActivityOne.class);
		// One message from each patient to the signed-in user; the second one is newer.
		chatFrom(wang, MyApplication.getInstance().getUserName(), "医生您好", false);
		chatFrom(zhao, MyApplication.getInstance().getUserName(), "复诊时间？", false);
		assertEquals(View.VISIBLE, main.findViewById(R.id.unread_msg_number3).getVisibility());
		click(main, R.id.btn3);
		XListView list = (XListView) tab(main, 2).findViewById(R.id.list);
		// Unwrapping the HeaderViewListAdapter gives positions from 0 without the refresh header.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// newest first, under the patients' note names
		assertTrue(shownText(rows.getView(0, null, list)).startsWith("赵六|复诊时间？|"));
		assertTrue(shownText(rows.getView(1, null, list)).startsWith("王五|医生您好|"));

		// Child 0 is the refresh header, so child 1 is the newest conversation's row.
		list.getChildAt(1).performLongClick(); // the context menu of 赵六's row
		((AlertDialog) lastDialog()).getListView().performItemClick(null, 0, 0); // 删除该聊天
		settle();
		assertFalse(EMChatManager.getInstance().getAllConversations().containsKey(zhao));
		assertEquals(1, rows.getCount());
		assertTrue(shownText(rows.getView(0, null, list)).startsWith("王五|"));
	}

	@Test
	public void sendABulkMessageAndSeeTheHistory() throws JSONException {
		signIn();
		Map<String, Object> sun = linkedPatient("孙八");
		linkedPatient("周九");
		DoctorMainActivityOne main = open(DoctorMainActivityOne.class);
		click(main, R.id.btn3);
		click(tab(main, 2), R.id.top_right_tv); // 群发记录
		MessageRecordActivity history = follow(main, MessageRecordActivity.class);
		click(history, R.id.top_right_tv); // 新建群发
		SendAllMessageActivity pick = follow(history, SendAllMessageActivity.class);
		assertEquals("群发消息", text(pick, R.id.top_title));
		choose(pick, sun);
		click(pick, R.id.top_right_tv);
		SendMessageActivity write = follow(pick, SendMessageActivity.class);
		type(write, R.id.message_text, "下周一停诊");
		click(write, R.id.top_right_tv);
		returnResult(write, pick);
		returnResult(pick, history);

		List<Map<String, Object>> sent = rows("multipleSms", "doctorId", doctorId);
		assertEquals(1, sent.size());
		assertEquals("下周一停诊", sent.get(0).get("text"));
		assertEquals(String.valueOf(sun.get("patientId")), sent.get(0).get("toIds"));
		assertEquals(1, rows("smsOut", "phoneNum", rows("patients", "patientId", sun.get("patientId")).get(0)
				.get("mobilePhone"), "text", "下周一停诊").size());
		assertTrue(shownText(history), shownText(history).contains("下周一停诊") && shownText(history).contains("孙八"));

		// Position 1 is the first record after the list header.
		history.listView.performItemClick(null, 1, 1);
		MessageRecordActivity record = follow(history, MessageRecordActivity.class);
		assertTrue(shownText(record), shownText(record).contains("收件人：1人") && shownText(record).contains("孙八"));

		// The long-click listener is called directly; the dialog it opens is then confirmed.
		history.listView.getOnItemLongClickListener().onItemLongClick(history.listView, null, 1, 1);
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(rows("multipleSms", "doctorId", doctorId).isEmpty());
		assertFalse(shownText(history), shownText(history).contains("下周一停诊"));
	}

	@Test
	public void chatInAnOrganizationPatientGroup() throws JSONException {
		signIn();
		Map<String, Object> wu = linkedPatient("吴十");
		int org = post("addOrganization", "{\"doctorId\":" + doctorId + ",\"organizationName\":\"心内科团队\"}")
				.getInt("organizationId");
		post("addOrganizationPatient", "{\"doctorId\":" + doctorId + ",\"organizationId\":" + org + ",\"patientId\":"
				+ wu.get("patientId") + "}");
		String group = (String) rows("orgPatients", "organizationId", org).get(0).get("easemobGroupId");
		String patient = easemobId(wu);
		post("joinEasemobGroup", "{\"doctorId\":" + doctorId + ",\"easemobGroupId\":\"" + group + "\"}");
		DoctorMainActivityOne main = open(DoctorMainActivityOne.class);
		chatFrom(patient, group, "医生您好", true);
		click(main, R.id.btn3);
		XListView list = (XListView) tab(main, 2).findViewById(R.id.list);
		assertTrue(shownText(list), shownText(list).contains("心内科团队|医生您好|"));

		ChatGroupActivity chat = open(ChatGroupActivity.class, new Intent().putExtra("toUserId", group));
		type(chat, R.id.chat_input_et, "请按时服药");
		click(chat, R.id.chat_send_btn);
		String shown = shownText(chat);
		// The group message shows the patient's name, not their chat id.
		assertTrue(shown, shown.contains("吴十|医生您好|") && shown.contains("请按时服药|") && !shown.contains(patient));

		click(chat, R.id.top_right_tv); // 群成员
		Intent members = shadowOf(chat).getNextStartedActivity();
		assertEquals(OrganizationGroupMemberInfo.class.getName(), members.getComponent().getClassName());
		assertEquals(org, members.getIntExtra("organizationId", -1));
	}

	@Test
	public void getNotifiedOfNewMessages() throws Exception {
		signIn();
		String me = MyApplication.getInstance().getUserName();
		String patient = easemobId(linkedPatient("郑十一"));
		DoctorMainActivityOne main = open(DoctorMainActivityOne.class);
		List<ShadowMediaPlayer> sounds = new ArrayList<ShadowMediaPlayer>();
		// Collects the shadow of every MediaPlayer created from here on, so the notification sound
		// can be checked.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
		// This message arrives while the app is in front.
		chatFrom(patient, me, "在吗", false); // in front: the notification sound plays
		assertEquals(ShadowMediaPlayer.State.STARTED, sounds.get(0).getState());
		main.onHomePressed(); // the app goes to the background
		chatFrom(patient, me, "医生在吗", false);
		List<Notification> shown = shadowOf(notifications()).getAllNotifications();
		// Only the message that arrived in the background raises a notification.
		assertEquals(1, shown.size());
		assertEquals("你有一条新消息，请注意查收！", shadowOf(shown.get(0)).getContentText());
		assertEquals(View.VISIBLE, main.findViewById(R.id.unread_msg_number3).getVisibility());

		// an admin command: 13005 shows its text in a hint and leaves no conversation
		chatFrom("sftAdmin", me, "您的资质审核已通过", false, "cmdNum", "13005", "params", "");
		assertTrue(shownText(lastDialog().getWindow().getDecorView()).contains("您的资质审核已通过"));
		assertFalse(EMChatManager.getInstance().getAllConversations().containsKey("sftAdmin"));

		// signed in on another phone: the chat service tells the app of the conflict
		Field f = EMChatManager.class.getDeclaredField("connectionListeners");
		f.setAccessible(true);
		List<?> listeners = (List<?>) f.get(EMChatManager.getInstance());
		((ConnectionListener) listeners.get(listeners.size() - 1)).onDisConnected("conflict");
		settle();
		// Confirms the conflict dialog; the app must then open the login screen, finish the main
		// screen and turn auto-login off.
		press(DialogInterface.BUTTON_POSITIVE);
		Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(main.isFinishing());
		assertEquals("false", ShareUtils.getShared("isAUTOLogin"));
	}

	private static NotificationManager notifications() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void articleRules_requiredFieldsAndLinkFormat() throws JSONException {
		signIn();
		AddArticleByUrl add = open(AddArticleByUrl.class);
		click(add, R.id.top_right_tv);
		assertEquals("请输入标题！|", lastToast());
		type(add, R.id.article_title_et, "洗手");
		click(add, R.id.top_right_tv);
		assertEquals("请粘贴文章链接！|", lastToast());
		// A link without an http or https scheme is refused.
		type(add, R.id.article_url_et, "www.example.org/wash.html");
		click(add, R.id.top_right_tv);
		assertEquals("链接格式不正确！|", lastToast());
		assertFalse(add.isFinishing());

		// Opens the editor straight from an intent with the extras the list screen would pass.
		ArticleCreateActivity create = open(ArticleCreateActivity.class, new Intent().putExtra("url",
				Constant.IMG_URL + "public/article/article_new.php").putExtra("title", "创建文章").putExtra("type", 1)
				.putExtra("isInit", true));
		type(create, R.id.article_title_et, "洗手");
		click(create, R.id.top_right_tv);
		assertEquals("请输入正文|", lastToast());
		assertTrue(rows("articles", "doctorId", doctorId).isEmpty());

		// Opens the patient picker in article mode for a fresh article, with nobody chosen.
		SendAllMessageActivity send = open(SendAllMessageActivity.class, new Intent().putExtra("isPatientTeach", true)
				.putExtra("articleId", article("洗手")));
		click(send, R.id.top_right_tv);
		assertEquals("至少选择一个患者|", lastToast());
		assertTrue(rows("articleSends", "doctorId", doctorId).isEmpty());
	}

	/**
	 * ChatAllHistoryFragment's rows: a patient's opens ChatActivity named and linked from the session list, a
	 * group's opens ChatGroupActivity, one's own conversation only gives a hint.
	 */
	@Test
	public void conversationRowRules_patientGroupAndSelf() throws JSONException {
		signIn();
		Map<String, Object> chen = linkedPatient("陈一");
		String patient = easemobId(chen), me = MyApplication.getInstance().getUserName();
		ShareUtils.saveBooleanByKey(patient);
		ShareUtils.saveBooleanByKey(me);
		DoctorMainActivityOne main = open(DoctorMainActivityOne.class);
		chatFrom(patient, me, "在吗", false);
		chatFrom(me, me, "备忘", false);
		// A message in the doctor's group, marked as a group message by the last argument.
		chatFrom(me, "group0_" + doctorId, "大家好", true);
		click(main, R.id.btn3);
		XListView list = (XListView) tab(main, 2).findViewById(R.id.list);

		// A group row opens ChatGroupActivity with the group id; the doctor's own row only shows a
		// toast; a patient's row opens ChatActivity with the patient's name and id.
		openConversation(list, "group0_" + doctorId);
		Intent group = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatGroupActivity.class.getName(), group.getComponent().getClassName());
		assertEquals("group0_" + doctorId, group.getStringExtra("toUserId"));
		openConversation(list, me);
		assertEquals("不能和自己聊天", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		openConversation(list, patient);
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("陈一", chat.getStringExtra("title"));
		assertEquals(((Number) chen.get("patientId")).intValue(), chat.getIntExtra("patientId", -1));
	}

	/** Clicks the conversation row of a chat user or group. */
	private static void openConversation(XListView list, String username) {
		// Starts at 1 to skip the header; a header or footer item is not an EMConversation and so
		// is skipped as well.
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			if (row instanceof EMConversation && ((EMConversation) row).getUserName().equals(username)) {
				list.performItemClick(null, i, i);
			}
		}
		settle();
	}

	/** SendMessageActivity: no empty bulk message; a send the server refuses keeps the screen and says so. */
	@Test
	public void bulkMessageRules_emptyTextAndRefusedSend() throws JSONException {
		signIn();
		ArrayList<Integer> ids = new ArrayList<Integer>();
		// An id the server does not know, so the send is refused.
		ids.add(-1); // a patient no longer on the server
		open(DoctorMainActivityOne.class); // on the way there; it keeps the patient list for the screen
		SendMessageActivity write = open(SendMessageActivity.class, new Intent().putExtra("ids", ids));
		click(write, R.id.top_right_tv);
		assertEquals("请输入消息内容|", lastToast());
		type(write, R.id.message_text, "明天停诊");
		click(write, R.id.top_right_tv);
		assertEquals("发送失败|", lastToast());
		assertFalse(write.isFinishing());
		assertTrue(rows("multipleSms", "doctorId", doctorId).isEmpty());
	}
}
