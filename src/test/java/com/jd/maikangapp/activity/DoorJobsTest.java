/*
 * Walks a member through the door-service screens and chats from start to end. This covers the
 * experts list and detail, paying the door consultation, and filling the customer table and
 * inquiry sheet from chat cards. It also covers the orders list by state, with paying, cancelling,
 * refunding, revoking and deleting, and a group chat. Each screen is reached from the previous one
 * through the base's next and opened, and back hands a child's result to its parent, which is how
 * a finished child makes its parent reload or finish. Tests write rows of StandInServer.store()
 * directly to set the state a path needs, then assert on those rows after the screens act. Paths
 * that need a successful payment run under ShadowPayTask; without it the Alipay step fails.
 */
package com.jd.maikangapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.ry.message.HavasendMessage;
import com.jd.maikangapp.ShadowPayTask;
import com.jd.maikangapp.server.StandInServer;
import com.jd.maikangapp.server.Store;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The door-service and chat jobs, each as a member does it. */
public class DoorJobsTest extends DoorTestBase {

	@Test
	public void expertsByStageAndOneOpened() throws Exception {
		// Opens on the first stage, which lists a single expert.
		DoorexpertActivity experts = experts();
		listed(experts, "|周静|杭州和美皮肤病医院|擅长项目：痤疮，湿疹|已有12人问诊过|+关注|");
		tap(experts, R.id.ll_tab3);
		waitUntil(() -> rows(root(experts), R.id.lv_main).contains("|孙正|"));
		tap(experts, R.id.ll_tab4);
		waitUntil(() -> items(experts) == 3);

		((android.widget.ListView) experts.findViewById(R.id.lv_main)).performItemClick(null, 2, 2);
		DoorexpertdetaialActivity detail = (DoorexpertdetaialActivity) next(experts);
		waitUntil(() -> text(root(detail), R.id.tv_name).equals("孙正"));
		assertEquals("2400.00元", text(root(detail), R.id.tv_jg));
		// This expert shows the plan label, while the other expert shows the booking label. The
		// next test shows the label following the member's consultation and order state with that
		// expert.
		assertEquals("查看专家理疗方案", text(root(detail), R.id.tv_tab5_));
		tap(detail, R.id.ll_guanzhu);
		waitUntil(() -> text(root(detail), R.id.tv_guanzhu).equals("取消关注"));
	}

	@Test
	public void expertsTwoButtonsLeadByTheDoorConsultationAndTheStage() throws Exception {
		DoorexpertActivity experts = experts();
		((ListView) experts.findViewById(R.id.lv_main)).performItemClick(null, 1, 1);
		DoorexpertdetaialActivity detail = (DoorexpertdetaialActivity) next(experts);
		waitUntil(() -> text(root(detail), R.id.tv_name).equals("周静"));
		assertEquals("预约上门", text(root(detail), R.id.tv_tab5_));
		// Not paid, nothing sent yet: the consultation's pay page, the customer table.
		tap(detail, R.id.ll_consultation);
		DoorConsultationpayActivity pay = (DoorConsultationpayActivity) opened(detail);
		// The pay page and the table each find the expert through the extra they read: the doctor
		// id here, the chat id below.
		assertEquals("4", pay.getIntent().getStringExtra("doctorid"));
		tap(detail, R.id.ll_history);
		CustomerInformationTableActivity table = (CustomerInformationTableActivity) opened(detail);
		assertEquals("d4", table.getIntent().getStringExtra("ryid"));

		// The door consultation paid and a plan's order to pay: the chat at once, the plan.
		waitUntil(() -> text(root(pay), R.id.tv_money).equals("¥ 30"));
		// Marks this expert's consultation paid and order 2 awaiting payment directly in the
		// store, without going through a payment.
		StandInServer.store().find("doorconsults", "doctorid", "4").addProperty("status", "1");
		row("doororders", "2").addProperty("state", "0");
		// Handing the table's result back lets the detail page reload. The wait below sees the
		// label switch once the changed rows are read.
		back(table, detail);
		waitUntil(() -> text(root(detail), R.id.tv_tab5_).equals("查看专家理疗方案"));
		tap(detail, R.id.ll_consultation);
		// With the consultation paid, the consultation entry first shows a dialog. Confirming
		// opens the chat, which opened resolves from the conversation intent.
		waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.yes) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		assertEquals("周静", text(root(opened(detail)), R.id.title_name));
		tap(detail, R.id.ll_history);
		// With an order to pay, the history entry opens the plan instead of the table, keyed by
		// the chat id.
		ViewplanActivity plan = (ViewplanActivity) opened(detail);
		assertEquals("d4", plan.getIntent().getStringExtra("doctor_ryid"));
	}

	@Test
	public void doorConsultationStaysUnpaidThroughAlipay() throws Exception {
		member("zhangsan", "123456");
		DoorConsultationpayActivity pay = start(DoorConsultationpayActivity.class, "doctorid", "4");
		waitUntil(() -> text(root(pay), R.id.tv_money).equals("¥ 30"));
		// WeChat is tried first; no WeChat app is installed, so only the toast follows.
		tap(pay, R.id.rl_confirm);
		waitToast("还没有安装微信哦^^");
		tap(pay, R.id.rl_zfb);
		tap(pay, R.id.rl_confirm);
		// Without ShadowPayTask the Alipay step fails. The page stays open and the stored
		// consultation status stays 0.
		waitToast("支付失败");
		assertFalse(pay.isFinishing());
		assertEquals("0", Store.str(StandInServer.store().find("doorconsults", "doctorid", "4"), "status"));
	}

	@Test
	@Config(shadows = ShadowPayTask.class)
	public void paidConsultationCardOpensTheCustomerTableWhichIsSent() throws Exception {
		member("zhangsan", "123456");
		DoorConsultationpayActivity pay = start(DoorConsultationpayActivity.class, "doctorid", "4");
		waitUntil(() -> text(root(pay), R.id.tv_money).equals("¥ 30"));
		tap(pay, R.id.rl_zfb);
		tap(pay, R.id.rl_confirm);
		// Under ShadowPayTask the Alipay step succeeds, so the page finishes and the chat with the
		// expert opens.
		waitUntil(pay::isFinishing);
		ChatActivity chat = (ChatActivity) opened(pay);
		assertEquals("周静", text(root(chat), R.id.title_name));
		// The first card in the chat is the one whose write icon opens the customer table.
		card(chat, 0).findViewById(R.id.iv_write).performClick();

		CustomerInformationTableActivity form = (CustomerInformationTableActivity) opened(chat);
		type(form, R.id.et_name, "张三");
		type(form, R.id.et_phone, "13800000001");
		type(form, R.id.et_age, "35");
		type(form, R.id.et_occupation, "教师");
		type(form, R.id.et_address, "天河路100号");
		history(form, R.id.rl_introduction, "青霉素过敏");
		history(form, R.id.rl_bs, "高血压");
		assertEquals("高血压", text(root(form), R.id.tv_bs));
		cell(form, R.id.gv_main, 3);
		// Two cells are ticked. The stored habitNum holds both, in either order, as the match
		// below allows.
		cell(form, R.id.gv_main, 6);
		type(form, R.id.edit_content, "面部痤疮三个月");
		photo(form, R.id.iv_1);
		// Each photo is uploaded, and img1 ends up with both stored paths joined by a comma.
		photo(form, R.id.iv_2);
		tap(form, R.id.ll_sub);
		waitUntil(form::isFinishing);
		JsonObject info = StandInServer.store().find("doorinfos", "doctorid", "4");
		// allergy and disease come from the two history screens, and remark comes from the symptom
		// text.
		assertEquals("青霉素过敏|高血压|面部痤疮三个月", Store.str(info, "allergy") + "|" + Store.str(info, "disease") + "|" + Store.str(info, "remark"));
		assertTrue(Store.str(info, "habitNum").matches("3,6|6,3"));
		assertTrue(Store.str(info, "img1").matches("upload/member/\\d+\\.\\w+,upload/member/\\d+\\.\\w+"));
	}

	@Test
	public void inquirySheetIsSentFromItsChatCard() throws Exception {
		member("zhangsan", "123456");
		// What ConsultationpayActivity hands to WeChat's answer for a consultation with 孙正.
		MaikangApplication.WeiX = "4";
		MaikangApplication.ryid = "d6";
		MaikangApplication.rydoctorname = "孙正";
		MaikangApplication.doctorid = "6";
		// answer(0) plays WeChat's success. With WeiX set to 4 above, the entry screen opens the
		// chat titled with rydoctorname.
		ChatActivity chat = (ChatActivity) opened(DoorRulesTest.answer(0));
		assertEquals("孙正", text(root(chat), R.id.title_name));
		card(chat, 0).findViewById(R.id.iv_write).performClick();

		InquirysheetActivity sheet = (InquirysheetActivity) opened(chat);
		type(sheet, R.id.et_name, "张三");
		type(sheet, R.id.et_age, "35");
		type(sheet, R.id.et_occupation, "教师");
		history(sheet, R.id.rl_introduction, "无");
		history(sheet, R.id.rl_bs, "湿疹两年");
		cell(sheet, R.id.gv_main, 12);
		type(sheet, R.id.edit_content, "手臂湿疹反复");
		photo(sheet, R.id.iv_1);
		photo(sheet, R.id.iv_2);
		tap(sheet, R.id.ll_sub);
		waitUntil(sheet::isFinishing);
		JsonObject sent = StandInServer.store().find("inquiries", "doctorid", "6");
		assertEquals("湿疹两年|12|手臂湿疹反复", Store.str(sent, "hospitalizationHistory") + "|" + Store.str(sent, "habitNum") + "|" + Store.str(sent, "remark"));
		// The second message in the private conversation must be a HavasendMessage whose encoded
		// JSON carries the saved inquiry's id under extra.
		List<Message> messages = RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, "d6");
		assertTrue(messages.get(1).getContent() instanceof HavasendMessage);
		assertEquals(Store.str(sent, "id"), new JSONObject(new String(messages.get(1).getContent().encode())).getString("extra"));
	}

	@Test
	public void ordersByStateAndAnUnpaidOneCancelled() throws Exception {
		DoorserviceActivity orders = orders();
		// The first tab lists the unpaid order with its view-plan, cancel and pay buttons.
		listed(orders, "|订单编号：MKDS202406090001|2024-06-09 18:00:00|孙正|¥ 300.00||查看方案|取消订单|去付款|");
		// The tk_num badge matches the two rows the refund tab lists below, and it is read before
		// any tab is changed.
		waitUntil(() -> text(root(orders), R.id.tk_num).equals("2"));
		assertEquals("1|1", text(root(orders), R.id.dfk_num) + "|" + text(root(orders), R.id.dsm_num));
		tap(orders, R.id.ll_visit);
		waitUntil(() -> rows(root(orders), R.id.lv_main).contains("MKDS202405180002"));
		listed(orders, "|周静|¥ 1650.00||查看方案|订单详情|支付理疗总费用|");
		tap(orders, R.id.ll_complete);
		waitUntil(() -> rows(root(orders), R.id.lv_main).contains("|何静|"));
		listed(orders, "|¥ 1260.00|");
		tap(orders, R.id.ll_refund);
		waitUntil(() -> items(orders) == 2);
		// The refund tab lists one refund still in progress and then one refunded, in that order.
		assertTrue(rows(root(orders), R.id.lv_main).matches(".*退款进行中.*退款成功.*"));

		tap(orders, R.id.ll_payment);
		waitUntil(() -> items(orders) == 1);
		// rowView adds one for the header, so row 0 is the only unpaid order. Its ll_cancle asks
		// for confirmation in a dialog first.
		rowView(orders, 0).findViewById(R.id.ll_cancle).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		waitToast("订单已取消");
		// Once the last unpaid order is gone, the empty image shows and its badge is hidden.
		waitUntil(() -> orders.findViewById(R.id.img_no).getVisibility() == View.VISIBLE
				&& orders.findViewById(R.id.dfk_num).getVisibility() == View.INVISIBLE);
		// The child count, less header and footer, leaves no rows.
		assertEquals(0, ((ListView) orders.findViewById(R.id.lv_main)).getChildCount() - 2);
		// Cancelling removes order 1 from the store rather than changing its state.
		assertNull(row("doororders", "1"));
	}

	@Test
	public void anOrderPaidFromTheListStaysUnpaidThroughAlipay() throws Exception {
		DoorserviceActivity orders = orders();
		// The unpaid order's content area opens its pay page.
		rowView(orders, 0).findViewById(R.id.ll_content).performClick();
		DoorservicepayActivity pay = (DoorservicepayActivity) next(orders);
		assertEquals("¥ 300.00|示例公司订单号：MKDS202406090001", text(root(pay), R.id.tv_money) + "|" + text(root(pay), R.id.tv_ordernumber));
		tap(pay, R.id.rl_confirm);
		waitToast("还没有安装微信哦^^");
		tap(pay, R.id.rl_zfb);
		tap(pay, R.id.rl_confirm);
		waitToast("支付失败");
		assertFalse(pay.isFinishing());
		// The failed Alipay step leaves order 1 unpaid, with state 0.
		assertEquals("0", Store.str(row("doororders", "1"), "state"));
	}

	@Test
	@Config(shadows = ShadowPayTask.class)
	public void tailMoneyPaid() throws Exception {
		DoorserviceActivity orders = orders();
		tap(orders, R.id.ll_visit);
		waitUntil(() -> rows(root(orders), R.id.lv_main).contains("MKDS202405180002"));
		// The first row of the visit tab is the order the wait found, and its content opens the
		// tail-money page rather than the order pay page.
		rowView(orders, 0).findViewById(R.id.ll_content).performClick();
		DoorserviceTailmoneypayActivity pay = (DoorserviceTailmoneypayActivity) next(orders);
		// The list showed 1650.00, while this page shows the amount without decimals.
		assertEquals("¥ 1650", text(root(pay), R.id.tv_money));
		tap(pay, R.id.rl_zfb);
		tap(pay, R.id.rl_confirm);
		waitToast("支付成功");
		assertTrue(pay.isFinishing());
		// Result code 1 is what this page returns on success to the orders screen that started it.
		assertEquals(1, shadowOf(pay).getResultCode());
	}

	@Test
	@Config(shadows = ShadowPayTask.class)
	public void planOfAnOrderViewedAndPaidFromIt() throws Exception {
		DoorserviceActivity orders = orders();
		rowView(orders, 0).findViewById(R.id.ll_zx).performClick();
		ViewplanActivity plan = (ViewplanActivity) next(orders);
		waitUntil(() -> text(root(plan), R.id.tv_condition).equals("湿热内蕴，面部湿疹反复发作。"));
		// These are the plan's duration, its price, and the tail money still owed.
		assertEquals("2个疗程/14天|300.00|尾款2200.00元，待专家上门后完成支付。", text(root(plan), R.id.tv_llzq) + "|"
				+ text(root(plan), R.id.tv_allprice) + "|" + text(root(plan), R.id.tv_add));
		// ll_signout here opens the pay page for the plan's order.
		tap(plan, R.id.ll_signout);
		DoorservicepayActivity pay = (DoorservicepayActivity) next(plan);
		assertEquals("示例公司订单号：MKDS202406090001", text(root(pay), R.id.tv_ordernumber));
		tap(pay, R.id.rl_zfb);
		tap(pay, R.id.rl_confirm);
		waitUntil(pay::isFinishing);
		// The pay page's result, handed back, makes the plan finish too with code 1, so success
		// travels up toward the orders list.
		back(pay, plan);
		assertTrue(plan.isFinishing());
		assertEquals(1, shadowOf(plan).getResultCode());
	}

	@Test
	public void refundAskedFromAnOrdersDetail() throws Exception {
		// Stamps order 2's priceA_time with the current time before the list loads. With that
		// stamp the detail shows rl_1 and offers the refund.
		row("doororders", "2").addProperty("priceA_time", now());
		DoorserviceActivity orders = orders();
		tap(orders, R.id.ll_visit);
		waitUntil(() -> rows(root(orders), R.id.lv_main).contains("MKDS202405180002"));
		// In this tab ll_cancle opens the order's detail.
		rowView(orders, 0).findViewById(R.id.ll_cancle).performClick();
		DoorservicedetaialActivity detail = (DoorservicedetaialActivity) next(orders);
		waitUntil(() -> text(root(detail), R.id.tv_money).equals("¥ 230"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_1).getVisibility());
		tap(detail, R.id.ll_content);
		DoorserviceRefundActivity refund = (DoorserviceRefundActivity) next(detail);
		waitUntil(() -> text(root(refund), R.id.tv_money).equals("¥ 230"));
		tap(refund, R.id.register_layout);
		// An empty reason is refused with a toast, and the screen stays open.
		waitToast("请您填写申请退款原因");
		type(refund, R.id.edit_resion, "临时出差");
		tap(refund, R.id.register_layout);
		waitUntil(refund::isFinishing);
		// The refund's result passes to the detail, which finishes. From there it passes to the
		// list, which reloads without the order.
		back(refund, detail);
		assertTrue(detail.isFinishing());
		back(detail, orders);
		waitUntil(() -> items(orders) == 0);
		// State 3, with the reason under refund, is what the refund screen leaves in the store.
		assertEquals("3|临时出差", Store.str(row("doororders", "2"), "state") + "|" + Store.str(row("doororders", "2"), "refund"));
	}

	@Test
	public void refundDetailsSeenAndTheRefundRevoked() throws Exception {
		DoorserviceActivity orders = orders();
		tap(orders, R.id.ll_refund);
		waitUntil(() -> items(orders) == 2);
		rowView(orders, 0).findViewById(R.id.ll_content).performClick();
		DoorserviceRefunddetailsActivity details = (DoorserviceRefunddetailsActivity) next(orders);
		// The amount line adds the two stored parts: 150.00 + 80.00 = 230.00.
		assertEquals("退款原因：时间安排不开|退款金额：¥ 230.00    预约费（¥ 150.00）+差旅费（¥ 80.00）",
				text(root(details), R.id.tv_yy) + "|" + text(root(details), R.id.tv_je));
		// Revoking finishes the details screen. After the result reaches the list, one refund is
		// left and order 4 is back in state 1.
		tap(details, R.id.ll_cx);
		waitUntil(details::isFinishing);
		back(details, orders);
		waitUntil(() -> items(orders) == 1);
		assertEquals("1", Store.str(row("doororders", "4"), "state"));
	}

	@Test
	public void aDoneOrderDeletedFromItsDetail() throws Exception {
		DoorserviceActivity orders = orders();
		tap(orders, R.id.ll_complete);
		waitUntil(() -> rows(root(orders), R.id.lv_main).contains("MKDS202402280003"));
		rowView(orders, 0).findViewById(R.id.ll_content).performClick();
		DoorservicedetaialActivity detail = (DoorservicedetaialActivity) next(orders);
		// The detail has loaded once its total shows.
		waitUntil(() -> text(root(detail), R.id.tv_wkmoney).equals("总费用¥1260.00"));
		// On a done order ll_cancle deletes it: the screen finishes and row 3 leaves the store.
		tap(detail, R.id.ll_cancle);
		waitUntil(detail::isFinishing);
		back(detail, orders);
		waitUntil(() -> items(orders) == 0);
		assertNull(row("doororders", "3"));
	}

	@Test
	public void chatWithTheDoctorOfARefundRefreshesTheirProfile() throws Exception {
		DoorserviceActivity orders = orders();
		tap(orders, R.id.ll_refund);
		waitUntil(() -> items(orders) == 2);
		rowView(orders, 0).findViewById(R.id.ll_content).performClick();
		Activity details = next(orders);
		tap(details, R.id.register_layout);
		ChatActivity chat = (ChatActivity) opened(details);
		assertEquals("周静", text(root(chat), R.id.title_name));
		// The chat puts the peer's profile from the server into RongIM's user info, and the wait
		// covers the reply.
		waitUntil(() -> RongIM.getInstance().getUserInfo("d4") != null);
		assertEquals("周静", RongIM.getInstance().getUserInfo("d4").getName());
		// The portrait URI ends in the image path for doctor 4.
		assertTrue(RongIM.getInstance().getUserInfo("d4").getPortraitUri().toString().endsWith("/show/doctor/4.jpg"));
	}

	@Test
	public void groupChatShowsItsMembersAndLeavingClosesIt() throws Exception {
		member("zhangsan", "123456");
		ChatActivity chat = chat("group", "g1", "近视手术交流群");
		// back_right opens the group's member list.
		tap(chat, R.id.back_right);
		MemberActivity members = (MemberActivity) opened(chat);
		// The grid holds three members, in the order checked below.
		waitUntil(() -> count(root(members), R.id.gv_main) == 3);
		assertEquals("近视手术交流群|张三|李四|陈明|", text(root(members), R.id.tv_groupname) + "|" + rows(root(members), R.id.gv_main));
		tap(members, R.id.rl_quit);
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		// Confirming the leave finishes the members screen, and its result handed to the chat
		// closes that too.
		waitUntil(members::isFinishing);
		back(members, chat);
		assertTrue(chat.isFinishing());
		// After leaving, the group's stored row no longer contains m1.
		assertFalse(row("groups", "1").toString().contains("m1"));
	}

	/** My door-service orders, from the My tab. */
	/** Logs zhangsan in and opens the door experts from the home popup, once the first stage's expert is there. */
	private static DoorexpertActivity experts() throws Exception {
		member("zhangsan", "123456");
		// openApp with a city name launches MainActivity. The home tab's tap shows a popup whose
		// doctor icon opens the experts screen.
		MainActivity main = openApp("北京市").get();
		main.findViewById(R.id.rl_home).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.iv_doctor).performClick();
		DoorexpertActivity experts = (DoorexpertActivity) next(main);
		// Waits for the first stage's single expert, so callers start from a loaded list.
		waitUntil(() -> items(experts) == 1);
		return experts;
	}

	private static DoorserviceActivity orders() throws Exception {
		member("zhangsan", "123456");
		MainActivity main = openApp("北京市").get();
		main.findViewById(R.id.ll_my).performClick();
		// tab(main, "3") gives the My tab's view, whose rl_smfw entry opens the door-service
		// orders.
		tab(main, "3").findViewById(R.id.rl_smfw).performClick();
		DoorserviceActivity orders = (DoorserviceActivity) next(main);
		// Any row at all means the first tab has loaded.
		waitUntil(() -> items(orders) > 0);
		return orders;
	}
}
