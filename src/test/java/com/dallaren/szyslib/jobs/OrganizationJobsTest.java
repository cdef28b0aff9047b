package com.dallaren.szyslib.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.dallaren.szyslib.doctor.DoctorMainActivityOne;
import com.dallaren.szyslib.doctor.OrganizationAddToActivity;
import com.dallaren.szyslib.doctor.OrganizationCreateActivityOne;
import com.dallaren.szyslib.doctor.OrganizationMoreListActivity;
import com.dallaren.szyslib.doctor.OrganizationPatientInfoActivity;
import com.dallaren.szyslib.doctor.TagEditActivity;

import cn.dallaren.szyslib.R;

import java.time.Duration;
import java.util.Map;

import org.json.JSONException;
import org.junit.Test;

/** Jobs J52 to J64: the organization account (机构号). */
public class OrganizationJobsTest extends JobTest {

	@Test
	public void j52_createAnOrganization() throws JSONException {
		signIn();
		DoctorMainActivityOne main = open(DoctorMainActivityOne.class);
		click(main, R.id.btn_organiztion_patient_organiztion);
		click(main, R.id.iv_organzation_add_or_create);
		choose(0);
		OrganizationCreateActivityOne create = follow(main, OrganizationCreateActivityOne.class);
		type(create, R.id.organization_name_et, "心内科随访组");
		type(create, R.id.organization_synopsis_et, "心内科术后患者的随访团队");
		click(create, R.id.top_right_tv);
		assertEquals("提交成功，请等待审核", lastToast());
		Map<String, Object> org = rows("organizations", "doctorId", doctorId).get(0);
		assertEquals("心内科随访组", org.get("organizationName"));
		assertEquals(0, ((Number) org.get("reviewStatus")).intValue());
		assertTrue(String.valueOf(org.get("imageFile")).startsWith("stock/organization"));
		assertEquals(1, rows("actors", "organizationId", org.get("organizationId"), "doctorId", doctorId, "role", 1).size());
		later(500);
		assertTrue(create.isFinishing());
	}

	@Test
	public void j53_searchAndApplyToJoin() throws JSONException {
		signIn();
		int creator = doctorId;
		int org = organization("骨科康复中心");
		signIn();
		OrganizationAddToActivity join = open(OrganizationAddToActivity.class, new Intent().putExtra("type", 10));
		type(join, R.id.organization_name_et, "骨科康复");
		click(join, R.id.search_tv);
		assertTrue(shownText(join), shownText(join).contains("搜索到1个机构"));
		click(row(join.listView, 0), R.id.addTo_iv);
		assertEquals(2, ((Number) rows("actors", "organizationId", org, "doctorId", doctorId).get(0).get("hasAdded")).intValue());
		assertEquals(1, rows("applyMessages", "userId", creator, "organizationId", org, "kind", "join").size());
		assertTrue(shownText(row(join.listView, 0)).contains("待验证"));
	}

	@Test
	public void j54_switchBetweenMyOrganizations() throws JSONException {
		signIn();
		organization("第一机构");
		int second = organization("第二机构");
		OrganizationMoreListActivity more = open(OrganizationMoreListActivity.class);
		ListView list = (ListView) more.findViewById(R.id.lv_organization_list);
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(row(list, 1), 1, 1);
		DoctorMainActivityOne main = follow(more, DoctorMainActivityOne.class);
		assertEquals(second, main.getIntent().getIntExtra("organizationId", 0));
		assertEquals("第二机构", text(main, R.id.tv_organization_main_name));
	}

	@Test
	public void j55_browseOrganizationPatientsByPinyinFollowedAndTag() throws JSONException {
		signIn();
		int org = organization("糖尿病管理");
		int li = orgPatient(org, "李雷", "lilei");
		orgPatient(org, "王芳", "wangfang");
		post("changeOrganizationCollectStatus", "{\"organizationId\":" + org + ",\"doctorId\":" + doctorId
				+ ",\"patientId\":" + li + ",\"isCollect\":1}");
		post("addTagToPatient", "{\"organizationId\":" + org + ",\"doctorId\":" + doctorId + ",\"patientId\":" + li
				+ ",\"tagName\":\"胰岛素\"}");
		DoctorMainActivityOne main = open(DoctorMainActivityOne.class);
		click(main, R.id.btn_organiztion_patient_organiztion);
		ExpandableListView xlv = (ExpandableListView) main.findViewById(R.id.lv_organization_patient);
		click(main, R.id.ll_organization_order1);
		assertEquals("L|李雷|W|王芳|", groups(xlv));
		click(main, R.id.ll_organization_order2);
		assertEquals("order2|李雷|", groups(xlv));
		click(main, R.id.ll_organization_order3);
		assertTrue(groups(xlv), groups(xlv).startsWith("胰岛素|"));
		xlv.expandGroup(0);
		clickChild(xlv, 0, 0);
		OrganizationPatientInfoActivity info = follow(main, OrganizationPatientInfoActivity.class);
		assertEquals(String.valueOf(li), info.getIntent().getStringExtra("patientId"));
		assertEquals("李雷", text(info, R.id.tv_organization_patient_name));
	}

	@Test
	public void j56_followAPatientAndEditTags() throws JSONException {
		signIn();
		int org = organization("肾内科");
		int p = orgPatient(org, "张伟", "zhangwei");
		OrganizationPatientInfoActivity info = open(OrganizationPatientInfoActivity.class, new Intent()
				.putExtra("patientId", String.valueOf(p)).putExtra("organizationId", String.valueOf(org)));
		assertEquals("张伟", text(info, R.id.tv_organization_patient_name));
		click(info, R.id.iv_organization_patient_notcollect);
		assertEquals("标记成功", lastToast());
		assertEquals(1, rows("orgCollects", "organizationId", org, "doctorId", doctorId, "patientId", p).size());
		assertEquals(View.VISIBLE, info.findViewById(R.id.iv_organization_patient_iscollect).getVisibility());
		click(info, R.id.iv_organization_patient_add_sign);
		TagEditActivity tags = follow(info, TagEditActivity.class);
		type(tags, R.id.et_tag, "透析");
		click(tags, R.id.btn_create_new);
		assertEquals(1, rows("orgPatientTags", "organizationId", org, "patientId", p).size());
		View group = tags.findViewById(R.id.patient_tag_group);
		assertEquals("透析|", shownText(group));
		((android.view.ViewGroup) group).getChildAt(0).performClick();
		settle();
		assertEquals(0, rows("orgPatientTags", "organizationId", org, "patientId", p).size());
	}

	// ---------------------------------------------------------------- helpers

	/** An organization of the signed-in doctor that has passed review (review is done by people). */
	private int organization(String name) throws JSONException {
		int id = post("addOrganization", "{\"doctorId\":" + doctorId + ",\"organizationName\":\"" + name
				+ "\",\"organizationDesc\":\"机构简介\",\"image\":[]}").getInt("organizationId");
		db.find("organizations", "organizationId", id).put("reviewStatus", 1);
		return id;
	}

	/** A patient of the signed-in doctor added to the organization; returns the patient id. */
	private int orgPatient(int org, String name, String pinyin) throws JSONException {
		Map<String, Object> p = linkedPatient(name);
		p.put("pinyin", pinyin);
		post("addOrganizationPatient", "{\"organizationId\":" + org + ",\"patientId\":" + p.get("patientId") + "}");
		return ((Number) p.get("patientId")).intValue();
	}

	/** Picks an item of the last list dialog (MyUtils.showSelectDialog). */
	private static void choose(int item) {
		shadowOf((AlertDialog) lastDialog()).clickOnItem(item);
		settle();
	}

	/** Runs what the app posted to happen after the given milliseconds. */
	private static void later(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		settle();
	}

	/** The row view of data item i of a list (after its header rows). */
	private static View row(ListView list, int i) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	/** Group and child names of an expandable list, as "group|child|...|". */
	private static String groups(ExpandableListView xlv) {
		ExpandableListAdapter a = xlv.getExpandableListAdapter();
		StringBuilder sb = new StringBuilder();
		for (int g = 0; g < a.getGroupCount(); g++) {
			sb.append(shownText(a.getGroupView(g, true, null, xlv)));
			for (int c = 0; c < a.getChildrenCount(g); c++) {
				View child = a.getChildView(g, c, c == a.getChildrenCount(g) - 1, null, xlv);
				sb.append(shownText(child.findViewById(R.id.tv_organization_patient_name)));
			}
		}
		return sb.toString();
	}

	private static void clickChild(ExpandableListView xlv, int group, int child) {
		int flat = xlv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		xlv.performItemClick(null, flat, 0);
		settle();
	}
}
