/*
 * Drives the main screen through Robolectric the way a user would, checking what the home, find
 * and my tabs show and which screen each tap starts. Each test builds the app with openApp for a
 * located city and takes one tab's view with tab, then reads texts and list rows from it. After a
 * tap, next or the shadow's started-activity queue gives the screen that was launched. Tests that
 * need a member call logIn before openApp, and waitUntil polls conditions whose data is loaded
 * after the screen is built.
 */
package com.jd.maikangapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.jd.maikangapp.HomeTestBase;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The start and home jobs, each from the app's launcher as a user does them. */
public class HomeJobsTest extends HomeTestBase {

	@Test
	public void homeShowsTheLocatedCityAndPopupEntriesOpen() throws Exception {
		MainActivity main = openApp("北京市").get();
		// Tab "1" is the home tab; the city given to openApp decides which projects are listed, so
		// no Shanghai project may appear.
		View home = tab(main, "1");
		assertEquals("北京市", text(home, R.id.city_name));
		assertEquals(3, ((ViewPager) home.findViewById(R.id.vp_main)).getAdapter().getCount());
		assertEquals(2, count(home, R.id.lv_main));
		String projects = rows(home, R.id.lv_project);
		assertTrue(projects, projects.startsWith("半飞秒激光近视手术|北京明视眼科医院|"));
		assertFalse(projects, projects.contains("上海"));
		home.findViewById(R.id.iv_guanggao).performClick();
		// The ad must start its target screen with the extra id "6".
		assertEquals("6", shadowOf(main).getNextStartedActivity().getStringExtra("id"));

		int[] entries = { R.id.iv_diary, R.id.iv_doctor, R.id.iv_shoop };
		Class<?>[] screens = { MydiaryActivity.class, DoorexpertActivity.class, MadconpurchaseActivity.class };
		for (int i = 0; i < entries.length; i++) {
			// The popup is opened again before each entry, so each tap lands on a freshly shown
			// dialog and entries[i] is checked against screens[i].
			main.findViewById(R.id.rl_home).performClick();
			ShadowDialog.getLatestDialog().findViewById(entries[i]).performClick();
			assertEquals(screens[i], next(main).getClass());
		}
	}

	@Test
	public void homeTilesOpenTheirScreens() throws Exception {
		MainActivity main = openApp("北京市").get();
		View home = tab(main, "1");
		// tiles and screens are parallel arrays: the tile at index i must open the screen class at
		// index i.
		int[] tiles = { R.id.ll_search, R.id.ll_canon, R.id.ll_college, R.id.ll_community, R.id.ll_notice,
				R.id.rl_projectcollection, R.id.rl_diary, R.id.rl_medicine, R.id.rl_ranking, R.id.rl_palace,
				R.id.rl_prvivatedoctor };
		Class<?>[] screens = { SearchActivity.class, CanonActivity.class, CollegeActivity.class,
				CommunityActivity.class, NoticeActivity.class, ProjectcollectionActivity.class,
				HealthdiaryActivity.class, MedicineActivity.class, DoctorrankActivity.class,
				FamousdoctorActivity.class, TrainingActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			home.findViewById(tiles[i]).performClick();
			assertEquals(screens[i], next(main).getClass());
		}
	}

	@Test
	public void findAndMyTabsLoadTheirContent() throws Exception {
		logIn("zhangsan", "123456");
		ActivityController<MainActivity> app = openApp("北京市");
		MainActivity main = app.get();
		main.findViewById(R.id.ll_find).performClick();
		View find = tab(main, "2");
		// The find tab fills its list later, so the wait requires more than one row before the
		// rows are read.
		waitUntil(() -> count(find, R.id.lv_main) > 1);
		assertTrue(rows(find, R.id.lv_main).contains("种植牙（单颗）"));

		main.findViewById(R.id.ll_my).performClick();
		View my = tab(main, "3");
		waitUntil(() -> text(my, R.id.dfk_num).equals("1"));
		assertEquals("张三", text(my, R.id.tv_name));
		assertTrue(rows(my, R.id.lv_project).startsWith("半飞秒激光近视手术|"));

		// Clearing the stored token and then cycling pause and resume must make the my tab show
		// the not-logged-in panel and hide the member panel.
		MaikangApplication.preferences.saveString("token", "");
		app.pause().resume();
		waitUntil(() -> my.findViewById(R.id.ll_notloggedin).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, my.findViewById(R.id.ll_loggedin).getVisibility());
	}

	@Test
	public void unreadBadgeAndNotices() throws Exception {
		logIn("zhangsan", "123456");
		ActivityController<MainActivity> app = openApp("北京市");
		View home = tab(app.get(), "1");
		// The unread badge starts at 5 for this member; reading one notice below must bring it
		// down to 4.
		waitUntil(() -> text(home, R.id.seal_num).equals("5"));
		home.findViewById(R.id.ll_notice).performClick();
		// Main is paused while the notice screens are on top, so the later resume is what must
		// refresh the badge.
		app.pause();
		Activity notices = next(app.get());
		waitUntil(() -> count(notices.getWindow().getDecorView(), R.id.lv_main) > 1);
		assertTrue(rows(notices.getWindow().getDecorView(), R.id.lv_main).contains("优惠券到账|"));

		((ListView) notices.findViewById(R.id.lv_main)).performItemClick(null, 1, 1);
		// Tapping list position 1 opens the notice whose title and content are checked below.
		Activity notice = next(notices);
		waitUntil(() -> text(notice.getWindow().getDecorView(), R.id.tv_title).equals("优惠券到账"));
		assertEquals("您获得一张满1000减100的项目优惠券。", text(notice.getWindow().getDecorView(), R.id.tv_count));
		app.resume();
		waitUntil(() -> text(home, R.id.seal_num).equals("4"));
	}

	@Test
	public void bannerAndAdLinkingOutsideOpenTheirPage() throws Exception {
		MainActivity main = openApp("杭州市").get();
		View home = tab(main, "1");
		ViewPager pager = home.findViewById(R.id.vp_main);
		// Jumps to the third banner page without animation, then clicks whichever pager child has
		// a click listener, because ViewPager does not keep its children in page order.
		pager.setCurrentItem(2, false);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).hasOnClickListeners()) {
				pager.getChildAt(i).performClick();
			}
		}
		// For Hangzhou, the banner and the ad must both load this same page on the host given by
		// the maikang.server property.
		String page = System.getProperty("maikang.server") + "/show/ad/health-week.html";
		WebView web = next(main).findViewById(R.id.webView);
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		home.findViewById(R.id.iv_guanggao).performClick();
		web = next(main).findViewById(R.id.webView);
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
	}
}
