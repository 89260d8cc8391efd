/*
 * Covers the video college. CollegeActivity lists courses, each with an inner grid of videos, and
 * its tab ll_tab2 holds the member's collection. VideoplayActivity plays and collects a video and
 * opens a pay screen from tv_pay. Tests start the player from a college grid, from the find tab,
 * or directly through player with only an id extra. They read the store's videocollections and
 * videoorders rows to see what reached the server. Paying with Alipay ends unpaid by default; the
 * payment succeeds in chargedVideosPlayOnlyOncePaid, which runs with ShadowPayTask.
 */
package com.jd.maikangapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.VideoView;

import com.jd.maikangapp.HomeTestBase;
import com.jd.maikangapp.R;
import com.jd.maikangapp.ShadowPayTask;
import com.jd.maikangapp.server.StandInServer;
import com.jd.maikangapp.server.Store;

import org.junit.Test;
import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The video college: courses, my collection, playing, collecting and paying for a video. */
public class CollegeJobsTest extends HomeTestBase {

	/** The college, opened from the home tab's tile, with its courses loaded. */
	private static CollegeActivity openCollege() throws Exception {
		MainActivity main = openApp("北京市").get();
		tab(main, "1").findViewById(R.id.ll_college).performClick();
		CollegeActivity college = (CollegeActivity) next(main);
		// Two courses give two rows.
		waitUntil(() -> count(college.getWindow().getDecorView(), R.id.lv_main) == 2);
		return college;
	}

	/** Taps the video at index of the course row at course (CollegeAdapter's inner grid) and shows the player. */
	private static VideoplayActivity tapVideo(CollegeActivity college, int course, int index) throws Exception {
		ListView courses = college.findViewById(R.id.lv_main);
		// Built from the adapter with a null convertView, so this is a fresh row view and not the
		// one on screen.
		View row = courses.getAdapter().getView(course, null, courses);
		((AdapterView<?>) row.findViewById(R.id.gv_video)).performItemClick(null, index, index);
		VideoplayActivity play = (VideoplayActivity) next(college);
		waitUntil(() -> !text(play.getWindow().getDecorView(), R.id.tv_name).isEmpty());
		return play;
	}

	/** The player for a video as FindFragment and CollegeActivity start it. */
	private static VideoplayActivity player(String id) throws Exception {
		// Only the id extra is set, as those callers do.
		Intent intent = new Intent().putExtra("id", id);
		VideoplayActivity play = Robolectric.buildActivity(VideoplayActivity.class, intent).setup().get();
		waitUntil(() -> !text(play.getWindow().getDecorView(), R.id.tv_name).isEmpty());
		return play;
	}

	/** Presses the list's row at position (a header counts) as long as a long press lasts, and lets go. */
	private static void longPress(ListView list, int position) {
		// Lets pending main-looper work finish, so the row's position is current before it is
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// getChildAt counts only visible children, so the adapter position is shifted by the first
		// visible one.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		float x = row.getLeft() + row.getWidth() / 2f;
		float y = row.getTop() + row.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Holding for twice the long-press timeout ensures the long-press callback has fired
		// before the release.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2L));
		long up = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, x, y, 0));
		// Runs whatever the release posted before the caller checks the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int collected(String member) {
		// The number of the member's rows in the store's videocollections.
		return StandInServer.store().where("videocollections", "memberid", member).size();
	}

	@Test
	public void collegeListsItsCoursesWithTheirVideos() throws Exception {
		ListView courses = openCollege().findViewById(R.id.lv_main);
		View row = courses.getAdapter().getView(1, null, courses);
		assertEquals("口腔护理", text(row, R.id.tv_name));
		String videos = rows(row, R.id.gv_video);
		// The grid's texts begin with an empty one, and 收费 appears after a charged video's title;
		// there are five videos in all.
		assertTrue(videos, videos.startsWith("|正确的刷牙方法||牙线的使用|收费|种植牙全过程|"));
		assertEquals(5, count(row, R.id.gv_video));
	}

	@Test
	public void myCollectionListsAndRemovesAVideo() throws Exception {
		logIn("zhangsan", "123456");
		CollegeActivity college = openCollege();
		View root = college.getWindow().getDecorView();
		college.findViewById(R.id.ll_tab2).performClick();
		// 4 counts the two collected videos plus two non-video rows; after one removal the count
		// is 3.
		waitUntil(() -> count(root, R.id.lv_collect) == 4);
		assertTrue(rows(root, R.id.lv_collect).contains("正确的刷牙方法|如何保护孩子的视力|"));
		ListView list = college.findViewById(R.id.lv_collect);
		// Position 1 is the first video, since the header is 0. The long press must not start the
		// player, and yes in its dialog removes the video from member 1's collection.
		longPress(list, 1);
		assertEquals(null, shadowOf(college).getNextStartedActivity());
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		waitUntil(() -> count(root, R.id.lv_collect) == 3);
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		assertTrue(rows(root, R.id.lv_collect).contains("如何保护孩子的视力|"));
		assertEquals(1, collected("1"));

		// A plain tap on the remaining first row starts the player with that video's id.
		list.performItemClick(null, 1, 1);
		assertEquals("1", shadowOf(college).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void aFreeVideoPlaysAndIsCollected() throws Exception {
		// Logs in member 2, whose collection is counted below.
		logIn("lisi", "abc12345");
		VideoplayActivity play = tapVideo(openCollege(), 1, 0);
		View root = play.getWindow().getDecorView();
		assertEquals("正确的刷牙方法", text(root, R.id.tv_name));
		waitUntil(() -> count(root, R.id.gv_video) == 5);
		play.findViewById(R.id.tv_play).performClick();
		VideoView video = play.findViewById(R.id.vv_video);
		// The played URI is the server base from the maikang.server system property plus the
		// video's path.
		assertEquals(System.getProperty("maikang.server") + "/show/video/3.mp4", shadowOf(video).getVideoURIString());

		play.findViewById(R.id.tv_collect).performClick();
		waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, collected("2"));
		play.findViewById(R.id.tv_collect).performClick();
		waitUntil(() -> "已经收藏过了".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aPaidVideoIsPaidForAndAlipayAnswersUnpaid() throws Exception {
		logIn("zhangsan", "123456");
		MainActivity main = openApp("北京市").get();
		main.findViewById(R.id.ll_find).performClick();
		View find = tab(main, "2");
		find.findViewById(R.id.ll_tab4).performClick();
		waitUntil(() -> count(find, R.id.gv_viedo) > 1);
		((AdapterView<?>) find.findViewById(R.id.gv_viedo)).performItemClick(null, 1, 1);
		VideoplayActivity play = (VideoplayActivity) next(main);
		View root = play.getWindow().getDecorView();
		waitUntil(() -> text(root, R.id.tv_name).equals("近视手术全解析"));

		play.findViewById(R.id.tv_pay).performClick();
		Activity pay = next(play);
		waitUntil(() -> text(pay.getWindow().getDecorView(), R.id.tv_money).equals("¥ 9.9"));
		pay.findViewById(R.id.rl_zfb).performClick();
		pay.findViewById(R.id.rl_confirm).performClick();
		waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pay.isFinishing());
		Store store = StandInServer.store();
		assertEquals("0", Store.str(store.find("videoorders", "videoid", "2"), "status"));
	}

	/**
	 * With ShadowPayTask in place, the charge for video 6 succeeds for member 2. Member 1 has
	 * already paid for it, and video 1 is free and hides both the state and the pay button.
	 */
	@Test
	@Config(shadows = ShadowPayTask.class)
	public void chargedVideosPlayOnlyOncePaid() throws Exception {
		logIn("zhangsan", "123456");
		VideoplayActivity paid = player("6");
		View root = paid.getWindow().getDecorView();
		assertEquals("已付款", text(root, R.id.tv_state));
		assertEquals(View.GONE, paid.findViewById(R.id.tv_pay).getVisibility());
		paid.findViewById(R.id.tv_play).performClick();
		assertEquals(System.getProperty("maikang.server") + "/show/video/6.mp4",
				shadowOf((VideoView) paid.findViewById(R.id.vv_video)).getVideoURIString());

		logIn("lisi", "abc12345");
		VideoplayActivity unpaid = player("6");
		View other = unpaid.getWindow().getDecorView();
		assertEquals("收费", text(other, R.id.tv_state));
		unpaid.findViewById(R.id.tv_play).performClick();
		// An unpaid charged video refuses to play and sets no URI on the VideoView.
		waitUntil(() -> "该视频需付费观看，请先购买".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, shadowOf((VideoView) unpaid.findViewById(R.id.vv_video)).getVideoURIString());
		unpaid.findViewById(R.id.tv_pay).performClick();
		Activity pay = next(unpaid);
		waitUntil(() -> text(pay.getWindow().getDecorView(), R.id.tv_money).equals("¥ 19.9"));
		// Confirming before rl_zfb is tapped ends in the toast that WeChat is not installed. After
		// Alipay is chosen, the payment succeeds and the pay screen finishes.
		pay.findViewById(R.id.rl_confirm).performClick();
		waitUntil(() -> "还没有安装微信哦^^".equals(ShadowToast.getTextOfLatestToast()));
		pay.findViewById(R.id.rl_zfb).performClick();
		pay.findViewById(R.id.rl_confirm).performClick();
		waitUntil(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(pay.isFinishing());

		VideoplayActivity free = player("1");
		assertEquals(View.GONE, free.findViewById(R.id.tv_state).getVisibility());
		assertEquals(View.GONE, free.findViewById(R.id.tv_pay).getVisibility());
	}
}
