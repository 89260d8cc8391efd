// Stand-in for the app's backend: the projects (search, collections, project detail, orders, refunds) endpoints.
package com.jd.maikangapp.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The projects area's endpoints, as its screens call them through CommRequest. "probooks" is the
 * disease tree (parentid 0 = top); a project (parentid 0, else a sub-project of that project)
 * belongs to a probook and to every probook above it, and to its hospital's region. A keyword
 * finds a project by its name or the name of its probook or one above it; hospitals, doctors and
 * diaries are found by their own texts or by such a project. "projectorders" rows: status "0" to
 * pay, "1" paid (to use), "2" used, "3" refund asked, "4" refund approved, "5" refund refused,
 * "6" refunded; price is what the order costs to pay (deposit + insurance - points), integral the
 * points it spent.
 */
final class ProjectRoutes {
	/** The insurance a project with service "2" adds to an order that takes it (isInsurance "0"). */
	private static final BigDecimal INSURANCE = new BigDecimal("10");

	private ProjectRoutes() {
	}

	static void register(Router r) {
		// get_SERCH, get_PROJECT: the disease tree, [{id, name, childProBooks [{id, name, introduce, childProBooks}]}]
		r.get("/api/search/diseases/", call -> Answer.ok(tree(call.store, "0")));
		r.get("/api/projects/probooks/", call -> Answer.ok(tree(call.store, "0")));

		// get_SERCHPROJECT: ?probookname (the keyword)&limit&offset → projects, most booked first
		r.get("/api/search/projects/", call -> {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject p : call.store.where("projects", "parentid", "0")) {
				if (found(call.store, p, call.param("probookname"))) {
					list.add(p);
				}
			}
			list.sort(Comparator.comparingInt((JsonObject p) -> num(p, "subscribe")).reversed());
			return Answer.ok(projects(call.store, call.page(list), null));
		});

		// get_SERCHPDIARY: ?[token]&probookname&limit&offset → diaries by their text or project, newest first
		r.get("/api/search/Diaries/", call -> {
			String kw = call.param("probookname");
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject d : call.store.rows("diaries")) {
				if (Store.str(d, "text").contains(kw) || found(call.store, call.store.byId("projects", Store.str(d, "projectid")), kw)) {
					list.add(d);
				}
			}
			return Answer.ok(diaries(call, list));
		});

		// get_SERCHPDOCTOR: ?[token]&probookname&limit&offset → doctors by name, good-at, hospital or project; bFollow for the viewer
		r.get("/api/search/doctors/", call -> {
			String kw = call.param("probookname");
			String me = Store.str(call.memberOrNull(), "id");
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject d : call.store.rows("doctors")) {
				JsonObject h = call.store.byId("hospitals", Store.str(d, "hospital_id"));
				if (Store.str(d, "doctor_name").contains(kw) || Store.str(d, "goodat").contains(kw)
						|| Store.str(h, "name").contains(kw) || inBook(call.store, Store.str(d, "probookid"), kw)) {
					list.add(d);
				}
			}
			list.sort(Comparator.comparingInt((JsonObject d) -> num(d, "reserve")).reversed());
			JsonArray out = new JsonArray();
			for (JsonObject d : call.page(list)) {
				JsonObject b = doctor(call.store, d);
				b.addProperty("attention", call.store.where("follows", "targetid", Store.str(d, "id")).stream()
						.filter(f -> Store.str(f, "type").equals("0")).count());
				b.addProperty("bFollow", !me.isEmpty() && HomeRoutes.follow(call.store, me, Store.str(d, "id"), "0") != null);
				out.add(b);
			}
			return Answer.ok(out);
		});

		// get_SERCHHOSPITALA: ?probookname&limit&offset → [{id, name, address, headimage}] by name, address or project
		r.get("/api/search/hospitals/", call -> {
			String kw = call.param("probookname");
			JsonArray out = new JsonArray();
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject h : call.store.rows("hospitals")) {
				boolean hit = Store.str(h, "name").contains(kw) || Store.str(h, "address").contains(kw);
				for (JsonObject p : call.store.where("projects", "hospital_id", Store.str(h, "id"))) {
					hit = hit || found(call.store, p, kw);
				}
				if (hit) {
					list.add(h);
				}
			}
			for (JsonObject h : call.page(list)) {
				out.add(Store.pick(h, "id", "name", "address", "headimage"));
			}
			return Answer.ok(out);
		});

		// get_PROJECTSECOND: /{probookid}?[token]&regionid&orderby&bcase&bsafe&bstage&bshangmen&limit&offset.
		// A regionid that names no region (the app's 全国 entries) takes every region; a flag "1" keeps
		// the projects that have it.
		r.get("/api/projects/{probookid}", call -> {
			Store s = call.store;
			String region = s.byId("regions", call.param("regionid")) != null ? call.param("regionid") : "";
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject p : s.where("projects", "parentid", "0")) {
				boolean keep = under(s, Store.str(p, "probookid"), call.pathParam("probookid"))
						&& HomeRoutes.inRegion(s, Store.str(s.byId("hospitals", Store.str(p, "hospital_id")), "region_id"), region);
				for (String flag : new String[] { "bcase", "bsafe", "bstage", "bshangmen" }) {
					keep = keep && (!call.param(flag).equals("1") || Store.str(p, flag).equals("1"));
				}
				if (keep) {
					list.add(p);
				}
			}
			switch (call.param("orderby")) {
			case "new":
				list.sort(Comparator.comparing((JsonObject p) -> Store.str(p, "createdate")).reversed());
				break;
			case "case":
				list.sort(Comparator.comparingInt((JsonObject p) -> s.where("diaries", "projectid", Store.str(p, "id")).size()).reversed());
				break;
			case "sale":
				list.sort(Comparator.comparingInt((JsonObject p) -> num(p, "subscribe")).reversed());
				break;
			case "minprice":
				list.sort(Comparator.comparing((JsonObject p) -> money(Store.str(p, "price"))));
				break;
			case "maxprice":
				list.sort(Comparator.comparing((JsonObject p) -> money(Store.str(p, "price"))).reversed());
				break;
			default:
				break;
			}
			return Answer.ok(projects(s, call.page(list), null));
		});

		// get_PROJECTSECONDDIARY: /{probookid}?[token]&limit&offset → the diaries of its projects, newest first
		r.get("/api/projects/cases/{id}", call -> {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject d : call.store.rows("diaries")) {
				JsonObject p = call.store.byId("projects", Store.str(d, "projectid"));
				if (p != null && under(call.store, Store.str(p, "probookid"), call.pathParam("id"))) {
					list.add(d);
				}
			}
			return Answer.ok(diaries(call, list));
		});

		// get_DISENCEMORE: /{probookid} → "200", data = its long text (detail, else introduce)
		r.get("/api/projects/probook/{id}", call -> {
			JsonObject b = call.store.byId("probooks", call.pathParam("id"));
			if (b == null) {
				return Answer.notFound("没有这个分类");
			}
			return Answer.ok(Store.str(b, b.has("detail") ? "detail" : "introduce"));
		});

		// get_PROJECTDETAIAL: /{id}?[token] → the project with its doctor and hospital, and for the
		// viewer whether he collects it (bCollectP) and follows its doctor (bFollowDc)
		r.get("/api/projects/project/{id}", call -> {
			JsonObject p = call.store.byId("projects", call.pathParam("id"));
			if (p == null) {
				return Answer.notFound("没有这个项目");
			}
			return Answer.ok(projects(call.store, List.of(p), call.memberOrNull()).get(0));
		});

		// get_PROJECTHELP → {xflc, rhyy, rhtk, xfxz}
		r.get("/api/projects/projecthelp/", call -> Answer.ok(call.store.section("projecthelp")));

		// get_PROJECTSUB: /{id} → its sub-projects (add-on items)
		r.get("/api/projects/projectsub/{id}", call ->
				Answer.ok(projects(call.store, call.store.where("projects", "parentid", call.pathParam("id")), null)));

		// get_HOSPITALDETAIAL: /{id} → the hospital (the project page's hospital tab shows content)
		r.get("/api/projects/hospital/{id}", call -> hospital(call, call.pathParam("id")));
		// get_HOSPITALDETAIALS: ?hospitalid → "200" the hospital
		r.get("/api/units/hospital/", call -> hospital(call, call.param("hospitalid")));

		// get_Doctorteam: ?hospitalid&limit&offset → the hospital's doctors, most booked first
		r.get("/api/units/doctors", call -> {
			List<JsonObject> list = call.store.where("doctors", "hospital_id", call.param("hospitalid"));
			list.sort(Comparator.comparingInt((JsonObject d) -> num(d, "reserve")).reversed());
			JsonArray out = new JsonArray();
			for (JsonObject d : call.page(list)) {
				out.add(doctor(call.store, d));
			}
			return Answer.ok(out);
		});

		// get_Outpatientinformation: ?doctorId → "200" the doctor's clinics [{address, phone, mom ... sue}]; "404" none
		r.get("/api/projects/hospital/", call -> {
			JsonArray out = new JsonArray();
			for (JsonObject o : call.store.where("outpatients", "doctor_id", call.param("doctorId"))) {
				JsonObject b = o.deepCopy();
				b.remove("id");
				b.remove("doctor_id");
				out.add(b);
			}
			return out.size() == 0 ? Answer.notFound("暂无门诊信息") : Answer.ok(out);
		});

		// post_COLLECTION_PROJECT: /{id}?token → "201"; delete_COLLECTIONPROJECT → "204"
		r.post("/api/projects/collect/{id}", call -> {
			String me = Store.str(call.member(), "id");
			String id = call.pathParam("id");
			if (call.store.byId("projects", id) == null) {
				return Answer.notFound("没有这个项目");
			}
			if (collect(call.store, me, id) != null) {
				return Answer.refused("已经收藏过了");
			}
			JsonObject c = new JsonObject();
			c.addProperty("memberid", Integer.parseInt(me));
			c.addProperty("projectid", Integer.parseInt(id));
			call.store.add("projectcollects", c);
			return Answer.created("收藏成功", null);
		});
		r.delete("/api/projects/collect/{id}", call -> {
			JsonObject c = collect(call.store, Store.str(call.member(), "id"), call.pathParam("id"));
			if (c == null) {
				return Answer.refused("还没有收藏");
			}
			call.store.remove("projectcollects", c);
			return Answer.deleted("已取消收藏");
		});

		// get_PROJECTDIARY: /{id}?[token]&limit&offset → the project's diaries, newest first
		r.get("/api/projects/project/diarys/{id}", call ->
				Answer.ok(diaries(call, call.store.where("diaries", "projectid", call.pathParam("id")))));

		// get_PROJECTORDER: /{projectid}?token → "200" OrderBean: the member, the project and his points
		r.get("/api/projects/project/order/{id}", call -> {
			JsonObject m = call.member();
			JsonObject p = call.store.byId("projects", call.pathParam("id"));
			if (p == null) {
				return Answer.notFound("没有这个项目");
			}
			JsonObject o = Store.pick(p, "name", "coverimg", "pro_service", "price");
			o.addProperty("advancePrice", money(Store.str(p, "advancePrice")).doubleValue());
			o.addProperty("membername", Store.str(m, "name"));
			o.addProperty("memberphone", Store.str(m, "phone"));
			o.addProperty("integral", num(m, "integral"));
			return Answer.ok(o);
		});

		// get_Integralintroduction → "200", data = the points text (service 5)
		r.get("/api/Integrals/explain/", call -> Answer.ok(Store.str(call.store.byId("projectservices", "5"), "pintroduce")));
		// get_projectService: ?serviceid → "200" {pintroduce}
		r.get("/api/projects/projectService/", call -> {
			JsonObject s = call.store.byId("projectservices", call.param("serviceid"));
			return s == null ? Answer.notFound("没有这项服务") : Answer.ok(Store.pick(s, "pintroduce"));
		});

		// get_Generatingorder: ?token&projectid&number&integralnum&subscription&isInsurance&price&phone →
		// "200" {id, orderNumber}: a new order, to pay ("0"), or paid ("1") when points cover it all
		r.get("/api/projects/payinfo/", call -> {
			JsonObject m = call.member();
			JsonObject p = call.store.byId("projects", call.param("projectid"));
			int number = call.intParam("number", 0);
			int points = call.intParam("integralnum", 0);
			if (p == null || Store.str(p, "advancePrice").isEmpty()) {
				return Answer.notFound("没有这个项目");
			}
			if (number < 1 || points < 0 || points > num(m, "integral")) {
				return Answer.refused(points > num(m, "integral") ? "积分不足" : "请选择数量");
			}
			BigDecimal deposit = money(Store.str(p, "advancePrice")).multiply(BigDecimal.valueOf(number));
			boolean insured = call.param("isInsurance").equals("0") && Store.str(p, "pro_service").contains("2");
			BigDecimal due = deposit.add(insured ? INSURANCE : BigDecimal.ZERO).subtract(BigDecimal.valueOf(points, 2)).max(BigDecimal.ZERO);
			if (due.compareTo(money(call.param("price"))) != 0) {
				return Answer.refused("订单金额有误");
			}
			JsonObject o = new JsonObject();
			o.addProperty("memberid", num(m, "id"));
			o.addProperty("projectid", num(p, "id"));
			o.addProperty("number", number);
			o.addProperty("price", due.stripTrailingZeros().toPlainString());
			o.addProperty("advancePrice", Store.str(p, "advancePrice"));
			o.addProperty("subscription", deposit.toPlainString());
			o.addProperty("integral", points);
			o.addProperty("isInsurance", insured ? "0" : "1");
			o.addProperty("phone", call.param("phone"));
			o.addProperty("status", due.signum() == 0 ? "1" : "0");
			o.addProperty("createdate", Store.now());
			call.store.add("projectorders", o);
			String id = Store.str(o, "id");
			o.addProperty("orderNumber", "PO" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", Integer.parseInt(id)));
			o.addProperty("ticketno", due.signum() == 0 ? ticket(id) : "");
			m.addProperty("integral", num(m, "integral") - points);
			JsonObject data = new JsonObject();
			data.addProperty("id", id);
			data.addProperty("orderNumber", Store.str(o, "orderNumber"));
			return Answer.ok(data);
		});

		// post_CONFIRMORDER: ?token&orderid&orderno&price&type → "201" what Alipay (type "0") or WeChat ("1") is handed
		r.post("/api/projects/project/order", call -> pay(call, "201"));
		// get_PROJECTPAY: ?token&orderno&price&orderid&type → "200", the same for an order still to pay
		r.get("/api/myProjectOrders/pay/notifytest/", call -> pay(call, "200"));

		// get_MYORDER: ?token&limit&offset&type ("4" all, "0" to pay, "1" to use, "2" used, "3" refunds) → [MyOrderBean], newest first
		r.get("/api/myProjectOrders/pending/", call -> {
			String type = call.param("type");
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject o : call.store.where("projectorders", "memberid", Store.str(call.member(), "id"))) {
				String st = Store.str(o, "status");
				if (type.equals("4") || st.equals(type) || (type.equals("3") && "3456".contains(st) && !st.isEmpty())) {
					list.add(o);
				}
			}
			list.sort(Comparator.comparing((JsonObject o) -> Store.str(o, "createdate")).reversed());
			JsonArray out = new JsonArray();
			for (JsonObject o : call.page(list)) {
				JsonObject p = call.store.byId("projects", Store.str(o, "projectid"));
				JsonObject b = Store.pick(o, "orderNumber", "projectid", "number", "price", "status", "ticketno", "createdate");
				b.addProperty("orderid", Store.str(o, "id"));
				b.addProperty("name", Store.str(p, "name"));
				b.addProperty("img", Store.str(p, "coverimg"));
				out.add(b);
			}
			return Answer.ok(out);
		});

		// delete_MY_ORDER: /{id}?token → "204"; only an order still to pay, whose points go back
		r.delete("/api/myProjectOrders/pending/{id}", call -> {
			JsonObject m = call.member();
			JsonObject o = order(call, m, call.pathParam("id"));
			if (o == null) {
				return Answer.notFound("没有这个订单");
			}
			if (!Store.str(o, "status").equals("0")) {
				return Answer.refused("只能取消待付款的订单");
			}
			call.store.remove("projectorders", o);
			m.addProperty("integral", num(m, "integral") + num(o, "integral"));
			return Answer.deleted("订单已取消");
		});

		// get_REFUND: /{orderid}?token → RefundBean of a paid order
		r.get("/api/myProjectOrders/refund/{id}", call -> refund(call, "1"));
		// put_REFUND: /{orderid}, body token&refundexplain → "201"; a paid, unused order with money paid
		r.post("/api/myProjectOrders/refund/{id}", call -> {
			JsonObject o = order(call, call.member(), call.pathParam("id"));
			if (o == null) {
				return Answer.notFound("没有这个订单");
			}
			String reason = call.param("refundexplain").trim();
			if (!Store.str(o, "status").equals("1")) {
				return Answer.refused("3456".contains(Store.str(o, "status")) ? "该订单已申请过退款" : "该订单不能退款");
			}
			if (money(Store.str(o, "price")).signum() <= 0 || reason.isEmpty()) {
				return Answer.refused(reason.isEmpty() ? "请您填写申请退款原因" : "该订单全部由积分支付，不可退款");
			}
			o.addProperty("status", "3");
			o.addProperty("refundexplain", reason);
			o.addProperty("refunddate", Store.now());
			return Answer.created("退款申请已提交", null);
		});
		// get_REFUNDDETAIAL: /{orderid}?token → RefundBean of an order with a refund (status 3-6)
		r.get("/api/myProjectOrders/refunding/{id}", call -> refund(call, "3456"));
		// put_RevokeREFUND: /{orderid}, body token → "201"; a refund still under review goes back to paid
		r.post("/api/myProjectOrders/refunding/{id}", call -> {
			JsonObject o = order(call, call.member(), call.pathParam("id"));
			if (o == null) {
				return Answer.notFound("没有这个订单");
			}
			if (!Store.str(o, "status").equals("3")) {
				return Answer.refused("退款已审核，不能撤销");
			}
			o.addProperty("status", "1");
			o.remove("refundexplain");
			o.remove("refunddate");
			return Answer.created("已撤销退款申请", null);
		});

		// get_MYPROJECT: ?token&limit&offset → [MyProjectBean] the projects of the member's used orders, latest first
		r.get("/api/medicalcare/projects/", call -> {
			List<JsonObject> orders = call.store.where("projectorders", "memberid", Store.str(call.member(), "id"));
			orders.sort(Comparator.comparing((JsonObject o) -> Store.str(o, "createdate")).reversed());
			Set<String> ids = new LinkedHashSet<>();
			for (JsonObject o : orders) {
				if (Store.str(o, "status").equals("2")) {
					ids.add(Store.str(o, "projectid"));
				}
			}
			JsonArray out = new JsonArray();
			for (String id : call.page(new ArrayList<>(ids))) {
				JsonObject p = call.store.byId("projects", id);
				JsonObject b = new JsonObject();
				b.addProperty("projectid", id);
				b.addProperty("projectname", Store.str(p, "name"));
				b.addProperty("projectimg", Store.str(p, "coverimg"));
				out.add(b);
			}
			return Answer.ok(out);
		});
	}

	// ---- probooks and projects ----

	/** The probooks under parent, each with its own children (childProBooks). */
	private static JsonArray tree(Store store, String parent) {
		JsonArray out = new JsonArray();
		for (JsonObject b : store.where("probooks", "parentid", parent)) {
			JsonObject o = Store.pick(b, "id", "name", "introduce");
			o.add("childProBooks", tree(store, Store.str(b, "id")));
			out.add(o);
		}
		return out;
	}

	/** True when probook id is ancestor or lies below it. */
	private static boolean under(Store store, String id, String ancestor) {
		for (int depth = 0; !id.isEmpty() && !id.equals("0") && depth < 10; depth++) {
			if (id.equals(ancestor)) {
				return true;
			}
			id = Store.str(store.byId("probooks", id), "parentid");
		}
		return false;
	}

	/** True when the name of probook id, or of one above it, holds the keyword. */
	private static boolean inBook(Store store, String id, String kw) {
		for (int depth = 0; !id.isEmpty() && !id.equals("0") && depth < 10; depth++) {
			JsonObject b = store.byId("probooks", id);
			if (b == null) {
				return false;
			}
			if (Store.str(b, "name").contains(kw)) {
				return true;
			}
			id = Store.str(b, "parentid");
		}
		return false;
	}

	/** A project (or null) found by the keyword: its name or its probooks' names. */
	private static boolean found(Store store, JsonObject p, String kw) {
		return p != null && (Store.str(p, "name").contains(kw) || inBook(store, Store.str(p, "probookid"), kw));
	}

	/**
	 * Projects as ProjectSecondBean: the row with its hospital and doctor; for a viewer (detail
	 * page) also bCollectP and bFollowDc, false for a visitor.
	 */
	private static List<JsonObject> projects(Store store, List<JsonObject> rows, JsonObject viewer) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject p : rows) {
			JsonObject h = store.byId("hospitals", Store.str(p, "hospital_id"));
			JsonObject d = store.byId("doctors", Store.str(p, "doctor_id"));
			JsonObject b = Store.pick(p, "id", "name", "introduce", "images", "coverimg", "price", "pricemax", "oldPrice",
					"advancePrice", "subscribe", "pro_service", "hospital_id", "doctor_id");
			b.addProperty("hospital_name", Store.str(h, "name"));
			b.addProperty("hospital_address", Store.str(h, "address"));
			b.addProperty("doctor_name", Store.str(d, "doctor_name"));
			b.addProperty("doctor_img", Store.str(d, "img"));
			b.add("goodat", d != null && d.has("goodat") ? d.get("goodat").deepCopy() : new JsonArray());
			String me = Store.str(viewer, "id");
			b.addProperty("bCollectP", viewer != null && collect(store, me, Store.str(p, "id")) != null);
			b.addProperty("bFollowDc", viewer != null && HomeRoutes.follow(store, me, Store.str(p, "doctor_id"), "0") != null);
			out.add(b);
		}
		return out;
	}

	private static JsonObject collect(Store store, String memberid, String projectid) {
		for (JsonObject c : store.where("projectcollects", "memberid", memberid)) {
			if (Store.str(c, "projectid").equals(projectid)) {
				return c;
			}
		}
		return null;
	}

	/** One page of diaries, newest first, as DiaryAdapter reads them for the viewer. */
	private static JsonArray diaries(Call call, List<JsonObject> list) {
		list.sort(Comparator.comparing((JsonObject d) -> Store.str(d, "date")).thenComparingInt(d -> num(d, "id")).reversed());
		JsonArray out = new JsonArray();
		for (JsonObject d : call.page(list)) {
			JsonObject b = HomeRoutes.diaryBean(call.store, d, call.memberOrNull());
			b.addProperty("days", Store.str(d, "days"));
			out.add(b);
		}
		return out;
	}

	/** A doctor as DoctorBean and FamousdoctorBean read him, with his hospital's name. */
	private static JsonObject doctor(Store store, JsonObject d) {
		JsonObject b = Store.pick(d, "id", "doctor_name", "title", "img", "reserve", "cases", "stars", "hospital_id", "goodat");
		b.addProperty("hospital_name", Store.str(store.byId("hospitals", Store.str(d, "hospital_id")), "name"));
		return b;
	}

	private static Answer hospital(Call call, String id) {
		JsonObject h = call.store.byId("hospitals", id);
		return h == null ? Answer.notFound("没有这家医院")
				: Answer.ok(Store.pick(h, "id", "name", "address", "headimage", "images", "introduce", "content"));
	}

	// ---- orders ----

	/** The member's order of that id, or null. */
	private static JsonObject order(Call call, JsonObject m, String id) {
		JsonObject o = call.store.byId("projectorders", id);
		return o != null && Store.str(o, "memberid").equals(Store.str(m, "id")) ? o : null;
	}

	/**
	 * What the payment SDK is handed for an order still to pay whose number and amount the call
	 * repeats (yuan for Alipay, type "0"; fen for WeChat, type "1"): Alipay's signed order string,
	 * or WeChat's prepay fields.
	 */
	private static Answer pay(Call call, String code) {
		JsonObject o = order(call, call.member(), call.param("orderid"));
		if (o == null || !Store.str(o, "orderNumber").equals(call.param("orderno"))) {
			return Answer.notFound("没有这个订单");
		}
		if (!Store.str(o, "status").equals("0")) {
			return Answer.refused("该订单不需要支付");
		}
		String type = call.param("type");
		BigDecimal price = money(Store.str(o, "price"));
		if (!type.equals("0") && !type.equals("1")
				|| price.multiply(BigDecimal.valueOf(type.equals("1") ? 100 : 1)).compareTo(money(call.param("price"))) != 0) {
			return Answer.refused("支付金额有误");
		}
		String subject = Store.str(call.store.byId("projects", Store.str(o, "projectid")), "name");
		return Answer.of(code, "成功", Payment.data(type, Store.str(o, "orderNumber"), price.toPlainString(), subject));
	}

	/** RefundBean of the member's order when its status is one of statuses. */
	private static Answer refund(Call call, String statuses) {
		JsonObject o = order(call, call.member(), call.pathParam("id"));
		String st = Store.str(o, "status");
		if (o == null || st.isEmpty() || !statuses.contains(st)) {
			return Answer.notFound("没有这个退款订单");
		}
		JsonObject p = call.store.byId("projects", Store.str(o, "projectid"));
		JsonObject b = new JsonObject();
		b.addProperty("orderid", Store.str(o, "id"));
		b.addProperty("name", Store.str(p, "name"));
		b.addProperty("img", Store.str(p, "coverimg"));
		b.addProperty("description", Store.str(o, "refundexplain"));
		b.addProperty("refunddate", Store.str(o, "refunddate"));
		b.addProperty("status", st);
		b.addProperty("price", money(Store.str(o, "price")).doubleValue());
		b.addProperty("subscription", money(Store.str(o, "subscription")).doubleValue());
		b.addProperty("insurance", Store.str(o, "isInsurance").equals("0") ? INSURANCE.toPlainString() : "0");
		return Answer.ok(b);
	}

	private static String ticket(String orderid) {
		return "TK" + String.format("%06d", Integer.parseInt(orderid) * 7919 % 1000000);
	}

	/** An amount written as text, or 0. */
	private static BigDecimal money(String s) {
		try {
			return new BigDecimal(s.trim()).stripTrailingZeros();
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}

	/** A whole-number field, or 0. */
	private static int num(JsonObject row, String field) {
		return Store.number(Store.str(row, field));
	}
}
