// Stand-in for the app's backend: the diary and community (diaries, posts, comments, my messages) endpoints.
package com.jd.maikangapp.server;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The diary and community (diaries, posts, comments, my messages) area's endpoints, as that area's
 * screens call them through CommRequest. A diary ("diaries") belongs to one project order of its
 * member ("projectorders", by orderid); its comments are "diarycomments" and its praises
 * "praises". A post ("posts") is a member's (author_type "1", memberid) or a doctor's
 * (author_type "0", doctorid); its comments are "postcomments". The Find tab's lists, follows and
 * praises are HomeRoutes'.
 */
final class DiaryRoutes {
	private DiaryRoutes() {
	}

	static void register(Router r) {
		// get_DIARY: ?token&limit&offset → the member's orders that have diaries or wait for one
		// (status "2"), newest first, as MydiaryBean
		r.get("/api/mine/myReleaseAllOrder/", call -> {
			String me = Store.str(call.member(), "id");
			List<JsonObject> orders = new ArrayList<>();
			for (JsonObject o : call.store.where("projectorders", "memberid", me)) {
				if (Store.str(o, "status").equals("2") || !orderDiaries(call.store, Store.str(o, "id")).isEmpty()) {
					orders.add(o);
				}
			}
			orders.sort(Comparator.comparing((JsonObject o) -> Store.str(o, "createdate")).reversed());
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject o : call.page(orders)) {
				JsonObject p = call.store.byId("projects", Store.str(o, "projectid"));
				JsonObject b = new JsonObject();
				b.addProperty("orderid", Store.str(o, "id"));
				b.addProperty("projecid", Store.str(o, "projectid"));
				b.addProperty("projectname", Store.str(p, "name"));
				b.addProperty("projectimg", Store.str(p, "coverimg"));
				b.addProperty("createordertime", Store.str(o, "createdate"));
				b.addProperty("diaryNum", orderDiaries(call.store, Store.str(o, "id")).size());
				out.add(b);
			}
			return Answer.ok(out);
		});

		// get_ORDERDIARY: ?[token]&orderid&limit&offset → the order's diaries, newest first
		r.get("/api/mine/myReleaseDiariesAnyOrder/", call -> {
			JsonObject viewer = call.memberOrNull();
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject d : call.page(orderDiaries(call.store, call.param("orderid")))) {
				out.add(diary(call.store, d, viewer));
			}
			return Answer.ok(out);
		});

		// get_ADDDIARY: ?token&limit&offset → others' diaries the member praised or commented on, newest first
		r.get("/api/mine/myJoinDiaries/", call -> {
			JsonObject m = call.member();
			String me = Store.str(m, "id");
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject d : newestFirst(call.store.rows("diaries"))) {
				String id = Store.str(d, "id");
				if (!Store.str(d, "memberid").equals(me) && (hasRow(call.store, "praises", "diaryid", id, me)
						|| hasRow(call.store, "diarycomments", "diaryid", id, me))) {
					list.add(d);
				}
			}
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject d : call.page(list)) {
				out.add(diary(call.store, d, m));
			}
			return Answer.ok(out);
		});

		// post_DIARY: token, content (HTML), texts, img (comma-separated paths), [diaryid], orderid,
		// projectid → "201". A diaryid edits that diary of the member; without one a new diary is
		// written for the member's order.
		r.post("/api/myProjectOrders/healthdiary/", call -> {
			String me = Store.str(call.member(), "id");
			String content = call.param("content");
			if (content.trim().isEmpty()) {
				return Answer.refused("请输入内容");
			}
			JsonObject d;
			if (call.has("diaryid")) {
				d = call.store.byId("diaries", call.param("diaryid"));
				if (d == null || !Store.str(d, "memberid").equals(me)) {
					return Answer.notFound("没有这篇日记");
				}
			} else {
				JsonObject order = call.store.byId("projectorders", call.param("orderid"));
				if (order == null || !Store.str(order, "memberid").equals(me)) {
					return Answer.notFound("没有这个订单");
				}
				d = new JsonObject();
				d.addProperty("memberid", Long.parseLong(me));
				d.add("projectid", order.get("projectid"));
				d.add("orderid", order.get("id"));
				d.addProperty("date", LocalDate.now().toString());
				d.addProperty("days", String.valueOf(days(call.store, Store.str(order, "id"))));
				d.addProperty("browsenum", "0");
			}
			d.addProperty("content", content);
			d.addProperty("text", call.param("texts"));
			d.addProperty("imgs", call.param("img"));
			if (!d.has("id")) {
				call.store.add("diaries", d);
				return Answer.created("发布成功", null);
			}
			return Answer.created("修改成功", null);
		});

		// get_DIARYCOMMENT: ?token&limit&offset → others' comments on the member's diaries, newest
		// first, as DiaryBean (the commenter, the comment's date and content, the diary's text)
		r.get("/api/news/healthdiaryComments/", call -> {
			String me = Store.str(call.member(), "id");
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject c : call.store.rows("diarycomments")) {
				JsonObject d = call.store.byId("diaries", Store.str(c, "diaryid"));
				if (Store.str(d, "memberid").equals(me) && !Store.str(c, "memberid").equals(me)) {
					list.add(c);
				}
			}
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject c : call.page(newest(list))) {
				JsonObject b = call.store.withMember(c, "id", "content");
				b.addProperty("date", Store.str(c, "createdate"));
				b.addProperty("text", Store.str(call.store.byId("diaries", Store.str(c, "diaryid")), "text"));
				out.add(b);
			}
			return Answer.ok(out);
		});

		// get_POSTCOMMENT: ?token&limit&offset → others' comments on the member's posts, newest
		// first; with postid (the post's page), ?[token]&postid&limit&offset → that post's comments
		r.get("/api/news/communityComments", call -> {
			String postid = call.param("postid");
			String me = postid.isEmpty() ? Store.str(call.member(), "id") : "";
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject c : call.store.rows("postcomments")) {
				JsonObject p = call.store.byId("posts", Store.str(c, "postid"));
				boolean mine = Store.str(p, "author_type").equals("1") && Store.str(p, "memberid").equals(me)
						&& !Store.str(c, "memberid").equals(me);
				if (postid.isEmpty() ? mine : Store.str(c, "postid").equals(postid)) {
					list.add(c);
				}
			}
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject c : call.page(newest(list))) {
				JsonObject b = call.store.withMember(c, "id", "content");
				b.addProperty("createdate", Store.str(c, "createdate"));
				b.addProperty("title", Store.str(call.store.byId("posts", Store.str(c, "postid")), "title"));
				out.add(b);
			}
			return Answer.ok(out);
		});

		// post_POSTCOMMENT: token, postid, content → "201", a postcomments row
		r.post("/api/news/communityComments", call -> {
			String me = Store.str(call.member(), "id");
			if (call.store.byId("posts", call.param("postid")) == null) {
				return Answer.notFound("没有这个帖子");
			}
			String content = call.param("content").trim();
			if (content.isEmpty()) {
				return Answer.refused("请输入评论内容");
			}
			JsonObject c = new JsonObject();
			c.addProperty("postid", Long.parseLong(call.param("postid")));
			c.addProperty("memberid", Long.parseLong(me));
			c.addProperty("content", content);
			c.addProperty("createdate", Store.now());
			call.store.add("postcomments", c);
			return Answer.created("评论成功", null);
		});

		// get_MYPOST: ?token&limit&offset&type → type "0" the member's posts, "1" others' posts he
		// commented on (with their author, authorid and bFollow), newest first
		r.get("/api/mine/myReleasePost/", call -> {
			String me = Store.str(call.member(), "id");
			boolean joined = call.param("type").equals("1");
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject p : call.store.rows("posts")) {
				boolean own = Store.str(p, "author_type").equals("1") && Store.str(p, "memberid").equals(me);
				if (joined ? !own && hasRow(call.store, "postcomments", "postid", Store.str(p, "id"), me) : own) {
					list.add(p);
				}
			}
			list.sort(Comparator.comparing((JsonObject p) -> Store.str(p, "createdate")).reversed());
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject p : call.page(list)) {
				boolean doctor = Store.str(p, "author_type").equals("0");
				String authorid = Store.str(p, doctor ? "doctorid" : "memberid");
				JsonObject a = call.store.byId(doctor ? "doctors" : "members", authorid);
				JsonObject b = Store.pick(p, "id", "title", "content", "createdate", "author_type");
				b.addProperty("authorid", authorid);
				b.addProperty("authorname", Store.str(a, doctor ? "doctor_name" : "name"));
				b.addProperty("authorimg", Store.str(a, "img"));
				b.addProperty("commentnum", call.store.where("postcomments", "postid", Store.str(p, "id")).size());
				b.addProperty("bFollow", HomeRoutes.follow(call.store, me, authorid, doctor ? "0" : "1") != null);
				out.add(b);
			}
			return Answer.ok(out);
		});
	}

	/** A diary as the diary screens read it: HomeRoutes' row with its day after treatment and whole content. */
	private static JsonObject diary(Store store, JsonObject d, JsonObject viewer) {
		JsonObject b = HomeRoutes.diaryBean(store, d, viewer);
		b.addProperty("days", Store.str(d, "days"));
		b.addProperty("content", Store.str(d, "content"));
		return b;
	}

	/** The diaries of an order, newest first; none for an empty order id. */
	private static List<JsonObject> orderDiaries(Store store, String orderid) {
		return orderid.isEmpty() ? new ArrayList<>() : newestFirst(store.where("diaries", "orderid", orderid));
	}

	private static List<JsonObject> newestFirst(List<JsonObject> diaries) {
		diaries.sort(Comparator.comparing((JsonObject d) -> Store.str(d, "date"))
				.thenComparingLong(d -> Long.parseLong(Store.str(d, "id"))).reversed());
		return diaries;
	}

	/** Comments, newest first. */
	private static List<JsonObject> newest(List<JsonObject> comments) {
		comments.sort(Comparator.comparing((JsonObject c) -> Store.str(c, "createdate")).reversed());
		return comments;
	}

	/** A new diary's day after treatment: 1 for the order's first diary, else days since that one. */
	private static long days(Store store, String orderid) {
		List<JsonObject> diaries = orderDiaries(store, orderid);
		if (diaries.isEmpty()) {
			return 1;
		}
		LocalDate first = LocalDate.parse(Store.str(diaries.get(diaries.size() - 1), "date"));
		return Math.max(1, ChronoUnit.DAYS.between(first, LocalDate.now()));
	}

	/** True when the member has a row of the collection about that target (a praise, a comment). */
	private static boolean hasRow(Store store, String collection, String field, String target, String memberid) {
		for (JsonObject row : store.where(collection, field, target)) {
			if (Store.str(row, "memberid").equals(memberid)) {
				return true;
			}
		}
		return false;
	}
}
