/*
 * Drives the account and settings screens end to end under Robolectric against StandInServer, then
 * checks both the screens and the rows its store holds afterwards. Each test opens an entry point:
 * the app through openApp, a My tab row through myEntry, or SetupActivity through settings. It
 * types into fields with type, taps views and waits for asynchronous answers with waitUntil or
 * toastAfter. Robolectric records started intents instead of launching them, so next,
 * getNextStartedActivity and receiveResult carry each intent and result between screens by hand,
 * as pickRegion does for the city picker. Login state lives in MaikangApplication.preferences and
 * in the store, so most tests log in first.
 */
package com.jd.maikangapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.jd.maikangapp.HomeTestBase;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.server.StandInServer;
import com.jd.maikangapp.server.Store;

import io.rong.imlib.RongIMClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The account and settings jobs as a user does them: from the launcher, or from the screen the caller starts with its extras. */
public class AccountJobsTest extends HomeTestBase {

	/**
	 * Reads the agreement first; its WebView content arrives asynchronously through
	 * loadDataWithBaseURL, so the check waits for it. The form is then filled with a code fetched
	 * through sms. The last asserts show that edit_name feeds the member's username field and
	 * edit_username feeds name, on the row found by phone.
	 */
	@Test
	public void registerWithAnSmsCodeAfterReadingTheAgreement() throws Exception {
		MainActivity main = openApp("北京市").get();
		Activity register = myEntry(main, R.id.login_register);
		register.findViewById(R.id.tv_rule).performClick();
		WebView page = next(register).findViewById(R.id.webView);
		waitUntil(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("用户注册协议"));

		register.findViewById(R.id.iv_agree).performClick();
		type(register, R.id.edit_name, "zhaoliu");
		type(register, R.id.edit_username, "赵六");
		type(register, R.id.edit_code, sms(register, "13900000009"));
		type(register, R.id.edit_password, "zl123456");
		type(register, R.id.edit_condirmpassword, "zl123456");
		// toastAfter clears earlier toasts, so the send-code toast raised inside sms cannot be
		// taken for the register result.
		assertEquals("注册成功", toastAfter(register, R.id.register_btn));
		assertTrue(register.isFinishing());
		JsonObject m = StandInServer.store().find("members", "phone", "13900000009");
		assertEquals("赵六", Store.str(m, "name"));
		assertEquals("zhaoliu", Store.str(m, "username"));
	}

	/**
	 * An SMS login without a password connects the IM client and hands over to a fresh
	 * MainActivity, whose My tab then loads the member's name.
	 */
	@Test
	public void smsLoginOpensTheMainScreenWithTheMember() throws Exception {
		MainActivity main = openApp("北京市").get();
		Activity register = myEntry(main, R.id.login_register);
		register.findViewById(R.id.tv_login).performClick();
		Activity login = next(register);
		type(login, R.id.edit_code, sms(login, "13800000002"));
		login.findViewById(R.id.login_layout).performClick();
		waitUntil(login::isFinishing);
		// By the time the login screen finishes, RongIMClient is connected under the member id m2.
		assertEquals("m2", RongIMClient.getInstance().getCurrentUserId());
		MainActivity home = (MainActivity) next(login);
		home.findViewById(R.id.ll_my).performClick();
		View my = tab(home, "3");
		waitUntil(() -> text(my, R.id.tv_name).equals("李四"));
	}

	/**
	 * Without a token, both rl_customerservice and login_layout on the My tab open
	 * AgainLoginActivity instead of their own screens. A password login there (tab ll_tab2)
	 * finishes with result code 666.
	 */
	@Test
	public void theMyTabsEntriesWithoutATokenLogInAgain() throws Exception {
		ActivityController<MainActivity> app = openApp("北京市");
		Activity again = myEntry(app.get(), R.id.rl_customerservice);
		assertEquals(AgainLoginActivity.class, again.getClass());
		again = myEntry(app.get(), R.id.login_layout);
		again.findViewById(R.id.ll_tab2).performClick();
		type(again, R.id.edit_login_account, "zhangsan");
		type(again, R.id.edit_login_password, "123456");
		// The main screen is paused while the login screen works and resumed afterwards, as when
		// the user returns to it. After the resume the My tab shows the member and hides
		// ll_notloggedin.
		app.pause();
		again.findViewById(R.id.login_layout).performClick();
		waitUntil(again::isFinishing);
		assertEquals(666, shadowOf(again).getResultCode());
		app.resume();
		View my = tab(app.get(), "3");
		waitUntil(() -> text(my, R.id.tv_name).equals("张三"));
		assertEquals(View.GONE, my.findViewById(R.id.ll_notloggedin).getVisibility());
	}

	/**
	 * Starts LoginActivity directly and resets the password of phone 13800000003 through the
	 * forget screen. It then logs in on the password tab with the phone as account; success starts
	 * MainActivity and keeps the new password in preferences.
	 */
	@Test
	public void resetAForgottenPasswordAndLogInWithIt() throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_forgertpassword).performClick();
		Activity forget = next(login);
		type(forget, R.id.edit_verificationcode, sms(forget, "13800000003"));
		type(forget, R.id.edit_newpassword, "new-pass1");
		type(forget, R.id.edit_confirmpassword, "new-pass1");
		assertEquals("密码已重置", toastAfter(forget, R.id.register_btn));
		assertTrue(forget.isFinishing());

		login.findViewById(R.id.ll_tab2).performClick();
		type(login, R.id.edit_login_account, "13800000003");
		type(login, R.id.edit_login_password, "new-pass1");
		login.findViewById(R.id.login_layout).performClick();
		waitUntil(login::isFinishing);
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals("new-pass1", MaikangApplication.preferences.getString("password"));
	}

	/**
	 * settings logs in member 1 with old password 123456, and the change must reach both the store
	 * row and the saved preferences.
	 */
	@Test
	public void changeThePassword() throws Exception {
		Activity modify = settings(R.id.rl_changepassword);
		type(modify, R.id.et_oldpassword, "123456");
		type(modify, R.id.et_newpassword, "654321a");
		type(modify, R.id.et_confirmpassword, "654321a");
		assertEquals("密码修改成功", toastAfter(modify, R.id.ll_confirm));
		assertTrue(modify.isFinishing());
		assertEquals("654321a", Store.str(StandInServer.store().byId("members", "1"), "password"));
		assertEquals("654321a", MaikangApplication.preferences.getString("password"));
	}

	/**
	 * Name, age and gender are typed on the edit screen, the introduction comes back from
	 * IntroductionActivity, the region from pickRegion and the portrait from an album pick. One
	 * save then sends all of them.
	 */
	@Test
	public void editPersonalDataAndSeeItOnTheMyTab() throws Exception {
		logIn("zhangsan", "123456");
		MaikangApplication.preferences.saveString("rytoken", "m1"); // as the login screens keep it
		ActivityController<MainActivity> app = openApp("北京市");
		Activity setup = myEntry(app.get(), R.id.rl_setup);
		setup.findViewById(R.id.rl_personaldata).performClick();
		Activity edit = next(setup);
		// Waits for the loaded name, so the typed values go in after the screen has filled its
		// fields from the server.
		waitUntil(() -> text(edit.getWindow().getDecorView(), R.id.et_name).equals("张三"));
		type(edit, R.id.et_name, "张三丰");
		type(edit, R.id.et_age, "36");
		edit.findViewById(R.id.ll_woman).performClick();

		edit.findViewById(R.id.rl_introduction).performClick();
		// The introduction screen is started with the current text as an extra. It is built from
		// that intent and its result is fed back, since Robolectric does not run it.
		Intent ask = shadowOf(edit).getNextStartedActivity();
		assertEquals("喜欢跑步，关注眼睛健康。", ask.getStringExtra("introduction"));
		Activity intro = Robolectric.buildActivity(IntroductionActivity.class, ask).setup().get();
		type(intro, R.id.edit_xmxq, "爱好太极拳。");
		intro.findViewById(R.id.rl_right).performClick();
		shadowOf(edit).receiveResult(ask, shadowOf(intro).getResultCode(), shadowOf(intro).getResultIntent());

		edit.findViewById(R.id.rl_area).performClick();
		// Region row 0, district row 1 reads 北京市-海淀区 and is saved below as region_id 32.
		pickRegion(edit, 0, 1);
		assertEquals("北京市-海淀区", text(edit.getWindow().getDecorView(), R.id.et_area));

		// The permission is granted before the portrait dialog's tv_photo starts the ACTION_PICK
		// intent.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		edit.findViewById(R.id.rl_headportrait).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo).performClick();
		Intent pick = shadowOf(edit).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A 600x400 PNG in the cache dir serves as the album photo and is returned as a file Uri.
		// The wait then holds until the store has the upload at upload/member/1.jpg, the value the
		// saved img field must match.
		File photo = new File(edit.getCacheDir(), "album.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		waitUntil(() -> StandInServer.store().upload("upload/member/1.jpg") != null);
		settle();

		// As with the login above, the pause before saving and the resume after are followed by
		// the My tab showing the edited name.
		app.pause();
		edit.findViewById(R.id.rl_right).performClick();
		waitUntil(edit::isFinishing);
		JsonObject m = StandInServer.store().byId("members", "1");
		// All fields are joined in one string, so a failure shows them together. Gender 0 follows
		// the tap on ll_woman.
		assertEquals("张三丰|0|36|爱好太极拳。|32|upload/member/1.jpg", Store.str(m, "name") + "|" + Store.str(m, "gender")
				+ "|" + Store.str(m, "age") + "|" + Store.str(m, "introduction") + "|" + Store.str(m, "region_id")
				+ "|" + Store.str(m, "img"));
		app.resume();
		View my = tab(app.get(), "3");
		waitUntil(() -> text(my, R.id.tv_name).equals("张三丰"));
	}

	/**
	 * The address screen shows the member's name once loaded. Saving finishes with result code 2
	 * and writes the detail line and region_id 32 to member 1's addresses row.
	 */
	@Test
	public void editTheReceivingAddress() throws Exception {
		Activity address = settings(R.id.rl_address);
		waitUntil(() -> text(address.getWindow().getDecorView(), R.id.tv_name).equals("张三"));
		type(address, R.id.tv_detailedaddress, "中关村大街1号");
		address.findViewById(R.id.rl_address).performClick();
		pickRegion(address, 0, 1);
		address.findViewById(R.id.rl_right).performClick();
		waitUntil(address::isFinishing);
		assertEquals(2, shadowOf(address).getResultCode());
		JsonObject a = StandInServer.store().find("addresses", "memberid", "1");
		assertEquals("中关村大街1号|32", Store.str(a, "address") + "|" + Store.str(a, "region_id"));
	}

	/**
	 * The agreement in settings arrives as HTML through loadDataWithBaseURL, so the check matches
	 * the raw markup.
	 */
	@Test
	public void readTheUserAgreement() throws Exception {
		WebView page = settings(R.id.rl_agreement).findViewById(R.id.webView);
		waitUntil(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<h3>服务协议</h3>"));
	}

	/**
	 * After submission the form ll_feedback is hidden and the success panel is shown. The first
	 * feedbacks row holds the typed text.
	 */
	@Test
	public void sendFeedback() throws Exception {
		Activity feedback = settings(R.id.rl_feedback);
		type(feedback, R.id.feed_back_content, "希望增加夜间问诊。");
		type(feedback, R.id.et_contact, "13800000001");
		feedback.findViewById(R.id.ll_submit).performClick();
		waitUntil(() -> feedback.findViewById(R.id.ll_seccess).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, feedback.findViewById(R.id.ll_feedback).getVisibility());
		assertEquals("希望增加夜间问诊。", Store.str(StandInServer.store().rows("feedbacks").get(0), "content"));
	}

	/**
	 * 2048 zero bytes under the cache dir show as 2.00KB before clearing, since 2048 / 1024 =
	 * 2.00.
	 */
	@Test
	public void clearTheCache() throws Exception {
		File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img/1.jpg");
		cached.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(cached)) {
			out.write(new byte[2048]);
		}
		Activity setup = settings(0);
		assertEquals("2.00KB", text(setup.getWindow().getDecorView(), R.id.tv_hc));
		setup.findViewById(R.id.rl_clean).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Clearing shows a dialog and completes later. Advancing the main looper by 1500 ms lets
		// that delayed work run; after it the size reads 0K, the file is gone and the dialog is
		// closed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals("已清除缓存2.00KB", ShadowToast.getTextOfLatestToast());
		assertEquals("0K", text(setup.getWindow().getDecorView(), R.id.tv_hc));
		assertTrue(!cached.exists() && !ShadowDialog.getLatestDialog().isShowing());
		// A second clear with nothing cached only raises the no-cache toast.
		assertEquals("缓存已清除，暂无缓存。", toastAfter(setup, R.id.rl_clean));
	}

	/**
	 * With no version entry in the store's settings section, the check reports the app as current.
	 * Adding version 1.0.12 with its apk path makes the next check show a dialog, and accepting it
	 * leads to an install intent for the downloaded file.
	 */
	@Test
	public void checkForAnUpdateAndDownloadIt() throws Exception {
		Activity setup = settings(0);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		assertEquals("当前已是最新版本", toastAfter(setup, R.id.rl_update));

		JsonObject version = new JsonObject();
		version.addProperty("version", "1.0.12");
		version.addProperty("path", "apk/maikang-1.0.12.apk");
		StandInServer.store().section("settings").add("version", version);
		setup.findViewById(R.id.rl_update).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.textview_gengxin).performClick();
		// The install intent appears only after the download, so the wait uses peek, which leaves
		// the intent for getNextStartedActivity.
		waitUntil(() -> shadowOf(setup).peekNextStartedActivity() != null);
		Intent install = shadowOf(setup).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().toString().endsWith("maikang-1.0.12.apk"));
	}

	/**
	 * Logging out through the dialog hides ll_signout and leaves an empty token in preferences.
	 * After the main screen is paused and resumed, the My tab shows its not-logged-in panel.
	 */
	@Test
	public void logOutFromSettings() throws Exception {
		logIn("zhangsan", "123456");
		ActivityController<MainActivity> app = openApp("北京市");
		Activity setup = myEntry(app.get(), R.id.rl_setup);
		// The sign-out row becomes visible asynchronously, so the tap waits for it.
		waitUntil(() -> setup.findViewById(R.id.ll_signout).getVisibility() == View.VISIBLE);
		setup.findViewById(R.id.ll_signout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_logoff).performClick();
		assertEquals(View.GONE, setup.findViewById(R.id.ll_signout).getVisibility());
		assertEquals("", MaikangApplication.preferences.getString("token"));
		app.pause().resume();
		View my = tab(app.get(), "3");
		waitUntil(() -> my.findViewById(R.id.ll_notloggedin).getVisibility() == View.VISIBLE);
	}

	// ---- helpers ----

	/** Taps an entry of the My tab and shows the screen it starts. */
	private static Activity myEntry(MainActivity main, int id) throws Exception {
		// ll_my switches MainActivity to the My tab, whose view tab returns for key "3".
		main.findViewById(R.id.ll_my).performClick();
		tab(main, "3").findViewById(id).performClick();
		return next(main);
	}

	/** Logs in zhangsan, opens settings as the My tab does (no extras) and taps a row (0: none). */
	private static Activity settings(int row) throws Exception {
		// Every caller therefore runs as member 1, whose password is 123456.
		logIn("zhangsan", "123456");
		Activity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
		// Android never assigns 0 as a resource id, so 0 can mean that no row is tapped.
		if (row == 0) {
			return setup;
		}
		setup.findViewById(row).performClick();
		return next(setup);
	}

	/** Picks a region and a district on the city screen the activity has just started, and hands the pick back. */
	private static void pickRegion(Activity from, int region, int district) throws Exception {
		// The picker is not launched by Robolectric, so CitychoiceActivity is built from the
		// recorded intent and its result is handed back through receiveResult.
		Intent ask = shadowOf(from).getNextStartedActivity();
		Activity cities = Robolectric.buildActivity(CitychoiceActivity.class, ask).setup().get();
		// Only the region list is waited for; the district tap follows straight after the region
		// tap, with no wait between them.
		waitUntil(() -> count(cities.getWindow().getDecorView(), R.id.lv_section) > 0);
		((ListView) cities.findViewById(R.id.lv_section)).performItemClick(null, region, region);
		((ListView) cities.findViewById(R.id.lv_main)).performItemClick(null, district, district);
		shadowOf(from).receiveResult(ask, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
	}

	/**
	 * Sets the text directly, without key events.
	 */
	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** Taps the view and waits for the toast it leads to. */
	static String toastAfter(Activity a, int id) throws Exception {
		// Clears the recorded toasts, so only a toast raised by this tap ends the wait.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Types the phone, asks for a code and answers the SMS the server sent. */
	static String sms(Activity a, String phone) throws Exception {
		type(a, R.id.edit_phone, phone);
		assertEquals("发送成功", toastAfter(a, R.id.btn_code));
		// The code is read back from StandInServer, the same server that sent it.
		return StandInServer.smsCode(phone);
	}
}
