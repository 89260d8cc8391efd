/*
 * Tests how the home and My tabs follow the chosen city. choose picks a city and a district in
 * MainActivity's popup window, which is found by scanning the window manager's views. Each tab is
 * then checked for reloaded lists and saved preferences. Other tests cover CitychoiceActivity
 * answering a region without districts, a refused location permission, and a stopped server; in
 * both of the last two cases the home falls back to 北京市.
 */
package com.jd.maikangapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.jd.maikangapp.HomeTestBase;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.server.StandInServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Choosing the city, and what the home shows when the city can't be found. */
public class CityTest extends HomeTestBase {

	@Test
	public void popupChoosesAnotherCity() throws Exception {
		MainActivity main = openApp("北京市").get();
		View home = tab(main, "1");
		choose(main, 1, 0);
		// City row 1 with district row 0 shows 黄浦区 and reloads the project list with no Beijing
		// entries.
		waitUntil(() -> rows(home, R.id.lv_project).startsWith("种植牙（单颗）|上海安美口腔医院|"));
		assertEquals("黄浦区", text(home, R.id.city_name));
		assertFalse(rows(home, R.id.lv_project).contains("北京"));
	}

	@Test
	public void theChosenCityIsSavedAndEveryTabReloadsForIt() throws Exception {
		MainActivity main = openApp("北京市").get();
		main.findViewById(R.id.ll_my).performClick();
		View my = tab(main, "3");
		// The My tab's list is loaded for Beijing before the switch, so the later wait shows it
		// reloaded.
		waitUntil(() -> rows(my, R.id.lv_project).contains("北京"));
		main.findViewById(R.id.ll_home).performClick();
		choose(main, 1, 1);
		// The choice is saved as cityid 42. The My tab's list, the ad's id extra and the palace
		// screen's city then all follow it.
		assertEquals("42", MaikangApplication.preferences.getString("cityid"));
		waitUntil(() -> rows(my, R.id.lv_project).startsWith("中医调理痤疮|上海杏林中医门诊部|"));
		assertEquals(1, count(my, R.id.lv_project));
		View home = tab(main, "1");
		home.findViewById(R.id.iv_guanggao).performClick();
		assertEquals("8", shadowOf(main).getNextStartedActivity().getStringExtra("id"));
		home.findViewById(R.id.rl_palace).performClick();
		assertEquals("浦东新区", text(next(main).getWindow().getDecorView(), R.id.tv_city));
	}

	@Test
	public void citychoiceAnswersARegionWithoutDistricts() throws Exception {
		logIn("zhangsan", "123456");
		Activity address = Robolectric.buildActivity(ReceivieaddressActivity.class).setup().get();
		waitUntil(() -> text(address.getWindow().getDecorView(), R.id.tv_address).length() > 0);
		address.findViewById(R.id.rl_address).performClick();
		Intent pick = shadowOf(address).getNextStartedActivity();
		Activity cities = Robolectric.buildActivity(CitychoiceActivity.class, pick).setup().get();
		waitUntil(() -> rows(cities.getWindow().getDecorView(), R.id.lv_section).contains("天津市"));
		((ListView) cities.findViewById(R.id.lv_section)).performItemClick(null, 2, 2);
		// Region row 2 has no districts, so its single tap already sets the result, and tv_address
		// shows only the region's name.
		shadowOf(address).receiveResult(pick, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		assertEquals("天津市", text(address.getWindow().getDecorView(), R.id.tv_address));
	}

	@Test
	public void locationRefusedShowsBeijing() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The request code is taken from MainActivity's own permission request, and the denial is
		// fed back through onRequestPermissionsResult as the system would deliver it.
		int code = shadowOf(main).getLastRequestedPermission().requestCode;
		main.onRequestPermissionsResult(code, new String[] { Manifest.permission.ACCESS_COARSE_LOCATION },
				new int[] { PackageManager.PERMISSION_DENIED });
		View home = tab(main, "1");
		waitUntil(() -> count(home, R.id.lv_project) > 0);
		assertEquals("获取定位权限失败，请手动开启", ShadowToast.getTextOfLatestToast());
		assertEquals("北京市", text(home, R.id.city_name));
		assertTrue(rows(home, R.id.lv_project).startsWith("半飞秒激光近视手术|"));
	}

	@Test
	public void serverDownShowsPlaceholdersAndToasts() throws Exception {
		// With the server stopped, the home keeps 北京市 despite openApp("上海市"), lists no projects
		// and shows the drawable icon_home as its ad. Opening the My tab raises the no-data toast.
		StandInServer.stop();
		MainActivity main = openApp("上海市").get();
		View home = tab(main, "1");
		assertEquals("北京市", text(home, R.id.city_name));
		assertEquals(0, count(home, R.id.lv_project));
		ImageView ad = home.findViewById(R.id.iv_guanggao);
		assertEquals(R.drawable.icon_home, shadowOf(ad.getDrawable()).getCreatedFromResId());
		main.findViewById(R.id.ll_my).performClick();
		waitUntil(() -> "亲，没有数据哦".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Opens the home's city popup and picks a district of a city, both by their row. */
	private static void choose(MainActivity main, int city, int district) throws Exception {
		tab(main, "1").findViewById(R.id.city_layout).performClick();
		// A one-element array lets the lambda keep the popup it finds.
		View[] popup = new View[1];
		waitUntil(() -> (popup[0] = popup(main)) != null);
		((ListView) popup[0].findViewById(R.id.lv_section)).performItemClick(null, city, city);
		((ListView) popup[0].findViewById(R.id.lv_city)).performItemClick(null, district, district);
	}

	private static View popup(MainActivity main) {
		// The popup is added to the window manager outside the activity's view tree, so the
		// shadow's list of window views is searched for the one holding lv_section. null means it
		// is not shown yet.
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(main.getWindowManager())).getViews()) {
			if (v.findViewById(R.id.lv_section) != null) {
				return v;
			}
		}
		return null;
	}
}
