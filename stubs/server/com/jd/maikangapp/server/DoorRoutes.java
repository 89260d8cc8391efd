// Stand-in for the app's backend: the door-service and chat (door experts, forms, door orders, groups) endpoints.
package com.jd.maikangapp.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The door-service and chat (door experts, forms, door orders, groups) area's endpoints, as that area's screens call them through CommRequest.
 * <ul>
 * <li>doorexperts {id, doctorid, price (a course), dprice (the consultation), day, num, remark}: a
 * doctor (name, picture, hospital, specialties, chat id from "doctors") who visits at home.</li>
 * <li>doorconsults {id, orderNo, memberid, doctorid, price, status "0" unpaid / "1" paid}: a
 * member's door consultation, made when its pay page opens.</li>
 * <li>doorinfos: the customer information tables sent to an expert; doorplans {memberid, doctorid,
 * infoid, bodystatus, cycle, day, start_time, end_time, effect, cure_price, out_price,
 * bespoke_price, total_price}: the expert's plan for one, with its doororders row.</li>
 * <li>doororders {id, orderNo, memberid, doctorid, planid, state, create_time, priceA_time, refund,
 * refund_time}: state "0" to pay (total_price), "1" paid, the tail (cure + out - total) to pay at
 * the visit, "2" done, "3" refund asked, "4" refund accepted, "5" refused, "6" refunded.</li>
 * <li>inquiries: the inquiry sheets of paid consultations; groups {groupId, name, members: chat ids}.</li>
 * </ul>
 * A member's stage with an expert: "1" a table sent and no plan yet, "2" a plan whose order is
 * unpaid, else "0" (a visit can be booked).
 */
final class DoorRoutes {
	private DoorRoutes() {
	}

	static void register(Router r) {
		// get_Doorexpert: ?token&state&limit&offset → the experts at the member's stage state ("0"-"2"; another state: all)
		r.get("/api/rangeDoctor/list/", call -> {
			String me = Store.str(call.member(), "id");
			String state = call.param("state");
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject e : call.store.rows("doorexperts")) {
				String stage = stage(call.store, me, Store.str(e, "doctorid"));
				if (!state.matches("[012]") || stage.equals(state)) {
					list.add(expert(call.store, e, me, stage));
				}
			}
			return Answer.ok(call.page(list));
		});

		// get_DoorexpertDoctordetaial: /{doctorId}?token → the expert
		r.get("/api/rangeDoctor/{id}", call -> {
			String me = Store.str(call.member(), "id");
			JsonObject e = call.store.find("doorexperts", "doctorid", call.pathParam("id"));
			if (e == null) {
				return Answer.notFound("没有这位专家");
			}
			return Answer.ok(expert(call.store, e, me, stage(call.store, me, call.pathParam("id"))));
		});

		// get_DoorConsultationPAYINFO: ?token&doctorId → the member's unpaid consultation with the expert, made when there is none
		r.get("/api/rangeAdviceOrder/toPay/", call -> {
			JsonObject m = call.member();
			String doctorid = call.param("doctorId");
			JsonObject e = call.store.find("doorexperts", "doctorid", doctorid);
			if (e == null) {
				return Answer.notFound("没有这位专家");
			}
			JsonObject c = null;
			for (JsonObject o : call.store.where("doorconsults", "memberid", Store.str(m, "id"))) {
				if (Store.str(o, "doctorid").equals(doctorid) && Store.str(o, "status").equals("0")) {
					c = o;
				}
			}
			if (c == null) {
				c = new JsonObject();
				c.addProperty("memberid", m.get("id").getAsInt());
				c.addProperty("doctorid", Integer.parseInt(doctorid));
				c.addProperty("price", Store.str(e, "dprice"));
				c.addProperty("status", "0");
				c.addProperty("createdate", Store.now());
				call.store.add("doorconsults", c);
				c.addProperty("orderNo", "MKDC" + Store.str(c, "createdate").replaceAll("\\D", "") + Store.str(c, "id"));
			}
			JsonObject d = call.store.byId("doctors", doctorid);
			JsonObject out = Store.pick(c, "id", "orderNo", "price");
			out.addProperty("ryid", Store.str(d, "ryid"));
			out.addProperty("doctorName", Store.str(d, "doctor_name"));
			return Answer.ok(out);
		});

		// get_DoorConsultationPAY: ?token&orderId&orderNo&price&type ("0" Alipay in yuan, "1" WeChat in fen)&doctor_id → "200" pay data
		r.post("/api/rangeAdviceOrder/order/", call -> {
			JsonObject c = call.store.byId("doorconsults", call.param("orderId"));
			if (c == null || !mine(call, c) || !Store.str(c, "orderNo").equals(call.param("orderNo"))) {
				return Answer.notFound("没有这个订单");
			}
			if (!Store.str(c, "status").equals("0")) {
				return Answer.refused("该订单已支付");
			}
			return pay(call, "200", Store.str(c, "orderNo"), Store.str(c, "price"), "上门服务咨询");
		});

		// post_DoorConsultationinquiryInfo: ?token&doctor_ryid&name&gender&mphone&age&job&address&allergy&disease&habitNum&remark&img1&img2 → "201"
		r.post("/api/rangeInfoProgramme/", call -> {
			JsonObject m = call.member();
			JsonObject d = call.store.find("doctors", "ryid", call.param("doctor_ryid"));
			if (d == null || call.store.find("doorexperts", "doctorid", Store.str(d, "id")) == null) {
				return Answer.notFound("没有这位专家");
			}
			String[] fields = { "name", "gender", "mphone", "age", "job", "address", "allergy", "disease", "habitNum",
					"remark", "img1" };
			JsonObject info = new JsonObject();
			for (String f : fields) {
				if (!call.has(f)) {
					return Answer.refused("请填写完整的客户信息");
				}
				info.addProperty(f, call.param(f));
			}
			info.addProperty("img2", call.param("img2"));
			info.addProperty("memberid", m.get("id").getAsInt());
			info.addProperty("doctorid", d.get("id").getAsInt());
			info.addProperty("createdate", Store.now());
			call.store.add("doorinfos", info);
			return Answer.created("提交成功，请等待专家的理疗方案", null);
		});

		// get_SeePhysiotherapypogram: ?token&doctor_ryid → the member's plan from that expert whose
		// order awaits payment, else the latest by start_time;
		// PhysiotherapyprogrambyorderId: ?token&id → the plan of that id (an order's rid)
		r.get("/api/rangeInfoProgramme/", call -> {
			String me = Store.str(call.member(), "id");
			String doctorid = Store.str(call.store.find("doctors", "ryid", call.param("doctor_ryid")), "id");
			JsonObject plan = null;
			for (JsonObject p : call.store.where("doorplans", "memberid", me)) {
				if (doctorid.isEmpty() || !Store.str(p, "doctorid").equals(doctorid)) {
					continue;
				}
				if (Store.str(call.store.find("doororders", "planid", Store.str(p, "id")), "state").equals("0")) {
					plan = p;
					break;
				}
				if (plan == null || Store.str(p, "start_time").compareTo(Store.str(plan, "start_time")) > 0) {
					plan = p;
				}
			}
			return plan == null ? Answer.notFound("专家还没有制定理疗方案") : Answer.ok(plan(call.store, plan));
		});
		r.get("/api/rangeInfoProgramme/orderId/", call -> {
			JsonObject plan = call.store.byId("doorplans", call.param("id"));
			return plan == null || !mine(call, plan) ? Answer.notFound("没有这个理疗方案") : Answer.ok(plan(call.store, plan));
		});

		// get_DoorservicePAY: ?token&orderid&orderno&price&type → "200" pay data for an unpaid order's total_price
		r.get("/api/rangeInfoProgramme/pay/", call -> {
			JsonObject o = order(call, call.param("orderid"));
			if (o == null || !Store.str(o, "orderNo").equals(call.param("orderno"))) {
				return Answer.notFound("没有这个订单");
			}
			if (!Store.str(o, "state").equals("0")) {
				return Answer.refused("该订单已支付");
			}
			return pay(call, "200", Store.str(o, "orderNo"), Store.str(plan(call.store, o), "total_price"), "上门理疗预约");
		});

		// get_Doorservice: ?token&limit&offset&state ("0", "1", "2"; "3" every refund state) → the member's orders, newest first
		r.get("/api/rangeInfoProgrammeOrder/", call -> {
			String state = call.param("state");
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject o : call.store.where("doororders", "memberid", Store.str(call.member(), "id"))) {
				String s = Store.str(o, "state");
				if (state.equals("3") ? s.matches("[3-6]") : s.equals(state)) {
					list.add(o);
				}
			}
			list.sort(Comparator.comparing((JsonObject o) -> Store.str(o, "create_time")).reversed());
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject o : call.page(list)) {
				out.add(orderBean(call.store, o));
			}
			return Answer.ok(out);
		});

		// get_DoorserviceORDERdetial: /{id}?token → the order; delete_DoorserviceORDER → "204" (not while a refund runs)
		r.get("/api/rangeInfoProgrammeOrder/{id}", call -> {
			JsonObject o = order(call, call.pathParam("id"));
			return o == null ? Answer.notFound("没有这个订单") : Answer.ok(orderBean(call.store, o));
		});
		r.delete("/api/rangeInfoProgrammeOrder/{id}", call -> {
			JsonObject o = order(call, call.pathParam("id"));
			if (o == null) {
				return Answer.notFound("没有这个订单");
			}
			if (!Store.str(o, "state").matches("[012]")) {
				return Answer.refused("退款中的订单不能取消");
			}
			call.store.remove("doororders", o);
			return Answer.deleted("订单已取消");
		});

		// put_DoorserviceREFUND: token, orderId, refund → "201", a paid order's refund asked (state "3")
		r.post("/api/rangeInfoProgrammeOrder/", call -> {
			JsonObject o = order(call, call.param("orderId"));
			if (o == null) {
				return Answer.notFound("没有这个订单");
			}
			if (!Store.str(o, "state").equals("1") || !withinRefundTime(Store.str(o, "priceA_time"))) {
				return Answer.refused("该订单不能申请退款");
			}
			if (call.param("refund").trim().isEmpty()) {
				return Answer.refused("请您填写申请退款原因");
			}
			o.addProperty("state", "3");
			o.addProperty("refund", call.param("refund").trim());
			o.addProperty("refund_time", Store.now());
			return Answer.created("退款申请已提交", null);
		});

		// put_DoorRevokeREFUND: token, orderId → "201", an asked refund withdrawn (state back to "1")
		r.post("/api/rangeInfoProgrammeOrder/back/", call -> {
			JsonObject o = order(call, call.param("orderId"));
			if (o == null) {
				return Answer.notFound("没有这个订单");
			}
			if (!Store.str(o, "state").equals("3")) {
				return Answer.refused("该退款已在处理，不能撤销");
			}
			o.addProperty("state", "1");
			o.addProperty("refund", "");
			o.addProperty("refund_time", "");
			return Answer.created("已撤销退款申请", null);
		});

		// get_DoorserviceTailmoneyPAY: ?token&orderid&orderno&price&type → "201" pay data for a paid order's tail (priceB)
		r.post("/api/rangeInfoProgrammeOrder/pay/", call -> {
			JsonObject o = order(call, call.param("orderid"));
			if (o == null || !Store.str(o, "orderNo").equals(call.param("orderno"))) {
				return Answer.notFound("没有这个订单");
			}
			if (!Store.str(o, "state").equals("1")) {
				return Answer.refused("该订单没有待付的尾款");
			}
			return pay(call, "201", Store.str(o, "orderNo"), Store.str(orderBean(call.store, o), "priceB"), "上门理疗尾款");
		});

		// post_inquiryInfo: token, name, gender, age, allergyHistory, hospitalizationHistory, habitNum, job, remark, img1, img2, doctorId → "200", data the new sheet's id
		r.post("/api/medicine/inquiryInfo/", call -> {
			JsonObject m = call.member();
			if (call.store.byId("doctors", call.param("doctorId")) == null) {
				return Answer.notFound("没有这位医生");
			}
			String[] fields = { "name", "gender", "age", "allergyHistory", "hospitalizationHistory", "habitNum", "job",
					"remark", "img1" };
			JsonObject sheet = new JsonObject();
			for (String f : fields) {
				if (!call.has(f)) {
					return Answer.refused("请填写完整的问诊单");
				}
				sheet.addProperty(f, call.param(f));
			}
			sheet.addProperty("img2", call.param("img2"));
			sheet.addProperty("memberid", m.get("id").getAsInt());
			sheet.addProperty("doctorid", Integer.parseInt(call.param("doctorId")));
			sheet.addProperty("createdate", Store.now());
			call.store.add("inquiries", sheet);
			return Answer.ok(Store.str(sheet, "id"));
		});

		// get_RYETIAL: ?ryid → {userName, userImg} of the member or doctor with that chat id
		r.get("/api/groups/user/", call -> {
			JsonObject u = chatUser(call.store, call.param("ryid"));
			return u == null ? Answer.notFound("没有这个用户") : Answer.ok(u);
		});

		// get_SFxu: ?token&doctor_ryid → "1" when the member has paid a consultation with that doctor, else "0"
		r.get("/api/medicine/state/", call -> {
			String me = Store.str(call.member(), "id");
			String doctorid = Store.str(call.store.find("doctors", "ryid", call.param("doctor_ryid")), "id");
			boolean paid = false;
			for (String collection : new String[] { "doorconsults", "consultorders" }) {
				for (JsonObject c : call.store.where(collection, "memberid", me)) {
					paid |= !doctorid.isEmpty() && Store.str(c, "doctorid").equals(doctorid) && Store.str(c, "status").equals("1");
				}
			}
			return Answer.ok(paid ? "1" : "0");
		});

		// getJUDGEL: ?token&groupId → "200" while the member is in the group; get_GROUPDETIAL → the
		// group and its members; delete_GROUPMEMBER → "204", the member has left it
		r.get("/api/groups/decGroupHaveUser/", call -> {
			JsonArray members = members(call, call.param("groupId"));
			return members != null && inGroup(members, call.member()) >= 0 ? Answer.ok(null) : Answer.refused("您已不在该群");
		});
		r.get("/api/groups/groupMembers/", call -> {
			JsonArray members = members(call, call.param("groupId"));
			if (members == null) {
				return Answer.notFound("没有这个群");
			}
			JsonArray list = new JsonArray();
			for (JsonElement ryid : members) {
				JsonObject u = chatUser(call.store, ryid.getAsString());
				JsonObject b = new JsonObject();
				b.addProperty("memberId", ryid.getAsString());
				b.addProperty("name", Store.str(u, "userName"));
				b.addProperty("image", Store.str(u, "userImg"));
				list.add(b);
			}
			JsonObject out = new JsonObject();
			out.add("groupInformation", Store.pick(call.store.find("groups", "groupId", call.param("groupId")), "groupId", "name"));
			out.add("groupMemberList", list);
			return Answer.ok(out);
		});
		r.delete("/api/groups/members/", call -> {
			JsonArray members = members(call, call.param("groupId"));
			int at = members == null ? -1 : inGroup(members, call.member());
			if (at < 0) {
				return Answer.refused("您已不在该群");
			}
			members.remove(at);
			return Answer.deleted("已退出该群");
		});
	}

	/** The member's stage with the expert (see the class comment). */
	private static String stage(Store store, String me, String doctorid) {
		for (JsonObject i : store.where("doorinfos", "memberid", me)) {
			if (Store.str(i, "doctorid").equals(doctorid) && store.find("doorplans", "infoid", Store.str(i, "id")) == null) {
				return "1";
			}
		}
		for (JsonObject o : store.where("doororders", "memberid", me)) {
			if (Store.str(o, "doctorid").equals(doctorid) && Store.str(o, "state").equals("0")) {
				return "2";
			}
		}
		return "0";
	}

	/** DoorexpertdoctorBean: the expert with its doctor's name, picture, hospital, specialties and chat id. */
	private static JsonObject expert(Store store, JsonObject e, String me, String stage) {
		JsonObject d = store.byId("doctors", Store.str(e, "doctorid"));
		JsonObject b = Store.pick(e, "price", "dprice", "day", "num", "remark");
		b.addProperty("doctorId", Store.str(e, "doctorid"));
		b.addProperty("name", Store.str(d, "doctor_name"));
		b.addProperty("img", Store.str(d, "img"));
		b.addProperty("ryid", Store.str(d, "ryid"));
		b.addProperty("hospital", Store.str(store.byId("hospitals", Store.str(d, "hospital_id")), "name"));
		b.add("goodat", d != null && d.has("goodat") ? d.get("goodat").deepCopy() : new JsonArray());
		b.addProperty("follow", HomeRoutes.follow(store, me, Store.str(e, "doctorid"), "0") != null);
		b.addProperty("type", stage);
		return b;
	}

	/** PhysiotherapypogramBean from a plan (or an order's plan), with its order; chat "0" while the order is unpaid. */
	private static JsonObject plan(Store store, JsonObject row) {
		JsonObject plan = row.has("planid") ? store.byId("doorplans", Store.str(row, "planid")) : row;
		JsonObject o = store.find("doororders", "planid", Store.str(plan, "id"));
		JsonObject b = Store.pick(plan, "total_price", "cure_price", "out_price", "bespoke_price", "bodystatus", "cycle",
				"day", "start_time", "end_time", "effect");
		b.addProperty("orderId", Store.str(o, "id"));
		b.addProperty("orderNo", Store.str(o, "orderNo"));
		b.addProperty("chat", Store.str(o, "state").equals("0") ? "0" : "1");
		return b;
	}

	/**
	 * DoorserviceBean: the order with its doctor and its plan's prices; priceA is what was paid
	 * first (total_price), priceB the tail (cure + out - total) and add the two together.
	 */
	private static JsonObject orderBean(Store store, JsonObject o) {
		JsonObject d = store.byId("doctors", Store.str(o, "doctorid"));
		JsonObject p = plan(store, o);
		double total = money(p, "total_price");
		double tail = money(p, "cure_price") + money(p, "out_price") - total;
		JsonObject b = Store.pick(o, "id", "orderNo", "create_time", "state", "priceA_time", "refund", "refund_time");
		b.addProperty("rid", Store.str(o, "planid"));
		b.addProperty("ryid", Store.str(d, "ryid"));
		b.addProperty("doctorName", Store.str(d, "doctor_name"));
		b.addProperty("doctorImg", Store.str(d, "img"));
		b.addProperty("total_price", Store.str(p, "total_price"));
		b.addProperty("bespoke_price", Store.str(p, "bespoke_price"));
		b.addProperty("out_price", Store.str(p, "out_price"));
		b.addProperty("priceA", Store.str(p, "total_price"));
		b.addProperty("priceB", amount(tail));
		b.addProperty("add", amount(total + tail));
		return b;
	}

	/** The member's order of that id, or null. */
	private static JsonObject order(Call call, String id) {
		JsonObject o = call.store.byId("doororders", id);
		return o != null && mine(call, o) ? o : null;
	}

	private static boolean mine(Call call, JsonObject row) {
		return Store.str(row, "memberid").equals(Store.str(call.member(), "id"));
	}

	/** A refund can be asked within 48 hours of the first payment. */
	private static boolean withinRefundTime(String paid) {
		try {
			long at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(paid).getTime();
			return System.currentTimeMillis() < at + 48L * 60 * 60 * 1000;
		} catch (ParseException e) {
			return false;
		}
	}

	/**
	 * The pay data of an order due amount (yuan), after the price the app sends ("0" Alipay in
	 * yuan, "1" WeChat in fen) is checked against it: {orderinfo} for Alipay, the signed request
	 * fields for WeChat.
	 */
	private static Answer pay(Call call, String code, String orderNo, String due, String subject) {
		String type = call.param("type");
		double price;
		try {
			price = Double.parseDouble(call.param("price")) / (type.equals("1") ? 100 : 1);
		} catch (NumberFormatException e) {
			price = -1;
		}
		if (!type.matches("[01]") || Math.abs(price - Double.parseDouble(due)) > 0.005) {
			return Answer.refused("支付金额有误");
		}
		return Answer.of(code, "成功", Payment.data(type, orderNo, due, subject));
	}

	/** The group's member chat ids, or null when there is no such group. */
	private static JsonArray members(Call call, String groupId) {
		JsonObject g = call.store.find("groups", "groupId", groupId);
		return g == null ? null : g.getAsJsonArray("members");
	}

	/** Where the member's chat id stands in a group's members, or -1. */
	private static int inGroup(JsonArray members, JsonObject member) {
		for (int i = 0; i < members.size(); i++) {
			if (members.get(i).getAsString().equals(Store.str(member, "ryid"))) {
				return i;
			}
		}
		return -1;
	}

	/** {userName, userImg} of the member or doctor with that chat id, or null. */
	private static JsonObject chatUser(Store store, String ryid) {
		JsonObject m = ryid.isEmpty() ? null : store.find("members", "ryid", ryid);
		JsonObject d = ryid.isEmpty() ? null : store.find("doctors", "ryid", ryid);
		if (m == null && d == null) {
			return null;
		}
		JsonObject u = new JsonObject();
		u.addProperty("userName", m != null ? Store.str(m, "name") : Store.str(d, "doctor_name"));
		u.addProperty("userImg", Store.str(m != null ? m : d, "img"));
		return u;
	}

	private static double money(JsonObject row, String field) {
		try {
			return Double.parseDouble(Store.str(row, field));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** An amount as the app's prices read: whole yuan without decimals, else two decimals. */
	private static String amount(double yuan) {
		return Math.rint(yuan) == yuan ? String.valueOf((long) yuan) : String.format("%.2f", yuan);
	}
}
