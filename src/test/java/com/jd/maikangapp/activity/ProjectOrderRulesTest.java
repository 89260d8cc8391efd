/*
 * Checks the branches the project refund, pay and order-list screens take on the StandInServer's
 * answers, and the project collect toggle. Screens are mostly built straight from Intents through
 * open, which pairs its string arguments as extra keys and values. Every test logs zhangsan in
 * first. Rows of the server's store are read, or edited in place, to set up a case or check its
 * outcome. Two tests also drive ActivityController lifecycles to see how order rows behave when a
 * screen is destroyed or comes back.
 */
package com.jd.maikangapp.activity;

import static com.jd.maikangapp.activity.ProjectJobsTest.loaded;
import static com.jd.maikangapp.activity.ProjectJobsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.jd.maikangapp.HomeTestBase;
import com.jd.maikangapp.R;
import com.jd.maikangapp.server.StandInServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/** The branches the project order, pay and refund screens take on the server's answers, and the collect toggle. */
public class ProjectOrderRulesTest extends HomeTestBase {

	static <T extends Activity> T open(Class<T> screen, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		// Reads extras as key, value pairs, for example open(X, "id", "3") puts id=3. An odd count
		// throws ArrayIndexOutOfBoundsException at extras[i + 1].
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void aRefundAskedTwiceOrRefusedByReviewStays() throws Exception {
		logIn("zhangsan", "123456");
		// The same refund is asked twice. The first answer finishes the screen, and the second
		// (already asked) shows a toast and leaves the screen open.
		for (String expected : new String[] { "退款申请已提交", "该订单已申请过退款" }) {
			Activity refund = open(RefundActivity.class, "id", "3");
			((EditText) refund.findViewById(R.id.edit_resion)).setText("临时出差");
			refund.findViewById(R.id.register_layout).performClick();
			waitUntil(() -> expected.equals(toast()));
			assertEquals(expected.equals("退款申请已提交"), refund.isFinishing());
		}

		// Order 5 was refused by review: its money row is hidden, revoking is refused, and its
		// status stays 5.
		Activity details = open(RefunddetailsActivity.class, "id", "5");
		waitUntil(() -> text(root(details), R.id.tv_statecg).equals("审核未通过"));
		assertEquals(View.GONE, details.findViewById(R.id.rl_money).getVisibility());
		details.findViewById(R.id.ll_cx).performClick();
		waitUntil(() -> "退款已审核，不能撤销".equals(toast()));
		assertFalse(details.isFinishing());
		assertEquals("5", StandInServer.store().byId("projectorders", "5").get("status").getAsString());
	}

	@Test
	public void theCollectToggleAddsAndRemoves() throws Exception {
		logIn("zhangsan", "123456");
		Activity detail = ProjectJobsTest.project("1");
		waitUntil(() -> text(root(detail), R.id.tv_title).equals("全飞秒近视手术"));
		ImageView star = detail.findViewById(R.id.iv_shoucang);
		// getCreatedFromResId shows which drawable the star was built from. The store checks below
		// tie _befor to collected and _af to not collected.
		assertEquals(R.drawable.icon_star_collect_af, shadowOf(star.getDrawable()).getCreatedFromResId());
		detail.findViewById(R.id.ll_collect).performClick();
		waitUntil(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.icon_star_collect_befor);
		assertNotNull(collect("1", "1"));
		detail.findViewById(R.id.ll_collect).performClick();
		waitUntil(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.icon_star_collect_af);
		assertNull(collect("1", "1"));
	}

	/**
	 * Scans the member's projectcollects rows for the project and returns null when there is none.
	 */
	private static JsonObject collect(String memberid, String projectid) {
		for (JsonObject c : StandInServer.store().where("projectcollects", "memberid", memberid)) {
			if (c.get("projectid").getAsString().equals(projectid)) {
				return c;
			}
		}
		return null;
	}

	@Test
	public void backOnThePayScreenAsksBeforeLeaving() throws Exception {
		logIn("zhangsan", "123456");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectpaymentActivity.class);
		// The same extras newOrder sends, so the screen makes a 810.00 order for project 6.
		intent.putExtra("id", "6").putExtra("number", 1).putExtra("integralnum", 0).putExtra("price", "810.00")
				.putExtra("subscription", 800.0).putExtra("isinsurance", "0").putExtra("phone", "13800000001");
		Activity pay = Robolectric.buildActivity(ProjectpaymentActivity.class, intent).setup().get();
		// Waiting for the order number shows the order exists before back is pressed.
		waitUntil(() -> text(root(pay), R.id.tv_ordernumber).startsWith("迈康科技订单号：PO"));
		// A full back press is sent as a down event followed by an up event.
		pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("您确定要取消支付吗？", text(ask.getWindow().getDecorView(), R.id.tv));
		assertFalse(pay.isFinishing());
		// "no" keeps the screen. The title bar's back_layout then asks again, and "yes" finishes
		// it.
		ask.findViewById(R.id.no).performClick();
		assertFalse(pay.isFinishing());
		pay.findViewById(R.id.back_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		assertTrue(pay.isFinishing());
	}

	@Test
	public void aRecycledOrderRowShowsItsOwnButtons() throws Exception {
		logIn("zhangsan", "123456");
		Activity orders = open(MyorderActivity.class, "type", "4");
		loaded(orders, R.id.lv_main);
		ListView list = orders.findViewById(R.id.lv_main);
		// newest first: 4 refund asked, 3 paid, 1505 used, 5 refund refused, 2 unpaid and expired, 1 used
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("咨询客服", text(row, R.id.tv_cancel));
		row = list.getAdapter().getView(5, row, list);
		assertEquals("取消订单", text(row, R.id.tv_cancel));
		assertEquals(View.GONE, row.findViewById(R.id.ll_operation).getVisibility());
		row = list.getAdapter().getView(2, row, list);
		assertEquals("申请退款", text(row, R.id.tv_operation));
		assertEquals(View.VISIBLE, row.findViewById(R.id.ll_operation).getVisibility());
	}

	@Test
	public void anUnpaidOrdersCountdownStopsWithItsRowAndItsScreen() throws Exception {
		logIn("zhangsan", "123456");
		// 24 * 3600 * 1000 ms is 86,400,000, so adding 60000 puts order 2's createdate 23 h 59 min
		// in the past, one minute short of a day.
		String dueInAMinute = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date(System.currentTimeMillis() - 24 * 3600 * 1000L + 60000));
		StandInServer.store().byId("projectorders", "2").addProperty("createdate", dueInAMinute);
		// newest first: 2 unpaid and due in a minute, 4 refund asked, 3 paid
		ActivityController<MyorderActivity> left = Robolectric.buildActivity(MyorderActivity.class,
				new Intent().putExtra("type", "4")).setup();
		loaded(left.get(), R.id.lv_main);
		ListView list = left.get().findViewById(R.id.lv_main);
		// This row comes from a first screen that is destroyed on the next line, so whatever it
		// started must not change the row afterwards.
		View leftRow = list.getAdapter().getView(1, null, list);
		left.pause().stop().destroy();
		Activity orders = open(MyorderActivity.class, "type", "4");
		loaded(orders, R.id.lv_main);
		list = orders.findViewById(R.id.lv_main);
		// The view first drawn for position 1 is reused for position 3, so one view has shown two
		// orders.
		View row = list.getAdapter().getView(3, list.getAdapter().getView(1, null, list), list);
		// Moves the main looper's clock 61 seconds, one past the due minute, and runs what was
		// posted. Neither the reused row nor the destroyed screen's row may hide its operation
		// button.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals(View.VISIBLE, row.findViewById(R.id.ll_operation).getVisibility());
		assertEquals(View.VISIBLE, leftRow.findViewById(R.id.ll_operation).getVisibility());
	}

	@Test
	public void theOrdersReloadWhenARefundScreenComesBack() throws Exception {
		logIn("zhangsan", "123456");
		ActivityController<MyorderActivity> controller = Robolectric.buildActivity(MyorderActivity.class,
				new Intent().putExtra("type", "4")).setup();
		Activity orders = controller.get();
		loaded(orders, R.id.lv_main);
		ListView list = orders.findViewById(R.id.lv_main);
		// Opens the refund screen from the order at adapter position 2.
		list.getAdapter().getView(2, null, list).findViewById(R.id.ll_operation).performClick();
		Activity refund = next(orders);
		((EditText) refund.findViewById(R.id.edit_resion)).setText("临时出差");
		refund.findViewById(R.id.register_layout).performClick();
		waitUntil(refund::isFinishing);
		// Takes the order screen through the calls it gets when the refund screen closes over it.
		// The same ListView must then show "查看详情" at that position.
		controller.pause().stop().restart().start().resume();
		waitUntil(() -> text(list.getAdapter().getView(2, null, list), R.id.tv_operation).equals("查看详情"));
	}
}
