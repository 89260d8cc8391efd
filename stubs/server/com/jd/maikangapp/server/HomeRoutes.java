// Stand-in for the app's backend: the start and home endpoints (banners, ad and Chinese-medicine
// list by city, hot projects, cities, notices, order badges, the Find tab's lists, follows and
// diary praises).
package com.jd.maikangapp.server;

import static com.jd.maikangapp.server.Store.number;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The home area's endpoints, as MainFragment, FindFragment, MyFragment, CitychoiceActivity and
 * the notice screens call them. A city id filters by region: a row belongs to the chosen region
 * when its own region lies within it or contains it (a district sees its city's rows, a city its
 * districts'); a row without a region (a banner with region_id "") belongs to every city, and an
 * empty city id gives every row. Projects take their hospital's region.
 */
final class HomeRoutes {
	private HomeRoutes() {
	}

	static void register(Router r) {
		// get_BANNER: the home carousel, every "first" banner
		r.get("/api/banners/first/", call -> Answer.ok(banners(call.store, "first", "")));

		// getGUANGGAO: the city's ads (the home shows [0]); get_GAOGAOThree: the city's
		// Chinese-medicine list. The city id is the last segment, empty before a city is known.
		r.get("/api/banners/second/", call -> Answer.ok(banners(call.store, "second", "")));
		r.get("/api/banners/second/{cityid}", call -> Answer.ok(banners(call.store, "second", call.pathParam("cityid"))));
		r.get("/api/banners/third/", call -> Answer.ok(banners(call.store, "third", "")));
		r.get("/api/banners/third/{cityid}", call -> Answer.ok(banners(call.store, "third", call.pathParam("cityid"))));

		// getPROJECT: ?regionid → the city's projects (not sub-projects), most booked first
		r.get("/api/projects/projecthome/", call -> {
			String regionid = call.param("regionid");
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject p : mainProjects(call.store)) {
				JsonObject h = call.store.byId("hospitals", Store.str(p, "hospital_id"));
				if (inRegion(call.store, Store.str(h, "region_id"), regionid)) {
					list.add(p);
				}
			}
			list.sort(Comparator.comparingInt((JsonObject p) -> number(Store.str(p, "subscribe"))).reversed());
			return Answer.ok(projectRows(call.store, list));
		});

		// get_regionCode: ?name (the located city's name) → "200" {id}; "404" for a name not in regions
		r.get("/api/units/regionCode/", call -> {
			JsonObject region = call.store.find("regions", "name", call.param("name").trim());
			if (region == null) {
				return Answer.notFound("暂未开通该城市");
			}
			return Answer.ok(Store.pick(region, "id"));
		});

		// get_CITYANOTHER: the cities served (a region with a hospital or a banner of its own in it
		// or below it), each with its served districts
		r.get("/api/units/regionsFilter/", call -> {
			JsonArray out = new JsonArray();
			for (JsonObject top : call.store.where("regions", "parentid", "0")) {
				if (served(call.store, Store.str(top, "id"))) {
					out.add(cityBean(call.store, top, true));
				}
			}
			return Answer.ok(out);
		});

		// get_CITY: every region with all its districts (the address and profile region picker)
		r.get("/api/units/regions/", call -> {
			JsonArray out = new JsonArray();
			for (JsonObject top : call.store.where("regions", "parentid", "0")) {
				out.add(cityBean(call.store, top, false));
			}
			return Answer.ok(out);
		});

		// get_NPTICENUMBER: ?token → "200", data = the member's unread notices (status "0"), an integer
		r.get("/api/notices/count/", call -> Answer.ok(unread(call.store, Store.str(call.member(), "id"))));

		// get_NPTICE: ?token&limit&offset → the member's notices, newest first
		r.get("/api/notices/mynotice/", call -> {
			List<JsonObject> list = call.store.where("notices", "memberid", Store.str(call.member(), "id"));
			list.sort(Comparator.comparing((JsonObject n) -> Store.str(n, "createdate")).reversed());
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject n : call.page(list)) {
				out.add(noticeBean(n));
			}
			return Answer.ok(out);
		});

		// get_NUMBER: ?token → the order badges of the My tab (and DoorserviceActivity's tabs)
		r.get("/api/notices/IndexNum/", call -> Answer.ok(indexNum(call.store, Store.str(call.member(), "id"))));

		// get_NOTICEDETAIAL: /{id}?token → the notice, which is then read (status "1")
		r.get("/api/notices/{id}", call -> {
			JsonObject m = call.member();
			JsonObject n = call.store.byId("notices", call.pathParam("id"));
			if (n == null || !Store.str(n, "memberid").equals(Store.str(m, "id"))) {
				return Answer.notFound("没有这条通知");
			}
			n.addProperty("status", "1");
			return Answer.ok(noticeBean(n));
		});

		// get_FINDPROJECT: ?limit&offset → every project (not sub-projects), newest first
		r.get("/api/discoveries/collection/", call -> {
			List<JsonObject> list = mainProjects(call.store);
			list.sort(Comparator.comparing((JsonObject p) -> Store.str(p, "createdate")).reversed());
			return Answer.ok(projectRows(call.store, call.page(list)));
		});

		// get_FINDDIARY: ?[token]&limit&offset → every diary, newest first; bFollow and bPraise
		// for the member the token names (false for a visitor)
		r.get("/api/discoveries/healthdiarys/", call -> {
			JsonObject viewer = call.memberOrNull();
			List<JsonObject> list = call.store.rows("diaries");
			list.sort(Comparator.comparing((JsonObject d) -> Store.str(d, "date"))
					.thenComparingInt(d -> number(Store.str(d, "id"))).reversed());
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject d : call.page(list)) {
				out.add(diaryBean(call.store, d, viewer));
			}
			return Answer.ok(out);
		});

		// get_FINDPOST: ?limit&offset → every post, newest first
		r.get("/api/discoveries/cards/", call -> {
			List<JsonObject> list = call.store.rows("posts");
			list.sort(Comparator.comparing((JsonObject p) -> Store.str(p, "createdate")).reversed());
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject p : call.page(list)) {
				out.add(postBean(call.store, p));
			}
			return Answer.ok(out);
		});

		// get_FINDVIDEO: ?[token]&limit&offset → every video; status "1" = charged, type "1" = this
		// member has paid for it (a videoorders row {memberid, videoid, status "1"})
		r.get("/api/discoveries/videos/", call -> {
			JsonObject viewer = call.memberOrNull();
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject v : call.page(call.store.rows("videos"))) {
				JsonObject b = Store.pick(v, "id", "name", "img");
				b.addProperty("status", Store.str(v, "type").equals("1") ? "1" : "0");
				b.addProperty("type", paid(call.store, viewer, Store.str(v, "id")) ? "1" : "0");
				out.add(b);
			}
			return Answer.ok(out);
		});

		// post_FOLLOW: /{targetid}?token&type ("1" a member, "0" a doctor) → "201"; delete_UNFOLLOW → "204"
		r.post("/api/units/follow/{id}", call -> {
			String me = Store.str(call.member(), "id");
			String type = call.param("type");
			String target = call.pathParam("id");
			Answer wrong = followTarget(call.store, me, target, type);
			if (wrong != null) {
				return wrong;
			}
			if (follow(call.store, me, target, type) != null) {
				return Answer.refused("已经关注过了");
			}
			JsonObject f = new JsonObject();
			f.addProperty("memberid", number(me));
			f.addProperty("targetid", number(target));
			f.addProperty("type", type);
			call.store.add("follows", f);
			return Answer.created("关注成功", null);
		});
		r.delete("/api/units/follow/{id}", call -> {
			String me = Store.str(call.member(), "id");
			JsonObject f = follow(call.store, me, call.pathParam("id"), call.param("type"));
			if (f == null) {
				return Answer.refused("还没有关注");
			}
			call.store.remove("follows", f);
			return Answer.deleted("已取消关注");
		});

		// post_SPOT: ?token&diaryid → "201" (a praises row); post_CANCLESPOT → "204"
		r.post("/api/search/praise/", call -> {
			String me = Store.str(call.member(), "id");
			String diaryid = call.param("diaryid");
			if (call.store.byId("diaries", diaryid) == null) {
				return Answer.notFound("没有这篇日记");
			}
			if (praise(call.store, me, diaryid) != null) {
				return Answer.refused("已经赞过了");
			}
			JsonObject p = new JsonObject();
			p.addProperty("memberid", number(me));
			p.addProperty("diaryid", number(diaryid));
			call.store.add("praises", p);
			return Answer.created("点赞成功", null);
		});
		r.post("/api/search/cancelpraise/", call -> {
			JsonObject p = praise(call.store, Store.str(call.member(), "id"), call.param("diaryid"));
			if (p == null) {
				return Answer.refused("还没有点赞");
			}
			call.store.remove("praises", p);
			return Answer.deleted("已取消点赞");
		});
	}

	// ---- banners and regions ----

	/** The banners of a position for the city, those of the city itself before those of every city. */
	private static List<JsonObject> banners(Store store, String position, String cityid) {
		List<JsonObject> own = new ArrayList<>();
		List<JsonObject> every = new ArrayList<>();
		for (JsonObject b : store.where("banners", "position", position)) {
			String region = Store.str(b, "region_id");
			if (!inRegion(store, region, cityid)) {
				continue;
			}
			(region.isEmpty() ? every : own).add(
					Store.pick(b, "id", "picture", "isInline", "insideType", "linkpath", "projectid", "doctorid"));
		}
		own.addAll(every);
		return own;
	}

	/** True when a row of region rowRegion belongs to the chosen city (see the class comment). */
	static boolean inRegion(Store store, String rowRegion, String cityid) {
		return cityid.isEmpty() || rowRegion.isEmpty()
				|| within(store, rowRegion, cityid) || within(store, cityid, rowRegion);
	}

	/** True when region id is ancestor or lies below it in "regions" (parentid 0 = top). */
	private static boolean within(Store store, String id, String ancestor) {
		for (int depth = 0; !id.isEmpty() && !id.equals("0") && depth < 10; depth++) {
			if (id.equals(ancestor)) {
				return true;
			}
			id = Store.str(store.byId("regions", id), "parentid");
		}
		return false;
	}

	/** A region is served when a hospital or a city's own banner lies in it or below it. */
	private static boolean served(Store store, String regionId) {
		for (JsonObject h : store.rows("hospitals")) {
			if (within(store, Store.str(h, "region_id"), regionId)) {
				return true;
			}
		}
		for (JsonObject b : store.rows("banners")) {
			String region = Store.str(b, "region_id");
			if (!region.isEmpty() && within(store, region, regionId)) {
				return true;
			}
		}
		return false;
	}

	/** CityBean {id, name, childRegions [{id, name}]}, the children all or only the served ones. */
	private static JsonObject cityBean(Store store, JsonObject top, boolean servedOnly) {
		JsonObject c = Store.pick(top, "id", "name");
		JsonArray children = new JsonArray();
		for (JsonObject child : store.where("regions", "parentid", Store.str(top, "id"))) {
			if (!servedOnly || served(store, Store.str(child, "id"))) {
				children.add(Store.pick(child, "id", "name"));
			}
		}
		c.add("childRegions", children);
		return c;
	}

	// ---- projects ----

	/** The projects that are not sub-projects of another (parentid 0), in seed order. */
	private static List<JsonObject> mainProjects(Store store) {
		return store.where("projects", "parentid", "0");
	}

	/** Project rows as ProjectCollectionsecondAdapter reads them, with their hospital's name and address. */
	private static List<JsonObject> projectRows(Store store, List<JsonObject> projects) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject p : projects) {
			JsonObject h = store.byId("hospitals", Store.str(p, "hospital_id"));
			JsonObject b = Store.pick(p, "id", "name", "coverimg", "price", "pricemax", "subscribe", "pro_service");
			b.addProperty("hospital_name", Store.str(h, "name"));
			b.addProperty("hospital_address", Store.str(h, "address"));
			out.add(b);
		}
		return out;
	}

	// ---- notices and badges ----

	/** NoticeBean; images is "" when the notice has none (NoticeDetaialActivity reads it unchecked). */
	private static JsonObject noticeBean(JsonObject n) {
		return Store.pick(n, "id", "title", "content", "createdate", "images", "status");
	}

	private static int unread(Store store, String memberid) {
		int count = 0;
		for (JsonObject n : store.where("notices", "memberid", memberid)) {
			if (Store.str(n, "status").equals("0")) {
				count++;
			}
		}
		return count;
	}

	/**
	 * The badges, each the number of the member's orders that the entry under it lists:
	 * project orders (projectorders.status: "0" to pay, "1" to use, "3"-"6" refunds) csA, csB,
	 * csC; goods orders (goodorders.status: "0" to pay, "1" to receive, "4" refund) scA, scB,
	 * scC; home-visit orders (doororders.state: "0" to pay, "1" to visit, "3"-"6" refunds) rsA,
	 * rsB, rsC, and sumRS their sum (the My tab's one home-visit badge).
	 */
	private static JsonObject indexNum(Store store, String memberid) {
		JsonObject o = new JsonObject();
		o.addProperty("csA", count(store, "projectorders", memberid, "status", "0"));
		o.addProperty("csB", count(store, "projectorders", memberid, "status", "1"));
		o.addProperty("csC", count(store, "projectorders", memberid, "status", "3", "4", "5", "6"));
		o.addProperty("scA", count(store, "goodorders", memberid, "status", "0"));
		o.addProperty("scB", count(store, "goodorders", memberid, "status", "1"));
		o.addProperty("scC", count(store, "goodorders", memberid, "status", "4"));
		int rsA = count(store, "doororders", memberid, "state", "0");
		int rsB = count(store, "doororders", memberid, "state", "1");
		int rsC = count(store, "doororders", memberid, "state", "3", "4", "5", "6");
		o.addProperty("rsA", rsA);
		o.addProperty("rsB", rsB);
		o.addProperty("rsC", rsC);
		o.addProperty("sumRS", rsA + rsB + rsC);
		return o;
	}

	/** The member's rows of a collection whose field holds one of the values. */
	private static int count(Store store, String collection, String memberid, String field, String... values) {
		int count = 0;
		for (JsonObject row : store.where(collection, "memberid", memberid)) {
			for (String v : values) {
				if (Store.str(row, field).equals(v)) {
					count++;
					break;
				}
			}
		}
		return count;
	}

	// ---- diaries, posts, videos ----

	/**
	 * A diary as DiaryAdapter and the Find tab read it: the author's name, picture and level, the
	 * comment and praise counts, and for the viewer (null = a visitor) whether they follow the
	 * author (bFollow) and have praised it (bPraise).
	 */
	static JsonObject diaryBean(Store store, JsonObject d, JsonObject viewer) {
		JsonObject author = store.byId("members", Store.str(d, "memberid"));
		String id = Store.str(d, "id");
		String me = Store.str(viewer, "id");
		JsonObject b = Store.pick(d, "id", "memberid", "projectid", "orderid", "date", "text", "imgs", "browsenum");
		b.addProperty("membername", Store.str(author, "name"));
		b.addProperty("memberimg", Store.str(author, "img"));
		b.addProperty("memberlevel", number(Store.str(author, "level")));
		b.addProperty("commentnum", store.where("diarycomments", "diaryid", id).size());
		b.addProperty("praisenum", store.where("praises", "diaryid", id).size());
		b.addProperty("bFollow", viewer != null && follow(store, me, Store.str(d, "memberid"), "1") != null);
		b.addProperty("bPraise", viewer != null && praise(store, me, id) != null);
		return b;
	}

	/** A post as FindPostAdapter reads it: the author (a doctor, author_type "0", by doctorid; else the member) and its comment count. */
	private static JsonObject postBean(Store store, JsonObject p) {
		boolean doctor = Store.str(p, "author_type").equals("0");
		JsonObject b = Store.pick(p, "id", "title", "content", "createdate", "author_type");
		if (doctor) {
			JsonObject a = store.byId("doctors", Store.str(p, "doctorid"));
			b.addProperty("authorname", Store.str(a, "doctor_name"));
			b.addProperty("authorimg", Store.str(a, "img"));
		} else {
			JsonObject a = store.byId("members", Store.str(p, "memberid"));
			b.addProperty("authorname", Store.str(a, "name"));
			b.addProperty("authorimg", Store.str(a, "img"));
		}
		b.addProperty("comments", store.where("postcomments", "postid", Store.str(p, "id")).size());
		return b;
	}

	private static boolean paid(Store store, JsonObject viewer, String videoid) {
		if (viewer == null) {
			return false;
		}
		for (JsonObject o : store.where("videoorders", "memberid", Store.str(viewer, "id"))) {
			if (Store.str(o, "videoid").equals(videoid) && Store.str(o, "status").equals("1")) {
				return true;
			}
		}
		return false;
	}

	// ---- follows and praises ----

	/** The member's follows row of that target and type, or null. */
	static JsonObject follow(Store store, String memberid, String targetid, String type) {
		for (JsonObject f : store.where("follows", "memberid", memberid)) {
			if (Store.str(f, "targetid").equals(targetid) && Store.str(f, "type").equals(type)) {
				return f;
			}
		}
		return null;
	}

	/** The refusal for a target that can't be followed, or null when it can. */
	private static Answer followTarget(Store store, String me, String target, String type) {
		if (type.equals("1")) {
			if (store.byId("members", target) == null) {
				return Answer.notFound("没有这个用户");
			}
			if (target.equals(me)) {
				return Answer.refused("不能关注自己");
			}
			return null;
		}
		if (type.equals("0")) {
			return store.byId("doctors", target) == null ? Answer.notFound("没有这位医生") : null;
		}
		return Answer.refused("关注类型错误");
	}

	private static JsonObject praise(Store store, String memberid, String diaryid) {
		for (JsonObject p : store.where("praises", "memberid", memberid)) {
			if (Store.str(p, "diaryid").equals(diaryid)) {
				return p;
			}
		}
		return null;
	}
}
