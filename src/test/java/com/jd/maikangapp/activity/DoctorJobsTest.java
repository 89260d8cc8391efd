/*
 * Drives the doctor screens (famous doctors, ranking, medicine and private doctors, doctor pages,
 * comments and paid consultation) under Robolectric. Some tests start from home tiles or the ad;
 * others build the screen directly with Robolectric.buildActivity and the extras its caller would
 * pass. Filter popups are reached through popup(), and rows in them are picked by their text with
 * clickRow, which uses texts() to flatten a row's TextViews into one "|"-joined string.
 * Consultation tests first log in with logInWithChat so that both the API token and the chat token
 * are stored. Whether payment succeeds depends on ShadowPayTask being installed through @Config.
 */
package com.jd.maikangapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jd.maikangapp.HomeTestBase;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.ShadowPayTask;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The doctors jobs, each from the app's launcher or from the screen's real caller, as a user does them. */
public class DoctorJobsTest extends HomeTestBase {

	@Test
	public void famousDoctorsOfTheCityFilteredByDiseaseAndCity() throws Exception {
		MainActivity main = openApp("北京市").get();
		tab(main, "1").findViewById(R.id.rl_palace).performClick();
		Activity list = next(main);
		View v = root(list);
		// With the city set to 北京市, the list holds that city's doctors and leaves out 陈明, who only
		// appears once the city changes to 广州市.
		waitUntil(() -> rows(v, R.id.lv_main).contains("孙正|"));
		assertTrue(rows(v, R.id.lv_main).contains("赵明远|"));
		assertFalse(rows(v, R.id.lv_main).contains("陈明|"));

		list.findViewById(R.id.ll_tab2).performClick();
		// The disease popup's first row holds a RecyclerView of chips.
		ListView kinds = popup().getContentView().findViewById(R.id.lv_small);
		RecyclerView chips = kinds.getAdapter().getView(0, null, kinds).findViewById(R.id.rc_main);
		// A RecyclerView creates no child views until it is measured and laid out, so it is given
		// an exact width of 1000 and an unspecified height before chip 0 is tapped.
		chips.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0);
		chips.layout(0, 0, 1000, chips.getMeasuredHeight());
		chips.getChildAt(0).performClick();
		waitUntil(() -> !rows(v, R.id.lv_main).contains("孙正|"));
		// Chip 0 is "高度近视"; the header shows it, and only doctors good at it remain.
		assertEquals("高度近视", text(v, R.id.tv_disase));
		assertTrue(rows(v, R.id.lv_main).contains("赵明远|北京明视眼科医院|擅长项目：高度近视，白内障|188预约|140案例|+关注|"));

		list.findViewById(R.id.ll_tab1).performClick();
		View cities = popup().getContentView();
		// Picking a province fills lv_city, so the section must be clicked before the city.
		clickRow(cities.findViewById(R.id.lv_section), "广东省");
		clickRow(cities.findViewById(R.id.lv_city), "广州市");
		waitUntil(() -> rows(v, R.id.lv_main).contains("陈明|"));
		assertFalse(rows(v, R.id.lv_main).contains("赵明远|"));
		assertEquals("广州市", text(v, R.id.tv_city));
	}

	@Test
	public void famousDoctorPageShowsGoodAtCasesAndOpensHospitalProjectAndHours() throws Exception {
		MainActivity main = openApp("广州市").get();
		tab(main, "1").findViewById(R.id.rl_palace).performClick();
		Activity list = next(main);
		waitUntil(() -> rows(root(list), R.id.lv_main).contains("陈明|"));
		((ListView) list.findViewById(R.id.lv_main)).performItemClick(null, 1, 1);
		Activity page = next(list);
		View v = root(page);
		waitUntil(() -> text(v, R.id.tv_name).equals("陈明"));
		assertEquals("210", text(v, R.id.tv_alnumber));
		assertEquals("近视、远视、散光的激光矫正。", text(v, R.id.tv_gooddetaial));
		assertEquals("全飞秒手术经验丰富。", text(v, R.id.tv_recommend));
		assertEquals("广州明目眼科医院", text(v, R.id.id_hospital));
		assertEquals("全飞秒近视手术", text(v, R.id.tv_project));
		assertEquals(2, ((RecyclerView) page.findViewById(R.id.gv_main)).getAdapter().getItemCount());

		int[] entries = { R.id.rl_hospital, R.id.rl_project, R.id.rl_time };
		Class<?>[] screens = { HospitaldetailsActivity.class, ProjectdetaialActivity.class, WorktimeActivity.class };
		String[] ids = { "1", "1", "1" };
		for (int i = 0; i < entries.length; i++) {
			page.findViewById(entries[i]).performClick();
			Intent intent = shadowOf(page).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			assertEquals(ids[i], intent.getStringExtra("id"));
		}
	}

	@Test
	public void doctorRankingByCasesAndDisease() throws Exception {
		MainActivity main = openApp("北京市").get();
		tab(main, "1").findViewById(R.id.rl_ranking).performClick();
		Activity rank = next(main);
		View v = root(rank);
		// The wait covers both lists because the doctor list and the 7-item disease grid load
		// separately.
		waitUntil(() -> rows(v, R.id.lv_main).contains("钱丽|") && count(v, R.id.gv_main) == 7);
		assertTrue(rows(v, R.id.lv_main).contains("孙正|北京岐黄中医医院|260预约|230案例|+关注|赵明远|"));
		assertTrue(rows(v, R.id.gv_main).startsWith("全部|近视|白内障|"));

		rank.findViewById(R.id.ll_tab2).performClick();
		// Sorting by most cases changes the row after 孙正 from 赵明远 to 郑华.
		clickRow(popup().getContentView().findViewById(R.id.lv_paixu), "案例最多");
		waitUntil(() -> rows(v, R.id.lv_main).contains("孙正|北京岐黄中医医院|260预约|230案例|+关注|郑华|"));
		((android.widget.AdapterView<?>) rank.findViewById(R.id.gv_main)).performItemClick(null, 2, 2);
		waitUntil(() -> !rows(v, R.id.lv_main).contains("孙正|"));
		assertTrue(rows(v, R.id.lv_main).contains("郑华|北京明视眼科医院|120预约|150案例|+关注|赵明远|"));

		((ListView) rank.findViewById(R.id.lv_main)).performItemClick(null, 2, 2);
		Intent intent = shadowOf(rank).getNextStartedActivity();
		assertEquals(MedicinedoctordetaialActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("5", intent.getStringExtra("id"));
	}

	@Test
	public void medicineDoctorsAreTheChineseMedicineDoctorsOfTheCity() throws Exception {
		MainActivity main = openApp("北京市").get();
		tab(main, "1").findViewById(R.id.rl_medicine).performClick();
		Activity list = next(main);
		View v = root(list);
		waitUntil(() -> rows(v, R.id.lv_main).contains("钱丽|"));
		// Only the city's Chinese medicine doctors are listed, with a consultation count in place
		// of the booking and case figures.
		assertTrue(rows(v, R.id.lv_main).contains("孙正|北京岐黄中医医院|擅长项目：湿疹，痤疮|已有1人问诊过|"));
		assertFalse(rows(v, R.id.lv_main).contains("赵明远|"));
		((ListView) list.findViewById(R.id.lv_main)).performItemClick(null, 1, 1);
		assertEquals("6", shadowOf(list).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void privateDoctorsFollowedFromTheListShowInTheFollowTab() throws Exception {
		logIn("zhangsan", "123456");
		// The screen is built directly, since its caller passes no extras.
		Activity screen = Robolectric.buildActivity(PrvivatedoctorActivity.class).setup().get();
		View v = root(screen);
		waitUntil(() -> rows(v, R.id.lv_main).contains("黄伟|"));
		// rowView finds the row by its text rather than its position, because the order can differ
		// between the list and follow tabs.
		rowView(screen.findViewById(R.id.lv_main), "黄伟|").findViewById(R.id.ll_guanzhu).performClick();
		waitUntil(() -> rows(v, R.id.lv_main).contains("黄伟|深圳康齿口腔医院|擅长项目：牙齿矫正，种植牙|已有1人问诊过|取消关注|"));

		screen.findViewById(R.id.ll_tab2).performClick();
		waitUntil(() -> rows(v, R.id.lv_follow).contains("黄伟|"));
		assertTrue(rows(v, R.id.lv_follow).contains("黄伟|深圳康齿口腔医院|擅长项目：牙齿矫正，种植牙|已有1人问诊过|取消关注|陈明|"));
		rowView(screen.findViewById(R.id.lv_follow), "黄伟|").findViewById(R.id.ll_guanzhu).performClick();
		// Unfollowing from the follow tab removes the doctor from that tab once it reloads.
		waitUntil(() -> !rows(v, R.id.lv_follow).contains("黄伟|"));
		((ListView) screen.findViewById(R.id.lv_follow)).performItemClick(null, 1, 1);
		assertEquals("1", shadowOf(screen).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void myDoctorsAndHistoryDoctors() throws Exception {
		logIn("zhangsan", "123456");
		MainActivity main = openApp("北京市").get();
		main.findViewById(R.id.ll_my).performClick();
		tab(main, "3").findViewById(R.id.ll_mydoctor).performClick();
		Activity mine = next(main);
		View v = root(mine);
		waitUntil(() -> rows(v, R.id.lv_main).contains("赵明远|"));
		assertFalse(rows(v, R.id.lv_main).contains("黄伟|"));
		mine.findViewById(R.id.ll_tab2).performClick();
		waitUntil(() -> rows(v, R.id.lv_main).contains("黄伟|"));
		((ListView) mine.findViewById(R.id.lv_main)).performItemClick(null, 1, 1);
		assertEquals("3", shadowOf(mine).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void doctorPageFromTheAdShowsItsCommentsAndHours() throws Exception {
		MainActivity main = openApp("北京市").get();
		tab(main, "1").findViewById(R.id.iv_guanggao).performClick();
		Activity page = next(main);
		View v = root(page);
		// The name and the comment list load separately, so the wait covers both.
		waitUntil(() -> text(v, R.id.tv_name).equals("孙正") && rows(v, R.id.lv_comment).contains("孙医生"));
		assertEquals("1人咨询过", text(v, R.id.tv_consultationnumber));
		assertEquals("评论(2)", text(v, R.id.tv_tab2_));
		assertTrue(rows(v, R.id.lv_comment).contains("张三|2024-10-02 10:00:00|孙医生讲解细致。|王五|"));

		page.findViewById(R.id.rl_time).performClick();
		View hours = root(next(page));
		// Hours show as start "~", a line break, then end; z7am is the seventh day's morning.
		waitUntil(() -> text(hours, R.id.tv_z7am).equals("09:00~\n11:30"));
		assertEquals("08:00~\n11:30", text(hours, R.id.tv_z1am));
		assertEquals("14:00~\n17:00", text(hours, R.id.tv_z5pm));
	}

	@Test
	public void doctorPageFromTheBannerShowsItsCasesAndComments() throws Exception {
		// Opened with only an id extra, as the banner passes it.
		Activity page = Robolectric.buildActivity(DoctorDetaialActivity.class,
				new Intent().putExtra("id", "1")).setup().get();
		View v = root(page);
		waitUntil(() -> text(v, R.id.tv_name).equals("陈明") && rows(v, R.id.lv_main).contains("张三|"));
		assertEquals("评论(3)", text(v, R.id.tv_tab2_));
		assertEquals("<p>陈明，主任医师，擅长近视激光手术。</p>", text(v, R.id.tv_gooddetaial));
		assertTrue(rows(v, R.id.lv_main).contains("术后四个多月"));
		// The doctor page first shows cases in lv_main; tapping ll_comment switches to the comment
		// list.
		page.findViewById(R.id.ll_comment).performClick();
		waitUntil(() -> rows(v, R.id.lv_comment).contains("回复及时，专业。"));
	}

	@Test
	public void commentADoctorFromTheChat() throws Exception {
		logIn("zhangsan", "123456");
		// The chat screen's back_right button leads to the comment form for the chat's doctor.
		ChatActivity chat = DoorTestBase.chat("private", "d1", "陈明");
		chat.findViewById(R.id.back_right).performClick();
		Activity comment = next(chat);
		waitUntil(() -> text(root(comment), R.id.tv_name).equals("陈明"));
		comment.findViewById(R.id.rl_right).performClick();
		// An empty comment is refused with a toast and the form stays open.
		waitUntil(() -> "请输入评价".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) comment.findViewById(R.id.et_comment)).setText("问诊很细致 & 耐心");
		comment.findViewById(R.id.rl_right).performClick();
		waitUntil(comment::isFinishing);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		// A fresh doctor page is built so that the list is read again from the server.
		Activity page = Robolectric.buildActivity(DoctorDetaialActivity.class, new Intent().putExtra("id", "1")).setup().get();
		page.findViewById(R.id.ll_comment).performClick();
		waitUntil(() -> rows(root(page), R.id.lv_comment).contains("问诊很细致 & 耐心"));
	}

	@Test
	public void consultAndPayUnpaidThroughAlipay() throws Exception {
		ConsultationpayActivity pay = payScreenOfTheGuangzhouAdDoctor();
		pay.findViewById(R.id.rl_confirm).performClick();
		// Without ShadowPayTask the payment fails with a toast, and no chat is started.
		waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, shadowOf(pay).getNextStartedActivity());
	}

	@Test
	@Config(shadows = ShadowPayTask.class)
	public void consultPaidOpensTheChatWithTheDoctor() throws Exception {
		ConsultationpayActivity pay = payScreenOfTheGuangzhouAdDoctor();
		pay.findViewById(R.id.rl_confirm).performClick();
		waitUntil(pay::isFinishing);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		// The chat is started by a Uri whose query carries the doctor's chat id and name.
		Uri chat = shadowOf(pay).getNextStartedActivity().getData();
		assertEquals("d1", chat.getQueryParameter("targetId"));
		assertEquals("陈明", chat.getQueryParameter("title"));
	}

	@Test
	public void consultADoctorAlreadyPaidOffersTheChat() throws Exception {
		logInWithChat();
		Activity page = Robolectric.buildActivity(MedicinedoctordetaialActivity.class,
				new Intent().putExtra("id", "5")).setup().get();
		waitUntil(() -> text(root(page), R.id.tv_name).equals("赵明远"));
		page.findViewById(R.id.ll_consultation).performClick();
		// The wait needs the dialog's yes button as well, since another dialog may show first.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.yes) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("已经付款是否直接咨询？", ((TextView) dialog.findViewById(R.id.tv)).getText().toString());
		dialog.findViewById(R.id.yes).performClick();
		// Confirming skips payment and opens the chat with doctor 5's chat id.
		assertEquals("d5", shadowOf(page).getNextStartedActivity().getData().getQueryParameter("targetId"));
	}

	/** Logs zhangsan in, opens the Guangzhou ad's doctor (陈明, 50 yuan), taps consult and chooses Alipay. */
	private ConsultationpayActivity payScreenOfTheGuangzhouAdDoctor() throws Exception {
		logInWithChat();
		MainActivity main = openApp("广州市").get();
		tab(main, "1").findViewById(R.id.iv_guanggao).performClick();
		Activity page = next(main);
		waitUntil(() -> text(root(page), R.id.tv_name).equals("陈明"));
		page.findViewById(R.id.ll_consultation).performClick();
		// The pay screen is started only after the consultation check answers, so the wait is on
		// the started activity.
		waitUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
		ConsultationpayActivity pay = (ConsultationpayActivity) next(page);
		// The price shown, ¥ 50, confirms that the pay screen loaded the doctor's fee.
		waitUntil(() -> text(root(pay), R.id.tv_money).equals("¥ 50"));
		pay.findViewById(R.id.rl_zfb).performClick();
		return pay;
	}

	/** Logs zhangsan in as LoginActivity does, keeping the chat token too. */
	static void logInWithChat() throws Exception {
		// postLOGIN returns the server's JSON text; both tokens are read from its data object.
		JSONObject data = new JSONObject(MaikangApplication.cRequest.postLOGIN("zhangsan", "123456")).getJSONObject("data");
		// The token authorises API calls, and rytoken is needed to open the chat after payment.
		MaikangApplication.preferences.saveString("token", data.getString("token"));
		MaikangApplication.preferences.saveString("rytoken", data.getString("rytoken"));
	}

	/** The popup the screen has just opened, once it shows. */
	static PopupWindow popup() throws Exception {
		// The popup is looked up on the application shadow and must be both created and showing,
		// since a shadow can hold a closed popup.
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
				&& shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** A fresh view of the first row of the list whose texts contain the text. */
	static View rowView(ListView list, String text) {
		// Positions run over the whole adapter, header included, and getView is given no view to
		// reuse, so the returned row is new and its clicks act on that position's data.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (texts(row).contains(text)) {
				return row;
			}
		}
		throw new AssertionError("no row with " + text);
	}

	static void clickRow(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// The adapter position of the match is passed to performItemClick, so the list's own
			// click handler runs as it would for a tap.
			if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no row with " + text);
	}

	/**
	 * Flattens a view tree depth-first into its TextViews' texts, each followed by "|"; a row with
	 * texts "A" and "B" gives "A|B|", and other leaf views add nothing.
	 */
	private static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "|";
		}
		StringBuilder s = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				s.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return s.toString();
	}
}
