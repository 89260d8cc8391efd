/*
 * Runs the member's jobs reached from the My tab or the home tile, acting as a logged-in member
 * and checking both the screens and the server's store. Most tests begin with openMy for a member,
 * open one entry with open, then read its root view through text, data, dataRows and row, waiting
 * with waitUntil, waitToast or waitDialog for content that arrives later. A job's effect is then
 * checked field by field in the store through stored and Store.str, such as a balance or an order
 * state. The helpers detail and fill are shared with MineRulesTest to reach and fill a course's
 * sign-up form.
 */
package com.jd.maikangapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jd.maikangapp.R;
import com.jd.maikangapp.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The mine jobs, each from the My tab (or the home tile) as a member does them. */
public class MineJobsTest extends MineTestBase {

	@Test
	public void myTabShowsTheMemberAndTheirOrderCounts() throws Exception {
		MainActivity main = openMy("zhangsan", "123456");
		View my = tab(main, "3");
		// dfk_num is filled after the tab is built, so this wait must pass before the other member
		// fields are read.
		waitUntil(() -> text(my, R.id.dfk_num).equals("1"));
		assertEquals("张三", text(my, R.id.tv_name));
		// getCreatedFromResId gives the resource each drawable was made from: zhangsan shows the
		// male icon and grade icon_2, with 1 order to use and 2 refunds.
		assertEquals(R.drawable.icon_man, shadowOf(((ImageView) my.findViewById(R.id.iv_sex)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.icon_2, shadowOf(((ImageView) my.findViewById(R.id.iv_grade)).getDrawable()).getCreatedFromResId());
		assertEquals("1|2|", text(my, R.id.dsy_num) + "|" + text(my, R.id.tk_num) + "|");
		assertEquals(View.VISIBLE, my.findViewById(R.id.ll_loggedin).getVisibility());
	}

	@Test
	public void myTabEntriesOpenTheirScreens() throws Exception {
		MainActivity main = openMy("zhangsan", "123456");
		View my = tab(main, "3");
		// Each entry is {view id, expected screen class, expected "type" extra}; null means the
		// intent carries no type extra, since getStringExtra returns null when the extra is
		// absent, and " " must match a single space exactly.
		Object[][] entries = { { R.id.ll_follow, FollowActivity.class, null }, { R.id.ll_fans, FansActivity.class, null },
				{ R.id.ll_diary, MydiaryActivity.class, null }, { R.id.ll_post, MypostActivity.class, null },
				{ R.id.rl_myoder, MyorderActivity.class, "4" }, { R.id.ll_pendingpayment, MyorderActivity.class, "0" },
				{ R.id.ll_iv_pendinguse, MyorderActivity.class, "1" }, { R.id.ll_dxdiary, MyorderActivity.class, "2" },
				{ R.id.ll_refund, MyorderActivity.class, "3" }, { R.id.ll_mydoctor, MymedicalActivity.class, null },
				{ R.id.ll_project, ProjectsdoneActivity.class, null }, { R.id.rl_mymessage, MymessageActivity.class, "1" },
				{ R.id.ll_comment, MymessageActivity.class, null }, { R.id.rl_myshopoder, CommodityorderActivity.class, " " },
				{ R.id.ll_shoppayment, CommodityorderActivity.class, "0" }, { R.id.rl_dsh, CommodityorderActivity.class, "1" },
				{ R.id.ll_shopywc, CommodityorderActivity.class, "3" }, { R.id.ll_shoptk, CommodityorderActivity.class, "4" },
				{ R.id.rl_medicalorder, MedicalorderActivity.class, null }, { R.id.rl_smfw, DoorserviceActivity.class, null },
				{ R.id.rl_train, TrainorderActivity.class, null }, { R.id.rl_wallet, MywalletActivity.class, null },
				{ R.id.rl_integral, IntegralActivity.class, null }, { R.id.rl_collection, MycollectionActivity.class, null },
				{ R.id.rl_stages, BytagesActivity.class, null }, { R.id.rl_invitation, InvitationActivity.class, null },
				{ R.id.rl_feedback, FeedbackActivity.class, null }, { R.id.rl_setup, SetupActivity.class, null } };
		for (Object[] e : entries) {
			my.findViewById((Integer) e[0]).performClick();
			// getNextStartedActivity takes the intent off the queue, so each entry sees only the
			// intent its own click started.
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(((Class<?>) e[1]).getName(), intent.getComponent().getClassName());
			assertEquals(e[2], intent.getStringExtra("type"));
		}
		// Customer service starts a chat intent whose data string must carry the service id.
		my.findViewById(R.id.rl_customerservice).performClick();
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertTrue(chat.getDataString(), chat.getDataString().contains("YOUR_CUSTOMER_SERVICE_ID"));
	}

	@Test
	public void walletShowsTheBalanceAndTheRecordsOfEachTab() throws Exception {
		Activity wallet = open(openMy("zhangsan", "123456"), R.id.rl_wallet);
		View w = root(wallet);
		// The balance and records load later; the first tab holds a single top-up of 500.00.
		waitUntil(() -> text(w, R.id.tv_money).equals("¥ 500.00") && count(w, R.id.lv_main) == 1);
		assertEquals("充值|2024-04-01 09:00:00|+500.00|", rows(w, R.id.lv_main));
		// The third tab has no records and must show the empty image; going back to the second tab
		// brings one row again.
		wallet.findViewById(R.id.ll_tab3).performClick();
		waitUntil(() -> count(w, R.id.lv_main) == 0);
		assertEquals(View.VISIBLE, w.findViewById(R.id.img_no).getVisibility());
		wallet.findViewById(R.id.ll_tab2).performClick();
		waitUntil(() -> count(w, R.id.lv_main) == 1);
	}

	@Test
	public void balanceScreenShowsTheBalance() throws Exception {
		Activity wallet = open(openMy("zhangsan", "123456"), R.id.rl_wallet);
		wallet.findViewById(R.id.ll_operation).performClick();
		Activity balance = next(wallet);
		waitUntil(() -> text(root(balance), R.id.tv_money).equals("¥ 500.00"));
	}

	@Test
	public void rechargeThroughAlipayStaysUnpaid() throws Exception {
		Activity wallet = open(openMy("zhangsan", "123456"), R.id.rl_wallet);
		wallet.findViewById(R.id.ll_operation).performClick();
		Activity balance = next(wallet);
		// rl_zfb selects Alipay before ll_cz opens the recharge screen.
		balance.findViewById(R.id.rl_zfb).performClick();
		balance.findViewById(R.id.ll_cz).performClick();
		Activity recharge = next(balance);
		((EditText) recharge.findViewById(R.id.edit_money)).setText("88.8");
		recharge.findViewById(R.id.ll_cz).performClick();
		// The Alipay payment fails and the screen stays open, yet the typed 88.8 is stored as
		// 88.80 with paid 0, and the balance stays at 500.00.
		waitToast("支付失败");
		assertFalse(recharge.isFinishing());
		assertEquals("88.80", Store.str(stored("walletrecharges", "memberid", "1"), "money"));
		assertEquals("0", Store.str(stored("walletrecharges", "memberid", "1"), "paid"));
		assertEquals("500.00", Store.str(stored("members", "id", "1"), "balance"));
	}

	@Test
	public void withdrawToWechatTakesItOffTheBalance() throws Exception {
		Activity wallet = open(openMy("zhangsan", "123456"), R.id.rl_wallet);
		wallet.findViewById(R.id.ll_operation).performClick();
		Activity balance = next(wallet);
		balance.findViewById(R.id.ll_tx).performClick();
		Activity withdraw = next(balance);
		// Withdrawing 120.5 from 500.00 must leave 379.50 and write a 120.50 record with the
		// WeChat remark; unlike the failed recharge, this screen finishes.
		waitUntil(() -> text(root(withdraw), R.id.tv_money).equals("可提现金额：500.00"));
		((EditText) withdraw.findViewById(R.id.edit_money)).setText("120.5");
		withdraw.findViewById(R.id.ll_cz).performClick();
		waitToast("提现申请已提交");
		assertTrue(withdraw.isFinishing());
		assertEquals("379.50", Store.str(stored("members", "id", "1"), "balance"));
		assertEquals("120.50", Store.str(stored("walletrecords", "remark", "提现到微信"), "money"));
	}

	@Test
	public void pointsWithTheirRecordsAndRules() throws Exception {
		Activity points = open(openMy("zhangsan", "123456"), R.id.rl_integral);
		View p = root(points);
		// Four records load, with the deduction dated 2024-06-15 listed before the reward dated
		// 2024-05-15; the points total is 120.
		waitUntil(() -> count(p, R.id.lv_main) == 4);
		assertEquals("120", text(p, R.id.tv_integral));
		assertTrue(rows(p, R.id.lv_main).startsWith("项目订单抵扣|2024-06-15 16:05:00|-20|发布日记|2024-05-15 12:00:00|+20|"));
		points.findViewById(R.id.rl_rule).performClick();
		Activity rules = next(points);
		// The rules screen lists three rules, the last giving 100 points for an invited friend's
		// sign-up.
		waitUntil(() -> count(root(rules), R.id.lv_main) == 3);
		assertTrue(rows(root(rules), R.id.lv_main).endsWith("邀请好友注册|+100积分|"));
	}

	@Test
	public void invitationShowsTheMembersCode() throws Exception {
		Activity invitation = open(openMy("zhangsan", "123456"), R.id.rl_invitation);
		// The invitation page is addressed by the member's phone number; the test fetches it over
		// the network from the maikang.server host, so that server must answer, and the page must
		// show the code and the 100-point reward.
		String page = System.getProperty("maikang.server") + "/show/invitation/13800000001";
		WebView web = invitation.findViewById(R.id.webView);
		waitUntil(() -> page.equals(shadowOf(web).getLastLoadedUrl()));
		try (InputStream in = new URL(page).openStream()) {
			String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(html, html.contains("我的邀请码：13800000001") && html.contains("100积分"));
		}
	}

	@Test
	public void followsListTheFollowedMembersAndUnfollow() throws Exception {
		Activity follows = open(openMy("zhangsan", "123456"), R.id.ll_follow);
		View f = root(follows);
		// Tab 2 lists followed members; unfollowing the only one empties the list, shows
		// img_memberno and turns the store's follow check for ids 1 and 2 false.
		follows.findViewById(R.id.ll_tab2).performClick();
		waitUntil(() -> data(f, R.id.lv_member) != null);
		assertEquals("李四|广东省-深圳市|烘焙|取消关注|", dataRows(f, R.id.lv_member));
		row(f, R.id.lv_member, 0).findViewById(R.id.ll_guanzhu).performClick();
		waitUntil(() -> f.findViewById(R.id.img_memberno).getVisibility() == View.VISIBLE);
		assertFalse(follows("1", "2"));
		// Tab 1 lists followed doctors; its first row opens doctor 1, and unfollowing it empties
		// that list as well.
		follows.findViewById(R.id.ll_tab1).performClick();
		waitUntil(() -> dataRows(f, R.id.lv_main).startsWith("陈明|"));
		opensDoctor(follows, "1");
		row(f, R.id.lv_main, 0).findViewById(R.id.ll_guanzhu).performClick();
		waitUntil(() -> f.findViewById(R.id.img_no).getVisibility() == View.VISIBLE);
	}

	@Test
	public void fansFollowBack() throws Exception {
		Activity fans = open(openMy("zhangsan", "123456"), R.id.ll_fans);
		View f = root(fans);
		fans.findViewById(R.id.ll_tab2).performClick();
		waitUntil(() -> data(f, R.id.lv_member) != null);
		assertEquals("李四|广东省-深圳市|烘焙|取消关注|", dataRows(f, R.id.lv_member));
		// Tapping the button twice goes from following to not following and back, so the follow
		// between 1 and 2 must exist at the end.
		row(f, R.id.lv_member, 0).findViewById(R.id.ll_guanzhu).performClick();
		waitUntil(() -> dataRows(f, R.id.lv_member).endsWith("+关注|"));
		row(f, R.id.lv_member, 0).findViewById(R.id.ll_guanzhu).performClick();
		waitUntil(() -> dataRows(f, R.id.lv_member).endsWith("取消关注|"));
		assertTrue(follows("1", "2"));
		// For wangwu the fans sit in lv_main; the only fan opens doctor 2's screen, and following
		// back flips the button from +关注 to 取消关注.
		Activity doctorFans = open(openMy("wangwu", "wangwu88"), R.id.ll_fans);
		View d = root(doctorFans);
		waitUntil(() -> dataRows(d, R.id.lv_main).endsWith("+关注|"));
		assertEquals("林芳|广州市|擅长项目：白内障|+关注|", dataRows(d, R.id.lv_main));
		opensDoctor(doctorFans, "2");
		row(d, R.id.lv_main, 0).findViewById(R.id.ll_guanzhu).performClick();
		waitUntil(() -> dataRows(d, R.id.lv_main).endsWith("取消关注|"));
	}

	/** Taps a doctors list's first row: the doctor's screen opens with its id. */
	static void opensDoctor(Activity list, String id) {
		((ListView) list.findViewById(R.id.lv_main)).performItemClick(null, 1, 1);
		Intent intent = shadowOf(list).getNextStartedActivity();
		// Class name and id are joined into one value, so a single assertion checks both and a
		// failure shows both.
		assertEquals(MedicinedoctordetaialActivity.class.getName() + id, intent.getComponent().getClassName() + intent.getStringExtra("id"));
	}

	@Test
	public void projectCollectionsOpenTheirProject() throws Exception {
		Activity collections = open(openMy("zhangsan", "123456"), R.id.rl_collection);
		View c = root(collections);
		waitUntil(() -> data(c, R.id.lv_main) != null);
		// The first collection is 隐形牙齿矫正, and tapping position 1 must open project 4.
		assertTrue(dataRows(c, R.id.lv_main).startsWith("隐形牙齿矫正|"));
		((ListView) collections.findViewById(R.id.lv_main)).performItemClick(null, 1, 1);
		assertEquals("4", shadowOf(collections).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void medicalOrdersPayOrChatByStatus() throws Exception {
		Activity orders = open(openMy("wangwu", "wangwu88"), R.id.rl_medicalorder);
		View o = root(orders);
		waitUntil(() -> data(o, R.id.lv_main) != null);
		// The unpaid order of 2024-11-20 comes first, and 周静's order must come before 孙正's.
		String rows = dataRows(o, R.id.lv_main);
		assertTrue(rows, rows.startsWith("何静|2024-11-20 09:10:00|订单编号：ZX202411200003|¥ 20|"));
		assertTrue(rows, rows.contains("周静|") && rows.indexOf("周静|") < rows.indexOf("孙正|"));
		// The first, unpaid row opens the consultation payment for doctor 8; the second row
		// instead starts a chat whose data names target d4.
		row(o, R.id.lv_main, 0).findViewById(R.id.ll_content).performClick();
		Intent pay = shadowOf(orders).getNextStartedActivity();
		assertEquals(ConsultationpayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("8", pay.getStringExtra("doctorid"));
		row(o, R.id.lv_main, 1).findViewById(R.id.ll_content).performClick();
		assertTrue(shadowOf(orders).getNextStartedActivity().getDataString().contains("targetId=d4"));
	}

	@Test
	public void tagsScreenOpens() throws Exception {
		Activity tags = open(openMy("zhangsan", "123456"), R.id.rl_stages);
		// The tags screen is only checked for its title.
		assertEquals("分期", text(root(tags), R.id.title_name));
	}

	@Test
	public void coursesFromTheHomeTileAndACoursesDetail() throws Exception {
		logIn("zhangsan", "123456");
		MainActivity main = openApp("北京市").get();
		tab(main, "1").findViewById(R.id.rl_prvivatedoctor).performClick();
		Activity courses = next(main);
		View c = root(courses);
		waitUntil(() -> data(c, R.id.lv_main) != null);
		// The home tile rl_prvivatedoctor opens the course list, whose four titles must come in
		// this order.
		assertEquals("眼视光验光师培训|口腔护士实务|社区急救公益课|中医推拿基础|", dataRows(c, R.id.lv_main));
		((ListView) courses.findViewById(R.id.lv_main)).performItemClick(null, 1, 1);
		Activity detail = next(courses);
		WebView web = detail.findViewById(R.id.webView);
		// The detail renders its HTML through loadData, so the check is that the loaded data
		// contains the course image path.
		waitUntil(() -> shadowOf(web).getLastLoadData() != null);
		assertTrue(shadowOf(web).getLastLoadData().data.contains("/show/course/1c.jpg"));
		// CALL_PHONE is granted before the call dialog, so that its confirm can start the tel:
		// intent for the course phone.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		detail.findViewById(R.id.ll_zixun).performClick();
		waitDialog(R.id.tv_phone, "400-820-6688").findViewById(R.id.rl_confirm).performClick();
		assertEquals("tel:400-820-6688", shadowOf(detail).getNextStartedActivity().getDataString());
		detail.findViewById(R.id.ll_confirm).performClick();
		// Sign-up must receive course id 1, price 1980 and 25 places left.
		Intent signup = shadowOf(detail).getNextStartedActivity();
		assertEquals("1", signup.getStringExtra("id"));
		assertEquals("1980", signup.getStringExtra("price"));
		assertEquals("25", signup.getStringExtra("workable"));
	}

	@Test
	public void signUpForACourseOpensItsPayment() throws Exception {
		logIn("zhangsan", "123456");
		Activity detail = detail("1");
		detail.findViewById(R.id.ll_confirm).performClick();
		Activity signup = next(detail);
		fill(signup, "王小明", "11010519491231002X", "13912345678", "北京市海淀区");
		signup.findViewById(R.id.ll_woman).performClick();
		((ViewGroup) signup.findViewById(R.id.amount_view)).getChildAt(2).performClick();
		// The plus button is amount_view's third child; one tap gives two places, so the total is
		// 2 × 1980 = 3960.
		assertEquals("¥ 3960", text(root(signup), R.id.tv_qian));
		signup.findViewById(R.id.ll_confirm).performClick();
		// The order is stored on the server before the pay screen starts, so the wait is for the
		// next started intent.
		waitUntil(() -> shadowOf(signup).peekNextStartedActivity() != null);
		Activity pay = next(signup);
		assertEquals("¥ 3960.00", text(root(pay), R.id.tv_money));
		// The stored order is unpaid (state 0) with gender 0 from ll_woman, and the course's
		// places drop from 25 to 23 for the two sign-ups.
		JsonObject order = stored("courseorders", "name", "王小明");
		assertEquals("0", Store.str(order, "state"));
		assertEquals("0", Store.str(order, "gender"));
		assertEquals("23", Store.str(stored("courses", "id", "1"), "workable"));
	}

	@Test
	public void payForACourseThroughAlipayStaysUnpaid() throws Exception {
		logIn("zhangsan", "123456");
		// The pay screen is built directly, with the extras a sign-up passes, for order 4.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainPayActivity.class)
				.putExtra("orderid", "4").putExtra("orderno", "PX202612010004").putExtra("price", "980.00");
		Activity pay = Robolectric.buildActivity(TrainPayActivity.class, intent).setup().get();
		assertEquals("¥ 980.00", text(root(pay), R.id.tv_money));
		pay.findViewById(R.id.rl_zfb).performClick();
		// The Alipay payment fails with a toast, the screen stays open, and order 4 keeps state 0.
		pay.findViewById(R.id.rl_confirm).performClick();
		waitToast("支付失败");
		assertFalse(pay.isFinishing());
		assertEquals("0", Store.str(stored("courseorders", "id", "4"), "state"));
	}

	@Test
	public void myTrainingOrdersOfEachTab() throws Exception {
		Activity orders = open(openMy("zhangsan", "123456"), R.id.rl_train);
		View o = root(orders);
		waitUntil(() -> data(o, R.id.lv_main) != null);
		String paid = dataRows(o, R.id.lv_main);
		// The default tab lists paid orders with the 2026-03-02 order first; the refund tab holds
		// only 口腔护士实务.
		assertTrue(paid, paid.startsWith("订单编号：PX202603020001|2026-03-02 10:00:00|眼视光验光师培训|数量×1|¥ 1980|"));
		assertTrue(paid, paid.contains("中医推拿基础|"));
		orders.findViewById(R.id.ll_refund).performClick();
		waitUntil(() -> data(o, R.id.lv_main).getCount() == 1);
		assertTrue(dataRows(o, R.id.lv_main).contains("口腔护士实务|"));
	}

	@Test
	public void askARefundOfAPaidOrder() throws Exception {
		Activity orders = open(openMy("zhangsan", "123456"), R.id.rl_train);
		View o = root(orders);
		waitUntil(() -> data(o, R.id.lv_main) != null);
		// The first paid row is order 1; confirming its refund removes it from the paid tab, sets
		// state 2, and the ll_appointment tab then shows it as 退款审核中.
		row(o, R.id.lv_main, 0).findViewById(R.id.ll_cancel).performClick();
		waitDialog(R.id.tv_tishi, "您确定要申请退款？").findViewById(R.id.rl_confirm).performClick();
		waitUntil(() -> data(o, R.id.lv_main).getCount() == 1);
		assertEquals("2", Store.str(stored("courseorders", "id", "1"), "state"));
		orders.findViewById(R.id.ll_appointment).performClick();
		waitUntil(() -> dataRows(o, R.id.lv_main).contains("退款审核中|"));
	}

	@Test
	public void deleteARefundedOrder() throws Exception {
		Activity orders = open(openMy("zhangsan", "123456"), R.id.rl_train);
		View o = root(orders);
		// The refund tab's only order is order 3; deleting it empties the tab, shows img_yyno and
		// removes the order from the store.
		orders.findViewById(R.id.ll_refund).performClick();
		waitUntil(() -> data(o, R.id.lv_main) != null && data(o, R.id.lv_main).getCount() == 1);
		row(o, R.id.lv_main, 0).findViewById(R.id.ll_operation).performClick();
		waitDialog(R.id.tv_tishi, "您确定要删除订单？").findViewById(R.id.rl_confirm).performClick();
		waitToast("订单已删除");
		waitUntil(() -> o.findViewById(R.id.img_yyno).getVisibility() == View.VISIBLE);
		assertNull(stored("courseorders", "id", "3"));
	}

	/** A course's detail, started as the course list starts it, once loaded. */
	static Activity detail(String id) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainingdetailActivity.class)
				.putExtra("id", id);
		Activity detail = Robolectric.buildActivity(TrainingdetailActivity.class, intent).setup().get();
		// Waiting for loadData lets callers tap ll_confirm only after the course has loaded.
		waitUntil(() -> shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadData() != null);
		return detail;
	}

	/**
	 * Sets the four sign-up fields exactly as given, blanks included, so MineRulesTest can trigger
	 * each refusal; the ID number goes into et_age.
	 */
	static void fill(Activity signup, String name, String idCard, String phone, String address) {
		((TextView) signup.findViewById(R.id.et_name)).setText(name);
		((TextView) signup.findViewById(R.id.et_age)).setText(idCard);
		((TextView) signup.findViewById(R.id.et_phone)).setText(phone);
		((TextView) signup.findViewById(R.id.et_address)).setText(address);
	}
}
