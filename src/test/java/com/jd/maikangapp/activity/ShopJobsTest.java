/*
 * Drives the shop's screens the way a user reaches them. shopHome opens the app, taps the home
 * popup's shop icon and waits for the goods grid, and detail and myOrders build on it or on the My
 * tab. Tests tap items, buttons and dialogs, wait for answers to show, then check texts, started
 * Intents and rows of the StandInServer store. The helpers at the end read order lists through
 * their wrapped adapters, draw rows afresh, or walk view trees for their TextView texts. Tests
 * that need a member call logIn before opening screens, and myOrders does this itself.
 */
package com.jd.maikangapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jd.maikangapp.HomeTestBase;
import com.jd.maikangapp.R;
import com.jd.maikangapp.ShadowPayTask;
import com.jd.maikangapp.server.StandInServer;
import com.jd.maikangapp.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The shop jobs, each from the app's launcher (or the screen its caller starts) as a user does them. */
public class ShopJobsTest extends HomeTestBase {

	@Test
	public void shopHomeShowsBannerRecommendedGoodsAndHotline() throws Exception {
		Activity shop = shopHome();
		View root = root(shop);
		// The grid's text gives name then price for each recommended goods.
		assertEquals("护眼台灯|¥299|正畸专用牙刷|¥25|蓝光防护眼镜|¥168|", rows(root, R.id.gv_shop));
		ViewPager banner = shop.findViewById(R.id.vp_main);
		// The banner gets its adapter after the answer arrives. It has two pages, matched by two
		// indicator views in viewGroup.
		waitUntil(() -> banner.getAdapter() != null);
		assertEquals(2, banner.getAdapter().getCount());
		assertEquals(2, ((ViewGroup) shop.findViewById(R.id.viewGroup)).getChildCount());
		// Grid position 2 is 蓝光防护眼镜, whose id is "1". Later tests store it as commodity 1.
		tapItem(shop, R.id.gv_shop, 2);
		assertEquals("1", shadowOf(shop).getNextStartedActivity().getStringExtra("id"));
		// ViewPager keeps only the pages near the current one as children, so the loop clicks
		// whichever pages are laid out and have a listener.
		for (int i = 0; i < banner.getChildCount(); i++) {
			if (banner.getChildAt(i).hasOnClickListeners()) {
				banner.getChildAt(i).performClick();
			}
		}
		assertEquals("5", shadowOf(shop).getNextStartedActivity().getStringExtra("id"));
		shop.findViewById(R.id.ll_zx).performClick();
		assertEquals(PrvivatedoctorActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());

		// The phone dialog shows the hotline. CALL_PHONE is granted before confirming so the call
		// Intent can be checked.
		shop.findViewById(R.id.ll_phone).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_phone) != null);
		assertEquals("400-820-6688", shown(ShadowDialog.getLatestDialog().findViewById(R.id.tv_phone)));
		shadowOf(shop.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
		Intent call = shadowOf(shop).getNextStartedActivity();
		// Action and data are joined into one string so both are compared in one assert.
		assertEquals(Intent.ACTION_CALL + " tel:400-820-6688", call.getAction() + " " + call.getData());
	}

	@Test
	public void categoryGoodsSortByTimeSalesAndPrice() throws Exception {
		Activity shop = shopHome();
		shop.findViewById(R.id.ll_fl).performClick();
		Activity types = next(shop);
		View root = root(types);
		// The first type's three goods fill the grid once its answer has arrived.
		waitUntil(() -> count(root, R.id.gv_shop) == 3);
		assertEquals("护眼用品|口腔护理|保健食品|", rows(root, R.id.lv_type));
		assertEquals("护眼台灯|玻尿酸滴眼液|蓝光防护眼镜|", names(root));
		// Each tab is a new request, so the test waits for the new order. With ll_tab3 the prices
		// run 39.9, 168, 299, lowest first.
		types.findViewById(R.id.ll_tab2).performClick();
		waitUntil(() -> names(root).equals("玻尿酸滴眼液|护眼台灯|蓝光防护眼镜|"));
		types.findViewById(R.id.ll_tab3).performClick();
		waitUntil(() -> names(root).equals("玻尿酸滴眼液|蓝光防护眼镜|护眼台灯|"));
		// Type row 1 (口腔护理) leaves only the toothbrush, and its grid item starts id "3".
		tapItem(types, R.id.lv_type, 1);
		waitUntil(() -> names(root).equals("正畸专用牙刷|"));
		tapItem(types, R.id.gv_shop, 0);
		assertEquals("3", shadowOf(types).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void searchFindsGoodsByName() throws Exception {
		Activity shop = shopHome();
		EditText box = shop.findViewById(R.id.edit_search);
		// The box gets focus before the IME search action, as in the project search.
		shadowOf(shop).setCurrentFocus(box);
		box.setText("眼");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Activity found = next(shop);
		View root = root(found);
		waitUntil(() -> count(root, R.id.gv_shop) > 0);
		assertEquals("护眼台灯|玻尿酸滴眼液|蓝光防护眼镜|", names(root));
		// Searching from the results screen refreshes the same grid, so the root read earlier
		// still shows the new names.
		EditText again = found.findViewById(R.id.edit_search);
		again.setText("牙刷");
		again.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitUntil(() -> names(root).equals("正畸专用牙刷|"));
	}

	@Test
	public void goodsDetailWithItsReviews() throws Exception {
		Activity detail = detail(2);
		View root = root(detail);
		// The detail formats the price with two decimals, ¥168.00, while the grids show ¥168.
		waitUntil(() -> text(root, R.id.tv_name).equals("蓝光防护眼镜"));
		assertEquals("¥168.00", text(root, R.id.tv_qian));
		assertEquals("评价(2)", text(root, R.id.tv_commentnum));
		assertEquals("玻尿酸滴眼液|¥39.9|护眼台灯|¥299|", rows(root, R.id.gv_recommend));
		detail.findViewById(R.id.rl_evaluate).performClick();
		Activity reviews = next(detail);
		View list = root(reviews);
		// Waits for more than two rows, then finds the two reviews by text wherever they sit in
		// the list.
		waitUntil(() -> count(list, R.id.lv_commodity) > 2);
		String rows = rows(list, R.id.lv_commodity);
		assertTrue(rows, rows.contains("王五|2024-06-12 10:00:00|看屏幕眼睛不那么累了。|李四|2024-05-02 10:00:00|戴着很舒服。|"));
		assertEquals("评价(2)", text(list, R.id.tv_commentnum));
	}

	@Test
	public void reviewsScreenCollectsAddsToCartAndBuys() throws Exception {
		logIn("zhangsan", "123456");
		Activity detail = detail(2);
		detail.findViewById(R.id.rl_evaluate).performClick();
		Activity reviews = next(detail);
		waitUntil(() -> text(root(reviews), R.id.tv_qian).equals("¥168.00"));
		ImageView star = reviews.findViewById(R.id.iv_shoucang);
		// Each tap on the collect button adds or removes the goodcollects row for commodity 1, and
		// the star's drawable follows.
		reviews.findViewById(R.id.ll_collect).performClick();
		waitUntil(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.icon_star_collect_befor);
		assertTrue(store().find("goodcollects", "commodityid", "1") != null);
		reviews.findViewById(R.id.ll_collect).performClick();
		waitUntil(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.icon_star_collect_af);
		assertTrue(store().find("goodcollects", "commodityid", "1") == null);
		// ll_tab5 adds the goods to the cart, giving one carts row with num 1.
		reviews.findViewById(R.id.ll_tab5).performClick();
		waitUntil(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", Store.str(store().find("carts", "commodityid", "1"), "num"));
		// ll_confirm starts the order confirmation with the goods id, and back_right opens the
		// cart.
		reviews.findViewById(R.id.ll_confirm).performClick();
		Intent buy = shadowOf(reviews).getNextStartedActivity();
		assertEquals(ConfirmshoporderActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals("1", buy.getStringExtra("id"));
		reviews.findViewById(R.id.back_right).performClick();
		assertEquals(ShoppingCartActivity.class, next(reviews).getClass());
	}

	@Test
	public void collectAndUncollectFromMyCollection() throws Exception {
		logIn("zhangsan", "123456");
		MainActivity main = openApp("北京市").get();
		main.findViewById(R.id.ll_my).performClick();
		tab(main, "3").findViewById(R.id.rl_collection).performClick();
		Activity collection = next(main);
		collection.findViewById(R.id.ll_tab2).performClick();
		waitUntil(() -> count(root(collection), R.id.gv_shop) == 1);
		// zhangsan starts with one collected goods, commodity 4, so its star shows collected at
		// first.
		assertEquals("叶黄素软胶囊|", names(root(collection)));
		tapItem(collection, R.id.gv_shop, 0);
		Activity detail = next(collection);
		ImageView star = detail.findViewById(R.id.iv_shoucang);
		waitUntil(() -> text(root(detail), R.id.tv_name).equals("叶黄素软胶囊"));
		assertEquals(R.drawable.icon_star_collect_befor, shadowOf(star.getDrawable()).getCreatedFromResId());
		detail.findViewById(R.id.ll_collect).performClick();
		waitUntil(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.icon_star_collect_af);
		// Uncollecting empties goodcollects. Collecting again adds back exactly one row for
		// commodity 4.
		assertTrue(store().rows("goodcollects").isEmpty());
		detail.findViewById(R.id.ll_collect).performClick();
		waitUntil(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.icon_star_collect_befor);
		assertEquals(1, store().rows("goodcollects").size());
		assertEquals("4", Store.str(store().rows("goodcollects").get(0), "commodityid"));
	}

	@Test
	public void addToCartChangeAmountsAndRemove() throws Exception {
		logIn("zhangsan", "123456");
		Activity detail = detail(2);
		waitUntil(() -> text(root(detail), R.id.tv_name).equals("蓝光防护眼镜"));
		detail.findViewById(R.id.ll_tab5).performClick();
		waitUntil(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		detail.findViewById(R.id.back_right).performClick();
		Activity cart = next(detail);
		ViewGroup lines = cart.findViewById(R.id.ll_cart);
		waitUntil(() -> lines.getChildCount() == 2);
		// The stored two toothbrushes at 25 plus the glasses just added give 2 × 25 + 168 = 218.
		assertEquals("正畸专用牙刷|¥25|-|2|+|删除|蓝光防护眼镜|¥168|-|1|+|删除|", all(lines));
		assertEquals("合计：¥218.00", text(root(cart), R.id.tv_total));
		// One more glasses gives 218 + 168 = 386, and one fewer toothbrush gives 386 − 25 = 361.
		lines.getChildAt(1).findViewById(R.id.tv_add).performClick();
		waitUntil(() -> text(root(cart), R.id.tv_total).equals("合计：¥386.00"));
		lines.getChildAt(0).findViewById(R.id.tv_reduce).performClick();
		waitUntil(() -> text(root(cart), R.id.tv_total).equals("合计：¥361.00"));
		// Deleting the remaining toothbrush gives 361 − 25 = 336, which is 2 × 168.
		lines.getChildAt(0).findViewById(R.id.tv_delete).performClick();
		waitUntil(() -> lines.getChildCount() == 1);
		assertEquals("蓝光防护眼镜|¥168|-|2|+|删除|", all(lines));
		assertEquals("合计：¥336.00", text(root(cart), R.id.tv_total));
	}

	@Test
	public void confirmFromDetailAsksForAnAddressFirst() throws Exception {
		// lisi is used here because he has no saved address, so confirming must first ask for one.
		logIn("lisi", "abc12345");
		Activity detail = detail(2);
		waitUntil(() -> text(root(detail), R.id.tv_name).equals("蓝光防护眼镜"));
		detail.findViewById(R.id.ll_confirm).performClick();
		Activity confirm = next(detail);
		View root = root(confirm);
		waitUntil(() -> text(root, R.id.tv_qian).equals("168.00"));
		((ViewGroup) confirm.findViewById(R.id.amount_view)).getChildAt(2).performClick();
		assertEquals("336.00", text(root, R.id.tv_qian));
		assertEquals("蓝光防护眼镜|¥168|数量×2|", rows(root, R.id.lv_commodity));

		confirm.findViewById(R.id.ll_confirm).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_confirm).performClick();
		// The dialog asks for an address with startActivityForResult. The test builds
		// ReceivieaddressActivity from that Intent itself.
		Intent ask = shadowOf(confirm).getNextStartedActivityForResult().intent;
		Activity address = Robolectric.buildActivity(ReceivieaddressActivity.class, ask).setup().get();
		((EditText) address.findViewById(R.id.tv_name)).setText("李四");
		((EditText) address.findViewById(R.id.tv_phone)).setText("13800000002");
		((EditText) address.findViewById(R.id.tv_detailedaddress)).setText("深南大道1号");
		address.findViewById(R.id.rl_address).performClick();
		Intent city = new Intent().putExtra("cityid", "12").putExtra("cityname", "深圳市");
		// The city pick is answered by hand with result code 2 and the extras cityid "12" and
		// cityname "深圳市".
		shadowOf(address).receiveResult(shadowOf(address).getNextStartedActivity(), 2, city);
		address.findViewById(R.id.rl_right).performClick();
		waitUntil(() -> address.isFinishing());
		// Hands the address screen's result back to the confirm screen as if it had returned.
		shadowOf(confirm).receiveResult(ask, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
		assertEquals("深南大道1号", text(root, R.id.tv_address));

		confirm.findViewById(R.id.ll_confirm).performClick();
		// With an address set, the second confirm makes the order and finishes. The order row has
		// status 0 and one line of two pieces at 168.
		waitUntil(() -> confirm.isFinishing());
		Intent pay = shadowOf(confirm).getNextStartedActivity();
		assertEquals("336.00", pay.getStringExtra("price"));
		JsonObject order = store().byId("goodorders", pay.getStringExtra("orderid"));
		assertEquals(pay.getStringExtra("orderno"), Store.str(order, "orderno"));
		assertEquals("0", Store.str(order, "status"));
		assertEquals("[{\"commodityid\":1,\"price\":\"168\",\"num\":2}]", order.get("lines").toString());
	}

	@Test
	public void confirmTheCartWithPointsAndTheSavedAddress() throws Exception {
		logIn("zhangsan", "123456");
		Activity shop = shopHome();
		shop.findViewById(R.id.back_right).performClick();
		Activity cart = next(shop);
		waitUntil(() -> ((ViewGroup) cart.findViewById(R.id.ll_cart)).getChildCount() == 1);
		cart.findViewById(R.id.ll_settle).performClick();
		Activity confirm = next(cart);
		View root = root(confirm);
		// The cart's two toothbrushes come to 2 × 25 = 50.00, and the saved address and name fill
		// in from the member.
		waitUntil(() -> text(root, R.id.tv_qian).equals("50.00") && text(root, R.id.tv_name).equals("张三"));
		assertEquals("广东省-广州市天河路100号3栋502", text(root, R.id.tv_address));
		assertEquals("正畸专用牙刷|¥25|数量×2|", rows(root, R.id.lv_commodity));
		assertEquals(View.GONE, confirm.findViewById(R.id.ll_amount).getVisibility());
		// Choosing points takes 1 off: 50 − 1 = 49.00. It uses 100 of zhangsan's 120 points, which
		// leaves 120 − 100 = 20 on members row 1.
		confirm.findViewById(R.id.iv_jfseletct).performClick();
		assertEquals("49.00", text(root, R.id.tv_qian));
		assertEquals("积分为120积分  可抵扣1元，消耗100积分", text(root, R.id.tv_dikou));

		confirm.findViewById(R.id.ll_confirm).performClick();
		waitUntil(() -> confirm.isFinishing());
		Intent pay = shadowOf(confirm).getNextStartedActivity();
		assertEquals("49.00", pay.getStringExtra("price"));
		assertEquals("100", Store.str(store().byId("goodorders", pay.getStringExtra("orderid")), "integral"));
		assertEquals("20", Store.str(store().byId("members", "1"), "integral"));
		// Ordering from the cart clears the carts collection.
		assertTrue(store().rows("carts").isEmpty());
	}

	@Test
	public void payAnUnpaidOrder() throws Exception {
		Activity unpaid = myOrders(R.id.ll_shoppayment);
		order(unpaid, 0).findViewById(R.id.ll_operation).performClick();
		Activity pay = next(unpaid);
		assertEquals("订单号：SP202406010001", text(root(pay), R.id.tv_ordernumber));
		// With no method chosen, confirm goes the WeChat way. Both failed tries leave order 1
		// unpaid at status 0.
		pay.findViewById(R.id.rl_confirm).performClick();
		waitUntil(() -> "还没有安装微信哦^^".equals(ShadowToast.getTextOfLatestToast()));
		pay.findViewById(R.id.rl_zfb).performClick();
		pay.findViewById(R.id.rl_confirm).performClick();
		waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", Store.str(store().byId("goodorders", "1"), "status"));
	}

	@Test
	@Config(shadows = ShadowPayTask.class)
	public void aPaidOrderShowsPaySuccess() throws Exception {
		// With ShadowPayTask configured, the same Alipay tap finishes the pay screen and opens a
		// done screen showing 39.90.
		Activity unpaid = myOrders(R.id.ll_shoppayment);
		order(unpaid, 0).findViewById(R.id.ll_operation).performClick();
		Activity pay = next(unpaid);
		pay.findViewById(R.id.rl_zfb).performClick();
		pay.findViewById(R.id.rl_confirm).performClick();
		waitUntil(() -> pay.isFinishing());
		assertEquals("¥ 39.90", text(root(next(pay)), R.id.tv_je));
	}

	@Test
	public void myGoodsOrdersByStateAndAnOrdersDetail() throws Exception {
		Activity all = myOrders(R.id.rl_myshopoder);
		assertEquals("我的订单", text(root(all), R.id.title_name));
		// All four orders show together. Each state's own entry then lists exactly one order with
		// that state's label.
		assertEquals(4, orders(all));
		assertEquals("订单编号：SP202406010001|待付款|玻尿酸滴眼液|共1件|2024-06-01 09:00:00|合计：¥ 39.90|取消订单|付款|",
				all(order(all, 0)));
		assertEquals("订单编号：SP202405050004|退款|叶黄素软胶囊|共1件|2024-05-05 09:00:00|合计：¥ 198.00|撤销退款|退款详情|",
				all(order(all, 3)));
		int[] entries = { R.id.ll_shoppayment, R.id.rl_dsh, R.id.ll_shopywc, R.id.ll_shoptk };
		String[] states = { "待付款", "待收货", "已完成", "退款" };
		for (int i = 0; i < entries.length; i++) {
			Activity list = myOrders(entries[i]);
			assertEquals(1, orders(list));
			assertEquals(states[i], shown(order(list, 0).findViewById(R.id.tv_state)));
		}
		((ListView) all.findViewById(R.id.lv_main)).performItemClick(null, 2, 2);
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null);
		assertEquals("订单编号：SP202405200002\n下单时间：2024-05-20 09:00:00\n订单状态：待收货\n蓝光防护眼镜  ¥168 ×2\n合计：¥ 336.00",
				shown(ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)));
	}

	@Test
	public void deleteADoneOrder() throws Exception {
		Activity done = myOrders(R.id.ll_shopywc);
		// Deleting done order 3 asks first. After confirming, the list is empty, img_no shows and
		// the goodorders row is gone.
		order(done, 0).findViewById(R.id.ll_cancel).performClick();
		assertEquals("您确定要删除订单？", shown(ShadowDialog.getLatestDialog().findViewById(R.id.tv_tishi)));
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_confirm).performClick();
		waitUntil(() -> done.findViewById(R.id.img_no).getVisibility() == View.VISIBLE);
		assertEquals(0, orders(done));
		assertEquals(null, store().byId("goodorders", "3"));
	}

	@Test
	public void askARefundAndSeeItsDetails() throws Exception {
		Activity toReceive = myOrders(R.id.rl_dsh);
		// The first confirm, with an empty reason, only shows a toast. With a reason, order 2 goes
		// to status 4 and leaves the to-receive list.
		order(toReceive, 0).findViewById(R.id.ll_operation).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.rl_confirm).performClick();
		waitUntil(() -> "请输入退款原因".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) ask.findViewById(R.id.et_content)).setText("尺寸不合适");
		ask.findViewById(R.id.rl_confirm).performClick();
		waitUntil(() -> orders(toReceive) == 0);
		assertEquals("4", Store.str(store().byId("goodorders", "2"), "status"));

		Activity refunds = myOrders(R.id.ll_shoptk);
		assertEquals(2, orders(refunds));
		order(refunds, 0).findViewById(R.id.ll_operation).performClick();
		// Waits for a dialog other than the reason dialog, one that carries the refund details.
		waitUntil(() -> ShadowDialog.getLatestDialog() != ask && ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null);
		String detail = shown(ShadowDialog.getLatestDialog().findViewById(R.id.tv_content));
		assertTrue(detail, detail.startsWith("退款金额：¥ 336.00\n退款原因：尺寸不合适\n申请时间："));
		assertTrue(detail, detail.endsWith("\n退款状态：退款审核中"));
	}

	@Test
	public void reviewAReceivedOrder() throws Exception {
		Activity done = myOrders(R.id.ll_shopywc);
		order(done, 0).findViewById(R.id.ll_operation).performClick();
		Dialog write = ShadowDialog.getLatestDialog();
		((EditText) write.findViewById(R.id.et_content)).setText("刷毛很软。");
		// The adapter is kept so the wait below can see the list reloaded with a new one.
		ListAdapter before = ((ListView) done.findViewById(R.id.lv_main)).getAdapter();
		write.findViewById(R.id.rl_confirm).performClick();
		waitUntil(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));
		waitUntil(() -> ((ListView) done.findViewById(R.id.lv_main)).getAdapter() != before);
		JsonObject review = store().find("goodcomments", "content", "刷毛很软。");
		// The review is stored against goods 3 (the toothbrush) and member 1.
		assertEquals("3", Store.str(review, "goodsid"));
		assertEquals("1", Store.str(review, "memberid"));
	}

	// ---- helpers ----

	/** Opens the app and, from the home popup, the shop, once its goods are there. */
	private static Activity shopHome() throws Exception {
		MainActivity main = openApp("北京市").get();
		main.findViewById(R.id.rl_home).performClick();
		// rl_home shows a dialog, and its iv_shoop opens the shop.
		ShadowDialog.getLatestDialog().findViewById(R.id.iv_shoop).performClick();
		Activity shop = next(main);
		waitUntil(() -> count(root(shop), R.id.gv_shop) > 0);
		return shop;
	}

	/** Logs zhangsan in and opens his goods orders from the My tab's entry, once they are there. */
	private static Activity myOrders(int entry) throws Exception {
		logIn("zhangsan", "123456");
		MainActivity main = openApp("北京市").get();
		main.findViewById(R.id.ll_my).performClick();
		tab(main, "3").findViewById(entry).performClick();
		Activity orders = next(main);
		waitUntil(() -> orders(orders) > 0);
		return orders;
	}

	/** The number of orders listed. */
	private static int orders(Activity a) {
		ListAdapter adapter = ((ListView) a.findViewById(R.id.lv_main)).getAdapter();
		// A null adapter before the first answer counts as zero orders. Otherwise the wrapped
		// adapter leaves out the pull list's header and footer.
		return adapter == null ? 0 : ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount();
	}

	/** The row of the i-th order, as the list draws it. */
	private static View order(Activity a, int i) {
		ListView list = a.findViewById(R.id.lv_main);
		// Drawn afresh with a null convertView, so clicks on the row's buttons run the listeners
		// the adapter sets.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(i, null, list);
	}

	/** The detail of the shop home's goods at position. */
	private static Activity detail(int position) throws Exception {
		Activity shop = shopHome();
		tapItem(shop, R.id.gv_shop, position);
		return next(shop);
	}

	/**
	 * The position is passed as given, with no header offset, and also as the id.
	 */
	static void tapItem(Activity a, int id, int position) {
		((AdapterView<?>) a.findViewById(id)).performItemClick(null, position, position);
	}

	static String shown(View v) {
		// Throws ClassCastException when v is not a TextView.
		return ((TextView) v).getText().toString();
	}

	/** The goods names of a grid, without their prices. */
	static String names(View root) {
		// Strips every "¥digits|" cell, so "护眼台灯|¥299|" becomes "护眼台灯|".
		return rows(root, R.id.gv_shop).replaceAll("¥[0-9.]+\\|", "");
	}

	/** The texts of every TextView under v, in order. */
	static String all(View v) {
		// A TextView, including EditText and Button, ends the descent. A ViewGroup is walked
		// depth-first in child order, and a plain View adds nothing.
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "|";
		}
		StringBuilder s = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s.append(all(((ViewGroup) v).getChildAt(i)));
		}
		return s.toString();
	}

	static Store store() {
		// Every test here reads and edits this one store, which the screens' requests also change.
		return StandInServer.store();
	}
}
