/*
 * Checks the rules of the door-service forms and chats. The customer table and inquiry sheet
 * refuse a submit for each missing field in a fixed order, cut symptom text at 200 characters, and
 * finish only once every field, habits and both photos are given. chatByConversationType checks
 * what ChatActivity shows for each conversation type. weChatAnswersTheDoorPayments drives
 * WXPayEntryActivity through answer, which DoorJobsTest also uses. Tests set MaikangApplication's
 * static fields before calling answer, since the outcome depends on them.
 */
package com.jd.maikangapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.ry.message.InformationMessage;
import com.jd.maikangapp.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/** The forms' required fields, the chat by conversation type, and WeChat's answers to the door payments. */
public class DoorRulesTest extends DoorTestBase {

	@Test
	public void customerTableAsksForEachRequiredFieldInTurn() throws Exception {
		member("zhangsan", "123456");
		CustomerInformationTableActivity form = start(CustomerInformationTableActivity.class, "ryid", "d4");
		// ll_see shows a dialog, and its close control must hide it before the form is checked.
		tap(form, R.id.ll_see);
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_close).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		refused(form, "请填写姓名");
		// Blanks alone count as no name.
		type(form, R.id.et_name, "  ");
		refused(form, "请填写姓名");
		type(form, R.id.et_name, "张三");
		refused(form, "请填写联系方式");
		type(form, R.id.et_phone, "13800000001");
		refused(form, "请填写年龄");
		type(form, R.id.et_age, "35");
		refused(form, "请填写职业");
		type(form, R.id.et_occupation, "教师");
		refused(form, "请填写上门地址");
		type(form, R.id.et_address, "天河路100号");
		refused(form, "请填写过敏病史");
		history(form, R.id.rl_introduction, "无");
		refused(form, "请填写过既往病史");
		history(form, R.id.rl_bs, "无");
		habitsAndPhotos(form);
	}

	@Test
	public void theFormsCutTheSymptomTextAtTwoHundredCharacters() throws Exception {
		member("zhangsan", "123456");
		for (Activity form : new Activity[] { start(CustomerInformationTableActivity.class, "ryid", "d4"),
				start(InquirysheetActivity.class, "ryid", "d6", "doctorId", "6") }) {
			EditText symptoms = form.findViewById(R.id.edit_content);
			// 200 copies of one character fill the box to the limit.
			symptoms.setText(new String(new char[200]).replace('\0', '痛'));
			symptoms.setSelection(200);
			// Cleared so the toast awaited below can only come from this insert.
			ShadowToast.reset();
			symptoms.getText().insert(200, "痒");
			// The extra character is cut, so the length and the caret both stay at 200.
			assertEquals(200, symptoms.length());
			assertEquals(200, symptoms.getSelectionStart());
			waitToast("你输入的字数已经超过了限制！");
		}
	}

	@Test
	public void inquirySheetAsksForEachRequiredFieldInTurn() throws Exception {
		member("zhangsan", "123456");
		InquirysheetActivity sheet = start(InquirysheetActivity.class, "ryid", "d6", "doctorId", "6");
		refused(sheet, "请填写姓名");
		type(sheet, R.id.et_name, "张三");
		refused(sheet, "请填写年龄");
		type(sheet, R.id.et_age, "35");
		refused(sheet, "请填写职业");
		type(sheet, R.id.et_occupation, "教师");
		refused(sheet, "请填写过敏病史");
		history(sheet, R.id.rl_introduction, "无");
		refused(sheet, "请填写过既往病史");

		// The history screen keeps what the form has and refuses an empty history.
		tap(sheet, R.id.rl_introduction);
		Activity history = next(sheet);
		assertEquals("无", text(root(history), R.id.edit_content));
		// A single space counts as an empty history.
		type(history, R.id.edit_content, " ");
		ShadowToast.reset();
		tap(history, R.id.rl_right);
		waitToast("请输入过敏病史");
		// The history screen stays open after refusing.
		assertFalse(history.isFinishing());

		history(sheet, R.id.rl_bs, "无");
		habitsAndPhotos(sheet);
	}

	/** The rest of both forms: habits (a cell ticked and unticked is none), symptoms, both tongue photos. */
	private static void habitsAndPhotos(Activity form) throws Exception {
		refused(form, "请选择生活习惯");
		// Tapping a cell twice unticks it, so the form still has no habit. The third tap ticks it
		// again.
		cell(form, R.id.gv_main, 5);
		cell(form, R.id.gv_main, 5);
		refused(form, "请选择生活习惯");
		cell(form, R.id.gv_main, 5);
		refused(form, "请填写症状描述");
		type(form, R.id.edit_content, "失眠");
		refused(form, "请添加舌苔、舌底照片");
		photo(form, R.id.iv_1);
		// One photo is not enough; both slots must be filled.
		refused(form, "请添加舌苔、舌底照片");
		photo(form, R.id.iv_2);
		tap(form, R.id.ll_sub);
		waitUntil(form::isFinishing);
	}

	/** Submitting the form shows this message and sends nothing. */
	private static void refused(Activity form, String message) throws InterruptedException {
		// Clears earlier toasts so only this submit's message can satisfy the wait.
		ShadowToast.reset();
		tap(form, R.id.ll_sub);
		waitToast(message);
		assertFalse(form.isFinishing());
	}

	@Test
	public void chatByConversationType() throws Exception {
		member("zhangsan", "123456");
		ChatActivity service = chat("customer_service", "kf1", "客服");
		// A customer-service chat hides the top-right entry.
		assertEquals(View.GONE, service.findViewById(R.id.back_right).getVisibility());

		// A private chat refreshes the peer and shows the input once a consultation is paid.
		ChatActivity paid = chat("private", "d6", "孙正");
		// The consultation with d6 is paid for this member, so the input bar shows and the peer's
		// profile is fetched. The unpaid d4 chat hides the bar.
		waitUntil(() -> paid.findViewById(R.id.rc_extension).getVisibility() == View.VISIBLE
				&& RongIM.getInstance().getUserInfo("d6") != null);
		assertEquals(View.VISIBLE, paid.findViewById(R.id.back_right).getVisibility());
		ChatActivity unpaid = chat("private", "d4", "周静");
		waitUntil(() -> unpaid.findViewById(R.id.rc_extension).getVisibility() == View.GONE);
		// No user info is fetched for the customer-service or group ids.
		assertNull(RongIM.getInstance().getUserInfo("kf1"));

		ChatActivity group = chat("group", "g1", "近视手术交流群");
		assertEquals(View.VISIBLE, group.findViewById(R.id.back_right).getVisibility());
		assertNull(RongIM.getInstance().getUserInfo("g1"));
		// Logging another member in replaces the stored token. That member is not in the group, so
		// the entry shows a toast and starts nothing.
		member("wangwu", "wangwu88");
		tap(group, R.id.back_right);
		waitToast("您已不在该群");
		assertNull(shadowOf(group).getNextStartedActivity());
	}

	@Test
	public void weChatAnswersTheDoorPayments() throws Exception {
		member("zhangsan", "123456");
		// Door consultation (as DoorConsultationpayActivity hands it on): the chat opens with the table's card.
		MaikangApplication.WeiX = "6";
		MaikangApplication.ryid = "d4";
		MaikangApplication.rydoctorname = "周静";
		MaikangApplication.orderid = "1";
		DoorexpertdetaialActivity expert = start(DoorexpertdetaialActivity.class, "id", "4");
		// With WeiX set to 6, answer(0) opens the chat with the expert and finishes the expert
		// page left open. The first message in the chat is the table's InformationMessage card.
		ChatActivity chat = (ChatActivity) opened(answer(0));
		assertEquals("周静", text(root(chat), R.id.title_name));
		assertTrue(expert.isFinishing());
		assertTrue(RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, "d4").get(0)
				.getContent() instanceof InformationMessage);

		// Door order and its tail money: the orders reload once WeChat's payment reached the server.
		DoorserviceActivity orders = start(DoorserviceActivity.class);
		waitUntil(() -> items(orders) == 1);
		for (String weiX : new String[] { "7", "8" }) {
			// For WeiX 7 the store marks order 1 paid, so the reloaded list empties. For 8 the
			// order stays unpaid and the list keeps it, which shows the rows come from the
			// server's state.
			row("doororders", "1").addProperty("state", weiX.equals("7") ? "1" : "0");
			MaikangApplication.WeiX = weiX;
			answer(0);
			waitUntil(() -> items(orders) == (weiX.equals("7") ? 0 : 1));
		}

		// -2 is a cancel, answered with a toast.
		answer(-2);
		assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
	}

	/** WeChat's answer to a payment (0 paid, -2 cancelled), as WXPayEntryActivity receives it. */
	static WXPayEntryActivity answer(int errCode) {
		// Built without extras and handed the response directly through onResp, so no WeChat app
		// is involved.
		WXPayEntryActivity answer = start(WXPayEntryActivity.class);
		PayResp resp = new PayResp();
		resp.errCode = errCode;
		answer.onResp(resp);
		return answer;
	}
}
