// Stand-in for the app's backend: the shop (goods, categories, cart, goods orders) endpoints.
package com.jd.maikangapp.server;

import static com.jd.maikangapp.server.Store.number;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The shop area's endpoints, as the shop screens call them through CommRequest. A "goods" row
 * holds id, typeid (a "goodtypes" row), name, price, num (the stock), sales, image, details,
 * recommend ("1" on the shop home) and createdate. A member's cart is "carts" rows {memberid,
 * commodityid, num}; collected goods are "goodcollects" {memberid, commodityid, createdate};
 * reviews are "goodcomments" {goodsid, memberid, content, createdate}. A "goodorders" row holds
 * memberid, orderno, price (what is left to pay), integral (points used), status ("0" to pay, "1"
 * to receive, "3" done, "4" refund), createdate, address, its lines [{commodityid, price, num}],
 * evaluate ("1" once reviewed) and, once a refund is asked, remark, refundstatus ("0" under
 * review, "1" refunded, "2" refused) and refunddate. 100 points take 1 yuan off.
 */
final class ShopRoutes {
	private ShopRoutes() {
	}

	static void register(Router r) {
		// get_homepage: ?token&limit&offset → data {lists}: the recommended goods, newest first
		r.get("/api/commodity/index/", call -> {
			JsonObject data = new JsonObject();
			data.add("lists", goodsRows(call.page(recommended(call.store))));
			return Answer.ok(data);
		});

		// get_SHOPRecommend: ?limit&offset → the recommended goods (the cart's "为你推荐")
		r.get("/api/commodity/recommend/", call -> Answer.ok(goodsRows(call.page(recommended(call.store)))));

		// get_CommodityBANNER: the shop's banner pictures, each opening the goods commodityId
		r.get("/api/commodity/banner/", call -> {
			JsonArray out = new JsonArray();
			for (JsonObject b : call.store.rows("goodbanners")) {
				out.add(Store.pick(b, "picture", "commodityId"));
			}
			return Answer.ok(out);
		});

		// get_Categorygoods: the categories {id, name}
		r.get("/api/commodity/type/", call -> {
			JsonArray out = new JsonArray();
			for (JsonObject t : call.store.rows("goodtypes")) {
				out.add(Store.pick(t, "id", "name"));
			}
			return Answer.ok(out);
		});

		// get_TYPESHOP: ?(type|name)&(time|sales|price)&limit&offset. As CommRequest's comment has
		// it: the goods of the category "type" when no name is given, else those whose name holds
		// "name" (no type and no name: every goods); sorted by the one of time, sales and price that
		// is sent, "asc" lowest first, any other value highest (newest) first.
		r.get("/api/commodity/findList/", call -> {
			List<JsonObject> list = new ArrayList<>();
			String name = call.param("name").trim();
			for (JsonObject g : call.store.rows("goods")) {
				if (name.isEmpty() ? !call.has("type") || Store.str(g, "typeid").equals(call.param("type"))
						: Store.str(g, "name").contains(name)) {
					list.add(g);
				}
			}
			String key = call.has("time") ? "time" : call.has("sales") ? "sales" : call.has("price") ? "price" : null;
			if (key != null) {
				Comparator<JsonObject> order = key.equals("time") ? Comparator.comparing((JsonObject g) -> Store.str(g, "createdate"))
						: Comparator.comparing((JsonObject g) -> money(Store.str(g, key)));
				list.sort(call.param(key).equalsIgnoreCase("asc") ? order : order.reversed());
			}
			return Answer.ok(goodsRows(call.page(list)));
		});

		// get_SHOPTDETAIAL: ?[token]&id → the goods with its details, category, review count and
		// collect ("1" when the member the token names has collected it)
		r.get("/api/commodity/id/", call -> {
			JsonObject g = call.store.byId("goods", call.param("id"));
			if (g == null) {
				return Answer.notFound("没有这件商品");
			}
			JsonObject b = Store.pick(g, "id", "name", "price", "num", "image", "typeid", "details");
			b.addProperty("evaluateNum", call.store.where("goodcomments", "goodsid", Store.str(g, "id")).size());
			JsonObject viewer = call.memberOrNull();
			b.addProperty("collect", viewer != null && collect(call.store, Store.str(viewer, "id"), Store.str(g, "id")) != null ? "1" : "0");
			return Answer.ok(b);
		});

		// get_Recommendbytype: ?id&type&limit&offset → the other goods of the category, best-selling first
		r.get("/api/commodity/recommendComm/", call -> {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject g : call.store.where("goods", "typeid", call.param("type"))) {
				if (!Store.str(g, "id").equals(call.param("id"))) {
					list.add(g);
				}
			}
			list.sort(Comparator.comparing((JsonObject g) -> money(Store.str(g, "sales"))).reversed());
			return Answer.ok(goodsRows(call.page(list)));
		});

		// get_CommodityReviews: ?commodityId&limit&offset → its reviews, newest first
		r.get("/api/commodity/commentList/", call -> {
			List<JsonObject> list = call.store.where("goodcomments", "goodsid", call.param("commodityId"));
			list.sort(Comparator.comparing((JsonObject c) -> Store.str(c, "createdate")).reversed());
			JsonArray out = new JsonArray();
			for (JsonObject c : call.page(list)) {
				out.add(call.store.withMember(c, "content", "createdate"));
			}
			return Answer.ok(out);
		});

		// get_COLLECTION_SHOP: ?token&commodityId → "200"; get_COLLECTIONSHOP (cancel) → "200"
		r.get("/api/commodity/collect/", call -> {
			String me = Store.str(call.member(), "id");
			JsonObject g = call.store.byId("goods", call.param("commodityId"));
			if (g == null) {
				return Answer.notFound("没有这件商品");
			}
			if (collect(call.store, me, Store.str(g, "id")) != null) {
				return Answer.refused("已经收藏过了");
			}
			JsonObject c = new JsonObject();
			c.addProperty("memberid", Integer.parseInt(me));
			c.add("commodityid", g.get("id"));
			c.addProperty("createdate", Store.now());
			call.store.add("goodcollects", c);
			return Answer.of("200", "收藏成功", null);
		});
		r.get("/api/commodity/cancelCollect/", call -> {
			JsonObject c = collect(call.store, Store.str(call.member(), "id"), call.param("commodityId"));
			if (c == null) {
				return Answer.refused("还没有收藏");
			}
			call.store.remove("goodcollects", c);
			return Answer.of("200", "已取消收藏", null);
		});

		// get_SHOPCollectionlist: ?token&limit&offset → the collected goods, latest collected first
		r.get("/api/commodity/myCollectCommodity/", call -> {
			List<JsonObject> list = call.store.where("goodcollects", "memberid", Store.str(call.member(), "id"));
			list.sort(Comparator.comparing((JsonObject c) -> Store.str(c, "createdate")).reversed());
			List<JsonObject> goods = new ArrayList<>();
			for (JsonObject c : call.page(list)) {
				JsonObject g = call.store.byId("goods", Store.str(c, "commodityid"));
				if (g != null) {
					goods.add(g);
				}
			}
			return Answer.ok(goodsRows(goods));
		});

		// put_updateCart: ?token&productid&type → "200": "0" one more (a new line holds one), "1"
		// one less; a line keeps at least one and at most the stock
		r.put("/api/commodity/updateCart/", call -> {
			String me = Store.str(call.member(), "id");
			JsonObject g = call.store.byId("goods", call.param("productid"));
			if (g == null) {
				return Answer.notFound("没有这件商品");
			}
			JsonObject line = cartLine(call.store, me, Store.str(g, "id"));
			int num = line == null ? 0 : line.get("num").getAsInt();
			if (call.param("type").equals("0")) {
				if (num + 1 > number(Store.str(g, "num"))) {
					return Answer.refused("库存不足");
				}
				if (line == null) {
					line = new JsonObject();
					line.addProperty("memberid", Integer.parseInt(me));
					line.add("commodityid", g.get("id"));
					call.store.add("carts", line);
				}
				line.addProperty("num", num + 1);
			} else if (call.param("type").equals("1")) {
				if (num <= 1) {
					return Answer.refused("至少购买一件");
				}
				line.addProperty("num", num - 1);
			} else {
				return Answer.refused("操作类型错误");
			}
			return Answer.of("200", "购物车已更新", null);
		});

		// put_Cart: ?token → "200", the cart's lines as goods, num the amount in the cart
		r.put("/api/commodity/getCart/", call -> {
			JsonArray out = new JsonArray();
			for (JsonObject line : call.store.where("carts", "memberid", Store.str(call.member(), "id"))) {
				JsonObject g = call.store.byId("goods", Store.str(line, "commodityid"));
				JsonObject b = goodsRow(g);
				b.add("num", line.get("num"));
				out.add(b);
			}
			return Answer.ok(out);
		});

		// get_DELETETCART: ?token&commodityId → "200", the line is out of the cart
		r.get("/api/commodity/deleteCart/", call -> {
			JsonObject line = cartLine(call.store, Store.str(call.member(), "id"), call.param("commodityId"));
			if (line == null) {
				return Answer.notFound("购物车里没有这件商品");
			}
			call.store.remove("carts", line);
			return Answer.of("200", "已删除", null);
		});

		// post_Commodityorder: ?token&id → "200" {integral, commodities: the goods, num 1}, what the
		// confirm screen shows for buying one goods
		r.post("/api/commodity/id/", call -> {
			JsonObject m = call.member();
			Map<String, Integer> amounts = new LinkedHashMap<>();
			amounts.put(call.param("id"), 1);
			return toConfirm(call.store, m, amounts);
		});

		// post_Commoditycartorder: ?token&map ({"id":"amount",...}) → "200" as above, one line each
		r.put("/api/commodity/toConfirm/", call -> {
			JsonObject m = call.member();
			Map<String, Integer> amounts = amounts(call.param("map"));
			return amounts == null ? Answer.refused("请选择商品") : toConfirm(call.store, m, amounts);
		});

		// post_CommodityPay: ?token&price&commodityId&commodityNum&integral → "201" {orderId, orderNo}
		r.post("/api/commodity/order/", call -> {
			JsonObject m = call.member();
			Map<String, Integer> amounts = new LinkedHashMap<>();
			amounts.put(call.param("commodityId"), call.intParam("commodityNum", 0));
			return order(call, m, amounts);
		});

		// post_CommoditycartPay: ?token&price&map&integral → "201" {orderId, orderNo}; the lines
		// ordered leave the cart
		r.post("/api/commodity/toSaveOrder/", call -> {
			JsonObject m = call.member();
			Map<String, Integer> amounts = amounts(call.param("map"));
			if (amounts == null) {
				return Answer.refused("请选择商品");
			}
			Answer a = order(call, m, amounts);
			if (a.code.equals("201")) {
				for (String id : amounts.keySet()) {
					JsonObject line = cartLine(call.store, Store.str(m, "id"), id);
					if (line != null) {
						call.store.remove("carts", line);
					}
				}
			}
			return a;
		});

		// get_CommodityPay: ?token&orderid&orderno&price&type → "200": for Alipay ("0", price in
		// yuan) data {orderinfo}, for WeChat ("1", price in fen) data {appid, partnerid, package,
		// noncestr, timestamp, prepayid, sign}. Only an unpaid order of the member's, at its price.
		r.get("/api/commodity/payment/", call -> {
			JsonObject o = order(call.store, call.member(), call.param("orderid"));
			if (o == null || !Store.str(o, "orderno").equals(call.param("orderno"))) {
				return Answer.notFound("没有这个订单");
			}
			if (!Store.str(o, "status").equals("0")) {
				return Answer.refused("该订单不需要支付");
			}
			String type = call.param("type");
			BigDecimal price = money(Store.str(o, "price"));
			BigDecimal asked = money(call.param("price"));
			if (type.equals("1") ? asked.compareTo(price.movePointRight(2)) != 0 : asked.compareTo(price) != 0) {
				return Answer.refused("支付金额有误");
			}
			if (!type.matches("[01]")) {
				return Answer.refused("支付方式错误");
			}
			return Answer.ok(Payment.data(type, Store.str(o, "orderno"), Store.str(o, "price"), "迈康商城订单"));
		});

		// get_MYSHOPORDER: ?token&limit&offset[&status] → the member's orders, newest first
		r.get("/api/commodity/list/", call -> {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject o : call.store.where("goodorders", "memberid", Store.str(call.member(), "id"))) {
				if (!call.has("status") || Store.str(o, "status").equals(call.param("status"))) {
					list.add(o);
				}
			}
			list.sort(Comparator.comparing((JsonObject o) -> Store.str(o, "createdate")).reversed());
			JsonArray out = new JsonArray();
			for (JsonObject o : call.page(list)) {
				out.add(orderBean(call.store, o));
			}
			return Answer.ok(out);
		});

		// get_SHOPORDERTIAL: ?token&orderId → the order with its lines
		r.get("/api/commodity/orderid/", call -> {
			JsonObject o = order(call.store, call.member(), call.param("orderId"));
			return o == null ? Answer.notFound("没有这个订单") : Answer.ok(orderBean(call.store, o));
		});

		// delete_SHOPORDER: ?token&orderId → "204": cancels an unpaid order (its points come back)
		// or deletes a done one
		r.delete("/api/commodity/cancelOrder/", call -> {
			JsonObject m = call.member();
			JsonObject o = order(call.store, m, call.param("orderId"));
			if (o == null) {
				return Answer.notFound("没有这个订单");
			}
			String status = Store.str(o, "status");
			if (status.equals("0")) {
				m.addProperty("integral", number(Store.str(m, "integral")) + number(Store.str(o, "integral")));
			} else if (!status.equals("3")) {
				return Answer.refused("该订单不能删除");
			}
			call.store.remove("goodorders", o);
			return Answer.deleted(status.equals("0") ? "订单已取消" : "订单已删除");
		});

		// put_SHOPREFUNDS: ?token&orderId&remark → "201": an order to receive asks for its refund
		r.put("/api/commodity/order/", call -> {
			JsonObject o = order(call.store, call.member(), call.param("orderId"));
			if (o == null) {
				return Answer.notFound("没有这个订单");
			}
			String remark = call.param("remark").trim();
			if (remark.isEmpty()) {
				return Answer.refused("请输入退款原因");
			}
			if (!Store.str(o, "status").equals("1")) {
				return Answer.refused("该订单不能申请退款");
			}
			o.addProperty("status", "4");
			o.addProperty("remark", remark);
			o.addProperty("refundstatus", "0");
			o.addProperty("refunddate", Store.now());
			return Answer.created("退款申请已提交", null);
		});

		// put_SHOPREFUND: ?token&orderId → "201": a refund still under review is taken back
		r.put("/api/commodity/revoke/", call -> {
			JsonObject o = order(call.store, call.member(), call.param("orderId"));
			if (o == null) {
				return Answer.notFound("没有这个订单");
			}
			if (!Store.str(o, "status").equals("4") || !Store.str(o, "refundstatus").equals("0")) {
				return Answer.refused("该退款不能撤销");
			}
			o.addProperty("status", "1");
			o.remove("remark");
			o.remove("refundstatus");
			o.remove("refunddate");
			return Answer.created("已撤销退款申请", null);
		});

		// get_CommodityREFUNDDETAIAL: ?token&orderId → {orderId, price, remark, status, createdate}
		r.get("/api/commodity/refundInfo/", call -> {
			JsonObject o = order(call.store, call.member(), call.param("orderId"));
			if (o == null || !o.has("refundstatus")) {
				return Answer.notFound("该订单没有退款");
			}
			JsonObject b = Store.pick(o, "price", "remark");
			b.add("orderId", o.get("id"));
			b.add("status", o.get("refundstatus"));
			b.add("createdate", o.get("refunddate"));
			return Answer.ok(b);
		});

		// put_CommodityCOMMENT: ?token&evaluate ({"orderId", "content"}) → "201": a done order's
		// goods each get the review, once
		r.put("/api/commodity/evaluate/", call -> {
			JsonObject m = call.member();
			JsonObject evaluate;
			try {
				evaluate = JsonParser.parseString(call.param("evaluate")).getAsJsonObject();
			} catch (RuntimeException e) {
				return Answer.refused("评价内容有误");
			}
			JsonObject o = order(call.store, m, Store.str(evaluate, "orderId"));
			String content = Store.str(evaluate, "content").trim();
			if (o == null) {
				return Answer.notFound("没有这个订单");
			}
			if (content.isEmpty()) {
				return Answer.refused("请输入评价内容");
			}
			if (!Store.str(o, "status").equals("3") || Store.str(o, "evaluate").equals("1")) {
				return Answer.refused("该订单不能评价");
			}
			for (JsonElement e : o.getAsJsonArray("lines")) {
				JsonObject c = new JsonObject();
				c.add("goodsid", e.getAsJsonObject().get("commodityid"));
				c.add("memberid", m.get("id"));
				c.addProperty("content", content);
				c.addProperty("createdate", Store.now());
				call.store.add("goodcomments", c);
			}
			o.addProperty("evaluate", "1");
			return Answer.created("评价成功", null);
		});
	}

	// ---- goods ----

	private static List<JsonObject> recommended(Store store) {
		List<JsonObject> list = store.where("goods", "recommend", "1");
		list.sort(Comparator.comparing((JsonObject g) -> Store.str(g, "createdate")).reversed());
		return list;
	}

	/** A goods as the lists read it (CommodityBean): id, name, price, num (stock), image, typeid. */
	private static JsonObject goodsRow(JsonObject g) {
		return Store.pick(g, "id", "name", "price", "num", "image", "typeid");
	}

	private static JsonArray goodsRows(List<JsonObject> goods) {
		JsonArray out = new JsonArray();
		for (JsonObject g : goods) {
			out.add(goodsRow(g));
		}
		return out;
	}

	private static JsonObject collect(Store store, String memberid, String commodityid) {
		for (JsonObject c : store.where("goodcollects", "memberid", memberid)) {
			if (Store.str(c, "commodityid").equals(commodityid)) {
				return c;
			}
		}
		return null;
	}

	private static JsonObject cartLine(Store store, String memberid, String commodityid) {
		for (JsonObject line : store.where("carts", "memberid", memberid)) {
			if (Store.str(line, "commodityid").equals(commodityid)) {
				return line;
			}
		}
		return null;
	}

	// ---- orders ----

	/** The cart's map {"id":"amount",...} as goods id → amount, or null when it is no such map or empty. */
	private static Map<String, Integer> amounts(String map) {
		Map<String, Integer> amounts = new LinkedHashMap<>();
		try {
			for (Map.Entry<String, JsonElement> e : JsonParser.parseString(map).getAsJsonObject().entrySet()) {
				amounts.put(e.getKey(), number(e.getValue().getAsString()));
			}
		} catch (RuntimeException e) {
			return null;
		}
		return amounts.isEmpty() ? null : amounts;
	}

	/** What the confirm screen reads: data {integral (the member's points), commodities}. */
	private static Answer toConfirm(Store store, JsonObject m, Map<String, Integer> amounts) {
		JsonArray lines = new JsonArray();
		for (Map.Entry<String, Integer> e : amounts.entrySet()) {
			JsonObject g = store.byId("goods", e.getKey());
			if (g == null) {
				return Answer.notFound("没有这件商品");
			}
			JsonObject b = goodsRow(g);
			b.addProperty("num", e.getValue());
			lines.add(b);
		}
		JsonObject data = new JsonObject();
		data.addProperty("integral", number(Store.str(m, "integral")));
		data.add("commodities", lines);
		return Answer.ok(data);
	}

	/**
	 * Makes the member's order of the goods and amounts: each amount from 1 to the stock, the
	 * points used ("integral") at most the member's and the total, price the total less the points'
	 * yuan, and a receiving address on file. An order the points pay in full is paid at once
	 * (status "1"); else it waits for payment ("0"). The points are taken now.
	 */
	private static Answer order(Call call, JsonObject m, Map<String, Integer> amounts) {
		Store store = call.store;
		JsonObject address = store.find("addresses", "memberid", Store.str(m, "id"));
		if (address == null) {
			return Answer.refused("请先填写收货地址");
		}
		BigDecimal total = BigDecimal.ZERO;
		JsonArray lines = new JsonArray();
		for (Map.Entry<String, Integer> e : amounts.entrySet()) {
			JsonObject g = store.byId("goods", e.getKey());
			if (g == null) {
				return Answer.notFound("没有这件商品");
			}
			int num = e.getValue();
			if (num < 1) {
				return Answer.refused("至少购买一件");
			}
			if (num > number(Store.str(g, "num"))) {
				return Answer.refused(Store.str(g, "name") + "库存不足");
			}
			total = total.add(money(Store.str(g, "price")).multiply(BigDecimal.valueOf(num)));
			JsonObject line = new JsonObject();
			line.add("commodityid", g.get("id"));
			line.add("price", g.get("price"));
			line.addProperty("num", num);
			lines.add(line);
		}
		int integral = call.intParam("integral", 0);
		int owned = number(Store.str(m, "integral"));
		BigDecimal off = BigDecimal.valueOf(integral).movePointLeft(2);
		if (integral < 0 || integral > owned || off.compareTo(total) > 0) {
			return Answer.refused("积分不足");
		}
		BigDecimal price = total.subtract(off).setScale(2, RoundingMode.HALF_UP);
		if (money(call.param("price")).compareTo(price) != 0) {
			return Answer.refused("订单金额有误");
		}
		m.addProperty("integral", owned - integral);
		JsonObject o = new JsonObject();
		o.add("memberid", m.get("id"));
		o.addProperty("price", price.toPlainString());
		o.addProperty("integral", integral);
		o.addProperty("status", price.signum() == 0 ? "1" : "0");
		o.addProperty("createdate", Store.now());
		o.addProperty("address", AccountRoutes.regionName(store, Store.str(address, "region_id"))
				+ Store.str(address, "address") + " " + Store.str(address, "username") + " " + Store.str(address, "phone"));
		o.add("lines", lines);
		o.addProperty("evaluate", "0");
		store.add("goodorders", o);
		o.addProperty("orderno", String.format("SP%s%04d", Store.now().substring(0, 10).replace("-", ""), o.get("id").getAsInt()));
		JsonObject data = new JsonObject();
		data.add("orderId", o.get("id"));
		data.add("orderNo", o.get("orderno"));
		return Answer.created(price.signum() == 0 ? "积分支付成功" : "下单成功", data);
	}

	/** The member's order of that id, or null. */
	private static JsonObject order(Store store, JsonObject m, String orderid) {
		JsonObject o = store.byId("goodorders", orderid);
		return o != null && Store.str(o, "memberid").equals(Store.str(m, "id")) ? o : null;
	}

	/** MyCommodityOrderBean: orderId, orderNo, price, status, createdate, commodities (the lines as goods). */
	private static JsonObject orderBean(Store store, JsonObject o) {
		JsonObject b = Store.pick(o, "price", "status", "createdate");
		b.add("orderId", o.get("id"));
		b.add("orderNo", o.get("orderno"));
		JsonArray commodities = new JsonArray();
		for (JsonElement e : o.getAsJsonArray("lines")) {
			JsonObject line = e.getAsJsonObject();
			JsonObject c = goodsRow(store.byId("goods", Store.str(line, "commodityid")));
			c.add("id", line.get("commodityid"));
			c.add("price", line.get("price"));
			c.add("num", line.get("num"));
			commodities.add(c);
		}
		b.add("commodities", commodities);
		return b;
	}

	/** A money amount (or any number) written as text; 0 when it is none. */
	private static BigDecimal money(String s) {
		try {
			return new BigDecimal(s.trim());
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}
}
