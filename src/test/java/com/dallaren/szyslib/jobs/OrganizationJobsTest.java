/*
 * End-to-end Robolectric tests of the organization account screens of the doctor app. Each test
 * signs a doctor in and seeds data through post(...) requests or direct edits to stored rows. It
 * then drives the real activities by clicking their views and checks both what is shown and the
 * rows stored behind them. The helpers at the bottom build an organization that has already passed
 * review, patients added to it and articles, and they reach the older workspace through the select
 * list. Within a test the steps must run in order, because each screen is reached through
 * follow(...) on the screen that launched it.
 */
package com.dallaren.szyslib.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.doctor.ChatGroupActivity;
import com.dallaren.szyslib.doctor.DoctorMainActivityOne;
import com.dallaren.szyslib.doctor.OrganizationAddDoctorActivity;
import com.dallaren.szyslib.doctor.OrganizationAddPatientActivity;
import com.dallaren.szyslib.doctor.OrganizationAddToActivity;
import com.dallaren.szyslib.doctor.OrganizationArticalActivity;
import com.dallaren.szyslib.doctor.OrganizationArticleFragment;
import com.dallaren.szyslib.doctor.OrganizationCreateActivityOne;
import com.dallaren.szyslib.doctor.OrganizationDoctorInfoActivity;
import com.dallaren.szyslib.doctor.OrganizationDoctorMangeActivity;
import com.dallaren.szyslib.doctor.OrganizationInfoOneActivity;
import com.dallaren.szyslib.doctor.OrganizationInfoWebActivity;
import com.dallaren.szyslib.doctor.OrganizationMainActivity;
import com.dallaren.szyslib.doctor.OrganizationMoreListActivity;
import com.dallaren.szyslib.doctor.OrganizationNoticeAddActivity;
import com.dallaren.szyslib.doctor.OrganizationNoticeOneActivity;
import com.dallaren.szyslib.doctor.OrganizationPatientInfoActivity;
import com.dallaren.szyslib.doctor.OrganizationQRCode;
import com.dallaren.szyslib.doctor.OrganizationSelectListActivity;
import com.dallaren.szyslib.doctor.OrganizationSendArticalActivity;
import com.dallaren.szyslib.doctor.OrganizationSendNoticeActivity;
import com.dallaren.szyslib.doctor.OrganizationSendToPatientAllActivity;
import com.dallaren.szyslib.doctor.OrganizationSettingPatientActivity;
import com.dallaren.szyslib.doctor.OrganizationSynctArticleActivity;
import com.dallaren.szyslib.doctor.PatientTeachWebViewAcitvity;
import com.dallaren.szyslib.doctor.SendOrganizationNoticeCreateActivity;
import com.dallaren.szyslib.doctor.TagEditActivity;
import com.dallaren.szyslib.domain.Organization;
import com.dallaren.szyslib.util.PageUtil;

import cn.dallaren.szyslib.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONException;
import org.junit.Test;

/** The organization account (机构号). */
public class OrganizationJobsTest extends JobTest {

	/**
	 * A new organization starts under review with reviewStatus 0, and its creator is recorded as
	 * an actor with role 1. The member helper uses 2 for admin and 3 for plain member.
	 */
	@Test
	public void createAnOrganization() throws JSONException {
		signIn();
		DoctorMainActivityOne main = open(DoctorMainActivityOne.class);
		click(main, R.id.btn_organiztion_patient_organiztion);
		click(main, R.id.iv_organzation_add_or_create);
		// Picks the first item of the list dialog that the add-or-create icon opens, which leads
		// to the create screen followed next.
		choose(0);
		OrganizationCreateActivityOne create = follow(main, OrganizationCreateActivityOne.class);
		type(create, R.id.organization_name_et, "心内科随访组");
		type(create, R.id.organization_synopsis_et, "心内科术后患者的随访团队");
		click(create, R.id.top_right_tv);
		// Toast and shown text come back with each piece closed by "|", so a single toast ends in
		// one bar.
		assertEquals("提交成功，请等待审核|", lastToast());
		// Takes the first organization row of this doctor; a fresh doctor has only the one just
		// created.
		Map<String, Object> org = rows("organizations", "doctorId", doctorId).get(0);
		assertEquals("心内科随访组", org.get("organizationName"));
		assertEquals(0, ((Number) org.get("reviewStatus")).intValue());
		// No image was picked, so the stored image path must be one under stock/organization.
		assertTrue(String.valueOf(org.get("imageFile")).startsWith("stock/organization"));
		assertEquals(1, rows("actors", "organizationId", org.get("organizationId"), "doctorId", doctorId, "role", 1).size());
		// The create screen closes itself only after a delay, so the finishing check waits first.
		waitFor(500);
		assertTrue(create.isFinishing());
	}

	@Test
	public void searchAndApplyToJoin() throws JSONException {
		// signIn() both returns and sets doctorId, so the creator's id is saved before the second
		// signIn switches to the applicant.
		signIn();
		int creator = doctorId;
		int org = organization("骨科康复中心");
		signIn();
		// Passes type 10 as an extra; the join screen is opened with it here and again in the
		// empty-input rules test.
		OrganizationAddToActivity join = open(OrganizationAddToActivity.class, new Intent().putExtra("type", 10));
		type(join, R.id.organization_name_et, "骨科康复");
		click(join, R.id.search_tv);
		// The first argument is the failure message, so a failing run prints the whole screen
		// text.
		assertTrue(shownText(join), shownText(join).contains("搜索到1个机构"));
		click(dataRow(join.listView, 0), R.id.addTo_iv);
		// hasAdded 2 marks a pending application; a joined member is stored with hasAdded 1, as
		// the member helper shows.
		assertEquals(2, ((Number) rows("actors", "organizationId", org, "doctorId", doctorId).get(0).get("hasAdded")).intValue());
		// The request is addressed to the creator (userId is the creator's id), as an apply
		// message of kind join.
		assertEquals(1, rows("applyMessages", "userId", creator, "organizationId", org, "kind", "join").size());
		// The same row now shows a pending-verification state instead of the add icon.
		assertTrue(shownText(dataRow(join.listView, 0)).contains("待验证"));
	}

	@Test
	public void switchBetweenMyOrganizations() throws JSONException {
		signIn();
		organization("第一机构");
		int second = organization("第二机构");
		OrganizationMoreListActivity more = open(OrganizationMoreListActivity.class);
		ListView list = (ListView) more.findViewById(R.id.lv_organization_list);
		assertEquals(2, list.getAdapter().getCount());
		// Clicks the second organization; the main screen must then carry its id in the
		// organizationId extra and show its name.
		list.performItemClick(dataRow(list, 1), 1, 1);
		DoctorMainActivityOne main = follow(more, DoctorMainActivityOne.class);
		assertEquals(second, main.getIntent().getIntExtra("organizationId", 0));
		assertEquals("第二机构", text(main, R.id.tv_organization_main_name));
	}

	@Test
	public void browseOrganizationPatientsByPinyinFollowedAndTag() throws JSONException {
		signIn();
		int org = organization("糖尿病管理");
		// The pinyin value is what the alphabetical grouping sorts and groups by: lilei falls
		// under L and wangfang under W.
		int li = orgPatient(org, "李雷", "lilei");
		orgPatient(org, "王芳", "wangfang");
		// Marks 李雷 as followed and tags him, so each of the three orderings below has something to
		// tell apart.
		post("changeOrganizationCollectStatus", "{\"organizationId\":" + org + ",\"doctorId\":" + doctorId
				+ ",\"patientId\":" + li + ",\"isCollect\":1}");
		post("addTagToPatient", "{\"organizationId\":" + org + ",\"doctorId\":" + doctorId + ",\"patientId\":" + li
				+ ",\"tagName\":\"胰岛素\"}");
		DoctorMainActivityOne main = open(DoctorMainActivityOne.class);
		click(main, R.id.btn_organiztion_patient_organiztion);
		ExpandableListView xlv = (ExpandableListView) main.findViewById(R.id.lv_organization_patient);
		click(main, R.id.ll_organization_order1);
		// Ordering 1 groups by initial letter: each group's letter is followed by its patients,
		// giving "L|李雷|W|王芳|".
		assertEquals("L|李雷|W|王芳|", groups(xlv));
		click(main, R.id.ll_organization_order2);
		// Ordering 2 keeps only followed patients, so 王芳 drops out.
		assertEquals("李雷|", groups(xlv));
		click(main, R.id.ll_organization_order3);
		// Ordering 3 groups by tag, with the 胰岛素 group first; its first child is 李雷, who is opened
		// next.
		assertTrue(groups(xlv), groups(xlv).startsWith("胰岛素|"));
		xlv.expandGroup(0);
		clickChild(xlv, 0, 0);
		OrganizationPatientInfoActivity info = follow(main, OrganizationPatientInfoActivity.class);
		// The detail screen receives the patient id as a String extra, not an int.
		assertEquals(String.valueOf(li), info.getIntent().getStringExtra("patientId"));
		assertEquals("李雷", text(info, R.id.tv_organization_patient_name));
	}

	@Test
	public void followAPatientAndEditTags() throws JSONException {
		signIn();
		int org = organization("肾内科");
		int p = orgPatient(org, "张伟", "zhangwei");
		OrganizationPatientInfoActivity info = open(OrganizationPatientInfoActivity.class, new Intent()
				.putExtra("patientId", String.valueOf(p)).putExtra("organizationId", String.valueOf(org)));
		assertEquals("张伟", text(info, R.id.tv_organization_patient_name));
		// Tapping the not-followed icon stores a follow row and swaps in the followed icon.
		click(info, R.id.iv_organization_patient_notcollect);
		assertEquals("标记成功|", lastToast());
		assertEquals(1, rows("orgCollects", "organizationId", org, "doctorId", doctorId, "patientId", p).size());
		assertEquals(View.VISIBLE, info.findViewById(R.id.iv_organization_patient_iscollect).getVisibility());
		click(info, R.id.iv_organization_patient_add_sign);
		TagEditActivity tags = follow(info, TagEditActivity.class);
		type(tags, R.id.et_tag, "透析");
		click(tags, R.id.btn_create_new);
		assertEquals(1, rows("orgPatientTags", "organizationId", org, "patientId", p).size());
		// The tag group holds one view per tag; clicking the first one deletes that tag, and
		// settle() lets the request finish before the row count is checked.
		View group = tags.findViewById(R.id.patient_tag_group);
		assertEquals("透析|", shownText(group));
		((android.view.ViewGroup) group).getChildAt(0).performClick();
		settle();
		assertEquals(0, rows("orgPatientTags", "organizationId", org, "patientId", p).size());
	}

	@Test
	public void organizationPatientSettings() throws JSONException {
		signIn();
		int org = organization("内分泌科");
		int p = orgPatient(org, "赵敏", "zhaomin");
		// The patient is removed from the doctor's own patients first, so that "add to my patient"
		// has something to do.
		db.delete("myPatients", "doctorId", doctorId, "patientId", p);
		OrganizationPatientInfoActivity info = open(OrganizationPatientInfoActivity.class, new Intent()
				.putExtra("patientId", String.valueOf(p)).putExtra("organizationId", String.valueOf(org)));
		click(info, R.id.top_right_tv);
		OrganizationSettingPatientActivity settings = follow(info, OrganizationSettingPatientActivity.class);
		click(settings, R.id.iv_add_to_my_patient);
		assertEquals("添加成功|", lastToast());
		// responseStatus 1 is the state the add-to-my-patients action must store.
		assertEquals(1, rows("myPatients", "doctorId", doctorId, "patientId", p, "responseStatus", 1).size());
		// Both toggles are checked after the screen is left: joining the chat group gives a group
		// member row, and following gives a follow row.
		click(settings, R.id.select_add_message);
		click(settings, R.id.select_add_sign);
		click(settings, R.id.top_back_img);
		assertTrue(settings.isFinishing());
		// The patient's chat group id is stored on the organization-patient row and used to look
		// up membership.
		Object group = rows("orgPatients", "organizationId", org, "patientId", p).get(0).get("easemobGroupId");
		assertEquals(1, rows("groupMembers", "easemobGroupId", group, "doctorId", doctorId).size());
		assertEquals(1, rows("orgCollects", "organizationId", org, "doctorId", doctorId, "patientId", p).size());
		click(info, R.id.top_right_tv);
		settings = follow(info, OrganizationSettingPatientActivity.class);
		// Removal asks for confirmation; the positive button performs it.
		click(settings, R.id.iv_remove_patient);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("移除成功|", lastToast());
		assertEquals(0, rows("orgPatients", "organizationId", org, "patientId", p).size());
		// The settings screen's result goes back to the detail screen, which then finishes because
		// its patient is gone.
		returnResult(settings, info);
		assertTrue(info.isFinishing());
	}

	@Test
	public void addPatientsFromMyPatientsOrByQrCode() throws JSONException {
		signIn();
		int org = organization("儿科");
		// linkedPatient returns the stored patient map; only its id is kept.
		Object p = linkedPatient("孙丽").get("patientId");
		DoctorMainActivityOne main = open(DoctorMainActivityOne.class);
		click(main, R.id.btn_organiztion_patient_organiztion);
		// page(main, 1) is the organization tab of the main screen; its top-right icon opens a
		// popup with the two ways to add patients.
		click(page(main, 1), R.id.top_right_img);
		click(latestPopup(), R.id.tv_add_daoru);
		OrganizationAddPatientActivity add = follow(main, OrganizationAddPatientActivity.class);
		// The import list offers the doctor's own patients; binding adds the organization row and
		// hides the bind icon on that row.
		assertEquals("孙丽", text(dataRow(add.listView, 0), R.id.patient_name_tv));
		click(dataRow(add.listView, 0), R.id.bind_iv);
		assertEquals(1, rows("orgPatients", "organizationId", org, "patientId", p).size());
		assertEquals(View.GONE, dataRow(add.listView, 0).findViewById(R.id.bind_iv).getVisibility());
		click(page(main, 1), R.id.top_right_img);
		click(latestPopup(), R.id.tv_add_weixin);
		// The second popup entry opens the QR code screen for the same organization.
		OrganizationQRCode qr = follow(main, OrganizationQRCode.class);
		assertEquals("儿科", text(qr, R.id.hospaital_tv));
		click(qr, R.id.top_right_img);
		// Sharing starts a chooser whose wrapped intent carries the text, and that text must end
		// with the download link for this organization id.
		Intent chooser = shadowOf(qr).getNextStartedActivity();
		String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(shared, shared.endsWith("download.html?organizationId=" + org));
	}

	@Test
	public void editPrivacyResubmitAndDissolve() throws JSONException {
		signIn();
		int org = organization("眼科");
		DoctorMainActivityOne main = open(DoctorMainActivityOne.class);
		click(main, R.id.btn_organiztion_patient_organiztion);
		OrganizationInfoOneActivity info = infoScreen(main);
		assertEquals("眼科", text(info, R.id.tv_organization_name));
		// The select-all icon sets isBigGroup to 1 on the organization row.
		click(info, R.id.iv_select_all);
		// Keeps the stored organization map so the edit below can be checked on it.
		Map<String, Object> row = db.find("organizations", "organizationId", org);
		assertEquals(1, ((Number) row.get("isBigGroup")).intValue());
		click(info, R.id.top_right_tv);
		OrganizationCreateActivityOne edit = follow(info, OrganizationCreateActivityOne.class);
		assertEquals("眼科", text(edit, R.id.organization_name_et));
		type(edit, R.id.organization_name_et, "眼科中心");
		click(edit, R.id.top_right_tv);
		assertEquals("提交成功，请等待审核|", lastToast());
		// An edit of a reviewed organization is held under "review" while the live name stays 眼科
		// until review passes.
		assertEquals("眼科中心", ((Map<?, ?>) row.get("review")).get("organizationName"));
		assertEquals("眼科", row.get("organizationName"));
		// The id row opens the organization web page; only the launch is checked.
		click(info, R.id.ll_organization_id);
		follow(info, OrganizationInfoWebActivity.class);
		// Dissolving deletes the organization and returns DEL "1", after which the main screen
		// falls back to its no-data layout.
		click(info, R.id.iv_out_to_organization);
		press(DialogInterface.BUTTON_POSITIVE);
		waitFor(500);
		assertEquals(0, rows("organizations", "organizationId", org).size());
		assertEquals("1", shadowOf(info).getResultIntent().getStringExtra("DEL"));
		returnResult(info, main);
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_organization_no_data).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.ll_organization_has_data).getVisibility());
	}

	@Test
	public void inviteColleagueMakeAdminAndRemove() throws JSONException {
		// The first signed-in doctor becomes the colleague; Constant.USER_NAME still holds that
		// doctor's user name and serves as the search key.
		int colleague = signIn();
		String phone = Constant.USER_NAME;
		signIn();
		int org = organization("神经内科");
		DoctorMainActivityOne main = open(DoctorMainActivityOne.class);
		click(main, R.id.btn_organiztion_patient_organiztion);
		OrganizationInfoOneActivity info = infoScreen(main);
		click(info, R.id.ll_doctorList);
		OrganizationDoctorMangeActivity manage = follow(info, OrganizationDoctorMangeActivity.class);
		click(manage, R.id.top_right_tv);
		OrganizationAddDoctorActivity add = follow(manage, OrganizationAddDoctorActivity.class);
		type(add, R.id.organization_name_et, phone);
		click(add, R.id.search_tv);
		click(dataRow(add.listView, 0), R.id.addTo_iv);
		assertEquals("邀请成功|", lastToast());
		// An invitation leaves the colleague pending with hasAdded 2, and an apply message
		// addressed to the colleague is stored with it.
		assertEquals(2, ((Number) rows("actors", "organizationId", org, "doctorId", colleague).get(0).get("hasAdded")).intValue());
		Object invite = rows("applyMessages", "userId", colleague, "organizationId", org).get(0).get("applyMessageId");
		// Approving that message through the request stands in for the colleague's acceptance.
		post("approveApplyMessage", "{\"applyMessageId\":" + invite + "}");
		click(info, R.id.ll_doctorList);
		manage = follow(info, OrganizationDoctorMangeActivity.class);
		ExpandableListView doctors = (ExpandableListView) manage.findViewById(R.id.doctor_listView);
		// Member list group 2 holds plain members; the rules test below relies on the same layout,
		// with the creator in group 0.
		clickChild(doctors, 2, 0);
		OrganizationDoctorInfoActivity doctor = follow(manage, OrganizationDoctorInfoActivity.class);
		// The admin switch sets role 2, and deleting removes the actor row and closes the doctor
		// screen.
		click(doctor, R.id.admin_switch);
		assertEquals(2, ((Number) rows("actors", "organizationId", org, "doctorId", colleague).get(0).get("role")).intValue());
		click(doctor, R.id.delete_doctor_iv);
		assertEquals(0, rows("actors", "organizationId", org, "doctorId", colleague).size());
		assertTrue(doctor.isFinishing());
	}

	@Test
	public void publishAndDeleteNotices() throws JSONException {
		signIn();
		int org = organization("产科");
		DoctorMainActivityOne main = open(DoctorMainActivityOne.class);
		click(main, R.id.btn_organiztion_patient_organiztion);
		OrganizationInfoOneActivity info = infoScreen(main);
		click(info, R.id.ll_organization_notice);
		OrganizationNoticeOneActivity notices = follow(info, OrganizationNoticeOneActivity.class);
		// Page 3 of the notice screen is the page with the create button and the notice list.
		View page = page(notices, 3);
		click(page, R.id.create_article_iv);
		OrganizationNoticeAddActivity add = follow(notices, OrganizationNoticeAddActivity.class);
		type(add, R.id.organization_content_et, "本周六上午义诊");
		click(add, R.id.top_right_tv);
		assertTrue(add.isFinishing());
		// A published notice is stored with sent 1.
		assertEquals(1, rows("notices", "organizationId", org, "notice", "本周六上午义诊", "sent", 1).size());
		// Passing the add screen's result back makes the notice page reload and show the new text.
		returnResult(add, notices);
		assertTrue(shownText(page), shownText(page).contains("本周六上午义诊"));
		OrganizationMainActivity workspace = workspace(org);
		((ViewPager) workspace.findViewById(R.id.pager)).setCurrentItem(1); // a swipe to the doctors page
		settle();
		// Page 1 of the workspace is the doctors page, which changes both the title and the
		// top-right action.
		assertEquals("医生", text(workspace, R.id.top_title));
		assertEquals("添加医生", text(workspace, R.id.top_right_tv));
		// btn4 switches the workspace to its notice page, and the top-right action there turns on
		// the delete buttons that the next row click uses.
		click(workspace, R.id.btn4);
		click(workspace, R.id.top_right_tv);
		ListView list = (ListView) page(workspace, 3).findViewById(R.id.article_list);
		click(dataRow(list, 0), R.id.notice_del_tv);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, rows("notices", "organizationId", org).size());
	}

	@Test
	public void copyMyArticlesInReadAndDelete() throws JSONException {
		signIn();
		int org = organization("营养科");
		// The article belongs to the doctor, and the sync screen copies it into the organization.
		int article = article("低盐饮食");
		DoctorMainActivityOne main = open(DoctorMainActivityOne.class);
		click(main, R.id.btn_organiztion_patient_organiztion);
		OrganizationInfoOneActivity info = infoScreen(main);
		click(info, R.id.ll_organization_artical);
		OrganizationArticalActivity articles = follow(info, OrganizationArticalActivity.class);
		View page = page(articles, 2);
		click(page, R.id.create_article_iv);
		OrganizationSynctArticleActivity sync = follow(articles, OrganizationSynctArticleActivity.class);
		// Selects the list row at position 2 for syncing; clicking the top-right action then syncs
		// and toasts on success.
		sync.listView.performItemClick(null, 2, 0);
		click(sync, R.id.top_right_tv);
		assertEquals("同步完成|", lastToast());
		assertEquals(1, rows("organizationArticles", "organizationId", org, "articleId", article).size());
		// Returning the sync result refreshes the article page, whose first data row now shows the
		// synced title.
		returnResult(sync, articles);
		ListView list = (ListView) page.findViewById(R.id.article_list);
		assertEquals("低盐饮食", text(dataRow(list, 0), R.id.item_article_title));
		// Position 1 opens the reader screen for that article, which carries articleId as an int
		// extra.
		list.performItemClick(null, 1, 0);
		PatientTeachWebViewAcitvity read = follow(articles, PatientTeachWebViewAcitvity.class);
		assertEquals(article, read.getIntent().getIntExtra("articleId", 0));
		// The top-right action turns on delete mode before the row's delete button is clicked and
		// confirmed.
		click(articles, R.id.top_right_tv);
		click(dataRow(list, 0), R.id.article_del_tv);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, rows("organizationArticles", "organizationId", org).size());
	}

	@Test
	public void moreThanAPageOfOrganizationArticles() throws JSONException {
		signIn();
		int org = organization("营养科");
		ArrayList<Integer> articles = new ArrayList<Integer>();
		// The loop runs from 0 to PAGE_SIZE inclusive, making PAGE_SIZE + 1 articles: with a page
		// size of 10 there would be 11, one more than a page.
		for (int i = 0; i <= PageUtil.PAGE_SIZE; i++) {
			articles.add(article("第" + i + "篇"));
		}
		// ArrayList.toString prints "[a, b, ...]", which is also a valid JSON array of the ids.
		post("syncOrganizationArticle", "{\"doctorId\":" + doctorId + ",\"organizationId\":" + org + ",\"articleList\":"
				+ articles + "}");
		OrganizationMainActivity workspace = workspace(org);
		click(workspace, R.id.btn3);
		ListView list = (ListView) page(workspace, 2).findViewById(R.id.article_list);
		// The last adapter item is the load-more footer, not an article.
		View more = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		assertEquals("查看更多|", shownText(more));
		((ViewGroup) more).getChildAt(0).performClick();
		settle();
		assertEquals(PageUtil.PAGE_SIZE + 1, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		// a pull that fails with the network down does not block the next pull
		ViewPager pager = (ViewPager) workspace.findViewById(R.id.pager);
		// Takes the article tab's fragment so its refresh can be called directly.
		OrganizationArticleFragment tab = (OrganizationArticleFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(2);
		// A refresh made while offline fails; the next refresh must still run and reload only the
		// first page, so the count drops back to PAGE_SIZE.
		offline(tab::onRefresh);
		tab.onRefresh();
		settle();
		assertEquals(PageUtil.PAGE_SIZE, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
	}

	@Test
	public void sendNoticeAndArticleToATagGroup() throws JSONException {
		signIn();
		int org = organization("心血管");
		int p = orgPatient(org, "周杰", "zhoujie");
		orgPatient(org, "吴凡", "wufan");
		// Only 周杰 gets the 高血压 tag, so the sends below must reach only that patient and not 吴凡.
		post("addTagToPatient", "{\"organizationId\":" + org + ",\"doctorId\":" + doctorId + ",\"patientId\":" + p
				+ ",\"tagName\":\"高血压\"}");
		int article = article("降压药怎么吃");
		post("syncOrganizationArticle", "{\"doctorId\":" + doctorId + ",\"organizationId\":" + org + ",\"articleList\":["
				+ article + "]}");
		DoctorMainActivityOne main = open(DoctorMainActivityOne.class);
		click(main, R.id.btn_organiztion_patient_organiztion);
		click(main, R.id.ll_organization_order3);
		ExpandableListView xlv = (ExpandableListView) main.findViewById(R.id.lv_organization_patient);
		// Builds group 0's view, the tag group in tag ordering, and clicks its send button to open
		// the send screen for that group.
		click(xlv.getExpandableListAdapter().getGroupView(0, false, null, xlv), R.id.tv_tag_send);
		OrganizationSendToPatientAllActivity group = follow(main, OrganizationSendToPatientAllActivity.class);
		click(group, R.id.iv_send_notice);
		OrganizationSendNoticeActivity notices = follow(group, OrganizationSendNoticeActivity.class);
		offline(notices::onRefresh); // a pull fails with the network down; the next pull still runs
		// The notice is added while the list is stale, so it appears only if the refresh after the
		// failed offline one succeeds.
		post("addOrganizationNotice", "{\"organizationId\":" + org + ",\"doctorId\":" + doctorId + ",\"notice\":\"复诊提醒\"}");
		notices.onRefresh();
		settle();
		assertTrue(shownText(notices), shownText(notices).contains("复诊提醒"));
		click(notices, R.id.create_article_iv);
		SendOrganizationNoticeCreateActivity create = follow(notices, SendOrganizationNoticeCreateActivity.class);
		type(create, R.id.organization_content_et, "请按时测血压");
		click(create, R.id.top_right_tv);
		assertEquals("发送成功|", lastToast());
		Map<String, Object> notice = rows("notices", "organizationId", org, "notice", "请按时测血压").get(0);
		// Strips ".0" so that an id stored as a floating number, such as [7.0], compares equal to
		// [7].
		assertEquals("[" + p + "]", String.valueOf(notice.get("toIds")).replace(".0", ""));
		// The create screen finishes after a delay; its result then closes the notice screen too.
		waitFor(500);
		returnResult(create, notices);
		assertTrue(notices.isFinishing());
		click(group, R.id.iv_send_artical);
		OrganizationSendArticalActivity send = follow(group, OrganizationSendArticalActivity.class);
		((ListView) send.findViewById(R.id.article_list)).performItemClick(null, 1, 0);
		assertEquals("发送成功|", lastToast());
		Map<String, Object> sent = rows("articleSends", "articleId", article, "organizationId", org).get(0);
		assertEquals("[" + p + "]", String.valueOf(sent.get("patientIds")).replace(".0", ""));
	}

	@Test
	public void olderWorkspaceListSearchJoinChatAndRemove() throws JSONException {
		signIn();
		int org = organization("康复科");
		int p = orgPatient(org, "郑和", "zhenghe");
		OrganizationMainActivity workspace = workspace(org);
		ExpandableListView list = (ExpandableListView) page(workspace, 0).findViewById(R.id.mypatient_listView);
		// The group row shows the "全部" label and a member count, each closed by "|", followed by
		// each patient's name.
		assertEquals("全部|(1)|郑和|", groups(list, R.id.patient_name_tv));
		// The bind icon on the child row joins the doctor to the patient's chat group.
		click(list.getExpandableListAdapter().getChildView(0, 0, true, null, list), R.id.bind_iv);
		Object group = rows("orgPatients", "organizationId", org, "patientId", p).get(0).get("easemobGroupId");
		assertEquals(1, rows("groupMembers", "easemobGroupId", group, "doctorId", doctorId).size());
		// Clicking the patient opens the group chat, passing the group id as toUserId.
		clickChild(list, 0, 0);
		ChatGroupActivity chat = follow(workspace, ChatGroupActivity.class);
		assertEquals(group, chat.getIntent().getStringExtra("toUserId"));
		click(page(workspace, 0), R.id.patient_search_layout);
		// The search box opens a dialog; typing 郑 filters its list down to the matching patient.
		Dialog search = lastDialog();
		((TextView) search.findViewById(R.id.search_text_et)).setText("郑");
		assertEquals("郑和", text(dataRow((ListView) search.findViewById(R.id.search_ListView), 0),
				R.id.patient_name_tv));
		search.dismiss();
		View child = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
		// A long click on the patient row is what asks to remove them; after confirming, the count
		// drops to (0).
		list.getOnItemLongClickListener().onItemLongClick(list, child, 2, 0);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, rows("orgPatients", "organizationId", org, "patientId", p).size());
		assertEquals("全部|(0)|", groups(list, R.id.patient_name_tv));
	}

	@Test
	public void rules_onlyReviewedOrganizationsAddPatientsOrOpen() throws JSONException {
		signIn();
		int org = organization("口腔科");
		// Sets the organization back to under review; adding patients and workspace actions must
		// then be refused with toasts.
		db.find("organizations", "organizationId", org).put("reviewStatus", 0);
		DoctorMainActivityOne main = open(DoctorMainActivityOne.class);
		click(main, R.id.btn_organiztion_patient_organiztion);
		click(page(main, 1), R.id.top_right_img);
		assertEquals("机构号未通过审核|", lastToast());
		OrganizationMainActivity workspace = workspace(org);
		click(workspace, R.id.top_right_tv);
		assertEquals("请等待审核通过后才可以使用该功能|", lastToast());
		// Status 2 is rejected: clicking it in the select list starts no screen.
		db.find("organizations", "organizationId", org).put("reviewStatus", 2);
		OrganizationSelectListActivity select = open(OrganizationSelectListActivity.class);
		select.listView.performItemClick(null, 1, 0);
		assertNull(shadowOf(select).getNextStartedActivity());
		// a rejected organization, once edited, is under review again
		OrganizationInfoOneActivity info = infoScreen(main);
		click(info, R.id.top_right_tv);
		OrganizationCreateActivityOne edit = follow(info, OrganizationCreateActivityOne.class);
		type(edit, R.id.organization_name_et, "口腔科中心");
		click(edit, R.id.top_right_tv);
		assertEquals("0", String.valueOf(db.find("organizations", "organizationId", org).get("reviewStatus")));
	}

	@Test
	public void rules_membersLeaveAndRolesLimitWhatAdminsMayDo() throws JSONException {
		signIn();
		int org = organization("皮肤科");
		int admin = member(org, 2);
		member(org, 3);
		// member() signs in a new doctor each time, so the doctor left signed in is the last plain
		// member, here named leaving.
		int leaving = member(org, 3);
		DoctorMainActivityOne main = open(DoctorMainActivityOne.class);
		click(main, R.id.btn_organiztion_patient_organiztion);
		OrganizationInfoOneActivity info = infoScreen(main);
		// A plain member gets no edit action and no all-in-chat row, but may still leave the
		// organization.
		assertEquals(View.INVISIBLE, info.findViewById(R.id.top_right_tv).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.ll_organization_all_inchat).getVisibility());
		click(info, R.id.iv_out_to_organization);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("退出成功|", lastToast());
		assertEquals(0, rows("actors", "organizationId", org, "doctorId", leaving).size());
		// Setting the user id switches to the admin without a fresh signIn.
		Constant.USERID = admin;
		main = open(DoctorMainActivityOne.class);
		click(main, R.id.btn_organiztion_patient_organiztion);
		info = infoScreen(main);
		click(info, R.id.ll_doctorList);
		OrganizationDoctorMangeActivity manage = follow(info, OrganizationDoctorMangeActivity.class);
		ExpandableListView doctors = (ExpandableListView) manage.findViewById(R.id.doctor_listView);
		clickChild(doctors, 0, 0);
		OrganizationDoctorInfoActivity creator = follow(manage, OrganizationDoctorInfoActivity.class);
		// The admin may neither promote nor delete the creator, in group 0.
		assertEquals(View.GONE, creator.findViewById(R.id.set_admin_ll_layout).getVisibility());
		assertEquals(View.GONE, creator.findViewById(R.id.delete_doctor_iv).getVisibility());
		clickChild(doctors, 2, 0);
		OrganizationDoctorInfoActivity plain = follow(manage, OrganizationDoctorInfoActivity.class);
		// A plain member in group 2 can be deleted by the admin but not promoted, since setting
		// admins is hidden.
		assertEquals(View.GONE, plain.findViewById(R.id.set_admin_ll_layout).getVisibility());
		assertEquals(View.VISIBLE, plain.findViewById(R.id.delete_doctor_iv).getVisibility());
	}

	@Test
	public void rules_emptyInputsAreRefused() throws JSONException {
		signIn();
		// Each screen in this test is given an empty input and must refuse it with a toast and
		// store no row.
		OrganizationCreateActivityOne create = open(OrganizationCreateActivityOne.class, new Intent().putExtra("type", 10));
		click(create, R.id.top_right_tv);
		assertEquals("机构号名称不能为空|", lastToast());
		assertEquals(0, rows("organizations", "doctorId", doctorId).size());
		OrganizationAddToActivity join = open(OrganizationAddToActivity.class, new Intent().putExtra("type", 10));
		click(join, R.id.search_tv);
		assertEquals("搜索关键字不能为空！|", lastToast());
		int org = organization("耳鼻喉科");
		int p = orgPatient(org, "冯远", "fengyuan");
		TagEditActivity tags = open(TagEditActivity.class, new Intent().putExtra("organizationId", org)
				.putExtra("patientId", p).putExtra("patientTag", "[]"));
		click(tags, R.id.btn_create_new);
		assertEquals("请填写内容|", lastToast());
		SendOrganizationNoticeCreateActivity notice = open(SendOrganizationNoticeCreateActivity.class, new Intent()
				.putExtra("ids", new ArrayList<Integer>(Arrays.asList(p))).putExtra("organizationId", org));
		click(notice, R.id.top_right_tv);
		assertEquals("请输入内容|", lastToast());
		assertEquals(0, rows("notices", "organizationId", org).size());
		article("耳鸣的护理");
		OrganizationSynctArticleActivity sync = open(OrganizationSynctArticleActivity.class,
				new Intent().putExtra("organizationId", org));
		click(sync, R.id.top_right_tv);
		assertEquals("至少选择一篇文章！|", lastToast());
		assertEquals(0, rows("organizationArticles", "organizationId", org).size());
	}

	@Test
	public void rules_patientDetailShowsNoteNameAndChatNeedsJoiningTheGroup() throws JSONException {
		signIn();
		int org = organization("老年科");
		Map<String, Object> patient = linkedPatient("钱多多");
		// Gender 1 must display as 女, and the cleared birthday must show an age of "0".
		patient.put("gender", 1);
		patient.put("birthday", "");
		Object p = patient.get("patientId");
		post("addOrganizationPatient", "{\"organizationId\":" + org + ",\"patientId\":" + p + "}");
		Map<String, Object> member = rows("orgPatients", "organizationId", org, "patientId", p).get(0);
		// The organization-side note name is shown in parentheses after the patient's own name.
		member.put("noteName", "钱老师");
		OrganizationPatientInfoActivity info = open(OrganizationPatientInfoActivity.class, new Intent()
				.putExtra("patientId", String.valueOf(p)).putExtra("organizationId", String.valueOf(org)));
		assertEquals("钱多多(钱老师)", text(info, R.id.tv_organization_patient_name));
		assertEquals("女", text(info, R.id.tv_organization_patient_sex));
		assertEquals("0", text(info, R.id.tv_organization_patient_age));
		// Sending a message while not in the patient's chat group asks to join first; confirming
		// joins and then opens the group chat.
		click(info, R.id.ll_organization_patient_send_message);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("加入成功|", lastToast());
		assertEquals(1, rows("groupMembers", "easemobGroupId", member.get("easemobGroupId"), "doctorId", doctorId).size());
		Intent chat = shadowOf(info).getNextStartedActivity();
		assertEquals(ChatGroupActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(member.get("easemobGroupId"), chat.getStringExtra("toUserId"));
		click(info, R.id.top_right_tv);
		OrganizationSettingPatientActivity settings = follow(info, OrganizationSettingPatientActivity.class);
		// The settings screen reflects the membership as a checked box; unchecking it and going
		// back removes the doctor from the group.
		assertTrue(((CompoundButton) settings.findViewById(R.id.select_add_message)).isChecked());
		click(settings, R.id.select_add_message);
		settings.onBackPressed();
		settle();
		assertEquals(0, rows("groupMembers", "easemobGroupId", member.get("easemobGroupId"), "doctorId", doctorId).size());
		assertTrue(settings.isFinishing());
	}

	// ---------------------------------------------------------------- helpers

	/** A doctor who has joined the organization with the given role (2 admin, 3 member), signed in. */
	private int member(int org, int role) throws JSONException {
		// Leaves the new doctor signed in and adds the actor row directly with hasAdded 1,
		// skipping the invite and approval.
		signIn();
		db.rows("actors").add(row("organizationId", org, "doctorId", doctorId, "role", role, "hasAdded", 1));
		return doctorId;
	}

	/** The organization's info screen, opened from the header of the organization tab. */
	private static OrganizationInfoOneActivity infoScreen(DoctorMainActivityOne main) {
		// The header view of the organization tab opens the info screen.
		click(main, R.id.ll_head_view);
		return follow(main, OrganizationInfoOneActivity.class);
	}

	/** The older organization workspace, opened from the list of my organizations. */
	private static OrganizationMainActivity workspace(int org) {
		OrganizationSelectListActivity select = open(OrganizationSelectListActivity.class);
		ListView list = select.listView;
		// Walks the wrapped adapter's data items and maps each to its list position by adding the
		// header count, then clicks the one whose id matches.
		for (int i = 0; i < ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount(); i++) {
			if (((Organization) ((HeaderViewListAdapter) list.getAdapter()).getItem(list.getHeaderViewsCount() + i))
					.getOrganizationId() == org) {
				list.performItemClick(null, list.getHeaderViewsCount() + i, 0);
			}
		}
		// The clicked organization opens the older workspace.
		return follow(select, OrganizationMainActivity.class);
	}

	/** An article of the signed-in doctor; returns its id. */
	private int article(String title) throws JSONException {
		// The title is spliced into the JSON text as is; the response's articleId is returned.
		return post("addArticle", "{\"doctorId\":" + doctorId + ",\"type\":1,\"title\":\"" + title
				+ "\",\"content\":\"正文\",\"image\":[]}").getInt("articleId");
	}

	/** The view of page i of a screen's ViewPager (the main screen's tabs too). */
	private static View page(Activity screen, int i) {
		ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
		// Asks the pager's adapter for fragment i and returns its view, so the page can be read
		// even when it is not the current one.
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
	}

	/** An organization of the signed-in doctor that has passed review (review is done by people). */
	private int organization(String name) throws JSONException {
		// Returns the new id from the response, then marks the row reviewed (status 1) so that
		// features gated on review work.
		int id = post("addOrganization", "{\"doctorId\":" + doctorId + ",\"organizationName\":\"" + name
				+ "\",\"organizationDesc\":\"机构简介\",\"image\":[]}").getInt("organizationId");
		db.find("organizations", "organizationId", id).put("reviewStatus", 1);
		return id;
	}

	/** A patient of the signed-in doctor added to the organization; returns the patient id. */
	private int orgPatient(int org, String name, String pinyin) throws JSONException {
		// The pinyin is set on the patient before adding, so the organization lists sort by it.
		Map<String, Object> p = linkedPatient(name);
		p.put("pinyin", pinyin);
		post("addOrganizationPatient", "{\"organizationId\":" + org + ",\"patientId\":" + p.get("patientId") + "}");
		return ((Number) p.get("patientId")).intValue();
	}

	/** Picks an item of the last list dialog (MyUtils.showSelectDialog). */
	private static void choose(int item) {
		// Clicks the item on the shadow of the last shown dialog, which must be an AlertDialog,
		// then lets the resulting work run.
		shadowOf((AlertDialog) lastDialog()).clickOnItem(item);
		settle();
	}

	/** The row view of data item i of a list (after its header rows). */
	private static View dataRow(ListView list, int i) {
		// Builds the row through the adapter with no view to reuse, offset past header rows, so
		// clicks on it reach the adapter's own listeners.
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	/** Group and child names of an expandable list, as "group|child|...|". */
	private static String groups(ExpandableListView xlv) {
		// Uses the organization patient name view for children.
		return groups(xlv, R.id.tv_organization_patient_name);
	}

	/**
	 * Reads every group and child through the adapter, whether expanded or not; the name argument
	 * picks the child view whose text is taken.
	 */
	private static String groups(ExpandableListView xlv, int name) {
		ExpandableListAdapter a = xlv.getExpandableListAdapter();
		StringBuilder sb = new StringBuilder();
		for (int g = 0; g < a.getGroupCount(); g++) {
			sb.append(shownText(a.getGroupView(g, true, null, xlv)));
			for (int c = 0; c < a.getChildrenCount(g); c++) {
				// Passes isLastChild true only for the final child, as the list itself would.
				View child = a.getChildView(g, c, c == a.getChildrenCount(g) - 1, null, xlv);
				sb.append(shownText(child.findViewById(name)));
			}
		}
		// For example, groups L and W with one child each give "L|李雷|W|王芳|".
		return sb.toString();
	}
}
