// Stand-in for the app's backend: the doctors (famous doctors, ranking, medicine and private doctors, comments, consultations) endpoints.
package com.jd.maikangapp.server;

import static com.jd.maikangapp.server.Store.amount;
import static com.jd.maikangapp.server.Store.number;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The doctors area's endpoints, as that area's screens call them through CommRequest. A doctor
 * row in "doctors" lies in its hospital's region and treats its probookid and goodatids diseases
 * ("probooks"); medicine "1" marks a doctor of Chinese medicine, isConsultation "1" one who takes
 * online consultations for fee yuan. A consultation is a "consultorders" row {memberid, doctorid,
 * orderNumber, price, status ("0" unpaid, "1" paid, "2" finished), createdtime}; a comment on a
 * doctor is a "doctorcomments" row {doctorid, memberid, content, createdate}; a doctor's hours are
 * its "doctortimes" row.
 */
final class DoctorRoutes {
	private DoctorRoutes() {
	}

	static void register(Router r) {
		// get_Famousdoctor: ?[token]&regionid&probookid&limit&offset → the doctors of the city and disease
		r.get("/api/palaces/doctorCase/", call -> Answer.ok(listRows(call, filtered(call, call.store.rows("doctors")))));

		// get_Doctorrank: ?[token]&regionid&type&limit&offset[&probookid] → most booked first
		// (type "1": most cases first)
		r.get("/api/ranking/ranking/", call -> {
			List<JsonObject> list = filtered(call, call.store.rows("doctors"));
			String key = call.param("type").equals("1") ? "cases" : "reserve";
			list.sort(Comparator.comparingInt((JsonObject d) -> number(Store.str(d, key))).reversed());
			return Answer.ok(listRows(call, list));
		});

		// get_DoctorrankDisease: the diseases (second-level probooks) the ranking filters by
		r.get("/api/ranking/probook/", call -> {
			JsonArray out = new JsonArray();
			for (JsonObject top : call.store.where("probooks", "parentid", "0")) {
				for (JsonObject b : call.store.where("probooks", "parentid", Store.str(top, "id"))) {
					out.add(Store.pick(b, "id", "name"));
				}
			}
			return Answer.ok(out);
		});

		// get_ALLdisease: the disease tree, three levels deep, childProBooks [] at the leaves
		r.get("/api/communitys/card/diseases/", call -> Answer.ok(diseaseTree(call.store, "0", 3)));

		// get_Medicinedoctor: as get_Famousdoctor, the doctors of Chinese medicine only
		r.get("/api/medicine/followDoctorlist/", call -> Answer.ok(listRows(call,
				filtered(call, call.store.where("doctors", "medicine", "1")))));

		// get_Doctor: ?token&limit&offset → the private doctors (online consultation), most consulted first
		r.get("/api/intimate/doctors/", call -> {
			call.member();
			List<JsonObject> list = call.store.where("doctors", "isConsultation", "1");
			list.sort(Comparator.comparingInt((JsonObject d) -> consulted(call.store, Store.str(d, "id"))).reversed());
			return Answer.ok(listRows(call, list));
		});

		// get_FOLLOWDOCTOR: ?token&type&limit&offset → type "0" the doctors the member follows,
		// latest first; type "1" the doctors who follow the member (follows rows {doctorid,
		// targetid, type "1"}), bFollow telling whether the member follows them back
		r.get("/api/mine/followDoctorlist/", call -> {
			String me = Store.str(call.member(), "id");
			List<String> ids = new ArrayList<>();
			for (JsonObject f : call.store.rows("follows")) {
				if (call.param("type").equals("1")) {
					if (!Store.str(f, "doctorid").isEmpty() && Store.str(f, "targetid").equals(me)
							&& Store.str(f, "type").equals("1")) {
						ids.add(Store.str(f, "doctorid"));
					}
				} else if (Store.str(f, "memberid").equals(me) && Store.str(f, "type").equals("0")) {
					ids.add(Store.str(f, "targetid"));
				}
			}
			Collections.reverse(ids);
			JsonArray out = new JsonArray();
			for (String id : call.page(ids)) {
				JsonObject d = call.store.byId("doctors", id);
				JsonObject h = hospital(call.store, d);
				JsonObject b = new JsonObject();
				b.addProperty("doctorid", id);
				b.addProperty("doctorname", Store.str(d, "doctor_name"));
				b.addProperty("headimg", Store.str(d, "img"));
				b.addProperty("hospital_name", Store.str(h, "name"));
				b.addProperty("regionname", Store.str(call.store.byId("regions", Store.str(h, "region_id")), "name"));
				b.addProperty("num", consulted(call.store, id));
				b.add("goodat", Store.pick(d, "goodat").get("goodat"));
				b.addProperty("bFollow", HomeRoutes.follow(call.store, me, id, "0") != null);
				out.add(b);
			}
			return Answer.ok(out);
		});

		// get_DOCTOR: ?token&limit&offset&type → the member's doctors: type "0" those of a paid
		// consultation, type "1" those of a finished one; latest consultation first
		r.get("/api/medicalcare/doctors/", call -> {
			String me = Store.str(call.member(), "id");
			String status = call.param("type").equals("1") ? "2" : "1";
			List<JsonObject> orders = call.store.where("consultorders", "memberid", me);
			orders.sort(Comparator.comparing((JsonObject o) -> Store.str(o, "createdtime")).reversed());
			Set<String> ids = new LinkedHashSet<>();
			for (JsonObject o : orders) {
				if (Store.str(o, "status").equals(status)) {
					ids.add(Store.str(o, "doctorid"));
				}
			}
			JsonArray out = new JsonArray();
			for (String id : call.page(new ArrayList<>(ids))) {
				JsonObject d = call.store.byId("doctors", id);
				JsonObject b = new JsonObject();
				b.addProperty("doctorid", id);
				b.addProperty("doctorname", Store.str(d, "doctor_name"));
				b.addProperty("doctorimg", Store.str(d, "img"));
				out.add(b);
			}
			return Answer.ok(out);
		});

		// get_Famousdoctordetaial: ?[token]&doctorid → "200" the famous doctor's page
		r.get("/api/palaces/doctordetails/", call -> {
			JsonObject d = call.store.byId("doctors", call.param("doctorid"));
			if (d == null) {
				return Answer.notFound("没有这位医生");
			}
			JsonObject b = detail(call, d);
			for (String f : new String[] { "goodatDetails", "advantage", "honor", "experience" }) {
				b.addProperty(f, Store.str(d, f));
			}
			return Answer.ok(b);
		});

		// get_Doctordetaial: ?[token]&doctorid → "200" the doctor's page with its introduction (HTML),
		// its consultation and comment counts
		r.get("/api/units/doctordetails/", call -> {
			JsonObject d = call.store.byId("doctors", call.param("doctorid"));
			if (d == null) {
				return Answer.notFound("没有这位医生");
			}
			JsonObject b = detail(call, d);
			b.addProperty("dintroduce", Store.str(d, "dintroduce"));
			b.addProperty("num", consulted(call.store, Store.str(d, "id")));
			b.addProperty("commentNum", call.store.where("doctorcomments", "doctorid", Store.str(d, "id")).size());
			return Answer.ok(b);
		});

		// get_FamousdoctorCOMMENT: ?doctorid&limit&offset → the comments on the doctor, newest first
		r.get("/api/units/doctorComment", call -> {
			List<JsonObject> list = call.store.where("doctorcomments", "doctorid", call.param("doctorid"));
			list.sort(Comparator.comparing((JsonObject c) -> Store.str(c, "createdate")).reversed());
			JsonArray out = new JsonArray();
			for (JsonObject c : call.page(list)) {
				out.add(call.store.withMember(c, "content", "createdate"));
			}
			return Answer.ok(out);
		});

		// get_FamousdoctorDIARY: ?[token]&doctorid&limit&offset → the diaries of the doctor's
		// projects (the doctor's cases), newest first
		r.get("/api/units/doctorCase", call -> {
			JsonObject viewer = call.memberOrNull();
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject d : call.store.rows("diaries")) {
				JsonObject p = call.store.byId("projects", Store.str(d, "projectid"));
				if (Store.str(p, "doctor_id").equals(call.param("doctorid"))) {
					list.add(d);
				}
			}
			list.sort(Comparator.comparing((JsonObject d) -> Store.str(d, "date"))
					.thenComparingInt(d -> number(Store.str(d, "id"))).reversed());
			JsonArray out = new JsonArray();
			for (JsonObject d : call.page(list)) {
				out.add(HomeRoutes.diaryBean(call.store, d, viewer));
			}
			return Answer.ok(out);
		});

		// get_Doctortime: /{doctorId} → the doctor's hours, {day}{ms,me,as,ae,es,ee} for the days
		// m, tu, w, th, f, sa, su (Tuesday evening's start is "tus")
		r.get("/api/rangeDoctor/schedule/{id}", call -> {
			JsonObject t = call.store.find("doctortimes", "doctorid", call.pathParam("id"));
			if (t == null) {
				return Answer.notFound("暂无出诊时间");
			}
			JsonObject b = t.deepCopy();
			b.remove("doctorid");
			return Answer.ok(b);
		});

		// get_ConsultationPAYINFO: ?token&doctorid → "200" the member's open consultation with the
		// doctor {status, id, orderNumber, price, ryid, doctorname}; a new one when there is none,
		// paid at once when the doctor's fee is nothing; status "1" too when the member has paid a
		// door consultation (doorconsults) with the doctor
		r.get("/api/medicine/paydatil/", call -> {
			String me = Store.str(call.member(), "id");
			JsonObject d = call.store.byId("doctors", call.param("doctorid"));
			if (d == null) {
				return Answer.notFound("没有这位医生");
			}
			if (!Store.str(d, "isConsultation").equals("1")) {
				return Answer.refused("该医生暂不接受咨询");
			}
			JsonObject order = null;
			for (JsonObject o : call.store.where("consultorders", "memberid", me)) {
				if (Store.str(o, "doctorid").equals(Store.str(d, "id")) && !Store.str(o, "status").equals("2")) {
					order = o;
				}
			}
			if (order == null) {
				BigDecimal fee = amount(Store.str(d, "fee"));
				order = new JsonObject();
				order.addProperty("memberid", number(me));
				order.addProperty("doctorid", number(Store.str(d, "id")));
				order.addProperty("price", fee == null ? "0" : fee.toPlainString());
				order.addProperty("status", fee == null || fee.signum() == 0 ? "1" : "0");
				order.addProperty("createdtime", Store.now());
				call.store.add("consultorders", order);
				order.addProperty("orderNumber", String.format("CO%s%04d",
						new SimpleDateFormat("yyyyMMdd").format(new Date()), number(Store.str(order, "id"))));
			}
			JsonObject b = Store.pick(order, "id", "status", "orderNumber", "price");
			for (JsonObject c : call.store.where("doorconsults", "memberid", me)) {
				if (Store.str(c, "doctorid").equals(Store.str(d, "id")) && Store.str(c, "status").equals("1")) {
					b.addProperty("status", "1");
				}
			}
			b.addProperty("ryid", Store.str(d, "ryid"));
			b.addProperty("doctorname", Store.str(d, "doctor_name"));
			return Answer.ok(b);
		});

		// get_ConsultationPAY: ?token&orderid&orderNumber&price&type → "200" what the payment app
		// needs for the unpaid order: type "0" Alipay {orderinfo} (price in yuan), type "1" WeChat
		// {appid, partnerid, package, noncestr, timestamp, prepayid, sign} (price in fen)
		r.get("/api/medicine/", call -> {
			String me = Store.str(call.member(), "id");
			JsonObject o = call.store.byId("consultorders", call.param("orderid"));
			if (o == null || !Store.str(o, "memberid").equals(me)
					|| !Store.str(o, "orderNumber").equals(call.param("orderNumber"))) {
				return Answer.notFound("没有这个订单");
			}
			if (!Store.str(o, "status").equals("0")) {
				return Answer.refused("订单已支付");
			}
			String type = call.param("type");
			BigDecimal price = amount(Store.str(o, "price"));
			BigDecimal asked = amount(call.param("price"));
			if (!type.equals("0") && !type.equals("1")) {
				return Answer.refused("请选择支付方式");
			}
			if (asked == null || price == null
					|| asked.compareTo(type.equals("1") ? price.movePointRight(2) : price) != 0) {
				return Answer.refused("支付金额有误");
			}
			String subject = "咨询" + Store.str(call.store.byId("doctors", Store.str(o, "doctorid")), "doctor_name");
			return Answer.ok(Payment.data(type, Store.str(o, "orderNumber"), price.toPlainString(), subject));
		});

		// get_COMMENT: ?token&ryid → "200" the doctor of that chat id {id, doctor_name, img}
		r.get("/api/palaces/evaluateDoc/", call -> {
			call.member();
			JsonObject d = call.store.find("doctors", "ryid", call.param("ryid"));
			if (d == null) {
				return Answer.notFound("没有这位医生");
			}
			return Answer.ok(Store.pick(d, "id", "doctor_name", "img"));
		});

		// post_COMMENT: token, doctorid, content → "201" (a doctorcomments row)
		r.post("/api/palaces/evaluateDoc/", call -> {
			JsonObject m = call.member();
			String content = call.param("content").trim();
			if (content.isEmpty()) {
				return Answer.refused("请输入评价");
			}
			if (call.store.byId("doctors", call.param("doctorid")) == null) {
				return Answer.notFound("没有这位医生");
			}
			JsonObject c = new JsonObject();
			c.addProperty("doctorid", number(call.param("doctorid")));
			c.addProperty("memberid", number(Store.str(m, "id")));
			c.addProperty("content", content);
			c.addProperty("createdate", Store.now());
			call.store.add("doctorcomments", c);
			return Answer.created("评价成功", null);
		});
	}

	/** The doctors of the call's city (regionid) and disease (probookid); an empty filter keeps all. */
	private static List<JsonObject> filtered(Call call, List<JsonObject> doctors) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject d : doctors) {
			if (HomeRoutes.inRegion(call.store, Store.str(hospital(call.store, d), "region_id"), call.param("regionid"))
					&& treats(call.store, d, call.param("probookid"))) {
				list.add(d);
			}
		}
		return list;
	}

	/** True when one of the doctor's diseases and the disease asked for lie one within the other. */
	private static boolean treats(Store store, JsonObject d, String probookid) {
		if (probookid.isEmpty()) {
			return true;
		}
		List<String> own = new ArrayList<>();
		own.add(Store.str(d, "probookid"));
		Collections.addAll(own, Store.str(d, "goodatids").split(","));
		for (String b : own) {
			if (within(store, b.trim(), probookid) || within(store, probookid, b.trim())) {
				return true;
			}
		}
		return false;
	}

	private static boolean within(Store store, String id, String ancestor) {
		for (int depth = 0; !id.isEmpty() && !id.equals("0") && depth < 10; depth++) {
			if (id.equals(ancestor)) {
				return true;
			}
			id = Store.str(store.byId("probooks", id), "parentid");
		}
		return false;
	}

	/** One page of list rows {id, doctor_name, hospital_name, reserve, cases, num, goodat, img, bFollow}. */
	private static JsonArray listRows(Call call, List<JsonObject> doctors) {
		String me = Store.str(call.memberOrNull(), "id");
		JsonArray out = new JsonArray();
		for (JsonObject d : call.page(doctors)) {
			String id = Store.str(d, "id");
			JsonObject b = Store.pick(d, "id", "doctor_name", "reserve", "cases", "goodat", "img");
			b.addProperty("hospital_name", Store.str(hospital(call.store, d), "name"));
			b.addProperty("num", consulted(call.store, id));
			b.addProperty("bFollow", !me.isEmpty() && HomeRoutes.follow(call.store, me, id, "0") != null);
			out.add(b);
		}
		return out;
	}

	/** What both doctor pages read: the doctor, its project, hospital and whether the viewer follows it. */
	private static JsonObject detail(Call call, JsonObject d) {
		String me = Store.str(call.memberOrNull(), "id");
		JsonObject b = Store.pick(d, "id", "img", "projectid", "hospital_id", "doctor_name", "title", "price",
				"pricemax", "coverimg", "isConsultation", "isFree", "reserve", "cases", "fee", "goodat", "ryid");
		b.addProperty("projectname", Store.str(call.store.byId("projects", Store.str(d, "projectid")), "name"));
		b.addProperty("hospital_name", Store.str(hospital(call.store, d), "name"));
		b.addProperty("bFollow", !me.isEmpty() && HomeRoutes.follow(call.store, me, Store.str(d, "id"), "0") != null);
		return b;
	}

	/** The probooks under parent as {id, name, childProBooks}, levels deep. */
	private static JsonArray diseaseTree(Store store, String parent, int levels) {
		JsonArray out = new JsonArray();
		for (JsonObject b : store.where("probooks", "parentid", parent)) {
			JsonObject o = Store.pick(b, "id", "name");
			o.add("childProBooks", levels > 1 ? diseaseTree(store, Store.str(b, "id"), levels - 1) : new JsonArray());
			out.add(o);
		}
		return out;
	}

	private static JsonObject hospital(Store store, JsonObject d) {
		return store.byId("hospitals", Store.str(d, "hospital_id"));
	}

	/** How many consultations with the doctor have been paid. */
	private static int consulted(Store store, String doctorid) {
		int n = 0;
		for (JsonObject o : store.where("consultorders", "doctorid", doctorid)) {
			if (!Store.str(o, "status").equals("0")) {
				n++;
			}
		}
		return n;
	}
}
