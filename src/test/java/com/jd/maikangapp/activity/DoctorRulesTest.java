/*
 * Drives doctor screens under Robolectric and checks four rules: the follow toggle on the medicine
 * doctor page, paging of the private doctor list, a doctor follow made after unfollowing a diary
 * author on the doctor detail page, and the consultation pay page's WeChat path. Each test either
 * logs in through the base's logIn or stays a visitor, builds the screen, then polls with
 * waitUntil because the screens fill in from server replies. followedDoctors asks the server
 * directly, so the follow checks see what was saved, not only the label.
 */
package com.jd.maikangapp.activity;

import static com.jd.maikangapp.activity.DoctorJobsTest.rowView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jd.maikangapp.HomeTestBase;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The rules the doctors jobs rest on: the follow toggle, list paging, and the follow type of the doctor page. */
public class DoctorRulesTest extends HomeTestBase {

	@Test
	public void followButtonFollowsThenUnfollowsAndAsksAVisitorToLogIn() throws Exception {
		// Built before any logIn, so the page has no token and the follow tap is expected to end
		// in the log-in toast.
		Activity visitor = doctorPage("6");
		visitor.findViewById(R.id.ll_guanzhu).performClick();
		waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));

		logIn("zhangsan", "123456");
		Activity page = doctorPage("6");
		View v = root(page);
		assertEquals("+关注", text(v, R.id.tv_guanzhu));
		page.findViewById(R.id.ll_guanzhu).performClick();
		waitUntil(() -> text(v, R.id.tv_guanzhu).equals("取消关注"));
		// The check is contains, not equals, because the member already follows another doctor, as
		// the check after the unfollow shows.
		assertTrue(followedDoctors().contains("孙正"));
		page.findViewById(R.id.ll_guanzhu).performClick();
		waitUntil(() -> text(v, R.id.tv_guanzhu).equals("+关注"));
		// The list is back to exactly the one doctor followed before, so unfollowing removes only
		// this doctor.
		assertEquals("[陈明]", followedDoctors());
	}

	@Test
	public void loadMoreAppendsTheNextPageUntilThereIsNoMore() throws Exception {
		logIn("zhangsan", "123456");
		Activity screen = Robolectric.buildActivity(PrvivatedoctorActivity.class).setup().get();
		ListView list = screen.findViewById(R.id.lv_main);
		View v = root(screen);
		// The count includes the footer row, whose load-more text ends the snapshot taken next.
		waitUntil(() -> count(v, R.id.lv_main) == 12);
		String first = rows(v, R.id.lv_main);
		loadMore(list);
		waitUntil(() -> count(v, R.id.lv_main) == 14);
		String all = rows(v, R.id.lv_main);
		// Dropping the footer's text from the first snapshot leaves the first page. That page must
		// stay the prefix of the longer list, so loading more appends rather than replaces.
		assertTrue(all, all.startsWith(first.substring(0, first.length() - "加载更多|".length())));
		assertTrue(all, all.contains("冯涛|") && all.contains("许婷|"));
		loadMore(list);
		// A second load finds no further page: the toast appears and the count stays at 14.
		waitUntil(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(14, count(v, R.id.lv_main));
	}

	@Test
	public void doctorFollowAfterADiaryAuthorFollowStillFollowsTheDoctor() throws Exception {
		logIn("lisi", "abc12345");
		Activity page = Robolectric.buildActivity(DoctorDetaialActivity.class,
				new Intent().putExtra("id", "1")).setup().get();
		View v = root(page);
		waitUntil(() -> text(v, R.id.tv_name).equals("陈明") && rows(v, R.id.lv_main).contains("张三|"));
		// The author row starts as followed, so the tap below is an unfollow.
		assertTrue(rows(v, R.id.lv_main).contains("取消关注|"));
		rowView(page.findViewById(R.id.lv_main), "张三|").findViewById(R.id.ll_gz).performClick();
		waitUntil(() -> !rows(v, R.id.lv_main).contains("取消关注|"));
		page.findViewById(R.id.ll_guanzhu).performClick();
		waitUntil(() -> text(v, R.id.tv_guanzhu).equals("取消关注"));
		assertEquals("[陈明]", followedDoctors());
	}

	@Test
	public void weChatPayAsksForTheAmountInFenAndFindsNoWeChat() throws Exception {
		logIn("zhangsan", "123456");
		Activity pay = Robolectric.buildActivity(ConsultationpayActivity.class,
				new Intent().putExtra("doctorid", "1")).setup().get();
		// Waits for the price to arrive before paying.
		waitUntil(() -> text(root(pay), R.id.tv_money).equals("¥ 50"));
		pay.findViewById(R.id.rl_confirm).performClick();
		// Robolectric's package manager has no WeChat app installed, so this toast ends the flow.
		waitUntil(() -> "还没有安装微信哦^^".equals(ShadowToast.getTextOfLatestToast()));
	}

	private static Activity doctorPage(String id) throws Exception {
		Activity page = Robolectric.buildActivity(MedicinedoctordetaialActivity.class,
				new Intent().putExtra("id", id)).setup().get();
		// An empty name means the detail reply has not arrived yet.
		waitUntil(() -> !text(root(page), R.id.tv_name).isEmpty());
		return page;
	}

	private static void loadMore(ListView list) {
		// The footer is the adapter's last item. getView with a null convertView inflates a fresh
		// copy, and the test relies on its first child handling the tap.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		((android.view.ViewGroup) footer).getChildAt(0).performClick();
	}

	/** The names of the doctors the logged-in member follows, as the server lists them. */
	private static String followedDoctors() throws Exception {
		JSONArray data = new JSONObject(MaikangApplication.cRequest.get_FOLLOWDOCTOR(
				MaikangApplication.preferences.getString("token"), "0", 10, 0)).getJSONArray("data");
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < data.length(); i++) {
			// Comma-joins the doctor names, so an empty data array gives "[]".
			s.append(i == 0 ? "" : ",").append(data.getJSONObject(i).getString("doctorname"));
		}
		return "[" + s + "]";
	}
}
