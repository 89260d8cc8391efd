// Stand-in for the app's backend: the mine (wallet, points, invitation, follows and fans, collections, medical orders, training) endpoints.
package com.jd.maikangapp.server;

import static com.jd.maikangapp.server.Store.amount;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The mine (wallet, points, invitation, follows and fans, collections, medical orders, training) area's endpoints, as that area's screens call them through CommRequest.
 * A member's wallet is its "balance" with its "walletrecords" (status "0" income, "1" spending);
 * a recharge is a "walletrecharges" row that stays unpaid until the payment is confirmed, which
 * the Alipay stand-in never does. Points are the member's "integral" with its "integralrecords"
 * (type "0" earned) and the "integralrules". Courses ("courses") take sign-ups as
 * "courseorders" whose state is "0" unpaid, "1" paid, "2" refund asked, "3" refunded.
 */
final class MineRoutes {
	/** The WeChat app id this backend signs its prepay orders for. */

	private MineRoutes() {
	}

	static void register(Router r) {
		// get_Mywallet: ?token → "200", data is the balance as a number string
		r.get("/api/master/balance/", call -> Answer.ok(money(call.member(), "balance").toPlainString()));

		// get_MywalletLIST: ?token&status ("" all, "0" income, "1" spending) → [WalletBean], newest first
		r.get("/api/master/record/", call -> {
			List<JsonObject> list = mine(call, "walletrecords", "status", call.param("status"));
			list.sort(Comparator.comparing((JsonObject w) -> Store.str(w, "createdate")).reversed());
			JsonArray out = new JsonArray();
			for (JsonObject w : list) {
				out.add(Store.pick(w, "money", "remark", "status", "createdate"));
			}
			return Answer.ok(out);
		});

		// get_Recharge: ?token&price&type ("0" Alipay, price in yuan; "1" WeChat, price in cents) → "200" what that payment needs
		r.get("/api/master/", call -> {
			JsonObject m = call.member();
			String type = call.param("type");
			BigDecimal yuan = amount(call.param("price"));
			if (yuan != null && type.equals("1")) {
				yuan = yuan.movePointLeft(2);
			}
			if (yuan == null || yuan.signum() <= 0 || yuan.scale() > 2) {
				return Answer.refused("请输入正确的充值金额");
			}
			if (!type.equals("0") && !type.equals("1")) {
				return Answer.refused("请选择支付方式");
			}
			JsonObject o = new JsonObject();
			o.addProperty("memberid", Store.str(m, "id"));
			o.addProperty("money", yuan.setScale(2).toPlainString());
			o.addProperty("type", type);
			o.addProperty("paid", "0");
			o.addProperty("createdate", Store.now());
			call.store.add("walletrecharges", o);
			o.addProperty("orderNo", "CZ" + Store.str(o, "id") + System.currentTimeMillis());
			return Answer.ok(Payment.data(type, Store.str(o, "orderNo"), yuan.toPlainString(), "钱包充值"));
		});

		// put_Withdrawals: token, money, resource ("1" WeChat, "0" Alipay) → "201", taken off the balance
		r.put("/api/master/money/", call -> {
			JsonObject m = call.member();
			String resource = call.param("resource");
			BigDecimal money = amount(call.param("money"));
			if (money == null || money.signum() <= 0 || money.scale() > 2) {
				return Answer.refused("请输入正确的提现金额");
			}
			BigDecimal balance = money(m, "balance");
			if (money.compareTo(balance) > 0) {
				return Answer.refused("提现金额不能超过可提现金额");
			}
			if (!resource.equals("0") && !resource.equals("1")) {
				return Answer.refused("请选择提现账户");
			}
			m.addProperty("balance", balance.subtract(money).setScale(2).toPlainString());
			JsonObject w = new JsonObject();
			w.addProperty("memberid", Store.str(m, "id"));
			w.addProperty("money", money.setScale(2).toPlainString());
			w.addProperty("remark", resource.equals("1") ? "提现到微信" : "提现到支付宝");
			w.addProperty("status", "1");
			w.addProperty("createdate", Store.now());
			call.store.add("walletrecords", w);
			return Answer.created("提现申请已提交", null);
		});

		// get_Integral: ?token → "200", data is the member's points as text
		r.get("/api/Integrals/integral/", call -> Answer.ok(Store.str(call.member(), "integral")));

		// get_IntegralLIST: ?token → "200" [integralBean], newest first
		r.get("/api/Integrals/integralrecord/", call -> {
			List<JsonObject> list = mine(call, "integralrecords", "type", "");
			list.sort(Comparator.comparing((JsonObject i) -> Store.str(i, "recordDate")).reversed());
			JsonArray out = new JsonArray();
			for (JsonObject i : list) {
				out.add(Store.pick(i, "recordid", "memberid", "ruleid", "intergral", "recordDate", "remark", "type"));
			}
			return Answer.ok(out);
		});

		// get_Integralrule: → "200" [integralBean {ruleid, rule, intergral}]
		r.get("/api/Integrals/integrals/", call -> Answer.ok(call.store.rows("integralrules")));

		// get_Invitation: ?token → "200", data is the URL of the member's invitation page
		r.get("/api/units/invitation/", call -> Answer.ok(System.getProperty("maikang.server") + "/show/invitation/"
				+ Store.str(call.member(), "phone")));
		// the invitation page: the code (the inviter's phone) and the points an invited sign-up earns
		r.get("/show/invitation/{code}", call -> {
			String code = call.pathParam("code");
			if (call.store.find("members", "phone", code) == null) {
				return Answer.notFound("没有这个邀请码");
			}
			JsonObject rule = call.store.find("integralrules", "rule", "邀请好友注册");
			String page = "<html><body><h3>邀请好友</h3><p>我的邀请码：" + code + "</p><p>好友注册时填写此邀请码，您可获得"
					+ Store.str(rule, "intergral") + "积分。</p></body></html>";
			return Answer.file("text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
		});

		// get_FOLLOWMEMBER: ?token&type ("0" whom I follow, "1" my fans; members only)&limit&offset → [FollowMemberBean]
		r.get("/api/mine/followMemberlist/", call -> {
			String me = Store.str(call.member(), "id");
			boolean fans = call.param("type").equals("1");
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject f : call.store.where("follows", fans ? "targetid" : "memberid", me)) {
				if (Store.str(f, "type").equals("1") && !f.has("doctorid")) {
					rows.add(f);
				}
			}
			JsonArray out = new JsonArray();
			for (JsonObject f : call.page(rows)) {
				String id = Store.str(f, fans ? "memberid" : "targetid");
				JsonObject m = call.store.byId("members", id);
				JsonObject b = new JsonObject();
				b.addProperty("memberid", id);
				b.addProperty("membername", Store.str(m, "name"));
				b.addProperty("membersex", Store.str(m, "gender"));
				b.addProperty("headimg", Store.str(m, "img"));
				b.addProperty("hobby", Store.str(m, "hobby"));
				b.addProperty("regionname", AccountRoutes.regionName(call.store, Store.str(m, "region_id")));
				b.addProperty("bFollow", !fans || HomeRoutes.follow(call.store, me, id, "1") != null);
				out.add(b);
			}
			return Answer.ok(out);
		});

		// get_COLLCTIONPROJECT: ?token&limit&offset → the member's collected projects, as the project lists read them
		r.get("/api/collection/collectionprojects/", call -> {
			JsonArray out = new JsonArray();
			for (JsonObject c : call.page(call.store.where("projectcollects", "memberid", Store.str(call.member(), "id")))) {
				JsonObject p = call.store.byId("projects", Store.str(c, "projectid"));
				if (p == null) {
					continue;
				}
				JsonObject h = call.store.byId("hospitals", Store.str(p, "hospital_id"));
				JsonObject b = Store.pick(p, "id", "name", "coverimg", "price", "pricemax", "subscribe", "pro_service");
				b.addProperty("hospital_name", Store.str(h, "name"));
				b.addProperty("hospital_address", Store.str(h, "address"));
				out.add(b);
			}
			return Answer.ok(out);
		});

		// get_MEDICALORORDER: ?token&limit&offset&status ("" all) → the member's consultation orders, newest first
		r.get("/api/medicine/orders/", call -> {
			List<JsonObject> list = mine(call, "consultorders", "status", call.param("status"));
			list.sort(Comparator.comparing((JsonObject o) -> Store.str(o, "createdtime")).reversed());
			JsonArray out = new JsonArray();
			for (JsonObject o : call.page(list)) {
				JsonObject d = call.store.byId("doctors", Store.str(o, "doctorid"));
				JsonObject b = Store.pick(o, "id", "doctorid", "orderNumber", "price", "status", "createdtime");
				b.addProperty("doctorname", Store.str(d, "doctor_name"));
				b.addProperty("doctorimg", Store.str(d, "img"));
				b.addProperty("ryid", Store.str(d, "ryid"));
				out.add(b);
			}
			return Answer.ok(out);
		});

		// get_Train: ?token&limit&offset → [TrainBean]
		r.get("/api/skill/courses/", call -> {
			call.member();
			JsonArray out = new JsonArray();
			for (JsonObject c : call.page(call.store.rows("courses"))) {
				out.add(trainBean(c));
			}
			return Answer.ok(out);
		});

		// get_TrainDETAIAL: ?token&sid → TrainBean
		r.get("/api/skill/course/", call -> {
			call.member();
			JsonObject c = call.store.byId("courses", call.param("sid"));
			return c == null ? Answer.notFound("没有这个课程") : Answer.ok(trainBean(c));
		});

		// post_Trainsignup: token, sid, name, gender, idenNo, phone, address, number → "201" {id, orderNo, price, state}
		r.post("/api/skill/signUp/", call -> {
			JsonObject m = call.member();
			JsonObject c = call.store.byId("courses", call.param("sid"));
			if (c == null) {
				return Answer.notFound("没有这个课程");
			}
			if (!open(c)) {
				return Answer.refused("您已错过了报名日期");
			}
			int number = call.intParam("number", 0);
			int workable = Integer.parseInt(Store.str(c, "workable"));
			if (number < 1) {
				return Answer.refused("请选择报名人数");
			}
			if (number > workable) {
				return Answer.refused("此课程剩余可报人数为" + workable + "人");
			}
			for (String f : new String[] { "name", "idenNo", "phone", "address" }) {
				if (call.param(f).trim().isEmpty()) {
					return Answer.refused("请填写完整的报名信息");
				}
			}
			BigDecimal price = money(c, "price").multiply(BigDecimal.valueOf(number));
			JsonObject o = new JsonObject();
			o.addProperty("memberid", Store.str(m, "id"));
			o.addProperty("skill_id", Store.str(c, "id"));
			for (String f : new String[] { "name", "gender", "idenNo", "phone", "address" }) {
				o.addProperty(f, call.param(f).trim());
			}
			o.addProperty("number", number);
			o.addProperty("price", price);
			o.addProperty("state", price.signum() == 0 ? "1" : "0");
			o.addProperty("createdate", Store.now());
			o.addProperty("pay_time", price.signum() == 0 ? Store.now() : "");
			call.store.add("courseorders", o);
			o.addProperty("orderNo", "PX" + Store.str(o, "id") + System.currentTimeMillis());
			c.addProperty("workable", String.valueOf(workable - number));
			return Answer.created("报名成功", Store.pick(o, "id", "orderNo", "price", "state"));
		});

		// get_TrainPay: token, orderid, orderno, type ("0" Alipay, "1" WeChat) → "200" what that payment needs, for the stored amount
		r.post("/api/skill/payment/", call -> {
			JsonObject o = courseOrder(call, call.param("orderid"));
			if (o == null || !Store.str(o, "orderNo").equals(call.param("orderno"))) {
				return Answer.notFound("没有这个订单");
			}
			if (!Store.str(o, "state").equals("0")) {
				return Answer.refused("该订单已支付");
			}
			String type = call.param("type");
			if (!type.equals("0") && !type.equals("1")) {
				return Answer.refused("请选择支付方式");
			}
			String course = Store.str(call.store.byId("courses", Store.str(o, "skill_id")), "banner");
			return Answer.ok(Payment.data(type, Store.str(o, "orderNo"), money(o, "price").toPlainString(), course));
		});

		// get_TrainORDER: ?token&limit&offset&type (the state) → [TrainOrderBean], newest first
		r.get("/api/skill/orders/", call -> {
			List<JsonObject> list = mine(call, "courseorders", "state", call.param("type"));
			list.sort(Comparator.comparing((JsonObject o) -> Store.str(o, "createdate")).reversed());
			JsonArray out = new JsonArray();
			for (JsonObject o : call.page(list)) {
				JsonObject c = call.store.byId("courses", Store.str(o, "skill_id"));
				JsonObject b = Store.pick(o, "id", "skill_id", "orderNo", "pay_time", "number", "price");
				for (String f : new String[] { "banner", "img", "close_time" }) {
					b.addProperty(f, Store.str(c, f));
				}
				out.add(b);
			}
			return Answer.ok(out);
		});

		// post_Trainrefund: /{orderId}?token → "200"; a paid order of a course whose sign-up is not yet closed
		r.post("/api/skill/refund/{id}", call -> {
			JsonObject o = courseOrder(call, call.pathParam("id"));
			if (o == null) {
				return Answer.notFound("没有这个订单");
			}
			if (!Store.str(o, "state").equals("1")) {
				return Answer.refused("该订单不能申请退款");
			}
			if (Store.str(call.store.byId("courses", Store.str(o, "skill_id")), "close_time").substring(0, 10)
					.compareTo(Store.now().substring(0, 10)) < 0) {
				return Answer.refused("您已错过了退款日期");
			}
			o.addProperty("state", "2");
			return Answer.ok(null);
		});

		// delete_TrainORDER: /{orderId}?token → "204"; an order whose refund is under review stays
		r.delete("/api/skill/delete/{id}", call -> {
			JsonObject o = courseOrder(call, call.pathParam("id"));
			if (o == null) {
				return Answer.notFound("没有这个订单");
			}
			if (Store.str(o, "state").equals("2")) {
				return Answer.refused("退款审核中的订单不能删除");
			}
			call.store.remove("courseorders", o);
			return Answer.deleted("订单已删除");
		});
	}

	/** The member's rows of a collection, those whose field reads as value (all when value is ""). */
	private static List<JsonObject> mine(Call call, String collection, String field, String value) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject row : call.store.where(collection, "memberid", Store.str(call.member(), "id"))) {
			if (value.isEmpty() || Store.str(row, field).equals(value)) {
				list.add(row);
			}
		}
		return list;
	}

	private static JsonObject courseOrder(Call call, String id) {
		JsonObject o = call.store.byId("courseorders", id);
		return o != null && Store.str(o, "memberid").equals(Store.str(call.member(), "id")) ? o : null;
	}

	/** A course as TrainBean reads it; sign tells whether it still takes sign-ups. */
	private static JsonObject trainBean(JsonObject c) {
		JsonObject b = Store.pick(c, "id", "banner", "img", "content_img", "end_time", "close_time", "price", "number",
				"workable");
		b.addProperty("sign", open(c));
		return b;
	}

	/** A course takes sign-ups until its close_time (the places left are checked at sign-up). */
	private static boolean open(JsonObject c) {
		return Store.now().compareTo(Store.str(c, "close_time")) <= 0;
	}

	/** A field holding money, 0 when absent. */
	private static BigDecimal money(JsonObject row, String field) {
		BigDecimal v = amount(Store.str(row, field));
		return v == null ? BigDecimal.ZERO : v;
	}
}
