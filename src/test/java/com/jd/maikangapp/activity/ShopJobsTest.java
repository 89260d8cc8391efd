package com.jd.maikangapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.jd.maikangapp.HomeTestBase;
import com.jd.maikangapp.R;
import com.jd.maikangapp.server.StandInServer;
import com.jd.maikangapp.server.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The shop jobs, each from the app's launcher (or the screen its caller starts) as a user does them. */
public class ShopJobsTest extends HomeTestBase {

	@Test
	public void shopHomeShowsBannerRecommendedGoodsAndHotline() throws Exception {
		Activity shop = shopHome();
		View root = root(shop);
		assertEquals("护眼台灯|¥299|正畸专用牙刷|¥25|蓝光防护眼镜|¥168|", rows(root, R.id.gv_shop));
		ViewPager banner = shop.findViewById(R.id.vp_main);
		waitUntil(() -> banner.getAdapter() != null);
		assertEquals(2, banner.getAdapter().getCount());
		assertEquals(2, ((ViewGroup) shop.findViewById(R.id.viewGroup)).getChildCount());
		tapItem(shop, R.id.gv_shop, 2);
		assertEquals("1", shadowOf(shop).getNextStartedActivity().getStringExtra("id"));

		shop.findViewById(R.id.ll_phone).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_phone) != null);
		assertEquals("400-820-6688", text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_phone)));
	}

	@Test
	public void categoryGoodsSortByTimeSalesAndPrice() throws Exception {
		Activity shop = shopHome();
		shop.findViewById(R.id.ll_fl).performClick();
		Activity types = next(shop);
		View root = root(types);
		waitUntil(() -> count(root, R.id.gv_shop) == 3);
		assertEquals("护眼用品|口腔护理|保健食品|", rows(root, R.id.lv_type));
		assertEquals("护眼台灯|玻尿酸滴眼液|蓝光防护眼镜|", names(root));
		types.findViewById(R.id.ll_tab2).performClick();
		waitUntil(() -> names(root).equals("玻尿酸滴眼液|护眼台灯|蓝光防护眼镜|"));
		types.findViewById(R.id.ll_tab3).performClick();
		waitUntil(() -> names(root).equals("玻尿酸滴眼液|蓝光防护眼镜|护眼台灯|"));
		tapItem(types, R.id.lv_type, 1);
		waitUntil(() -> names(root).equals("正畸专用牙刷|"));
		tapItem(types, R.id.gv_shop, 0);
		assertEquals("3", shadowOf(types).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void searchFindsGoodsByName() throws Exception {
		Activity shop = shopHome();
		EditText box = shop.findViewById(R.id.edit_search);
		shadowOf(shop).setCurrentFocus(box);
		box.setText("眼");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Activity found = next(shop);
		View root = root(found);
		waitUntil(() -> count(root, R.id.gv_shop) > 0);
		assertEquals("护眼台灯|玻尿酸滴眼液|蓝光防护眼镜|", names(root));
		EditText again = found.findViewById(R.id.edit_search);
		again.setText("牙刷");
		again.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitUntil(() -> names(root).equals("正畸专用牙刷|"));
	}

	@Test
	public void goodsDetailWithItsReviews() throws Exception {
		Activity detail = detail(2);
		View root = root(detail);
		waitUntil(() -> text(root, R.id.tv_name).equals("蓝光防护眼镜"));
		assertEquals("¥168.00", text(root, R.id.tv_qian));
		assertEquals("评价(2)", text(root, R.id.tv_commentnum));
		assertEquals("玻尿酸滴眼液|¥39.9|护眼台灯|¥299|", rows(root, R.id.gv_recommend));
		detail.findViewById(R.id.rl_evaluate).performClick();
		Activity reviews = next(detail);
		View list = root(reviews);
		waitUntil(() -> count(list, R.id.lv_commodity) > 2);
		String rows = rows(list, R.id.lv_commodity);
		assertTrue(rows, rows.contains("王五|2024-06-12 10:00:00|看屏幕眼睛不那么累了。|李四|2024-05-02 10:00:00|戴着很舒服。|"));
		assertEquals("评价(2)", text(list, R.id.tv_commentnum));
	}

	// ---- helpers ----

	/** Opens the app and, from the home popup, the shop, once its goods are there. */
	private static Activity shopHome() throws Exception {
		MainActivity main = openApp("北京市").get();
		main.findViewById(R.id.rl_home).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.iv_shoop).performClick();
		Activity shop = next(main);
		waitUntil(() -> count(root(shop), R.id.gv_shop) > 0);
		return shop;
	}

	/** The detail of the shop home's goods at position. */
	private static Activity detail(int position) throws Exception {
		Activity shop = shopHome();
		tapItem(shop, R.id.gv_shop, position);
		return next(shop);
	}

	static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	static void tapItem(Activity a, int id, int position) {
		((AdapterView<?>) a.findViewById(id)).performItemClick(null, position, position);
	}

	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** The goods names of a grid, without their prices. */
	static String names(View root) {
		return rows(root, R.id.gv_shop).replaceAll("¥[0-9.]+\\|", "");
	}

	static Store store() {
		return StandInServer.store();
	}
}
