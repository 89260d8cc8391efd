/*
 * Checks the refusals and edge cases the wallet and training jobs depend on, from withdrawal
 * amounts and sign-up fields to closed courses, late refunds, visitors and recycled list rows.
 * Each test builds its screen directly with Robolectric, mostly after logIn, or reaches the
 * sign-up form through MineJobsTest.detail and fill. It then waits for the toast or dialog that
 * the rule raises. Afterwards the store is read to show that a refused action wrote nothing or
 * changed no state, or that an accepted one wrote the expected value.
 */
package com.jd.maikangapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.jd.maikangapp.R;
import com.jd.maikangapp.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The checks and refusals the wallet and training jobs rest on. */
public class MineRulesTest extends MineTestBase {

	@Test
	public void withdrawalRefusesAMissingZeroOrTooLargeAmount() throws Exception {
		logIn("zhangsan", "123456");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WithdrawalsActivity.class).putExtra("paytype", "0");
		Activity withdraw = Robolectric.buildActivity(WithdrawalsActivity.class, intent).setup().get();
		waitUntil(() -> text(root(withdraw), R.id.tv_money).equals("可提现金额：500.00"));
		EditText money = withdraw.findViewById(R.id.edit_money);
		// A blank amount counts as missing, 0 as wrong, and 500.01, one cent over the 500.00
		// available, as too large; none of them may finish the screen, change the balance or write
		// a record.
		money.setText(" ");
		withdraw.findViewById(R.id.ll_cz).performClick();
		waitToast("请输入提现金额！");
		money.setText("0");
		withdraw.findViewById(R.id.ll_cz).performClick();
		waitToast("请输入正确的提现金额");
		money.setText("500.01");
		withdraw.findViewById(R.id.ll_cz).performClick();
		waitToast("提现金额不能超过可提现金额");
		assertFalse(withdraw.isFinishing());
		assertEquals("500.00", Store.str(stored("members", "id", "1"), "balance"));
		assertNull(stored("walletrecords", "status", "1"));
	}

	@Test
	public void signUpFormChecksEachFieldAndThePlacesLeft() throws Exception {
		logIn("zhangsan", "123456");
		Activity detail = MineJobsTest.detail("2");
		detail.findViewById(R.id.ll_confirm).performClick();
		Activity signup = next(detail);
		// forms[i] fills or corrects one more field than forms[i-1], and toasts[i] is the refusal
		// expected for it: an ID ending in 1 is refused where the same number ending in X passes,
		// a 10-digit phone is refused, and a blank area counts as missing.
		String[][] forms = { { "", "", "", "" }, { "王小明", "", "", "" }, { "王小明", "110105194912310021", "", "" },
				{ "王小明", "11010519491231002X", "", "" }, { "王小明", "11010519491231002X", "1391234567", "" },
				{ "王小明", "11010519491231002X", "13912345678", " " } };
		String[] toasts = { "请输入您的姓名", "请输入您的身份证号", "请输入正确的身份证号", "请输入您的手机号码", "请输入正确的手机号",
				"请输入您的所在区域" };
		for (int i = 0; i < forms.length; i++) {
			MineJobsTest.fill(signup, forms[i][0], forms[i][1], forms[i][2], forms[i][3]);
			signup.findViewById(R.id.ll_confirm).performClick();
			waitToast(toasts[i]);
		}
		MineJobsTest.fill(signup, "王小明", "11010519491231002X", "13912345678", "北京市海淀区");
		// Two taps on plus ask for three places, one more than the 2 left on course 2, so the
		// dialog refuses and no order is stored.
		View plus = ((ViewGroup) signup.findViewById(R.id.amount_view)).getChildAt(2);
		plus.performClick();
		plus.performClick();
		signup.findViewById(R.id.ll_confirm).performClick();
		waitDialog(R.id.tv_tishi, "此课程剩余可报人数为2人");
		assertNull(stored("courseorders", "name", "王小明"));
	}

	@Test
	public void aClosedCourseTakesNoSignUp() throws Exception {
		logIn("zhangsan", "123456");
		// Course 4 is past its sign-up date, so only the dialog shows and no screen is started.
		Activity detail = MineJobsTest.detail("4");
		detail.findViewById(R.id.ll_confirm).performClick();
		waitDialog(R.id.tv_tishi, "您已错过了报名日期");
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void aFreeCourseIsSignedUpAtOnceAndTheSuccessClosesTheChain() throws Exception {
		logIn("zhangsan", "123456");
		Activity courses = Robolectric.buildActivity(TrainingActivity.class).setup().get();
		waitUntil(() -> data(root(courses), R.id.lv_main) != null);
		((ListView) courses.findViewById(R.id.lv_main)).performItemClick(null, 3, 3);
		// Position 3 is the third listed course, as position 1 gives the first in MineJobsTest;
		// signing up for it must need no payment.
		Activity detail = next(courses);
		waitUntil(() -> shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadData() != null);
		detail.findViewById(R.id.ll_confirm).performClick();
		Activity signup = next(detail);
		MineJobsTest.fill(signup, "王小明", "11010519491231002X", "13912345678", "北京市海淀区");
		signup.findViewById(R.id.ll_confirm).performClick();
		// The success dialog is found by its rl_cancle button; tapping it must finish the list,
		// detail and sign-up screens, and the order is stored with state 1 at once.
		waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.rl_cancle) != null
				&& ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_cancle).performClick();
		assertTrue(courses.isFinishing() && detail.isFinishing() && signup.isFinishing());
		assertEquals("1", Store.str(stored("courseorders", "name", "王小明"), "state"));
	}

	@Test
	public void noRefundAfterTheCourseClosed() throws Exception {
		logIn("zhangsan", "123456");
		Activity orders = Robolectric.buildActivity(TrainorderActivity.class).setup().get();
		View o = root(orders);
		waitUntil(() -> data(o, R.id.lv_main) != null);
		// Row 1 is order 2, whose course has closed, so the refund is refused and its state stays
		// 1.
		row(o, R.id.lv_main, 1).findViewById(R.id.ll_cancel).performClick();
		waitDialog(R.id.tv_tishi, "您已错过了退款日期");
		assertEquals("1", Store.str(stored("courseorders", "id", "2"), "state"));
	}

	@Test
	public void coursesAskAVisitorToLogIn() throws Exception {
		// No logIn here, so the list must ask the visitor to log in and show its empty image.
		Activity courses = Robolectric.buildActivity(TrainingActivity.class).setup().get();
		waitToast("请先登录");
		assertEquals(View.VISIBLE, courses.findViewById(R.id.img_no).getVisibility());
	}

	@Test
	public void weChatRechargeSendsTheTypedAmountToTheCent() throws Exception {
		logIn("zhangsan", "123456");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RechargeActivity.class).putExtra("paytype", "1");
		Activity recharge = Robolectric.buildActivity(RechargeActivity.class, intent).setup().get();
		((EditText) recharge.findViewById(R.id.edit_money)).setText("19.99");
		// The amount 19.99 must reach the store to the cent even though the WeChat toast says the
		// app is not installed.
		recharge.findViewById(R.id.ll_cz).performClick();
		waitToast("还没有安装微信哦^^");
		assertEquals("19.99", Store.str(stored("walletrecharges", "memberid", "1"), "money"));
	}

	@Test
	public void anUnpaidMedicalOrderInARecycledRowOffersThePayment() throws Exception {
		logIn("wangwu", "wangwu88");
		Activity orders = Robolectric.buildActivity(MedicalorderActivity.class).setup().get();
		View o = root(orders);
		waitUntil(() -> data(o, R.id.lv_main) != null);
		// Row 1's view is passed to getView as the convertView for position 0, the unpaid order,
		// so the adapter must reset tv_operation to 去付款 rather than keep the recycled row's text.
		View unpaid = data(o, R.id.lv_main).getView(0, row(o, R.id.lv_main, 1), orders.findViewById(R.id.lv_main));
		assertEquals("去付款", text(unpaid, R.id.tv_operation));
	}
}
