package com.jd.maikangapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonObject;
import com.jd.maikangapp.R;
import com.jd.maikangapp.ShadowPayTask;
import com.jd.maikangapp.server.StandInServer;
import com.jd.maikangapp.server.Store;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The door-service and chat jobs, each as a member does it. */
public class DoorJobsTest extends DoorTestBase {

	@Test
	public void expertsByStageAndOneOpened() throws Exception {
		member("zhangsan", "123456");
		MainActivity main = openApp("北京市").get();
		main.findViewById(R.id.rl_home).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.iv_doctor).performClick();
		DoorexpertActivity experts = (DoorexpertActivity) next(main);
		waitUntil(() -> items(experts) == 1);
		assertTrue(rows(root(experts), R.id.lv_main).contains("|周静|杭州和美皮肤病医院|擅长项目：痤疮，湿疹|已有12人问诊过|+关注|"));
		tap(experts, R.id.ll_tab3);
		waitUntil(() -> rows(root(experts), R.id.lv_main).contains("|孙正|"));
		tap(experts, R.id.ll_tab4);
		waitUntil(() -> items(experts) == 3);

		((android.widget.ListView) experts.findViewById(R.id.lv_main)).performItemClick(null, 2, 2);
		DoorexpertdetaialActivity detail = (DoorexpertdetaialActivity) next(experts);
		waitUntil(() -> text(root(detail), R.id.tv_name).equals("孙正"));
		assertEquals("2400.00元", text(root(detail), R.id.tv_jg));
		assertEquals("查看专家理疗方案", text(root(detail), R.id.tv_tab5_));
		tap(detail, R.id.ll_guanzhu);
		waitUntil(() -> text(root(detail), R.id.tv_guanzhu).equals("取消关注"));
	}

	@Test
	public void doorConsultationStaysUnpaidThroughAlipay() throws Exception {
		member("zhangsan", "123456");
		DoorConsultationpayActivity pay = start(DoorConsultationpayActivity.class, "doctorid", "4");
		waitUntil(() -> text(root(pay), R.id.tv_money).equals("¥ 30"));
		tap(pay, R.id.rl_confirm);
		toast("还没有安装微信哦^^");
		tap(pay, R.id.rl_zfb);
		tap(pay, R.id.rl_confirm);
		toast("支付失败");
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
		waitUntil(pay::isFinishing);
		ChatActivity chat = (ChatActivity) opened(pay);
		assertEquals("周静", text(root(chat), R.id.title_name));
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
		cell(form, R.id.gv_main, 6);
		type(form, R.id.edit_content, "面部痤疮三个月");
		photo(form, R.id.iv_1);
		photo(form, R.id.iv_2);
		tap(form, R.id.ll_sub);
		waitUntil(form::isFinishing);
		JsonObject info = StandInServer.store().find("doorinfos", "doctorid", "4");
		assertEquals("青霉素过敏|高血压|面部痤疮三个月", Store.str(info, "allergy") + "|" + Store.str(info, "disease") + "|" + Store.str(info, "remark"));
		assertTrue(Store.str(info, "habitNum").matches("3,6|6,3"));
		assertTrue(Store.str(info, "img1").matches("upload/member/\\d+\\.\\w+,upload/member/\\d+\\.\\w+"));
	}
}
