package com.jd.maikangapp.activity;

import static com.jd.maikangapp.activity.AccountJobsTest.sms;
import static com.jd.maikangapp.activity.AccountJobsTest.toastAfter;
import static com.jd.maikangapp.activity.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.TextView;

import com.jd.maikangapp.R;
import com.jd.maikangapp.ServerTestBase;
import com.jd.maikangapp.server.StandInServer;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The checks the account forms make, and the server's refusals, each shown as its message. */
public class AccountFormsTest extends ServerTestBase {

	@Test
	public void registerNeedsTheAgreementFilledFieldsMatchingPasswordsAndTheSentCode() throws Exception {
		Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		assertEquals("请选择同意《用户注册协议》", toastAfter(register, R.id.register_btn));
		// The agreement check comes before any field check, so the username message can appear
		// only after the tick.
		register.findViewById(R.id.iv_agree).performClick();
		assertEquals("请输入用户名", toastAfter(register, R.id.register_btn));
		type(register, R.id.edit_name, "zhaoliu");
		type(register, R.id.edit_username, "赵六");
		// This number has only 7 digits, so requesting a code is refused before anything is sent.
		type(register, R.id.edit_phone, "1390000");
		assertEquals("请输入正确的手机号", toastAfter(register, R.id.btn_code));
		String code = sms(register, "13900000009");
		type(register, R.id.edit_code, code);
		type(register, R.id.edit_password, "zl123456");
		type(register, R.id.edit_condirmpassword, "zl654321");
		assertEquals("两次输入的密码不一致", toastAfter(register, R.id.register_btn));
		type(register, R.id.edit_condirmpassword, "zl123456");
		// Appending "0" to the code that sms returned makes a code that cannot match, so the
		// refusal comes from the code check while the passwords now match.
		type(register, R.id.edit_code, code + "0");
		assertEquals("验证码错误", toastAfter(register, R.id.register_btn));
		assertFalse(register.isFinishing());
		// No member with this phone exists after the refusals, so registration stored nothing.
		assertEquals(null, StandInServer.store().find("members", "phone", "13900000009"));
	}

	@Test
	public void loginNeedsItsFieldsAndShowsTheServersRefusal() throws Exception {
		Activity login = Robolectric.buildActivity(AgainLoginActivity.class).setup().get();
		assertEquals("请输入手机号", toastAfter(login, R.id.login_layout));
		type(login, R.id.edit_phone, "23800000001");
		assertEquals("请输入正确的手机号", toastAfter(login, R.id.btn_code));
		type(login, R.id.edit_code, sms(login, "13800000001") + "0");
		assertEquals("验证码错误", toastAfter(login, R.id.login_layout));

		// After ll_tab2 is clicked, the same login_layout click asks for the account instead of
		// the phone.
		login.findViewById(R.id.ll_tab2).performClick();
		assertEquals("请输入登录账号", toastAfter(login, R.id.login_layout));
		type(login, R.id.edit_login_account, "zhangsan");
		// This password differs from zhangsan's seeded "123456", so the message is the server's
		// refusal.
		type(login, R.id.edit_login_password, "wrong-1");
		assertEquals("用户名或密码错误", toastAfter(login, R.id.login_layout));
		assertFalse(login.isFinishing());
	}

	@Test
	public void passwordFormsCheckTheirFieldsAndTheServerChecksTheRest() throws Exception {
		Activity forget = Robolectric.buildActivity(ForgetpasswordActivity.class).setup().get();
		type(forget, R.id.edit_verificationcode, sms(forget, "13800000001"));
		assertEquals("请输入新密码", toastAfter(forget, R.id.register_btn));
		type(forget, R.id.edit_newpassword, "abc12345");
		type(forget, R.id.edit_confirmpassword, "abc12346");
		assertEquals("两次输入的密码不一致", toastAfter(forget, R.id.register_btn));

		// The modify-password screen needs a logged-in member, so the token is stored before that
		// screen is built.
		logIn("zhangsan", "123456");
		Activity modify = Robolectric.buildActivity(ModifypasswordActivity.class).setup().get();
		assertEquals("请输入旧密码", toastAfter(modify, R.id.ll_confirm));
		// "1234567" is not the seeded "123456", and the two new passwords match, so only the
		// server's old-password check can refuse.
		type(modify, R.id.et_oldpassword, "1234567");
		type(modify, R.id.et_newpassword, "abc12345");
		type(modify, R.id.et_confirmpassword, "abc12345");
		assertEquals("原密码错误", toastAfter(modify, R.id.ll_confirm));
		assertFalse(modify.isFinishing() || forget.isFinishing());
	}

	@Test
	public void settingsFormsNeedTheirFields() throws Exception {
		logIn("zhangsan", "123456");
		Activity edit = Robolectric.buildActivity(EditpersonaldataActivity.class).setup().get();
		// Waits until the screen has filled in the loaded name, so the typed blank replaces that
		// text rather than being replaced by it.
		waitUntil(() -> ((TextView) edit.findViewById(R.id.et_name)).length() > 0);
		// A single space still gives the empty-name message, so the form ignores surrounding
		// blanks.
		type(edit, R.id.et_name, " ");
		assertEquals("请输入姓名", toastAfter(edit, R.id.rl_right));

		Activity intro = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
		assertEquals("请输入简介", toastAfter(intro, R.id.rl_right));

		Activity address = Robolectric.buildActivity(ReceivieaddressActivity.class).setup().get();
		waitUntil(() -> ((TextView) address.findViewById(R.id.tv_phone)).length() > 0);
		// The value has 11 characters but ends in a letter, so the phone check is more than a
		// length check.
		type(address, R.id.tv_phone, "1380000000a");
		assertEquals("请输入正确的手机号", toastAfter(address, R.id.rl_right));

		Activity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		assertEquals("请输入反馈意见", toastAfter(feedback, R.id.ll_submit));
		// An empty feedbacks table shows that the refused submit sent nothing.
		assertEquals(0, StandInServer.store().rows("feedbacks").size());
	}
}
