/*
 * Robolectric tests that drive the doctor's income, payout-account and follow-up settings screens
 * through clicks and typing, then check both the texts on screen and the rows left in the test
 * database. Every test calls signIn first, then either seeds rows through db or post, or reaches a
 * screen by opening DoctorMainActivityOne and tapping its fourth tab button. The private helpers
 * at the end chain these navigation steps: settingsRow and incomeInfo both build on fromMe. The
 * first group follows whole jobs, and the second checks validation messages and refusals.
 */
package com.dallaren.szyslib.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.dallaren.szyslib.activity.WebViewAcitvity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.doctor.DoctorGoodatActivity;
import com.dallaren.szyslib.doctor.DoctorMainActivityOne;
import com.dallaren.szyslib.doctor.DoctorNoticeActivity;
import com.dallaren.szyslib.doctor.DoctorScheduleActivity;
import com.dallaren.szyslib.doctor.IncomeCardInfoBankActivity;
import com.dallaren.szyslib.doctor.IncomeCardListActivity;
import com.dallaren.szyslib.doctor.IncomeGetMoneyActivity;
import com.dallaren.szyslib.doctor.IncomeGetMoneyResultActivity;
import com.dallaren.szyslib.doctor.IncomeInfoActivity;
import com.dallaren.szyslib.doctor.IncomeIoInfoActivity;
import com.dallaren.szyslib.doctor.IncomeReportActivity;
import com.dallaren.szyslib.doctor.IncomeReportInfoActivity;
import com.dallaren.szyslib.doctor.IncomeSelectBankActivity;
import com.dallaren.szyslib.doctor.MultipointAddHDDActivity;
import com.dallaren.szyslib.doctor.MultipointDoctorActivity;
import com.dallaren.szyslib.doctor.MultipointInfoActivity;
import com.dallaren.szyslib.doctor.QuestionnaireMainActivity;
import com.dallaren.szyslib.doctor.QuestionnaireRecordActivity;
import com.dallaren.szyslib.doctor.QuestionnaireWebViewAcitvity;
import com.dallaren.szyslib.doctor.SelectListActivity;
import com.dallaren.szyslib.doctor.SuizhenSettingActivity;
import com.dallaren.szyslib.net.HttpClient;
import com.dallaren.szyslib.view.Switch;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import cn.dallaren.szyslib.R;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Behind the doctor Me tab (doctor.MeFragment, tab 4 of DoctorMainActivityOne): income, payout
 * accounts, and the follow-up settings (appointments, timetable, specialties, notice, practice sites,
 * questionnaires).
 */
public class IncomeSettingsJobsTest extends JobTest {

	@Test
	public void seeMonthlyIncomeAndPerOrderIncome() throws JSONException {
		signIn();
		Map<String, Object> p = linkedPatient("王收入");
		// Today's date puts both appointments in the current month, which the report screen shows
		// when it opens.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// Only this order has pay status 2. The asserted total of 80.00 shows that the 50.00 order
		// in status 1 on the next line is left out of income.
		appoint(p, today + " 09:00:00", 2, "80.00");
		appoint(p, today + " 10:00:00", 1, "50.00");
		IncomeReportActivity report = fromMe(R.id.me_income_ll, IncomeReportActivity.class);
		assertEquals("2次|2笔|1次|80.00元", text(report, R.id.appointAmount) + "|" + text(report, R.id.appointPayedAmount)
				+ "|" + text(report, R.id.appointConfirmAmount) + "|" + text(report, R.id.appointTotalIncome));
		click(report, R.id.report_info_layout);
		IncomeReportInfoActivity detail = follow(report, IncomeReportInfoActivity.class);
		// The month heading is built with the same pattern the detail screen uses, so the expected
		// text follows the real clock.
		String month = new SimpleDateFormat("yyyy年MM月").format(new Date());
		assertEquals(month + "总收入：80.00元", text(detail, R.id.title_hint_tv));
		assertEquals("本月收入尚未结算，将于下月10日结算", text(detail, R.id.title_content_tv));
		// Row 2 is the first order row checked here. It should list the paid order with its
		// patient and fee.
		assertTrue(shownText(row(detail.listView, 2)).contains("[预约]王收入80.00元"));
		click(report, R.id.income_statement_layout_ll);
		WebView page = (WebView) follow(report, WebViewAcitvity.class).findViewById(R.id.wv_daily_info);
		// The income statement opens as a WebView page under Constant.IMG_URL. The shadow reports
		// the last URL loaded into it.
		assertEquals(Constant.IMG_URL + "public/incomeDesc.html", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void seeBalanceAndTransactions() throws JSONException {
		signIn();
		Calendar twoMonthsAgo = Calendar.getInstance();
		twoMonthsAgo.add(Calendar.MONTH, -2);
		// In this pattern only the year and month come from the date, since digits and separators
		// are not pattern letters. The appointment therefore lands on the 15th at 09:00, two
		// months back, which places it in an earlier month than the current one.
		appoint(linkedPatient("李结算"), new SimpleDateFormat("yyyy-MM-15 09:00:00").format(twoMonthsAgo.getTime()), 2,
				"300.00");
		IncomeInfoActivity info = incomeInfo();
		String incomeMonth = new SimpleDateFormat("yyyy年MM月").format(twoMonthsAgo.getTime()) + "收入";
		// The balance label uses a non-breaking space after the yen sign, so the escape is needed
		// for an exact match.
		assertEquals("\u00A5 300.00", text(info, R.id.get_money_tv));
		String income = shownText(row(info.listView, 2));
		// The row's amount and remainder use different number formats, "+ 300.0 元" and "300.00元".
		// The checks use startsWith and endsWith so that the middle part of the row does not
		// matter.
		assertTrue(income, income.startsWith(incomeMonth + "|") && income.endsWith("|+ 300.0 元|剩余：300.00元|"));
		clickRow(info.listView, 2);
		IncomeIoInfoActivity record = follow(info, IncomeIoInfoActivity.class);
		assertEquals(incomeMonth, text(record, R.id.top_hint_tv));
		assertEquals("税前收入：300.00|实际收入：300.00",
				text(record, R.id.text2_tv) + "|" + text(record, R.id.text4_tv));
	}

	@Test
	public void withdrawToBankCard() throws JSONException {
		signIn();
		// The balance is set straight in the stored doctor row so that the withdrawal has funds
		// without going through settlement.
		db.find("doctors", "doctorId", doctorId).put("balance", 500.0);
		bindBankCard();
		IncomeInfoActivity info = incomeInfo();
		click(info, R.id.top_right_tv);
		IncomeGetMoneyActivity form = follow(info, IncomeGetMoneyActivity.class);
		click(form, R.id.bank_name_layout_ll);
		IncomeCardListActivity cards = follow(form, IncomeCardListActivity.class);
		// This picks the bank card bound just above. The card list then hands its choice back to
		// the form through returnResult.
		clickRow(cards.listView, 2);
		returnResult(cards, form);
		assertEquals("中国工商银行（6222 **** **** 1234）测试医生", text(form, R.id.bank_name_tv));
		type(form, R.id.get_money_et, "100");
		settle();
		// For 100 typed, the form shows a 2.0 fee and 98.0 received. settle lets the form
		// recompute after the text change before these labels are read.
		assertEquals("2.0|98.0", text(form, R.id.factorage_tv) + "|" + text(form, R.id.reality_account_tv));
		click(form, R.id.comit_money_iv);
		follow(form, IncomeGetMoneyResultActivity.class);
		returnResult(form, info);
		// 500 minus 398 is 102, so the stored balance drops by the typed amount plus the shown
		// fee. The payout row below still records the fee field as 100.00.
		assertEquals("\u00A5 398.00", text(info, R.id.get_money_tv));
		// The stored balance is read through Number so the check works for whatever numeric type
		// the row holds, with a small tolerance for the double.
		assertEquals(398.0, ((Number) db.find("doctors", "doctorId", doctorId).get("balance")).doubleValue(), 1e-6);
		assertEquals(1, rows("payouts", "doctorId", doctorId, "fee", "100.00").size());
		// A second, Alipay account is bound through the server call, and 50 is withdrawn to it.
		// The transaction list must then show both kinds of payout, each masked by its own rule.
		int alipay = post("addUserAccountAlipay", "{\"doctorId\":" + doctorId
				+ ",\"account\":\"13800001234\",\"name\":\"测试医生\"}").getInt("userAccountBindId");
		post("withdrawDeposit", "{\"doctorId\":" + doctorId + ",\"fee\":\"50\",\"userAccountBindId\":" + alipay + "}");
		String shown = shownText(incomeInfo());
		assertTrue(shown, shown.contains("提现到支付宝尾号 1234") && shown.contains("提现到中国工商银行尾号 6222 **** **** 1234"));
	}

	@Test
	public void bindEditAndUnbindPayoutAccounts() throws JSONException {
		signIn();
		IncomeReportActivity report = fromMe(R.id.me_income_ll, IncomeReportActivity.class);
		click(report, R.id.bank_card_layout_ll);
		IncomeCardListActivity cards = follow(report, IncomeCardListActivity.class);
		click(cards, R.id.top_right_tv);
		// In the account-type dialog, text1 starts a bank card, while text2 (used later) starts an
		// Alipay account, as the final 支付宝 check shows.
		click(lastDialog().getWindow().getDecorView(), R.id.text1);
		IncomeCardInfoBankActivity add = follow(cards, IncomeCardInfoBankActivity.class);
		// The contact name is already filled with the signed-in doctor's name when adding a card.
		assertEquals("测试医生", text(add, R.id.card_contacts_name_et));
		click(add, R.id.income_card_type_layout_ll);
		IncomeSelectBankActivity banks = follow(add, IncomeSelectBankActivity.class);
		clickRow(banks.listView, 3);
		returnResult(banks, add);
		type(add, R.id.card_number_et, "6217000000005678");
		type(add, R.id.card_open_bank_et, "北京分行");
		type(add, R.id.card_input_id_card, "110101198001010011");
		click(add, R.id.save_iv);
		returnResult(add, cards);
		// The card number is shown as first four digits, masked middle, and last four digits,
		// followed by the holder's name.
		assertEquals("中国建设银行|尾号6217 **** **** 5678 测试医生|", shownText(row(cards.listView, 2)));

		// Tapping an existing row opens the same screen as adding does. Saving there replaces the
		// stored number, so only the last four digits change in the row.
		clickRow(cards.listView, 2);
		IncomeCardInfoBankActivity edit = follow(cards, IncomeCardInfoBankActivity.class);
		type(edit, R.id.card_number_et, "6217000000009999");
		click(edit, R.id.save_iv);
		returnResult(edit, cards);
		assertTrue(shownText(row(cards.listView, 2)).contains("6217 **** **** 9999"));

		clickRow(cards.listView, 2);
		IncomeCardInfoBankActivity unbind = follow(cards, IncomeCardInfoBankActivity.class);
		click(unbind, R.id.card_relieve_iv);
		returnResult(unbind, cards);
		assertTrue(rows("accounts", "doctorId", doctorId).isEmpty());
		// The list's adapter is a HeaderViewListAdapter, so the count comes from the wrapped
		// adapter. This leaves header and footer views out of the empty check.
		assertEquals(0, ((HeaderViewListAdapter) cards.listView.getAdapter()).getWrappedAdapter().getCount());

		click(cards, R.id.top_right_tv);
		click(lastDialog().getWindow().getDecorView(), R.id.text2);
		IncomeCardInfoBankActivity alipay = follow(cards, IncomeCardInfoBankActivity.class);
		// An Alipay account takes an email-style account in the card number field. The name is
		// typed here because this flow is not shown to prefill it.
		type(alipay, R.id.card_number_et, "doctor@example.com");
		type(alipay, R.id.card_contacts_name_et, "测试医生");
		type(alipay, R.id.card_input_id_card, "110101198001010011");
		click(alipay, R.id.save_iv);
		returnResult(alipay, cards);
		assertEquals(1, rows("accounts", "doctorId", doctorId).size());
		assertTrue(shownText(row(cards.listView, 2)), shownText(row(cards.listView, 2)).contains("支付宝"));
	}

	@Test
	public void stopAppointmentRequests() throws JSONException {
		signIn();
		SuizhenSettingActivity settings = fromMe(R.id.me_suizhen_setting_ll, SuizhenSettingActivity.class);
		Switch appoint = (Switch) settings.findViewById(R.id.appoint_switch);
		// Appointments are on for a new doctor. One click turns them off, and the change reaches
		// the stored isAllowAppoint flag only after settle.
		assertTrue(appoint.isChecked());
		appoint.performClick();
		settle();
		assertEquals(1, rows("doctors", "doctorId", doctorId, "isAllowAppoint", 0).size());
	}

	@Test
	public void setWeeklyTimetable() throws JSONException {
		signIn();
		// A practice site is seeded first so that the timetable slot screen has a hospital to show
		// and save.
		Object site = db.insert("hdds", "hDDId", row("doctorId", doctorId, "hospitalId", 1, "deptId", 1)).get("hDDId");
		SuizhenSettingActivity settings = fromMe(R.id.me_suizhen_setting_ll, SuizhenSettingActivity.class);
		click(settings, R.id.setting_schedule_layout_ll);
		DoctorScheduleActivity schedule = follow(settings, DoctorScheduleActivity.class);
		ListView week = (ListView) schedule.findViewById(R.id.my_schedule_listview);
		// Week row 2's morning cell is the one tapped. The stored data then shows it maps to
		// week0, the Monday entry.
		click(row(week, 2), R.id.schedule_list_am);
		MultipointInfoActivity slot = follow(schedule, MultipointInfoActivity.class);
		assertEquals("北京市第一人民医院", text(slot, R.id.hospitalName_tv));
		click(slot, R.id.multipoint_comit_iv);
		returnResult(slot, schedule);
		assertEquals("北京市第一人民医院|", shownText(row(week, 2).findViewById(R.id.schedule_list_am)));
		// The top-right action saves the timetable and closes the screen. The stored week is only
		// checked after that.
		click(schedule, R.id.top_right_tv);
		assertTrue(schedule.isFinishing());
		Map<?, ?> monday = (Map<?, ?>) ((Map<?, ?>) rows("weekSchedules", "userId", doctorId).get(0).get("week"))
				.get("week0");
		// hDDId and isScheduled are stored as strings, so the seeded id is compared through
		// String.valueOf.
		assertEquals(String.valueOf(site), ((Map<?, ?>) monday.get("am")).get("hDDId"));
		assertEquals("1", ((Map<?, ?>) monday.get("am")).get("isScheduled"));
	}

	@Test
	public void editSpecialties() throws JSONException {
		signIn();
		DoctorGoodatActivity goodAt = settingsRow(R.id.setting_good_at_layout_ll, DoctorGoodatActivity.class);
		type(goodAt, R.id.doctor_goodat, "高血压、糖尿病的长期随访");
		click(goodAt, R.id.top_right_tv);
		// The toast reads back with a trailing "|", as do the other lastToast checks in this
		// class.
		assertEquals("保存成功|", lastToast());
		assertTrue(goodAt.isFinishing());
		assertEquals(1, rows("doctors", "doctorId", doctorId, "goodAt", "高血压、糖尿病的长期随访").size());
	}

	@Test
	public void editAppointmentNotice() throws JSONException {
		signIn();
		// The notice is set through the server first, to show that the screen loads the stored
		// text into its field before it is edited.
		post("updateDoctorInfo", "{\"userId\":" + doctorId + ",\"appointNotice\":\"周一上午出诊\"}");
		DoctorNoticeActivity notice = settingsRow(R.id.setting_information_layout_ll, DoctorNoticeActivity.class);
		assertEquals("周一上午出诊", text(notice, R.id.doctor_goodat));
		type(notice, R.id.doctor_goodat, "本周五停诊一天");
		click(notice, R.id.top_right_tv);
		assertTrue(notice.isFinishing());
		assertEquals(1, rows("doctors", "doctorId", doctorId, "appointNotice", "本周五停诊一天").size());
	}

	@Test
	public void addAndDeletePracticeSite() throws JSONException {
		signIn();
		MultipointDoctorActivity sites = settingsRow(R.id.setting_multi_sited_license_layout_ll,
				MultipointDoctorActivity.class);
		// The footer of the site list opens the add form. The hospital is then picked through
		// three nested selection lists.
		click(sites, R.id.item_group_foot_ll);
		MultipointAddHDDActivity add = follow(sites, MultipointAddHDDActivity.class);
		click(add, R.id.doctor_me_hospital_ll);
		Activity list = follow(add, SelectListActivity.class);
		for (int step = 0; step < 3; step++) {
			clickRow((ListView) list.findViewById(R.id.list), 2);
			// The first two picks open another SelectListActivity. The third pick fills the form,
			// so the loop stops following new screens after step 1.
			list = step < 2 ? follow(list, SelectListActivity.class) : list;
		}
		assertEquals("北京市第一人民医院", text(add, R.id.me_info_hospital));
		type(add, R.id.clinicName_et, "专家门诊");
		type(add, R.id.hddinfo_tel, "13912345678");
		click(add, R.id.add_hddinfo_comit);
		// Submitting stores the site right away, and the check is made before the form returns to
		// the list.
		assertEquals(1, rows("hdds", "doctorId", doctorId, "hospitalId", 1, "clinicName", "专家门诊").size());
		returnResult(add, sites);
		ListView listView = (ListView) sites.findViewById(R.id.patient_group);
		assertTrue(shownText(row(listView, 1)).contains("北京市第一人民医院"));

		// The top-right action is tapped before the row's delete control, as practiceSiteRules
		// also does. The positive button then confirms the delete.
		click(sites, R.id.top_right_tv);
		click(row(listView, 1), R.id.multipoint_del_tv);
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(rows("hdds", "doctorId", doctorId).isEmpty());
	}

	@Test
	public void publishQuestionnaireAndExportAnswers() throws Exception {
		signIn();
		// The survey starts unreleased, with one answer from a linked patient, so the record
		// screen has one entry to count and export.
		Object survey = db.insert("surveys", "surveyId", row("doctorId", doctorId, "surveyName", "术后随访问卷",
				"isRelease", 0)).get("surveyId");
		db.insert("lsVisits", "lsVisitId", row("surveyId", survey, "doctorId", doctorId, "patientId",
				linkedPatient("赵问卷").get("patientId"), "lsVisitDate", "2016-03-01 10:00:00"));
		QuestionnaireMainActivity main = settingsRow(R.id.setting_questionnaire_layout_ll,
				QuestionnaireMainActivity.class);
		ListView surveys = (ListView) main.findViewById(R.id.question_listview);
		// The action area of survey row 1 asks for confirmation. After the positive button it is
		// stored with isRelease 1 and labelled 已启用.
		click(row(surveys, 1), R.id.action_layout);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, rows("surveys", "surveyId", survey, "isRelease", 1).size());
		assertTrue(shownText(row(surveys, 1)).contains("已启用"));

		click(row(surveys, 1), R.id.qusetionnaire_note_tv);
		QuestionnaireRecordActivity record = follow(main, QuestionnaireRecordActivity.class);
		ListView answers = (ListView) record.findViewById(R.id.question_listview);
		assertTrue(shownText(row(answers, 1)).contains("“术后随访问卷”已收集1份问卷"));
		assertTrue(shownText(row(answers, 2)).contains("赵问卷"));
		click(record, R.id.top_right_tv);
		// Item 0 of the top-right menu opens the questionnaire-creation page at
		// URLCommd.CREATE_QUESTIONNAIRE.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		settle();
		WebView create = (WebView) follow(record, QuestionnaireWebViewAcitvity.class).findViewById(R.id.my_webview);
		assertEquals(URLCommd.CREATE_QUESTIONNAIRE, shadowOf(create).getLastLoadedUrl());
		click(record, R.id.top_right_tv);
		// Item 1 starts the export. After confirmation, a URL is placed on the clipboard, and the
		// test downloads it to find one comma-joined line of survey name, patient and visit time.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		settle();
		press(DialogInterface.BUTTON_POSITIVE);
		ClipboardManager clip = (ClipboardManager) record.getSystemService(Context.CLIPBOARD_SERVICE);
		String excel = HttpClient.doGet(clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertTrue(excel, excel.contains("术后随访问卷,赵问卷,2016-03-01 10:00:00"));
	}

	// ------------------------------------------------------------ rules, branches and error paths

	/** The withdrawal form's checks in order, and the server refusing an amount whose fee passes the balance. */
	@Test
	public void withdrawalIsRefusedWithoutAmountOverBalanceOrAccount() throws JSONException {
		signIn();
		// Balance and the screen's balance extra are both 50, so the amounts tried below fall on
		// each side of the local check.
		db.find("doctors", "doctorId", doctorId).put("balance", 50.0);
		bindBankCard();
		// The form is opened directly with the balance extra, without going through the income
		// screens.
		IncomeGetMoneyActivity form = open(IncomeGetMoneyActivity.class, new Intent().putExtra("balance", 50f));
		click(form, R.id.comit_money_iv);
		// The checks run in this order: the amount is needed, then it must not exceed the balance,
		// then an account must be chosen. "." counts as no amount.
		assertEquals("请输入提现金额！|", lastToast());
		type(form, R.id.get_money_et, "80");
		click(form, R.id.comit_money_iv);
		assertEquals("可用余额不足|", lastToast());
		type(form, R.id.get_money_et, ".");
		click(form, R.id.comit_money_iv);
		assertEquals("请输入提现金额！|", lastToast());
		type(form, R.id.get_money_et, "50");
		click(form, R.id.comit_money_iv);
		assertEquals("请选择提现账户！|", lastToast());
		click(form, R.id.bank_name_layout_ll);
		IncomeCardListActivity cards = follow(form, IncomeCardListActivity.class);
		clickRow(cards.listView, 2);
		returnResult(cards, form);
		// 50 passes every local check. The server refuses it with 余额不足 because 50 plus its fee is
		// more than the 50 balance, so the form stays open and no payout is stored.
		click(form, R.id.comit_money_iv);
		assertEquals("余额不足|", lastToast());
		assertFalse(form.isFinishing());
		assertTrue(rows("payouts", "doctorId", doctorId).isEmpty());
	}

	/** Specialties must be 5 to 100 characters; leaving with an unsaved change asks first. */
	@Test
	public void specialtyTextMustBeFiveToHundredCharacters() throws JSONException {
		signIn();
		DoctorGoodatActivity goodAt = settingsRow(R.id.setting_good_at_layout_ll, DoctorGoodatActivity.class);
		// A single space is treated as empty. Three characters pass that check but fail the 5 to
		// 100 rule, which is shown in a dialog, not a toast.
		type(goodAt, R.id.doctor_goodat, " ");
		click(goodAt, R.id.top_right_tv);
		assertEquals("请输入擅长！|", lastToast());
		type(goodAt, R.id.doctor_goodat, "高血压");
		click(goodAt, R.id.top_right_tv);
		assertTrue(dialogTexts().contains("请输入，5-100字"));
		goodAt.onBackPressed();
		settle();
		// dialogTexts gathers every dialog shown so far, so the earlier length dialog is still in
		// it. This check passes only because of the new unsaved-change dialog.
		assertTrue(dialogTexts().contains("内容已修改,是否保存"));
		// The negative button leaves without saving, so the three-character text never reaches the
		// stored doctor row.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(goodAt.isFinishing());
		assertTrue(rows("doctors", "doctorId", doctorId, "goodAt", "高血压").isEmpty());
	}

	/** A payout account needs every field; a card number the server cannot take is refused with its reason. */
	@Test
	public void bankCardNeedsAllFieldsAndAValidNumber() throws JSONException {
		signIn();
		IncomeCardInfoBankActivity add = open(IncomeCardInfoBankActivity.class,
				new Intent().putExtra("type", IncomeCardInfoBankActivity.TYPE_BANK_ADD));
		// With only the number typed, the local check asks for all fields. Once the deposit bank
		// and ID are added, the server's reason for 1234 is shown instead, and nothing is stored.
		type(add, R.id.card_number_et, "1234");
		click(add, R.id.save_iv);
		assertEquals("请完善所有信息！|", lastToast());
		type(add, R.id.card_open_bank_et, "北京分行");
		type(add, R.id.card_input_id_card, "110101198001010011");
		click(add, R.id.save_iv);
		assertEquals("银行卡号不对|", lastToast());
		assertFalse(add.isFinishing());
		assertTrue(rows("accounts", "doctorId", doctorId).isEmpty());
	}

	/** A practice site needs a valid phone and a chosen hospital; one with a coming clinic cannot be deleted. */
	@Test
	public void practiceSiteRules() throws JSONException {
		signIn();
		MultipointAddHDDActivity add = open(MultipointAddHDDActivity.class);
		type(add, R.id.hddinfo_tel, "12345");
		click(add, R.id.add_hddinfo_comit);
		// "12345" fails the phone check. An empty phone passes that check, which lets the missing
		// hospital message show next.
		assertEquals("请输入正确的手机或座机|", lastToast());
		type(add, R.id.hddinfo_tel, "");
		click(add, R.id.add_hddinfo_comit);
		assertEquals("请选择医院！|", lastToast());

		Object site = db.insert("hdds", "hDDId", row("doctorId", doctorId, "hospitalId", 1, "deptId", 1)).get("hDDId");
		// A scheduled clinic dated 2099-01-01 keeps the seeded site in use, so deleting it must be
		// refused with the toast and the row must stay.
		db.insert("appointCycles", "appointCycleId", row("doctorId", doctorId, "hDDId", site, "isScheduled", 1, "date",
				"2099-01-01", "startTime", "08:00:00", "endTime", "12:00:00"));
		MultipointDoctorActivity sites = settingsRow(R.id.setting_multi_sited_license_layout_ll,
				MultipointDoctorActivity.class);
		ListView listView = (ListView) sites.findViewById(R.id.patient_group);
		click(sites, R.id.top_right_tv);
		click(row(listView, 1), R.id.multipoint_del_tv);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("该执业点还有排班，请先取消排班|", lastToast());
		assertEquals(1, rows("hdds", "hDDId", site).size());
	}

	/** Another month picked in the report; a settled month shows the tax taken from its income over 800. */
	@Test
	public void settledMonthShowsTaxAndIncome() throws JSONException {
		signIn();
		Calendar past = Calendar.getInstance();
		past.add(Calendar.MONTH, -2);
		appoint(linkedPatient("周结算"), new SimpleDateFormat("yyyy-MM-20 09:00:00").format(past.getTime()), 2, "1000.00");
		IncomeReportActivity report = fromMe(R.id.me_income_ll, IncomeReportActivity.class);
		click(report, R.id.report_select_date_layout_ll);
		((DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog()).updateDate(past.get(Calendar.YEAR),
				past.get(Calendar.MONTH), 1);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(past.get(Calendar.YEAR) + "年" + (past.get(Calendar.MONTH) + 1) + "月份|1000.00元",
				text(report, R.id.select_time_tv) + "|" + text(report, R.id.appointTotalIncome));
		click(report, R.id.report_info_layout);
		IncomeReportInfoActivity detail = follow(report, IncomeReportInfoActivity.class);
		// The 1000.00 income is more than 800 by 200. The 40.0 tax shown is 20 percent of that
		// 200, which leaves 960.0.
		assertEquals("已结算，扣税40.0元，实际收入960.0元", text(detail, R.id.title_content_tv));
	}

	// ------------------------------------------------------------ helpers

	/** A regular appointment of the signed-in doctor with its order in the given pay status. */
	private void appoint(Map<String, Object> patient, String startTime, int payStatus, String fee) {
		// The order detail is stored inside the appointment row, with the same amount as both
		// order fee and paid fee.
		db.insert("appoints", "hDDSPatientId", row("doctorId", doctorId, "patientId", patient.get("patientId"),
				"isAdditional", 0, "dealType", 1, "startTime", startTime, "orderDetail",
				row("payStatus", payStatus, "orderFee", fee, "payFee", fee)));
	}

	private void bindBankCard() throws JSONException {
		// Binds a 工商银行 card ending 1234 through the server, so withdrawal tests can pick it as row
		// 2 of the card list.
		post("addUserAccountBank", "{\"doctorId\":" + doctorId + ",\"bankName\":\"中国工商银行\",\"bankDeposit\":\"北京分行\","
				+ "\"cardNum\":\"6222020000001234\",\"name\":\"测试医生\",\"idCard\":\"110101198001010011\"}");
	}

	/** The screen a row of the Me tab opens. */
	private static <T extends Activity> T fromMe(int meRow, Class<T> screen) {
		// Each call opens a new main activity, so a helper call never reuses screens from an
		// earlier step.
		DoctorMainActivityOne main = open(DoctorMainActivityOne.class);
		click(main, R.id.btn4);
		click(main, meRow);
		return follow(main, screen);
	}

	/** The screen a row of the follow-up settings (Me tab > 随诊设置) opens. */
	private static <T extends Activity> T settingsRow(int settingRow, Class<T> screen) {
		SuizhenSettingActivity settings = fromMe(R.id.me_suizhen_setting_ll, SuizhenSettingActivity.class);
		click(settings, settingRow);
		return follow(settings, screen);
	}

	/** Me tab > 收入 > 账户明细 */
	private static IncomeInfoActivity incomeInfo() {
		IncomeReportActivity report = fromMe(R.id.me_income_ll, IncomeReportActivity.class);
		click(report, R.id.report_detail_layout_ll);
		return follow(report, IncomeInfoActivity.class);
	}

	/** The texts of all dialogs shown so far. */
	private static String dialogTexts() {
		StringBuilder sb = new StringBuilder();
		// The texts from every dialog are joined in the order shown, so a contains check matches
		// any dialog so far, not only the last one.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			sb.append(shownText(d.getWindow().getDecorView()));
		}
		return sb.toString();
	}
}
