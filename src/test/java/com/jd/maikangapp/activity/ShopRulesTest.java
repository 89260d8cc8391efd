/*
 * Drives the shop screens and the request layer after an optional log-in, then checks both what
 * the screens show and what the store holds. Each test builds an activity, waits with waitUntil
 * for its asynchronous loading, clicks views, and asserts on toasts, texts and store rows. The
 * tests rely on the seeded data: cart lines, prices, stock, member points and order statuses. The
 * orders, row and names helpers open an order list, build its first row, and join goods names so
 * that a whole list compares as one string.
 */
package com.jd.maikangapp.activity;

import static com.jd.maikangapp.activity.ShopJobsTest.all;
import static com.jd.maikangapp.activity.ShopJobsTest.shown;
import static com.jd.maikangapp.activity.ShopJobsTest.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.jd.maikangapp.HomeTestBase;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.bean.CommodityBean;
import com.jd.maikangapp.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The rules the shop jobs rest on: cart amounts and totals, points, the goods list's filter and sort, order buttons. */
public class ShopRulesTest extends HomeTestBase {

	@Test
	public void cartAmountsStayBetweenOneAndTheStockAndTheTotalKeepsCents() throws Exception {
		logIn("zhangsan", "123456");
		String token = MaikangApplication.preferences.getString("token");
		// These four calls must leave exactly three cart lines, which the wait below expects.
		MaikangApplication.cRequest.put_updateCart("5", token, "0");
		for (int i = 0; i < 3; i++) {
			MaikangApplication.cRequest.put_updateCart("2", token, "0");
		}
		Activity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
		ViewGroup lines = cart.findViewById(R.id.ll_cart);
		waitUntil(() -> lines.getChildCount() == 3);
		// The total keeps two decimal places, so 468.70 is not shown as 468.7.
		assertEquals("合计：¥468.70", text(root(cart), R.id.tv_total));

		lines.getChildAt(1).findViewById(R.id.tv_add).performClick();
		waitUntil(() -> all(lines.getChildAt(1)).equals("护眼台灯|¥299|-|2|+|删除|"));
		lines.getChildAt(1).findViewById(R.id.tv_add).performClick();
		waitUntil(() -> "库存不足".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("2", Store.str(store().find("carts", "commodityid", "5"), "num"));

		lines.getChildAt(1).findViewById(R.id.tv_reduce).performClick();
		waitUntil(() -> all(lines.getChildAt(1)).equals("护眼台灯|¥299|-|1|+|删除|"));
		// At amount 1 a further reduce changes nothing: the store stays at 1, and the total
		// returns to its opening value.
		lines.getChildAt(1).findViewById(R.id.tv_reduce).performClick();
		assertEquals("1", Store.str(store().find("carts", "commodityid", "5"), "num"));
		assertEquals("合计：¥468.70", text(root(cart), R.id.tv_total));
	}

	@Test
	public void aLoggedOutCartIsEmptyAndCannotBeSettled() throws Exception {
		Activity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
		// Logged out, the cart asks for a log-in, shows the empty image and a 0.00 total. Settling
		// is refused with a toast, and no screen is started.
		waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, cart.findViewById(R.id.img_no).getVisibility());
		assertEquals("合计：¥0.00", text(root(cart), R.id.tv_total));
		cart.findViewById(R.id.ll_settle).performClick();
		waitUntil(() -> "购物车还是空的".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(cart).getNextStartedActivity());
	}

	@Test
	public void pointsTakeAtMostTheWholeYuanOfTheTotalAndAnOrderTheyPayNeedsNoPayment() throws Exception {
		logIn("zhangsan", "123456");
		store().byId("members", "1").addProperty("integral", 10000);
		Activity confirm = Robolectric.buildActivity(ConfirmshoporderActivity.class,
				new Intent().putExtra("id", "2")).setup().get();
		// Good 2 costs 39.90. With 10000 points only whole yuan are taken, at 100 points a yuan:
		// 39 yuan for 3900 points, leaving 0.90. A second click restores the full price.
		waitUntil(() -> text(root(confirm), R.id.tv_qian).equals("39.90"));
		confirm.findViewById(R.id.iv_jfseletct).performClick();
		assertEquals("积分为10000积分  可抵扣39元，消耗3900积分", text(root(confirm), R.id.tv_dikou));
		assertEquals("0.90", text(root(confirm), R.id.tv_qian));
		confirm.findViewById(R.id.iv_jfseletct).performClick();
		assertEquals("39.90", text(root(confirm), R.id.tv_qian));

		Activity brush = Robolectric.buildActivity(ConfirmshoporderActivity.class,
				new Intent().putExtra("id", "3")).setup().get();
		// The wait also covers the name, so the buyer's details are loaded before confirming. The
		// 25.00 good is covered by 2500 points, so confirming finishes the screen without starting
		// a payment. The order paid by 2500 points gets status 1, and the member keeps 10000 -
		// 2500 = 7500 points.
		waitUntil(() -> text(root(brush), R.id.tv_qian).equals("25.00") && text(root(brush), R.id.tv_name).equals("张三"));
		brush.findViewById(R.id.iv_jfseletct).performClick();
		assertEquals("0.00", text(root(brush), R.id.tv_qian));
		brush.findViewById(R.id.ll_confirm).performClick();
		waitUntil(() -> brush.isFinishing());
		assertEquals("积分购买成功", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(brush).getNextStartedActivity());
		assertEquals("1", Store.str(store().find("goodorders", "integral", "2500"), "status"));
		assertEquals("7500", Store.str(store().byId("members", "1"), "integral"));
	}

	@Test
	public void goodsListFiltersByNameOverTypeAndSortsOnlyWhenASortIsSet() throws Exception {
		// The first argument is a name filter, the second a type, the next three the sorts, then a
		// limit and an offset counted in goods.
		assertEquals("正畸专用牙刷", names(MaikangApplication.cRequest.get_TYPESHOP("", "2", "desc", "", "", 10, 0)));
		assertEquals("正畸专用牙刷,玻尿酸滴眼液,蓝光防护眼镜,叶黄素软胶囊,护眼台灯",
				names(MaikangApplication.cRequest.get_TYPESHOP("", "", "", "", "asc", 10, 0)));
		assertEquals("蓝光防护眼镜,玻尿酸滴眼液,正畸专用牙刷",
				names(MaikangApplication.cRequest.get_TYPESHOP("", "", "asc", "", "", 3, 0)));
		assertEquals("玻尿酸滴眼液,护眼台灯",
				names(MaikangApplication.cRequest.get_TYPESHOP("", "", "", "desc", "", 2, 0)));
		// With type 2 and a name, the eye goods come back, though type 2 alone gives only the
		// toothbrush. Type 1 gives nothing, with or without a name.
		assertEquals("护眼台灯,蓝光防护眼镜",
				names(MaikangApplication.cRequest.get_TYPESHOP("眼", "2", "", "", "desc", 2, 0)));
		// Offset 2 with limit 2 skips the first page of two and returns the single remaining
		// match.
		assertEquals("玻尿酸滴眼液", names(MaikangApplication.cRequest.get_TYPESHOP("眼", "2", "", "", "desc", 2, 2)));
		assertEquals("", names(MaikangApplication.cRequest.get_TYPESHOP("眼", "1", "", "", "", 10, 0)));
		assertEquals("", names(MaikangApplication.cRequest.get_TYPESHOP("", "1", "", "", "", 10, 0)));

		// An empty search shows all five goods in the grid.
		Activity all = Robolectric.buildActivity(CommoditysearchActivity.class,
				new Intent().putExtra("edSearch", "")).setup().get();
		waitUntil(() -> count(root(all), R.id.gv_shop) == 5);
	}

	@Test
	public void aRefundUnderReviewIsRevokedAndAnUnpaidOrderCancelled() throws Exception {
		logIn("zhangsan", "123456");
		// In the type 4 list, cancelling the row asks whether to revoke the refund. Confirming
		// empties the list and puts order 4 back to status 1, which the type 1 list shows as 待收货.
		Activity refunds = orders("4");
		row(refunds).findViewById(R.id.ll_cancel).performClick();
		assertEquals("您确定要撤销退款申请？", shown(ShadowDialog.getLatestDialog().findViewById(R.id.tv_tishi)));
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_confirm).performClick();
		waitUntil(() -> refunds.findViewById(R.id.img_no).getVisibility() == View.VISIBLE);
		assertEquals("1", Store.str(store().byId("goodorders", "4"), "status"));
		assertEquals("待收货", shown(row(orders("1")).findViewById(R.id.tv_state)));

		// Cancelling an unpaid order deletes it from the store rather than changing its status.
		Activity unpaid = orders("0");
		row(unpaid).findViewById(R.id.ll_cancel).performClick();
		assertEquals("您确定要取消订单？", shown(ShadowDialog.getLatestDialog().findViewById(R.id.tv_tishi)));
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_confirm).performClick();
		waitUntil(() -> unpaid.findViewById(R.id.img_no).getVisibility() == View.VISIBLE);
		assertNull(store().byId("goodorders", "1"));
	}

	/** The goods orders of a status, as MyFragment opens them, once the first is there. */
	private static Activity orders(String type) throws Exception {
		Activity a = Robolectric.buildActivity(CommodityorderActivity.class, new Intent().putExtra("type", type)).setup().get();
		// The adapter is set only after the first load, so row() can read position 0.
		waitUntil(() -> ((ListView) a.findViewById(R.id.lv_main)).getAdapter() != null);
		return a;
	}

	/** The first order's row, as the list draws it. */
	private static View row(Activity a) {
		ListView list = a.findViewById(R.id.lv_main);
		// The cast holds only while the list has a header or footer view, since ListView wraps its
		// adapter only then. Row 0 is built straight from the wrapped adapter.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
	}

	private static String names(List<CommodityBean> goods) {
		StringBuilder s = new StringBuilder();
		for (CommodityBean g : goods) {
			// Names are joined with commas, and an empty list gives "".
			s.append(s.length() > 0 ? "," : "").append(g.getName());
		}
		return s.toString();
	}
}
