// Stand-in for the app's backend: the account endpoints (SMS code, register, login, passwords,
// member data, address, feedback, agreements, hotline, version).
package com.jd.maikangapp.server;

import com.google.gson.JsonObject;

/**
 * The account area's endpoints. A member row in "members" holds id, username, name, phone,
 * password, img, gender ("0" woman, "1" man), age, introduction, region_id, integral, level
 * and ryid (the member's chat id, handed out as the rytoken). The SMS code stands in for the
 * SMS gateway: it is printed on the console and read by {@link StandInServer#smsCode(String)}.
 */
final class AccountRoutes {
	private AccountRoutes() {
	}

	static void register(Router r) {
		// post_CHECKCODE: ?phone → "201"
		r.post("/api/register/code/", call -> {
			String phone = call.param("phone").trim();
			if (!phone.matches("1\\d{10}")) {
				return Answer.refused("请输入正确的手机号");
			}
			String code = call.store.newSmsCode(phone);
			System.out.println("[stand-in server] SMS to " + phone + ": 验证码 " + code);
			return Answer.created("验证码已发送", null);
		});

		// post_Register: username, name, phone, verificationCode, password, confirmPassword, friendCode → "201"
		r.post("/api/register/member/", call -> {
			String username = call.param("username").trim();
			String name = call.param("name").trim();
			String phone = call.param("phone").trim();
			String password = call.param("password");
			if (username.isEmpty() || name.isEmpty() || phone.isEmpty() || password.isEmpty()) {
				return Answer.refused("请填写完整的注册信息");
			}
			if (!password.equals(call.param("confirmPassword"))) {
				return Answer.refused("两次输入的密码不一致");
			}
			if (call.store.find("members", "phone", phone) != null) {
				return Answer.refused("该手机号已注册");
			}
			if (call.store.find("members", "username", username) != null) {
				return Answer.refused("该用户名已被使用");
			}
			if (!call.store.useSmsCode(phone, call.param("verificationCode").trim())) {
				return Answer.refused("验证码错误");
			}
			JsonObject m = new JsonObject();
			m.addProperty("username", username);
			m.addProperty("name", name);
			m.addProperty("phone", phone);
			m.addProperty("password", password);
			m.addProperty("img", "");
			m.addProperty("gender", "");
			m.addProperty("age", "");
			m.addProperty("introduction", "");
			m.addProperty("region_id", "");
			m.addProperty("integral", 0);
			m.addProperty("level", 0);
			m.addProperty("friendCode", call.param("friendCode"));
			m.addProperty("createdate", Store.now());
			call.store.add("members", m);
			m.addProperty("ryid", "m" + Store.str(m, "id"));
			return Answer.created("注册成功", null);
		});

		// postLOGIN: loginname (user name or phone), password → "201" {token, rytoken, membername, memberimg}
		r.post("/api/login/", call -> {
			String loginname = call.param("loginname").trim();
			JsonObject m = call.store.find("members", "username", loginname);
			if (m == null) {
				m = call.store.find("members", "phone", loginname);
			}
			if (m == null || !Store.str(m, "password").equals(call.param("password"))) {
				return Answer.refused("用户名或密码错误");
			}
			return Answer.created("登录成功", login(call.store, m));
		});

		// post_PHONELOGIN: phone, verificationCode → as postLOGIN
		r.post("/api/login/verificationLogin/", call -> {
			String phone = call.param("phone").trim();
			JsonObject m = call.store.find("members", "phone", phone);
			if (m == null) {
				return Answer.refused("该手机号尚未注册");
			}
			if (!call.store.useSmsCode(phone, call.param("verificationCode").trim())) {
				return Answer.refused("验证码错误");
			}
			return Answer.created("登录成功", login(call.store, m));
		});

		// put_PASSWORD (forgotten password): ?phone&verificationCode&password&confirmPassword → "201"
		r.put("/api/register/password/", call -> {
			String phone = call.param("phone").trim();
			JsonObject m = call.store.find("members", "phone", phone);
			if (m == null) {
				return Answer.refused("该手机号尚未注册");
			}
			String password = call.param("password");
			if (password.isEmpty()) {
				return Answer.refused("请输入新密码");
			}
			if (!password.equals(call.param("confirmPassword"))) {
				return Answer.refused("两次输入的密码不一致");
			}
			if (!call.store.useSmsCode(phone, call.param("verificationCode").trim())) {
				return Answer.refused("验证码错误");
			}
			m.addProperty("password", password);
			return Answer.created("密码已重置", null);
		});

		// put_CHANGEPASSWORD: ?token&passwordOld&password&confirmPassword → "201"
		r.put("/api/systemsetups/password/", call -> {
			JsonObject m = call.member();
			if (!Store.str(m, "password").equals(call.param("passwordOld"))) {
				return Answer.refused("原密码错误");
			}
			String password = call.param("password");
			if (password.isEmpty()) {
				return Answer.refused("请输入新密码");
			}
			if (!password.equals(call.param("confirmPassword"))) {
				return Answer.refused("两次输入的密码不一致");
			}
			m.addProperty("password", password);
			return Answer.created("密码修改成功", null);
		});

		// get_Personalinformation (my tab, settings) and get_DATA (profile): ?token → "200" UserBean
		r.get("/api/mine/memberbase/", call -> Answer.ok(userBean(call.store, call.member())));
		r.get("/api/systemsetups/member/", call -> Answer.ok(userBean(call.store, call.member())));

		// put_INFORMATION: token, img, name, gender, age, introduction, region_id → "201"
		r.put("/api/systemsetups/member/", call -> {
			JsonObject m = call.member();
			String name = call.param("name").trim();
			if (name.isEmpty()) {
				return Answer.refused("请输入姓名");
			}
			m.addProperty("name", name);
			m.addProperty("img", call.param("img"));
			m.addProperty("gender", call.param("gender"));
			m.addProperty("age", call.param("age"));
			m.addProperty("introduction", call.param("introduction"));
			m.addProperty("region_id", call.param("region_id"));
			return Answer.created("保存成功", null);
		});

		// get_ADDRESS: ?token → "200" AddressBean {username, phone, regionname, address, regionid}
		r.get("/api/systemsetups/address/", call -> {
			JsonObject a = call.store.find("addresses", "memberid", Store.str(call.member(), "id"));
			JsonObject out = new JsonObject();
			out.addProperty("username", Store.str(a, "username"));
			out.addProperty("phone", Store.str(a, "phone"));
			out.addProperty("regionname", regionName(call.store, Store.str(a, "region_id")));
			out.addProperty("address", Store.str(a, "address"));
			out.addProperty("regionid", Store.str(a, "region_id"));
			return Answer.ok(out);
		});

		// put_ADDRESS: token, username, phone, address, region_id → "201"
		r.put("/api/systemsetups/address/", call -> {
			String memberid = Store.str(call.member(), "id");
			String username = call.param("username").trim();
			String phone = call.param("phone").trim();
			String address = call.param("address").trim();
			if (username.isEmpty() || phone.isEmpty() || address.isEmpty() || !call.has("region_id")) {
				return Answer.refused("请填写完整的收货信息");
			}
			JsonObject a = call.store.find("addresses", "memberid", memberid);
			if (a == null) {
				a = new JsonObject();
				a.addProperty("memberid", memberid);
				call.store.add("addresses", a);
			}
			a.addProperty("username", username);
			a.addProperty("phone", phone);
			a.addProperty("address", address);
			a.addProperty("region_id", call.param("region_id"));
			return Answer.created("保存成功", null);
		});

		// put_FEEDBACK: token, content, contact → "201"
		r.put("/api/systemsetups/feedback/", call -> {
			JsonObject m = call.member();
			String content = call.param("content").trim();
			if (content.isEmpty()) {
				return Answer.refused("请输入反馈内容");
			}
			JsonObject f = new JsonObject();
			f.addProperty("memberid", Store.str(m, "id"));
			f.addProperty("content", content);
			f.addProperty("contact", call.param("contact").trim());
			f.addProperty("createdate", Store.now());
			call.store.add("feedbacks", f);
			return Answer.created("感谢您的反馈", null);
		});

		// get_RegistrationAgreement, get_Agreement → "200" {content: HTML}, from the pages section
		r.get("/api/systemsetups/registeragreement/", call -> page(call, "agreement/register.html"));
		r.get("/api/systemsetups/agreement/", call -> page(call, "agreement/service.html"));

		// get_PHONE: → "200", data is the hotline number
		r.get("/api/contact/", call -> Answer.ok(Store.str(call.store.section("settings"), "phone")));

		// get_VESRSION (for SoftUpdate): → "200" settings.version
		r.get("/api/units/getVersion/", call -> Answer.ok(call.store.section("settings").get("version")));
	}

	/** What both logins answer, with a new token for the member. */
	private static JsonObject login(Store store, JsonObject m) {
		JsonObject data = new JsonObject();
		data.addProperty("token", store.issueToken(m));
		data.addProperty("rytoken", Store.str(m, "ryid"));
		data.addProperty("membername", Store.str(m, "name"));
		data.addProperty("memberimg", Store.str(m, "img"));
		return data;
	}

	private static Answer page(Call call, String path) {
		JsonObject data = new JsonObject();
		data.addProperty("content", Store.str(call.store.section("pages"), path));
		return Answer.ok(data);
	}

	/**
	 * A member as UserBean reads it: img, name, age, introduction, gender, region_id,
	 * regionname, integral, followCount (the member's rows in "follows"), fansCount (members
	 * following this one: rows of type "1" naming it), level.
	 */
	static JsonObject userBean(Store store, JsonObject m) {
		String id = Store.str(m, "id");
		int fans = 0;
		for (JsonObject f : store.where("follows", "targetid", id)) {
			if (Store.str(f, "type").equals("1")) {
				fans++;
			}
		}
		JsonObject u = Store.pick(m, "img", "name", "age", "introduction", "gender", "region_id", "integral");
		u.addProperty("regionname", regionName(store, Store.str(m, "region_id")));
		u.addProperty("followCount", store.where("follows", "memberid", id).size());
		u.addProperty("fansCount", fans);
		u.addProperty("level", m.has("level") ? m.get("level").getAsInt() : 0);
		return u;
	}

	/**
	 * A region's name from "regions" ({id, name, parentid}) as the city picker shows it, after its
	 * parent's ("上海市-浦东新区"); "" when there is none.
	 */
	static String regionName(Store store, String id) {
		JsonObject r = id.isEmpty() ? null : store.byId("regions", id);
		JsonObject parent = r == null ? null : store.byId("regions", Store.str(r, "parentid"));
		return parent == null ? Store.str(r, "name") : Store.str(parent, "name") + "-" + Store.str(r, "name");
	}
}
