/*
 * Drives the projects area under Robolectric, one user job per test. Each test opens a screen
 * either from the launcher through openApp and tab taps, or directly from an Intent. It then waits
 * for the StandInServer's answers to fill the lists and checks texts, started Intents and rows of
 * the server's store. The static helpers loaded, tapRow, row and tapChild read and tap lists as a
 * user would, allowing for the header rows that pull lists add. project, mine and newOrder are
 * shortcuts into a screen or an order, and ProjectOrderRulesTest reuses loaded, toast and project.
 */
package com.jd.maikangapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.jd.maikangapp.HomeTestBase;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.ShadowPayTask;
import com.jd.maikangapp.dialog.ConsultationDialog;
import com.jd.maikangapp.server.StandInServer;
import com.jd.maikangapp.server.Store;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The projects area's jobs: search, project collections, a project's detail and its parts. */
public class ProjectJobsTest extends HomeTestBase {

	/** Waits until the list shows rows, then returns their texts. */
	static String loaded(Activity a, int list) throws InterruptedException {
		// The list fills only after the server's answer arrives, so reading the rows straight away
		// could see an empty list.
		waitUntil(() -> count(root(a), list) > 0);
		return rows(root(a), list);
	}

	/** Taps the row of a list whose rows sit behind a header (the pull lists). */
	static void tapRow(Activity a, int list, int row) {
		tapRow(root(a), list, row);
	}

	/**
	 * Shared by both overloads: the Activity one passes its root, and the popup test passes the
	 * popup's content view.
	 */
	static void tapRow(View root, int list, int row) {
		AdapterView<?> lv = root.findViewById(list);
		// performItemClick takes a position that counts header rows, so with one pull header data
		// row 0 is position 1. An AdapterView that is not a ListView has no header count, and the
		// row is passed unchanged.
		lv.performItemClick(null, row + (lv instanceof ListView ? ((ListView) lv).getHeaderViewsCount() : 0), 0);
	}

	@Test
	public void searchByKeywordShowsProjectsDiariesDoctorsAndHospitals() throws Exception {
		MainActivity main = openApp("北京市").get();
		tab(main, "1").findViewById(R.id.ll_search).performClick();
		Activity search = next(main);
		// The section list loads before any search, so its first rows show that the search screen
		// has had its first answer.
		assertTrue(loaded(search, R.id.lv_section).startsWith("眼科|口腔科|皮肤科|"));
		EditText edit = search.findViewById(R.id.edit_search);
		edit.setText("近视");
		// Marks the box as the focused view, as tapping into it would, before the IME search
		// action fires.
		shadowOf(search).setCurrentFocus(edit);
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Activity result = next(search);
		// One search fills four lists on the result screen (projects, diaries, doctors,
		// hospitals), and each is checked for a text its rows must contain.
		String projects = loaded(result, R.id.lv_xiangmu);
		assertTrue(projects, projects.contains("|全飞秒近视手术|广州明目眼科医院|") && projects.contains("|半飞秒激光近视手术|"));
		assertTrue(loaded(result, R.id.lv_riji).contains("|陪家人做了半飞秒，手术很顺利。|"));
		assertTrue(loaded(result, R.id.lv_yisheng).contains("|赵明远|"));
		assertTrue(loaded(result, R.id.lv_yiyuan).contains("|广州明目眼科医院|广州市天河区中山大道88号|"));

		tapRow(result, R.id.lv_yiyuan, 0);
		Activity hospital = next(result);
		waitUntil(() -> text(root(hospital), R.id.tv_name).equals("广州明目眼科医院"));
		assertTrue(loaded(hospital, R.id.lv_main).contains("|陈明|广州明目眼科医院|326预约|210案例|林芳|"));
		assertEquals(2, ((RecyclerView) hospital.findViewById(R.id.my_recycler_view)).getAdapter().getItemCount());
		// Data row 1 of the hospital's list starts a screen with id "2". getNextStartedActivity
		// also takes that Intent off Robolectric's queue.
		tapRow(hospital, R.id.lv_main, 1);
		assertEquals("2", shadowOf(hospital).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void aNewSearchShowsTheSectionsAnEarlierOneHid() throws Exception {
		// Opens the result screen straight from an Intent with id "12" and a first keyword,
		// without going through the search screen.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchresultActivity.class);
		intent.putExtra("id", "12");
		intent.putExtra("edSearch", "白内障");
		Activity result = Robolectric.buildActivity(SearchresultActivity.class, intent).setup().get();
		loaded(result, R.id.lv_xiangmu);
		// With this keyword the diary section ends up GONE. The test waits for that state instead
		// of asserting it, because the sections change only after the answers arrive.
		waitUntil(() -> result.findViewById(R.id.ll_riji).getVisibility() == View.GONE);
		EditText edit = result.findViewById(R.id.edit_search);
		edit.setText("近视");
		// The second search runs from the same screen's search button. The diary list must get
		// rows and its section must be VISIBLE again.
		result.findViewById(R.id.ll_search).performClick();
		waitUntil(() -> count(root(result), R.id.lv_riji) > 0);
		assertEquals(View.VISIBLE, result.findViewById(R.id.ll_riji).getVisibility());
	}

	/** Taps item i of the nested list of diseases (rc_main) in row of a ListView. */
	static void tapChild(ListView list, int row, int i) {
		View v = list.getAdapter().getView(row, null, list);
		RecyclerView rc = v.findViewById(R.id.rc_main);
		// getView returns a detached row, so its RecyclerView has no child views until it is
		// measured and laid out. An exact 480 px width with unbounded height lets it create its
		// item views, and only then can child i be clicked.
		rc.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		rc.layout(0, 0, 480, rc.getMeasuredHeight());
		rc.getChildAt(i).performClick();
	}

	@Test
	public void browseACollectionByDiseaseAndCityAndItsIntroduction() throws Exception {
		MainActivity main = openApp("北京市").get();
		tab(main, "1").findViewById(R.id.rl_projectcollection).performClick();
		Activity books = next(main);
		assertTrue(loaded(books, R.id.lv_section).startsWith("眼科|口腔科|皮肤科|"));
		// Read without waiting, because the section list above has already loaded and the diseases
		// of the first section are expected to be there by then.
		assertEquals("近视|白内障|", rows(root(books), R.id.lv_main));
		// The first disease of the first section row opens a collection titled 高度近视.
		tapChild(books.findViewById(R.id.lv_main), 0, 0);
		Activity book = next(books);
		assertEquals("高度近视", text(root(book), R.id.title_name));
		assertTrue(loaded(book, R.id.lv_main).contains("|ICL晶体植入|北京明视眼科医院|"));
		assertTrue(rows(root(book), R.id.lv_main).contains("|¥ 28000~32000|"));

		book.findViewById(R.id.ll_tab3).performClick();
		// The city filter shows in a PopupWindow, which the test reaches through the Application
		// shadow's latest popup.
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertTrue(rows(pop, R.id.lv_section).startsWith("全国|北京市|上海市|"));
		// Row 2 of the city list is 上海市, since the rows read "全国|北京市|上海市|…". Row 0 of the district
		// list then picks 黄浦区, and tv_tab3_ must show that name.
		tapRow(pop, R.id.lv_section, 2);
		tapRow(pop, R.id.lv_another, 0);
		waitUntil(() -> book.findViewById(R.id.img_no).getVisibility() == View.VISIBLE);
		assertEquals("黄浦区", text(root(book), R.id.tv_tab3_));

		// rl_more opens the collection's introduction, and the test waits for its description
		// text.
		book.findViewById(R.id.rl_more).performClick();
		Activity more = next(book);
		waitUntil(() -> text(root(more), R.id.tv_js).equals("近视度数在600度以上。"));
		assertEquals("高度近视", text(root(more), R.id.tv_name));
	}

	/** The project page of project id, as the project lists open it. */
	static Activity project(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectdetaialActivity.class);
		intent.putExtra("id", id);
		// setup() takes the screen through create, start, resume and visible, so the returned
		// Activity is already showing.
		return Robolectric.buildActivity(ProjectdetaialActivity.class, intent).setup().get();
	}

	/** The view of row i of a list, as its adapter draws it (for the buttons in a row). */
	static View row(Activity a, int list, int i) {
		ListView lv = a.findViewById(list);
		// Adding the header count makes i count data rows. A row is drawn afresh with a null
		// convertView, so the clicks on its inner views reach the listeners the adapter set.
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	@Test
	public void projectDetailShowsHelpAddOnItemsHospitalAndDiaries() throws Exception {
		MainActivity main = openApp("广州市").get();
		((ListView) tab(main, "1").findViewById(R.id.lv_project)).performItemClick(null, 0, 0);
		Activity detail = next(main);
		waitUntil(() -> text(root(detail), R.id.tv_title).equals("全飞秒近视手术"));
		assertEquals("¥ 12800", text(root(detail), R.id.tv_money));
		assertEquals("陈明", text(root(detail), R.id.tv_name));
		assertEquals("选择项目 → 支付预约金 → 到院消费 → 写日记返积分", text(root(detail), R.id.tv_xiaofei));
		// In this tab lv_main lists the project's add-on items. Tapping the first one opens its
		// own page with price 15800.
		assertTrue(rows(root(detail), R.id.lv_main).startsWith("全飞秒（双眼加强版）|"));
		tapRow(detail, R.id.lv_main, 0);
		Activity addOn = next(detail);
		assertEquals("全飞秒（双眼加强版）", text(root(addOn), R.id.tv_title));
		assertEquals("15800", text(root(addOn), R.id.tv_money));

		// ll_tab2 switches the screen to the hospital's text and ll_tab3 to the project's diaries,
		// each filled by its own answer.
		detail.findViewById(R.id.ll_tab2).performClick();
		waitUntil(() -> text(root(detail), R.id.tv_yiyuan).contains("广州明目眼科医院成立于2001年"));
		detail.findViewById(R.id.ll_tab3).performClick();
		assertTrue(loaded(detail, R.id.lv_diary).startsWith("张三|2024-09-20|+关注|术后四个多月"));
	}

	@Test
	public void clinicHoursAndServiceTextsOpenFromTheProject() throws Exception {
		Activity detail = project("1");
		waitUntil(() -> text(root(detail), R.id.tv_title).equals("全飞秒近视手术"));
		// rl_time opens the clinic details. For this project the second department block stays
		// GONE.
		detail.findViewById(R.id.rl_time).performClick();
		Activity clinic = next(detail);
		waitUntil(() -> text(root(clinic), R.id.et_address).equals("广州明目眼科医院门诊三楼"));
		assertEquals("020-88886666", text(root(clinic), R.id.et_phone));
		assertEquals(View.GONE, clinic.findViewById(R.id.ll_outpatientdepartment2).getVisibility());

		// rl_fqdetial opens the service texts, and ll_tab4 swaps tv_content to a different text on
		// the same screen.
		detail.findViewById(R.id.rl_fqdetial).performClick();
		Activity service = next(detail);
		waitUntil(() -> text(root(service), R.id.tv_content).startsWith("期内赔付："));
		service.findViewById(R.id.ll_tab4).performClick();
		waitUntil(() -> text(root(service), R.id.tv_content).startsWith("积分说明："));
	}

	@Test
	public void openACaseFromAProjectsDiaries() throws Exception {
		Activity detail = project("1");
		detail.findViewById(R.id.ll_tab3).performClick();
		loaded(detail, R.id.lv_diary);
		// ll_item sits inside the row view drawn by row(), so clicking it runs the row's own
		// listener.
		row(detail, R.id.lv_diary, 0).findViewById(R.id.ll_item).performClick();
		// peek leaves the Intent queued, so next(detail) can still open the case screen
		// afterwards.
		Intent open = shadowOf(detail).peekNextStartedActivity();
		// The four extras are joined into one string, so a failure shows them all at once.
		assertEquals("7|1|1|1", open.getStringExtra("diaryid") + "|" + open.getStringExtra("userid") + "|"
				+ open.getStringExtra("projectid") + "|" + open.getStringExtra("orderid"));
		Activity caseView = next(detail);
		waitUntil(() -> text(root(caseView), R.id.tv_project).equals("全飞秒近视手术"));
		assertEquals("广州明目眼科医院", text(root(caseView), R.id.tv_hospital));
		waitUntil(() -> text(root(caseView), R.id.tv_name).equals("张三"));
		// A visitor sees 张三's order 1: diaries 7, 2 and 1, newest first, between the pull header and footer.
		assertTrue(rows(root(caseView), R.id.lv_main).matches("下拉刷新\\|\\[治疗后的第135天]\\|2024-09-20\\|[^\\[]*"
				+ "\\[治疗后的第7天]\\|2024-05-15\\|[^\\[]*\\[治疗后的第1天]\\|2024-05-08\\|[^\\[]*加载更多\\|"));
	}

	@Test
	public void askAConsultationByMessageOrPhone() throws Exception {
		logIn("zhangsan", "123456");
		Activity detail = project("1");
		detail.findViewById(R.id.ll_tab5).performClick();
		// The dialog is awaited by its type, because it may show only after the tap's work has
		// run.
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ConsultationDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("电话咨询  400-820-6688", text(dialog.getWindow().getDecorView(), R.id.tv_phone));
		// The message choice starts an Intent with the "rong" scheme and closes the dialog.
		dialog.findViewById(R.id.rl_xinxi).performClick();
		Intent chat = shadowOf(detail).getNextStartedActivity();
		assertEquals("rong", chat.getData().getScheme());
		assertFalse(dialog.isShowing());

		// CALL_PHONE is granted before the second tap, so the phone choice can be checked as an
		// ACTION_CALL to the hotline.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		detail.findViewById(R.id.ll_tab5).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_phone).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-820-6688", call.getDataString());
	}

	/** The My tab's entry opened after logging in as zhangsan. */
	static Activity mine(int entry) throws Exception {
		// Logs zhangsan in, switches MainActivity to its My tab ("3") and taps one entry there.
		// The screen returned is the one that entry starts.
		logIn("zhangsan", "123456");
		MainActivity main = openApp("北京市").get();
		main.findViewById(R.id.ll_my).performClick();
		tab(main, "3").findViewById(entry).performClick();
		return next(main);
	}

	/** A new order of project 6 (deposit 800 + insurance 10), still to pay, made as the pay screen makes it. */
	static String newOrder() throws Exception {
		// The arguments follow the order of the pay screen's extras in ProjectOrderRulesTest: id
		// "6", number 1, integralnum 0, subscription 800.0, isinsurance "0", price "810.00" and
		// phone.
		String json = MaikangApplication.cRequest.get_Generatingorder(MaikangApplication.preferences.getString("token"),
				"6", 1, 0, 800.0, "0", "810.00", "13800000001");
		// Throws if the answer has no data.id, which fails the calling test.
		return new JSONObject(json).getJSONObject("data").getString("id");
	}

	static String toast() {
		// Callers write "text".equals(toast()), so a toast that has not shown yet gives false
		// instead of throwing.
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void confirmAnOrderAndPayEndsAsTheStandInsAnswer() throws Exception {
		logIn("zhangsan", "123456");
		MainActivity main = openApp("北京市").get();
		((ListView) tab(main, "1").findViewById(R.id.lv_project)).performItemClick(null, 0, 0);
		Activity detail = next(main);
		// For 北京市, the first project in the list is 半飞秒激光近视手术, which the order check below
		// confirms is project 6.
		waitUntil(() -> text(root(detail), R.id.tv_title).equals("半飞秒激光近视手术"));
		detail.findViewById(R.id.ll_confirm).performClick();
		// Confirm may start the next screen only after an answer, so the test waits for the queued
		// Intent before calling next.
		waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Activity confirm = next(detail);
		waitUntil(() -> text(root(confirm), R.id.tv_qian).equals("810.00"));
		assertEquals("张三", text(root(confirm), R.id.tv_name));
		confirm.findViewById(R.id.ll_confirm).performClick();
		Activity pay = next(confirm);
		waitUntil(() -> text(root(pay), R.id.tv_ordernumber).startsWith("迈康科技订单号：PO"));
		// substring(8) drops the 8-character prefix "迈康科技订单号：" and leaves the order number, which
		// begins with PO.
		JsonObject order = StandInServer.store().find("projectorders", "orderNumber", text(root(pay), R.id.tv_ordernumber).substring(8));
		assertEquals("0|810|6", Store.str(order, "status") + "|" + Store.str(order, "price") + "|" + Store.str(order, "projectid"));

		// Without ShadowPayTask, the Alipay path ends in the "支付失败" toast and the WeChat path in
		// the not-installed toast. The screen stays open and the order stays at status 0.
		pay.findViewById(R.id.rl_zfb).performClick();
		pay.findViewById(R.id.rl_confirm).performClick();
		waitUntil(() -> "支付失败".equals(toast()));
		pay.findViewById(R.id.rl_weixin).performClick();
		pay.findViewById(R.id.rl_confirm).performClick();
		waitUntil(() -> "还没有安装微信哦^^".equals(toast()));
		assertFalse(pay.isFinishing());
		assertEquals("0", Store.str(order, "status"));
	}

	@Test
	public void myOrdersByState() throws Exception {
		Activity orders = mine(R.id.ll_refund);
		String refunds = loaded(orders, R.id.lv_main);
		// The refund tab lists the order under review (refund 510) and the refused one, but not
		// the unpaid 半飞秒 order.
		assertTrue(refunds, refunds.contains("|白内障复明手术|数量×1||退款审核中|合计：|  退款金额：¥ 510|") && refunds.contains("|种植牙（单颗）|数量×1||退款失败|"));
		assertFalse(refunds.contains("半飞秒"));
		orders.findViewById(R.id.ll_all).performClick();
		// Six orders plus the two rows the pull list adds for its header and footer.
		waitUntil(() -> count(root(orders), R.id.lv_main) == 6 + 2);
	}

	@Test
	@Config(shadows = ShadowPayTask.class)
	public void payAPendingOrder() throws Exception {
		logIn("zhangsan", "123456");
		// The new order is made first, so it is row 0 of the pending list when the screen opens.
		newOrder();
		Activity orders = mine(R.id.ll_pendingpayment);
		assertTrue(loaded(orders, R.id.lv_main).contains("|半飞秒激光近视手术|数量×1|"));
		// With ShadowPayTask configured, the Alipay tap that fails in the test above reaches the
		// done screen here, showing the method and 810.
		row(orders, R.id.lv_main, 0).findViewById(R.id.ll_operation).performClick();
		Activity pay = next(orders);
		assertEquals("¥ 810", text(root(pay), R.id.tv_money));
		pay.findViewById(R.id.rl_zfb).performClick();
		pay.findViewById(R.id.rl_confirm).performClick();
		waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
		Activity done = next(pay);
		assertEquals("支付宝", text(root(done), R.id.tv_fs));
		assertEquals("¥ 810", text(root(done), R.id.tv_je));
	}

	@Test
	public void askARefund() throws Exception {
		Activity orders = mine(R.id.ll_iv_pendinguse);
		assertTrue(loaded(orders, R.id.lv_main).contains("|半飞秒激光近视手术|数量×1|就诊卡密：TK880003|"));
		row(orders, R.id.lv_main, 0).findViewById(R.id.ll_operation).performClick();
		Activity refund = next(orders);
		waitUntil(() -> text(root(refund), R.id.tv_name).equals("半飞秒激光近视手术"));
		assertEquals("预约金（¥800.0）+保险合计（¥10）", text(root(refund), R.id.tv_shu));
		// The first tap, with an empty reason, only shows a toast. The second tap, with a reason,
		// finishes the screen.
		refund.findViewById(R.id.register_layout).performClick();
		waitUntil(() -> "请您填写申请退款原因".equals(toast()));
		((EditText) refund.findViewById(R.id.edit_resion)).setText("临时出差");
		refund.findViewById(R.id.register_layout).performClick();
		waitUntil(refund::isFinishing);
		assertEquals("退款申请已提交", toast());
		// Order 3 is stored with status 3 and the typed reason in refundexplain.
		assertEquals("3|临时出差", Store.str(StandInServer.store().byId("projectorders", "3"), "status") + "|"
				+ Store.str(StandInServer.store().byId("projectorders", "3"), "refundexplain"));
	}

	@Test
	public void seeARefundAndRevokeIt() throws Exception {
		Activity orders = mine(R.id.ll_refund);
		loaded(orders, R.id.lv_main);
		row(orders, R.id.lv_main, 0).findViewById(R.id.ll_operation).performClick();
		Activity details = next(orders);
		waitUntil(() -> text(root(details), R.id.tv_yy).equals("退款原因：时间安排不开"));
		assertEquals("白内障复明手术", text(root(details), R.id.tv_name));
		assertEquals(View.VISIBLE, details.findViewById(R.id.rl_states).getVisibility());
		// Revoking the refund finishes the screen and puts order 4 back to status 1.
		details.findViewById(R.id.ll_cx).performClick();
		waitUntil(details::isFinishing);
		assertEquals("已撤销退款申请", toast());
		assertEquals("1", Store.str(StandInServer.store().byId("projectorders", "4"), "status"));
	}

	@Test
	public void deleteAnOrder() throws Exception {
		logIn("zhangsan", "123456");
		String id = newOrder();
		Activity orders = mine(R.id.ll_pendingpayment);
		loaded(orders, R.id.lv_main);
		// The cancel button asks in a dialog. Tapping yes removes the row from projectorders,
		// leaving one order plus header and footer.
		row(orders, R.id.lv_main, 0).findViewById(R.id.ll_cancel).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		waitUntil(() -> "订单已取消".equals(toast()));
		assertEquals(null, StandInServer.store().byId("projectorders", id));
		waitUntil(() -> count(root(orders), R.id.lv_main) == 1 + 2);
	}

	@Test
	public void projectsDone() throws Exception {
		Activity done = mine(R.id.ll_project);
		// The header and footer texts are part of the string. tapRow adds the header, so data row
		// 1 is 全飞秒近视手术, which is project 1.
		assertEquals("下拉刷新|半飞秒激光近视手术|全飞秒近视手术|加载更多|", loaded(done, R.id.lv_main));
		tapRow(done, R.id.lv_main, 1);
		assertEquals("1", shadowOf(done).getNextStartedActivity().getStringExtra("id"));
	}
}
