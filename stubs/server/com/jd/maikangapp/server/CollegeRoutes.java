// Stand-in for the app's backend: the college and canon (videos, collections, books, bookshelf) endpoints.
package com.jd.maikangapp.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The college and canon (videos, collections, books, bookshelf) area's endpoints, as that area's
 * screens call them through CommRequest. A video (videos) is charged when its type is "1"; the
 * app's VideoBean reads that as status "1" and, for the member the token names, type "1" once a
 * videoorders row of theirs for it is paid (status "1"). A charged video's file (path) is sent
 * only to a member who has paid for it. Collections (videocollections) and the bookshelf
 * (bookcases) are rows {memberid, videoid} and {memberid, bookid}.
 */
final class CollegeRoutes {
	private CollegeRoutes() {
	}

	static void register(Router r) {
		// get_COLLEGE: every course with its videos (no token: as a visitor sees them)
		r.get("/api/colleges/", call -> {
			JsonArray out = new JsonArray();
			for (JsonObject c : call.store.rows("colleges")) {
				JsonObject b = Store.pick(c, "id", "name");
				JsonArray videos = new JsonArray();
				for (JsonObject v : call.store.where("videos", "collegeid", Store.str(c, "id"))) {
					videos.add(videoBean(call.store, v, null));
				}
				b.add("videos", videos);
				out.add(b);
			}
			return Answer.ok(out);
		});

		// get_VIDEO: /{collegeid}?[token]&limit&offset → the course's videos, a page
		r.get("/api/colleges/college/{id}", call -> {
			JsonObject viewer = call.memberOrNull();
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject v : call.page(call.store.where("videos", "collegeid", call.pathParam("id")))) {
				out.add(videoBean(call.store, v, viewer));
			}
			return Answer.ok(out);
		});

		// get_VIDEODETAIAL: /{videoid}?[token] → the video, with its file when it may be watched
		r.get("/api/colleges/video/{id}", call -> {
			JsonObject v = call.store.byId("videos", call.pathParam("id"));
			if (v == null) {
				return Answer.notFound("没有这个视频");
			}
			JsonObject viewer = call.memberOrNull();
			JsonObject b = videoBean(call.store, v, viewer);
			b.addProperty("collegeid", Store.str(v, "collegeid"));
			b.addProperty("path", !charged(v) || paidOrder(call.store, viewer, Store.str(v, "id")) != null ? Store.str(v, "path") : "");
			return Answer.ok(b);
		});

		// get_MY_COLLECTION: ?token&limit&offset → the member's collected videos {id (the video's), name, img}, newest first
		r.get("/api/colleges/collection/", call -> {
			List<JsonObject> rows = call.store.where("videocollections", "memberid", Store.str(call.member(), "id"));
			java.util.Collections.reverse(rows);
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject row : call.page(rows)) {
				out.add(Store.pick(call.store.byId("videos", Store.str(row, "videoid")), "id", "name", "img"));
			}
			return Answer.ok(out);
		});

		// post_COLLECTION_VIDEO: /{videoid}?token → "201"; delete_MY_COLLECTION → "204"
		r.post("/api/colleges/collection/{id}", call -> {
			String me = Store.str(call.member(), "id");
			String videoid = call.pathParam("id");
			if (call.store.byId("videos", videoid) == null) {
				return Answer.notFound("没有这个视频");
			}
			if (mine(call.store, "videocollections", me, "videoid", videoid) != null) {
				return Answer.refused("已经收藏过了");
			}
			call.store.add("videocollections", link(me, "videoid", videoid));
			return Answer.created("收藏成功", null);
		});
		r.delete("/api/colleges/collection/{id}", call -> {
			JsonObject row = mine(call.store, "videocollections", Store.str(call.member(), "id"), "videoid", call.pathParam("id"));
			if (row == null) {
				return Answer.refused("还没有收藏");
			}
			call.store.remove("videocollections", row);
			return Answer.deleted("已取消收藏");
		});

		// get_VIDEOPAYINFO: /{videoid}?token → the member's unpaid order of a charged video {id, orderNo, price}, made on first ask
		r.get("/api/colleges/payinfo/{id}", call -> {
			String me = Store.str(call.member(), "id");
			JsonObject v = call.store.byId("videos", call.pathParam("id"));
			if (v == null) {
				return Answer.notFound("没有这个视频");
			}
			String videoid = Store.str(v, "id");
			if (!charged(v)) {
				return Answer.refused("该视频免费观看");
			}
			JsonObject order = null;
			for (JsonObject o : call.store.where("videoorders", "memberid", me)) {
				if (Store.str(o, "videoid").equals(videoid)) {
					if (Store.str(o, "status").equals("1")) {
						return Answer.refused("您已购买该视频");
					}
					order = o;
				}
			}
			if (order == null) {
				order = call.store.add("videoorders", link(me, "videoid", videoid));
				order.addProperty("orderno", "V" + Store.now().replaceAll("\\D", "") + Store.str(order, "id"));
				order.addProperty("price", Store.str(v, "price"));
				order.addProperty("status", "0");
				order.addProperty("createdate", Store.now());
			}
			JsonObject b = Store.pick(order, "id", "price");
			b.addProperty("orderNo", Store.str(order, "orderno"));
			return Answer.ok(b);
		});

		// get_CONFIR: ?token&orderid&orderno&price&type → "200" with the payment to hand to the
		// chosen SDK: Alipay (type "0") data.orderinfo, WeChat (type "1") its prepay fields. The
		// order's own amount goes in, whatever price says; the payment itself is not recorded here
		// (the payment provider would tell the server).
		r.get("/api/colleges/payment/", call -> {
			JsonObject order = call.store.byId("videoorders", call.param("orderid"));
			if (order == null || !Store.str(order, "memberid").equals(Store.str(call.member(), "id"))
					|| !Store.str(order, "orderno").equals(call.param("orderno"))) {
				return Answer.notFound("没有这个订单");
			}
			if (Store.str(order, "status").equals("1")) {
				return Answer.refused("该订单已支付");
			}
			String no = Store.str(order, "orderno");
			if (!call.param("type").matches("[01]")) {
				return Answer.refused("支付方式错误");
			}
			return Answer.ok(Payment.data(call.param("type"), no, Store.str(order, "price"), "video"));
		});

		// get_CANON: every book type with its books {id, path, bookname}
		r.get("/api/books/", call -> {
			JsonArray out = new JsonArray();
			for (JsonObject t : call.store.rows("booktypes")) {
				JsonObject b = Store.pick(t, "id", "name");
				b.add("books", books(call.store, Store.str(t, "id")));
				out.add(b);
			}
			return Answer.ok(out);
		});

		// get_CANON_MORE: /{typeid} → the type's books, in the order get_CANON lists them
		r.get("/api/books/{typeid}", call -> Answer.ok(books(call.store, call.pathParam("typeid"))));

		// get_CANONDETAIAL: /book/{id} → the book
		r.get("/api/books/book/{id}", call -> {
			JsonObject book = call.store.byId("books", call.pathParam("id"));
			return book == null ? Answer.notFound("没有这本书") : Answer.ok(bookBean(book));
		});

		// get_BOOKSHELF: ?token&limit&offset → the books on the member's shelf, latest added first
		r.get("/api/books/bookcase/", call -> {
			List<JsonObject> rows = call.store.where("bookcases", "memberid", Store.str(call.member(), "id"));
			java.util.Collections.reverse(rows);
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject row : call.page(rows)) {
				out.add(bookBean(call.store.byId("books", Store.str(row, "bookid"))));
			}
			return Answer.ok(out);
		});

		// post_MY_BOOKSHELF: /{bookid}?token → "201"; delete_MY_BOOKSHELF → "204"
		r.post("/api/books/bookcase/{id}", call -> {
			String me = Store.str(call.member(), "id");
			String bookid = call.pathParam("id");
			if (call.store.byId("books", bookid) == null) {
				return Answer.notFound("没有这本书");
			}
			if (mine(call.store, "bookcases", me, "bookid", bookid) != null) {
				return Answer.refused("该书已在书架中");
			}
			call.store.add("bookcases", link(me, "bookid", bookid));
			return Answer.created("加入书架成功", null);
		});
		r.delete("/api/books/bookcase/{id}", call -> {
			JsonObject row = mine(call.store, "bookcases", Store.str(call.member(), "id"), "bookid", call.pathParam("id"));
			if (row == null) {
				return Answer.refused("书架中没有这本书");
			}
			call.store.remove("bookcases", row);
			return Answer.deleted("移除成功");
		});
	}

	private static boolean charged(JsonObject video) {
		return Store.str(video, "type").equals("1");
	}

	/** VideoBean {id, name, img, status, type} for the viewer (null = a visitor). */
	private static JsonObject videoBean(Store store, JsonObject v, JsonObject viewer) {
		JsonObject b = Store.pick(v, "id", "name", "img");
		b.addProperty("status", charged(v) ? "1" : "0");
		b.addProperty("type", paidOrder(store, viewer, Store.str(v, "id")) != null ? "1" : "0");
		return b;
	}

	/** The viewer's paid order of the video, or null (always for a visitor). */
	private static JsonObject paidOrder(Store store, JsonObject viewer, String videoid) {
		for (JsonObject o : store.where("videoorders", "memberid", Store.str(viewer, "id"))) {
			if (viewer != null && Store.str(o, "videoid").equals(videoid) && Store.str(o, "status").equals("1")) {
				return o;
			}
		}
		return null;
	}

	private static JsonArray books(Store store, String typeid) {
		JsonArray out = new JsonArray();
		for (JsonObject b : store.where("books", "typeid", typeid)) {
			out.add(Store.pick(b, "id", "path", "bookname"));
		}
		return out;
	}

	private static JsonObject bookBean(JsonObject book) {
		return Store.pick(book, "id", "path", "bookname", "author", "bookdescribe", "summary", "picture");
	}

	/** The member's row of a link collection naming that target, or null. */
	private static JsonObject mine(Store store, String collection, String memberid, String field, String target) {
		for (JsonObject row : store.where(collection, "memberid", memberid)) {
			if (Store.str(row, field).equals(target)) {
				return row;
			}
		}
		return null;
	}

	private static JsonObject link(String memberid, String field, String target) {
		JsonObject row = new JsonObject();
		row.addProperty("memberid", Integer.parseInt(memberid));
		row.addProperty(field, Integer.parseInt(target));
		return row;
	}
}
