/*
 * Wraps the app's REST endpoints as plain methods, all aimed at one fixed host and port. Each
 * method builds a URL, and for some calls a form body, then sends it with the GET, POST, PUT or
 * DELETE helper, logs the reply through AbAppData.printLog and returns it. Results come in three
 * shapes: the raw JSON reply for the caller to parse, a List of beans, or a single bean. The last
 * two first pass the reply through getJsonData to take out its "data" member, then map that text
 * with Gson. The only instance state is the Context from the constructor, so calls share nothing
 * and may come in any order. Each request method catches Exception, hands it to AbAppException and
 * returns its local result instead of throwing.
 */
package com.jd.maikangapp.parser;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.maikangapp.bean.BannerBean;
import com.jd.maikangapp.bean.BookBean;
import com.jd.maikangapp.bean.CannondetailBean;
import com.jd.maikangapp.bean.CanonlistBean;
import com.jd.maikangapp.bean.CityBean;
import com.jd.maikangapp.bean.CollegelistBean;
import com.jd.maikangapp.bean.CommentBean;
import com.jd.maikangapp.bean.CommodityBannerBean;
import com.jd.maikangapp.bean.CommodityBean;
import com.jd.maikangapp.bean.CommodityRefundBean;
import com.jd.maikangapp.bean.CommodityReviewsBean;
import com.jd.maikangapp.bean.DiaryBean;
import com.jd.maikangapp.bean.DoctorBean;
import com.jd.maikangapp.bean.DoctortimeBean;
import com.jd.maikangapp.bean.FamousdoctorBean;
import com.jd.maikangapp.bean.GoodtypeBean;
import com.jd.maikangapp.bean.GroupBean;
import com.jd.maikangapp.bean.GroupdeatialBean;
import com.jd.maikangapp.bean.HospitalBean;
import com.jd.maikangapp.bean.MyCommodityOrderBean;
import com.jd.maikangapp.bean.NoticeBean;
import com.jd.maikangapp.bean.PayinfoBean;
import com.jd.maikangapp.bean.PhysiotherapypogramBean;
import com.jd.maikangapp.bean.PostBean;
import com.jd.maikangapp.bean.ProjectBean;
import com.jd.maikangapp.bean.ProjectSecondBean;
import com.jd.maikangapp.bean.ProjecthelpBean;
import com.jd.maikangapp.bean.RefundBean;
import com.jd.maikangapp.bean.TrainBean;
import com.jd.maikangapp.bean.VideoBean;
import com.jd.maikangapp.global.AbAppData;
import com.jd.maikangapp.global.AbAppException;
import com.jd.maikangapp.net.HttpDelteUtil;
import com.jd.maikangapp.net.HttpGetUtil;
import com.jd.maikangapp.net.HttpPostUtil;
import com.jd.maikangapp.net.HttpPutUtil;
import com.jd.maikangapp.uitl.AbStrUtil;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CommRequest {
	Context context;

	/**
	 * Keeps the Context given by the caller. No request method below reads it, so each method
	 * depends only on its own arguments.
	 */
	public CommRequest(Context context) {
		super();
		this.context = context;
	}

	// Extracts the "data" field from a server response
	public String getJsonData(String json) {
		// Parses the whole reply as a JSON object and returns its "data" member as text. optString
		// yields an empty string when the member is absent, and a nested object or array comes
		// back as its JSON text, which is exactly what the Gson calls below parse. A reply that is
		// not a JSON object makes the constructor throw; the catch then leaves data at its initial
		// value.
		String data = "";
		try {
			JSONObject jsonObt = new JSONObject(json);
			data = jsonObt.optString("data");
		} catch (Exception e) {
			new AbAppException(e);
		}
		return data;
	}

	/**
	 * Logs in with a name and password sent as a form body and returns the raw reply. Both values
	 * are inserted without URL encoding, so a value containing '&' or '=' would split into extra
	 * form fields.
	 */
	public String postLOGIN(String loginname, String password) {
		String json = "";
		try {
			StringBuilder params = new StringBuilder();
			// The format string starts with '&', so the body always begins with a separator, e.g.
			// "&loginname=a&password=b".
			params.append(AbStrUtil.formatStr("&loginname=%1$s&password=%2$s",
					loginname, password));
			String baseurl = "http://203.0.113.10:8086/api/login/";
			json = HttpPostUtil.post(params.toString(), baseurl);
			AbAppData.printLog("postLOGIN", "json:" + json + loginname);
		} catch (Exception e) {
			// If building the body or the request throws, json keeps its initial value, so the
			// caller gets that value instead of an exception. If only the log call throws, json
			// already holds the reply and that is returned. The same pattern repeats in every
			// String-returning method below.
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Posts phone and verificationCode as a form body to the verification-login endpoint and
	 * returns the unparsed reply.
	 */
	public String post_PHONELOGIN (String phone, String verificationCode) {
		String json = "";
		try {
			StringBuilder params = new StringBuilder();
			params.append(AbStrUtil.formatStr(
					"&phone=%1$s&verificationCode=%2$s", phone, verificationCode));
			String baseurl = "http://203.0.113.10:8086/api/login/verificationLogin/";
			json = HttpPostUtil.post(params.toString(), baseurl);
			AbAppData.printLog("post_PHONELOGIN", "json:" + json + phone);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Posts the seven registration fields as one form body. Only username and name are URL-encoded
	 * with UTF-8, so they may hold spaces or non-ASCII text; for example, a name "ab cd" is sent
	 * as "ab+cd". phone, the code, both password copies and friendCode go in as given, and nothing
	 * here checks that password equals confirmPassword.
	 */
	public String post_Register (String username,String name,String phone,String verificationCode,String password,String confirmPassword,String friendCode) {
		String json = "";
		try {
			StringBuilder params = new StringBuilder();
			// Placeholders %1$s to %7$s are filled in argument order, so the value order below
			// must match the field order in the pattern.
			params.append(AbStrUtil.formatStr(
					"&username=%1$s&name=%2$s&phone=%3$s&verificationCode=%4$s&password=%5$s&confirmPassword=%6$s&friendCode=%7$s",
					URLEncoder.encode(username, "UTF-8"),URLEncoder.encode(name, "UTF-8"),phone, verificationCode,password,confirmPassword,friendCode));
			String baseurl = "http://203.0.113.10:8086/api/register/member/";
			json = HttpPostUtil.post(params.toString(), baseurl);
			AbAppData.printLog("post_Register", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Asks the server for a verification code for a phone number. The number travels in the query
	 * string of a bodiless POST made with the one-argument HttpPostUtil.post overload.
	 */
	public String post_CHECKCODE (String phone) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/register/code/"+"?phone="+phone;
			json = HttpPostUtil.post(baseurl);
			AbAppData.printLog("post_Register", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Sets a new password through a PUT with every field in the query string and no body; the four
	 * values are appended as given.
	 */
	public String put_PASSWORD (String phone,String verificationCode,String password,String confirmPassword) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/register/password/"+"?phone="+phone+"&verificationCode="+verificationCode
					+"&password="+password+"&confirmPassword="+confirmPassword;
			json = HttpPutUtil.put(baseurl);
			AbAppData.printLog("post_Register", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Fetches the region code for a region name and returns the raw reply; the name is appended to
	 * the query exactly as passed.
	 */
	public String get_regionCode (String name) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/units/regionCode/"+"?name="+name;
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_regionCode", "json:" + json + "?name="+name);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Fetches the explain resource under the Integrals path. It takes no input and returns the
	 * reply unparsed.
	 */
	public String get_Integralintroduction () {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/Integrals/explain/";
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_Integralintroduction", "json:" + json + "http://203.0.113.10:8086/api/Integrals/explain/");
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Fetches the project service record selected by serviceid in the query string and returns the
	 * raw reply.
	 */
	public String get_projectService (String serviceid) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/projects/projectService/"+"?serviceid="+serviceid;
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_projectService", "json:" + json + "http://203.0.113.10:8086/api/projects/projectService/"+"?serviceid"+serviceid);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Fetches the invitation data tied to the session token and returns the raw reply for the
	 * caller to parse.
	 */
	public String get_Invitation (String token) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/units/invitation/"+"?token="+token;
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_Invitation", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Fetches the agreement text from the system setups path. It takes no input; the reply is
	 * returned as received.
	 */
	public String get_Agreement () {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/systemsetups/agreement/";
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_Agreement", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Fetches the registration agreement, a separate resource from get_Agreement, and returns the
	 * reply unparsed.
	 */
	public String get_RegistrationAgreement() {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/systemsetups/registeragreement/";
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_RegistrationAgreement", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Changes the password with a PUT that carries the token, the old password and both copies of
	 * the new one in the query string; nothing is compared locally.
	 */
	public String put_CHANGEPASSWORD (String token,String passwordOld,String password,String confirmPassword) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/systemsetups/password/"+"?token="+token+"&passwordOld="+passwordOld+"&password="+password+"&confirmPassword="+confirmPassword;
			json = HttpPutUtil.put(baseurl);
			AbAppData.printLog("put_CHANGEPASSWORD", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Sends feedback as a PUT form body. content and contact are URL-encoded, so free text with
	 * spaces, '&' or non-ASCII characters stays inside its own field; the token is sent as given.
	 */
	public String put_FEEDBACK (String token,String content,String contact) {
		String json = "";
	try {
		StringBuilder params = new StringBuilder();
		params.append(AbStrUtil.formatStr(
				"&token=%1$s&content=%2$s&contact=%3$s",token,
				URLEncoder.encode(content, "UTF-8"), URLEncoder.encode(contact, "UTF-8")));
		String baseurl = "http://203.0.113.10:8086/api/systemsetups/feedback/";
		json = HttpPutUtil.put(params.toString(), baseurl);
		AbAppData.printLog("put_FEEDBACK", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Updates the member profile with a PUT form body. Only name and introduction are URL-encoded;
	 * token, img, gender, age and region_id are inserted as passed. The placeholder order %1$s to
	 * %7$s matches the argument list.
	 */
	public String put_INFORMATION (String token,String img,String name,String gender,String age,String introduction,String region_id) {
		String json = "";
		try {
			StringBuilder params = new StringBuilder();
			params.append(AbStrUtil.formatStr(
					"&token=%1$s&img=%2$s&name=%3$s&gender=%4$s&age=%5$s&introduction=%6$s&region_id=%7$s",  
					token, img, URLEncoder.encode(name, "UTF-8"), gender, age, URLEncoder.encode(introduction, "UTF-8"), region_id));
			String baseurl = "http://203.0.113.10:8086/api/systemsetups/member/";
			json = HttpPutUtil.put(params.toString(), baseurl);
			AbAppData.printLog("put_INFORMATION", "json:" + json+"&img="+img+"&name="+name
					+"&gender="+gender+"&age="+age+"&introduction="+introduction);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Saves the delivery address with a PUT form body. username and address are URL-encoded
	 * because they may contain spaces or non-ASCII text; phone and region_id are sent raw.
	 */
	public String put_ADDRESS (String token,String username,String phone,String address,String region_id) {
		String json = "";
		try {
			StringBuilder params = new StringBuilder();
			params.append(AbStrUtil.formatStr(
					"&token=%1$s&username=%2$s&phone=%3$s&address=%4$s&region_id=%5$s",
					token, URLEncoder.encode(username, "UTF-8"), phone, URLEncoder.encode(address, "UTF-8"), region_id));
			String baseurl = "http://203.0.113.10:8086/api/systemsetups/address/";
			json = HttpPutUtil.put(params.toString(), baseurl);
			AbAppData.printLog("put_ADDRESS", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Fetches the first banner set and maps the "data" array onto BannerBean objects. The
	 * anonymous TypeToken subclass keeps the element type List<BannerBean> visible to Gson, which
	 * a plain List.class would lose to erasure. bBean starts as an empty list, so a failed request
	 * or parse still yields a non-null list; a successful fromJson replaces it with Gson's result.
	 */
	public List<BannerBean> get_BANNER() {
		List<BannerBean> bBean = new ArrayList<BannerBean>();
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/banners/first/";
			json = HttpGetUtil.get(baseurl);
			bBean = new Gson().fromJson(getJsonData(json),
					new TypeToken<List<BannerBean>>() {
					}.getType());
			AbAppData.printLog("get_BANNER", "json:" + json);
		} catch (Exception e) {
			// Reached when the request, getJsonData's caller or Gson throws; bBean is still the
			// empty list unless fromJson had already returned.
			new AbAppException(e);
			return bBean;
		}
		return bBean;
	}

	/**
	 * Fetches the second banner set for a region. regionid is appended as a path segment after
	 * "second/", not as a query parameter, so for regionid 12 the path ends in "second/12".
	 */
	public List<BannerBean> getGUANGGAO(String regionid) {
		List<BannerBean> bBean = new ArrayList<BannerBean>();
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/banners/second/"+regionid;
			json = HttpGetUtil.get(baseurl);
			bBean = new Gson().fromJson(getJsonData(json),
					new TypeToken<List<BannerBean>>() {
					}.getType());
			AbAppData.printLog("getGUANGGAO", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return bBean;
		}
		return bBean;
	}

	/**
	 * Fetches the home-page project list for a region, passed as the regionid query parameter, and
	 * maps "data" onto ProjectSecondBean objects.
	 */
	public List<ProjectSecondBean> getPROJECT(String regionid) {
		List<ProjectSecondBean> bBean = new ArrayList<ProjectSecondBean>();
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/projects/projecthome/?regionid="+regionid;
			json = HttpGetUtil.get(baseurl);
			bBean = new Gson().fromJson(getJsonData(json),
					new TypeToken<List<ProjectSecondBean>>() {
					}.getType());
			AbAppData.printLog("getPROJECT", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return bBean;
		}
		return bBean;
	}

	/**
	 * Fetches the third banner set, again with regionid as the trailing path segment, and maps it
	 * onto BannerBean.
	 */
	public List<BannerBean> get_GAOGAOThree(String regionid) {
		List<BannerBean> bBean = new ArrayList<BannerBean>();
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/banners/third/"+regionid;
			json = HttpGetUtil.get(baseurl);
			bBean = new Gson().fromJson(getJsonData(json),
					new TypeToken<List<BannerBean>>() {
					}.getType());
			AbAppData.printLog("get_GAOGAOThree", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return bBean;
		}
		return bBean;
	}

	/**
	 * Reads the member record from the system setups path for the token; the same path takes the
	 * PUT in put_INFORMATION.
	 */
	public String get_DATA (String token) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/systemsetups/member/"+"?token="+token;
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_DATA", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Fetches the member base record from the mine path for the token and returns the JSON
	 * unparsed.
	 */
	public String get_Personalinformation (String token) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/mine/memberbase/"+"?token="+token;
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_Personalinformation", "json:" + json
					+"?token="+token);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Reads the saved address with a GET on the same path that put_ADDRESS writes with a PUT.
	 */
	public String get_ADDRESS (String token) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/systemsetups/address/"+"?token="+token;
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_ADDRESS", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Fetches the contact resource; it needs no token and returns the reply as received.
	 */
	public String get_PHONE () {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/contact/";
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_PHONE", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Fetches the book catalogue root and maps the "data" array onto CanonlistBean entries.
	 */
	public List<CanonlistBean> get_CANON() {
		List<CanonlistBean> bBean = new ArrayList<CanonlistBean>();
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/books/";
			json = HttpGetUtil.get(baseurl);
			bBean = new Gson().fromJson(getJsonData(json),
					new TypeToken<List<CanonlistBean>>() {
					}.getType());
			AbAppData.printLog("get_CANON", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return bBean;
		}
		return bBean;
	}

	/**
	 * Fetches the books of one type. typeid is appended directly after "books/", so this shares
	 * its path prefix with get_CANON and differs only by that segment.
	 */
	public List<BookBean> get_CANON_MORE(String typeid) {
		List<BookBean> bBean = new ArrayList<BookBean>();
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/books/"+typeid;
			json = HttpGetUtil.get(baseurl);
			bBean = new Gson().fromJson(getJsonData(json),
					new TypeToken<List<BookBean>>() {
					}.getType());
			AbAppData.printLog("get_CANON_MORE", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return bBean;
		}
		return bBean;
	}

	/**
	 * Fetches one book's detail by id in the path. Unlike the list methods, the default is a fresh
	 * CannondetailBean, and that object is what the caller gets when the request or parse throws.
	 */
	public CannondetailBean get_CANONDETAIAL(String bookid) {
		CannondetailBean dBean = new CannondetailBean();
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/books/book/"+bookid;
			json = HttpGetUtil.get(baseurl);
			 dBean= new Gson().fromJson(getJsonData(json),
					CannondetailBean.class);
			AbAppData.printLog("get_CANONDETAIAL", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return dBean;
		}
		return dBean;
	}

	/**
	 * Fetches the user's bookshelf one page at a time. limit and offset are ints concatenated in
	 * decimal, so limit 10 and offset 20 become "&limit=10&offset=20".
	 */
	public String get_BOOKSHELF (String token,int limit,int offset) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/books/bookcase/"+"?token="+token+"&limit="+limit+"&offset="+offset;
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_BOOKSHELF", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Removes a book from the bookshelf: DELETE on the bookcase path with the book id as the last
	 * segment and the token as query.
	 */
	public String delete_MY_BOOKSHELF (String token,String bookid) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/books/bookcase/"+bookid+"?token="+token;
			json = HttpDelteUtil.delte(baseurl);
			AbAppData.printLog("delete_MY_BOOKSHELF", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Adds a book to the bookshelf. It uses the same URL as delete_MY_BOOKSHELF; only the verb
	 * differs, POST here and DELETE there.
	 */
	public String post_MY_BOOKSHELF (String token,String bookid) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/books/bookcase/"+bookid+"?token="+token;
			json = HttpPostUtil.post(baseurl);
			AbAppData.printLog("post_MY_BOOKSHELF", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Fetches the college list and maps "data" onto CollegelistBean objects.
	 */
	public List<CollegelistBean> get_COLLEGE() {
		List<CollegelistBean> bBean = new ArrayList<CollegelistBean>();
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/colleges/";
			json = HttpGetUtil.get(baseurl);
			bBean = new Gson().fromJson(getJsonData(json),
					new TypeToken<List<CollegelistBean>>() {
					}.getType());
			AbAppData.printLog("get_COLLEGE", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return bBean;
		}
		return bBean;
	}

	/**
	 * Fetches the user's collected items under the colleges path, paged by limit and offset, and
	 * returns the raw reply.
	 */
	public String get_MY_COLLECTION (String token,int limit,int offset) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/colleges/collection/"+"?token="+token+"&limit="+limit+"&offset="+offset;
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_MY_COLLECTION", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Removes a video from the collection with a DELETE on collection/{videoid}, with the token in
	 * the query.
	 */
	public String delete_MY_COLLECTION (String token,String videoid) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/colleges/collection/"+videoid+"?token="+token;
			json = HttpDelteUtil.delte(baseurl);
			AbAppData.printLog("delete_MY_COLLECTION", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Adds a video to the collection with a POST on the same URL that delete_MY_COLLECTION sends a
	 * DELETE to.
	 */
	public String post_COLLECTION_VIDEO (String token,String videoid) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/colleges/collection/"+videoid+"?token="+token;
			json = HttpPostUtil.post(baseurl);
			AbAppData.printLog("post_COLLECTION_VIDEO", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Fetches one college's videos: collegeid fills the path segment and token, limit and offset
	 * follow as query parameters.
	 */
	public String get_VIDEO (String collegeid,String token,int limit,int offset) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/colleges/college/"+collegeid+"?token="+token+"&limit="+limit+"&offset="+offset;
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_VIDEO", "json:" + json
					+ collegeid);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Fetches one video's detail as a VideoBean. videoid is the path segment; on failure the
	 * caller receives the empty VideoBean created first.
	 */
	public VideoBean get_VIDEODETAIAL(String token,String videoid) {
		VideoBean dBean = new VideoBean();
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/colleges/video/"+videoid+"?token="+token;
			json = HttpGetUtil.get(baseurl);
			 dBean= new Gson().fromJson(getJsonData(json),
					VideoBean.class);
			AbAppData.printLog("get_VIDEODETAIAL", "json:" + json + "videoid" +videoid);
		} catch (Exception e) {
			new AbAppException(e);
			return dBean;
		}
		return dBean;
	}

	/**
	 * Fetches the payment information for a video as a PayinfoBean, with videoid in the path and
	 * the token in the query.
	 */
	public PayinfoBean get_VIDEOPAYINFO(String token,String videoid) {
		PayinfoBean dBean = new PayinfoBean();
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/colleges/payinfo/"+videoid+"?token="+token;
			json = HttpGetUtil.get(baseurl);
			 dBean= new Gson().fromJson(getJsonData(json),
					PayinfoBean.class);
			AbAppData.printLog("get_VIDEOPAYINFO", "json:" + json
					+ videoid);
		} catch (Exception e) {
			new AbAppException(e);
			return dBean;
		}
		return dBean;
	}

	/**
	 * Confirms a college payment with a GET whose query carries orderid, orderno, price and type,
	 * all as strings the caller already holds; the reply is returned raw.
	 */
	public String get_CONFIR (String token,String orderid,String orderno,String price,String type) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/colleges/payment/"+"?token="+token+"&orderid="+orderid+"&orderno="+orderno+"&price="+price+"&type="+type;
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_CONFIR", "json:" + json+"&orderid="+orderid+"&orderno="+orderno+"&price="+price+"&type="+type);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Fetches the project book list and maps "data" onto ProjectBean objects.
	 */
	public List<ProjectBean> get_PROJECT() {
		List<ProjectBean> bBean = new ArrayList<ProjectBean>();
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/projects/probooks/";
			json = HttpGetUtil.get(baseurl);
			bBean = new Gson().fromJson(getJsonData(json),
					new TypeToken<List<ProjectBean>>() {
					}.getType());
			AbAppData.printLog("get_PROJECT", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return bBean;
		}
		return bBean;
	}

	/**
	 * Fetches a filtered and paged project list for one probookid, which is the path segment.
	 * Every filter is always appended, and string concatenation turns a null argument into the
	 * literal text "null"; so orderby null gives "&orderby=null" rather than leaving the parameter
	 * out.
	 */
	public List<ProjectSecondBean> get_PROJECTSECOND(String token,String probookid,String regionid,String orderby,String bcase,String bsafe,String bstage,String bshangmen,int limit,int offset) {
		List<ProjectSecondBean> bBean = new ArrayList<ProjectSecondBean>();
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/projects/"+probookid+"?token="+token+"&regionid="+regionid
			+"&orderby="+orderby+"&bcase="+bcase+"&bsafe="+bsafe+"&bstage="+bstage+"&bshangmen="+bshangmen+"&limit="+limit+"&offset="+offset;
			json = HttpGetUtil.get(baseurl);
			bBean = new Gson().fromJson(getJsonData(json),
					new TypeToken<List<ProjectSecondBean>>() {
					}.getType());
			AbAppData.printLog("get_PROJECTSECOND", "json:" + json+probookid+"?token="+token+"&regionid="+regionid
					+"&orderby="+orderby+"&bcase="+bcase+"&bsafe="+bsafe+"&bstage="+bstage+"&bshangmen="+bshangmen+"&limit="+limit+"&offset="+offset);
		} catch (Exception e) {
			new AbAppException(e);
			return bBean;
		}
		return bBean;
	}

	/**
	 * Fetches case diaries for a probookid, paged, and maps them onto DiaryBean objects.
	 */
	public List<DiaryBean> get_PROJECTSECONDDIARY(String probookid,String token,int limit,int offset) {
		List<DiaryBean> bBean = new ArrayList<DiaryBean>();
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/projects/cases/"+probookid+"?token="+token+"&limit="+limit+"&offset="+offset;
			json = HttpGetUtil.get(baseurl);
			bBean = new Gson().fromJson(getJsonData(json),
					new TypeToken<List<DiaryBean>>() {
					}.getType());
			AbAppData.printLog("get_PROJECTSECONDDIARY", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return bBean;
		}
		return bBean;
	}

	/**
	 * Fetches the sub-projects of one project, with projectid as the path segment, as
	 * ProjectSecondBean objects.
	 */
	public List<ProjectSecondBean> get_PROJECTSUB(String projectid) {
		List<ProjectSecondBean> bBean = new ArrayList<ProjectSecondBean>();
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/projects/projectsub/"+projectid;
			json = HttpGetUtil.get(baseurl);
			bBean = new Gson().fromJson(getJsonData(json),
					new TypeToken<List<ProjectSecondBean>>() {
					}.getType());
			AbAppData.printLog("get_PROJECTSUB", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return bBean;
		}
		return bBean;
	}

	/**
	 * Fetches one project's detail as a ProjectSecondBean, the same class the project lists use
	 * for their elements.
	 */
	public ProjectSecondBean get_PROJECTDETAIAL(String token,String projectid) {
		ProjectSecondBean dBean = new ProjectSecondBean();
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/projects/project/"+projectid+"?token="+token;
			json = HttpGetUtil.get(baseurl);
			 dBean= new Gson().fromJson(getJsonData(json),
					ProjectSecondBean.class);
			AbAppData.printLog("get_PROJECTDETAIAL", "json:" + json
					+ projectid);
		} catch (Exception e) {
			new AbAppException(e);
			return dBean;
		}
		return dBean;
	}

	/**
	 * Fetches hospital data selected by doctorId in the query string. The base path is shared with
	 * get_HOSPITALDETAIAL, which puts a hospital id in the path instead.
	 */
	public String get_Outpatientinformation (String doctorId) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/projects/hospital/"+"?doctorId="+doctorId;
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_Outpatientinformation", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Fetches one probook record by id in the path and returns the raw reply rather than a bean.
	 */
	public String get_DISENCEMORE(String probookid) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/projects/probook/"+probookid;
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_DISENCEMORE", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Fetches the group list for the token and maps it onto GroupBean objects.
	 */
	public List<GroupBean> get_technology(String token) {
		List<GroupBean> bBean = new ArrayList<GroupBean>();
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/groups/"+"?token="+token;
			json = HttpGetUtil.get(baseurl);
			bBean = new Gson().fromJson(getJsonData(json),
					new TypeToken<List<GroupBean>>() {
					}.getType());
			AbAppData.printLog("get_technology", "json:" + json
					+ "http://203.0.113.10:8086/api/books/"+"?token"+token);
		} catch (Exception e) {
			new AbAppException(e);
			return bBean;
		}
		return bBean;
	}

	/**
	 * Fetches a group user's details by ryid and returns the reply unparsed.
	 */
	public String get_RYETIAL (String ryid) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/groups/user/"+"?ryid="+ryid;
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_RYETIAL", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Fetches one hospital as a HospitalBean, with its id as the path segment; a failure leaves
	 * the empty bean made first.
	 */
	public HospitalBean get_HOSPITALDETAIAL(String hospitalid) {
		HospitalBean dBean = new HospitalBean();
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/projects/hospital/"+hospitalid;
			json = HttpGetUtil.get(baseurl);
			 dBean= new Gson().fromJson(getJsonData(json),
					HospitalBean.class);
			AbAppData.printLog("get_HOSPITALDETAIAL", "json:" + json );
		} catch (Exception e) {
			new AbAppException(e);
			return dBean;
		}
		return dBean;
	}

	/**
	 * Fetches the diaries of one project, paged, with projectid in the path and the token, limit
	 * and offset in the query.
	 */
	public List<DiaryBean> get_PROJECTDIARY(String token,
			String projectid, int limit, int offset) {
		List<DiaryBean> bBean = new ArrayList<DiaryBean>();
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/projects/project/diarys/"+projectid+"?token="+token+"&limit="+limit+"&offset="+offset;
			json = HttpGetUtil.get(baseurl);
			bBean = new Gson().fromJson(getJsonData(json),
					new TypeToken<List<DiaryBean>>() {
					}.getType());
			AbAppData.printLog("get_PROJECTDIARY", "json:" + json
					+ "http://203.0.113.10:8086/api/projects/project/diarys/"+projectid+"?token="+token+"&limit="+limit+"&offset="+offset);
		} catch (Exception e) {
			new AbAppException(e);
			return bBean;
		}
		return bBean;
	}

	/**
	 * Fetches the project help content as a single ProjecthelpBean; it takes no arguments.
	 */
	public ProjecthelpBean get_PROJECTHELP() {
		ProjecthelpBean dBean = new ProjecthelpBean();
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/projects/projecthelp/";
			json = HttpGetUtil.get(baseurl);
			 dBean= new Gson().fromJson(getJsonData(json),
					ProjecthelpBean.class);
			AbAppData.printLog("get_PROJECTHELP", "json:" + json );
		} catch (Exception e) {
			new AbAppException(e);
			return dBean;
		}
		return dBean;
	}

	/**
	 * Reads the order view of a project with a GET on project/order/{projectid}; post_CONFIRMORDER
	 * uses the same base path without the id.
	 */
	public String get_PROJECTORDER(String token, String projectid) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/projects/project/order/"+projectid+"?token="+token;
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_PROJECTORDER", "json:" + json + "http://203.0.113.10:8086/api/projects/project/order/"+projectid+"?token="+token);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Marks a project as collected with a POST on collect/{projectid}.
	 */
	public String post_COLLECTION_PROJECT(String token, String projectid) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/projects/collect/"+projectid+"?token="+token;
			json = HttpPostUtil.post(baseurl);
			AbAppData.printLog("post_COLLECTION_PROJECT", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Undoes post_COLLECTION_PROJECT by sending DELETE to the identical URL.
	 */
	public String delete_COLLECTIONPROJECT (String token, String projectid) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/projects/collect/"+projectid+"?token="+token;
			json = HttpDelteUtil.delte(baseurl);
			AbAppData.printLog("delete_COLLECTIONPROJECT", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Follows a target with a POST on follow/{targetid}; type is passed through to tell the server
	 * what kind of target it is.
	 */
	public String post_FOLLOW(String token, String targetid,String type) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/units/follow/"+targetid+"?token="+token+"&type="+type;
			json = HttpPostUtil.post(baseurl);
			AbAppData.printLog("post_FOLLOW", "json:" + json +targetid+"?token="+token+"&type="+type);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Unfollows with a DELETE on the same URL that post_FOLLOW posts to, including the same type
	 * value.
	 */
	public String delete_UNFOLLOW (String token, String targetid,String type) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/units/follow/"+targetid+"?token="+token+"&type="+type;
			json = HttpDelteUtil.delte(baseurl);
			AbAppData.printLog("delete_UNFOLLOW", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Confirms a project order with a bodiless POST whose query holds orderid, orderno, price and
	 * type.
	 */
	public String post_CONFIRMORDER(String token, String orderid,String orderno,String price,String type) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/projects/project/order/"+"?token="+token+"&orderid="+orderid+"&orderno="+orderno+"&price="+price+"&type="+type;
			json = HttpPostUtil.post(baseurl);
			AbAppData.printLog("post_CONFIRMORDER", "json:" + json+"?token="+token+"&orderid="+orderid+"&orderno="+orderno+"&price="+price+"&type="+type);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Asks the server to build a project order and returns its pay info raw. number and
	 * integralnum are ints printed in decimal, and subscription is a boxed Double, so 50 prints as
	 * "50.0" and a null prints as "null"; price and isInsurance are passed through as strings.
	 */
	public String get_Generatingorder(String token, String projectid,int number,int integralnum,Double subscription,String isInsurance,String price,String phone) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/projects/payinfo/"+"?token="+token+"&projectid="+projectid
					+"&number="+number+"&integralnum="+integralnum+"&subscription="+subscription+"&isInsurance="+isInsurance+"&price="+price+"&phone="+phone;
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_Generatingorder", "json:" + json+"?token="+token+"&projectid="+projectid
					+"&number="+number+"&integralnum="+integralnum+"&subscription="+subscription+"&isInsurance="+isInsurance+"&price="+price+"&phone="+phone);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Reports a project payment with a GET on the myProjectOrders pay notifytest path, carrying
	 * orderno, price, orderid and type in the query.
	 */
	public String get_PROJECTPAY(String token, String orderno,String price,String orderid,String type) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/myProjectOrders/pay/notifytest/"+"?token="+token+"&orderno="+orderno+"&price="+price+"&orderid="+orderid+"&type="+type;
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_PROJECTPAY", "json:" + json+"&orderno="+orderno+"&price="+price+"&orderid="+orderid+"&type="+type);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Fetches the notice count for the token and returns the raw reply.
	 */
	public String get_NPTICENUMBER(String token) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/notices/count/"+"?token="+token;
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_NPTICENUMBER", "json:" + json+"?token="+token);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Fetches the user's notices one page at a time, using the same limit and offset paging as the
	 * other list calls.
	 */
	public String get_NPTICE(String token,int limit,int offset) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/notices/mynotice/"+"?token="+token+"&limit="+limit+"&offset="+offset;
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_NPTICE", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Fetches the IndexNum notice figures for the token; the reply is not parsed here.
	 */
	public String get_NUMBER(String token) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/notices/IndexNum/" +"?token="+token;
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_NUMBER", "json:" + json+ "?token="+token);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Fetches one notice as a NoticeBean, with noticeid as the path segment and the token in the
	 * query.
	 */
	public NoticeBean get_NOTICEDETAIAL(String token,String noticeid) {
		NoticeBean dBean = new NoticeBean();
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/notices/"+noticeid+"?token="+token;
			json = HttpGetUtil.get(baseurl);
			 dBean= new Gson().fromJson(getJsonData(json),
					NoticeBean.class);
			AbAppData.printLog("get_NOTICEDETAIAL", "json:" + json
					+ noticeid+"?token="+token);
		} catch (Exception e) {
			new AbAppException(e);
			return dBean;
		}
		return dBean;
	}

	/**
	 * Fetches the full region list and maps it onto CityBean objects.
	 */
	public List<CityBean> get_CITY() {
		List<CityBean> bBean = new ArrayList<CityBean>();
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/units/regions/";
			json = HttpGetUtil.get(baseurl);
			bBean = new Gson().fromJson(getJsonData(json),
					new TypeToken<List<CityBean>>() {
					}.getType());
			AbAppData.printLog("get_CITY", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return bBean;
		}
		return bBean;
	}

	/**
	 * Fetches the regionsFilter list, which uses the same CityBean element type as get_CITY but a
	 * different path.
	 */
	public List<CityBean> get_CITYANOTHER() {
		List<CityBean> bBean = new ArrayList<CityBean>();
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/units/regionsFilter/";
			json = HttpGetUtil.get(baseurl);
			bBean = new Gson().fromJson(getJsonData(json),
					new TypeToken<List<CityBean>>() {
					}.getType());
			AbAppData.printLog("get_CITY", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return bBean;
		}
		return bBean;
	}

	/**
	 * Fetches the disease list under the community card path and maps it onto ProjectBean objects.
	 */
	public List<ProjectBean> get_ALLdisease() {
		List<ProjectBean> bBean = new ArrayList<ProjectBean>();
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/communitys/card/diseases/";
			json = HttpGetUtil.get(baseurl);
			bBean = new Gson().fromJson(getJsonData(json),
					new TypeToken<List<ProjectBean>>() {
					}.getType());
			AbAppData.printLog("get_ALLdisease", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return bBean;
		}
		return bBean;
	}

	/**
	 * Fetches the disease list used by search, another ProjectBean list on its own path.
	 */
	public List<ProjectBean> get_SERCH() {
		List<ProjectBean> bBean = new ArrayList<ProjectBean>();
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/search/diseases/";
			json = HttpGetUtil.get(baseurl);
			bBean = new Gson().fromJson(getJsonData(json),
					new TypeToken<List<ProjectBean>>() {
					}.getType());
			AbAppData.printLog("get_SERCH", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return bBean;
		}
		return bBean;
	}

	/**
	 * Searches projects by probookname, paged; the name is appended unencoded and the results map
	 * onto ProjectSecondBean.
	 */
	public List<ProjectSecondBean> get_SERCHPROJECT(String probookname,int limit,int offset) {
		List<ProjectSecondBean> bBean = new ArrayList<ProjectSecondBean>();
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/search/projects/"+"?probookname="+probookname+"&limit="+limit+"&offset="+offset;
			json = HttpGetUtil.get(baseurl);
			bBean = new Gson().fromJson(getJsonData(json),
					new TypeToken<List<ProjectSecondBean>>() {
					}.getType());
			AbAppData.printLog("get_SERCHPROJECT", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return bBean;
		}
		return bBean;
	}

	/**
	 * Searches diaries by probookname for the token, paged, and maps them onto DiaryBean objects.
	 */
	public List<DiaryBean> get_SERCHPDIARY(String token,String probookname,int limit,int offset) {
		List<DiaryBean> bBean = new ArrayList<DiaryBean>();
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/search/Diaries/"+"?token="+token+"&probookname="+probookname+"&limit="+limit+"&offset="+offset;
			json = HttpGetUtil.get(baseurl);
			bBean = new Gson().fromJson(getJsonData(json),
					new TypeToken<List<DiaryBean>>() {
					}.getType());
			AbAppData.printLog("get_SERCHPDIARY", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return bBean;
		}
		return bBean;
	}

	/**
	 * Searches doctors by probookname for the token, paged, and maps them onto DoctorBean objects.
	 */
	public List<DoctorBean> get_SERCHPDOCTOR(String token,String probookname,int limit,int offset) {
		List<DoctorBean> bBean = new ArrayList<DoctorBean>();
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/search/doctors/"+"?token="+token+"&probookname="+probookname+"&limit="+limit+"&offset="+offset;
			json = HttpGetUtil.get(baseurl);
			bBean = new Gson().fromJson(getJsonData(json),
					new TypeToken<List<DoctorBean>>() {
					}.getType());
			AbAppData.printLog("get_SERCHPDOCTOR", "json:" + json+"http://203.0.113.10:8086/api/search/doctors/?probookname="+probookname+"&limit="+limit+"&offset="+offset);
		} catch (Exception e) {
			new AbAppException(e);
			return bBean;
		}
		return bBean;
	}

	/**
	 * Searches hospitals by probookname, paged, without a token, and maps them onto HospitalBean
	 * objects.
	 */
	public List<HospitalBean> get_SERCHHOSPITALA(String probookname,int limit,int offset) {
		List<HospitalBean> bBean = new ArrayList<HospitalBean>();
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/search/hospitals/"+"?probookname="+probookname+"&limit="+limit+"&offset="+offset;
			json = HttpGetUtil.get(baseurl);
			bBean = new Gson().fromJson(getJsonData(json),
					new TypeToken<List<HospitalBean>>() {
					}.getType());
			AbAppData.printLog("get_SERCHHOSPITALA", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return bBean;
		}
		return bBean;
	}

	/**
	 * Fetches medicine orders filtered by status and paged; the reply is returned raw for the
	 * caller to parse.
	 */
	public String get_MEDICALORORDER(String token,int limit,int offset,String status) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/medicine/orders/"+"?token="+token+"&limit="+limit+"&offset="+offset+"&status="+status;
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_MEDICALORORDER", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Fetches project orders from the pending path, filtered by type and paged.
	 */
	public String get_MYORDER(String token,int limit,int offset,String type) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/myProjectOrders/pending/"+"?token="+token+"&limit="+limit+"&offset="+offset+"&type="+type;
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_MYORDER", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Deletes one pending project order with a DELETE on pending/{orderid}.
	 */
	public String delete_MY_ORDER (String token,String orderid) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/myProjectOrders/pending/"+orderid+"?token="+token;
			json = HttpDelteUtil.delte(baseurl);
			AbAppData.printLog("delete_MY_ORDER", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Fetches the refund form data for an order as a RefundBean; orderid is the path segment.
	 */
	public RefundBean get_REFUND (String token,String orderid) {
		RefundBean dBean = new RefundBean();
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/myProjectOrders/refund/"+orderid+"?token="+token;
			json = HttpGetUtil.get(baseurl);
			dBean = new Gson().fromJson(getJsonData(json),
					RefundBean.class);
			AbAppData.printLog("get_REFUND", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return dBean;
		}
		return dBean;
	}

	/**
	 * Submits a refund request with a POST form body of the token and the URL-encoded
	 * refundexplain, while orderid stays in the path.
	 */
	public String put_REFUND(String orderid,String token,String refundexplain) {
		String json = "";
		try {
			StringBuilder params = new StringBuilder();
			params.append(AbStrUtil.formatStr("&token=%1$s&refundexplain=%2$s",
					token, URLEncoder.encode(refundexplain, "UTF-8")));
			String baseurl = "http://203.0.113.10:8086/api/myProjectOrders/refund/"+orderid;
			json = HttpPostUtil.post(params.toString(), baseurl);
			AbAppData.printLog("put_REFUND", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Posts an inquiry form of twelve fields as one body. name, allergyHistory,
	 * hospitalizationHistory, job, remark, img1 and img2 are URL-encoded; token, gender, age,
	 * habitNum and doctorId are sent raw.
	 */
	public String post_inquiryInfo(String token,String name,String gender,String age,String allergyHistory,String hospitalizationHistory,String habitNum,
			String job,String remark,String img1,String img2,String doctorId) {
		String json = "";
		try {
			StringBuilder params = new StringBuilder();
			// Two-digit positions %10$s to %12$s work like the single-digit ones, so img1, img2
			// and doctorId must stay the tenth to twelfth values.
			params.append(AbStrUtil.formatStr("&token=%1$s&name=%2$s&gender=%3$s&age=%4$s&allergyHistory=%5$s&hospitalizationHistory=%6$s&habitNum=%7$s&job=%8$s&remark=%9$s&img1=%10$s&img2=%11$s&doctorId=%12$s",
					token, URLEncoder.encode(name, "UTF-8"), gender, age, URLEncoder.encode(allergyHistory, "UTF-8"), URLEncoder.encode(hospitalizationHistory, "UTF-8"),
					habitNum,URLEncoder.encode(job, "UTF-8"),URLEncoder.encode(remark, "UTF-8"),URLEncoder.encode(img1, "UTF-8"),URLEncoder.encode(img2, "UTF-8"),doctorId));
			String baseurl = "http://203.0.113.10:8086/api/medicine/inquiryInfo/";
			json = HttpPostUtil.post(params.toString(), baseurl);
			AbAppData.printLog("post_inquiryInfo", "doctorId="+doctorId+"json:" + json+ URLEncoder.encode(name, "UTF-8")+  gender+
					age+URLEncoder.encode(allergyHistory, "UTF-8")+URLEncoder.encode(hospitalizationHistory, "UTF-8")+habitNum);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Fetches refund progress as a RefundBean from the refunding path. The value passed as
	 * noticeid fills the path segment.
	 */
	public RefundBean get_REFUNDDETAIAL(String token,String noticeid) {
		RefundBean dBean = new RefundBean();
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/myProjectOrders/refunding/"+noticeid+"?token="+token;
			json = HttpGetUtil.get(baseurl);
			 dBean= new Gson().fromJson(getJsonData(json),
					RefundBean.class);
			AbAppData.printLog("get_REFUNDDETAIAL", "json:" + json );
		} catch (Exception e) {
			new AbAppException(e);
			return dBean;
		}
		return dBean;
	}

	/**
	 * Revokes a refund with a POST to refunding/{orderid}; the body holds only the token.
	 * get_REFUNDDETAIAL reads the same path with a GET.
	 */
	public String put_RevokeREFUND(String orderid,String token) {
		String json = "";
		try {
			StringBuilder params = new StringBuilder();
			params.append(AbStrUtil.formatStr("&token=%1$s",
					token));
			String baseurl = "http://203.0.113.10:8086/api/myProjectOrders/refunding/"+orderid;
			json = HttpPostUtil.post(params.toString(), baseurl);
			AbAppData.printLog("put_REFUND", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Fetches the diaries the user released for one order, paged, as DiaryBean objects.
	 */
	public List<DiaryBean> get_ORDERDIARY(String token,String orderid,int limit,int offset) {
		List<DiaryBean> bBean = new ArrayList<DiaryBean>();
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/mine/myReleaseDiariesAnyOrder/"+"?token="+token+"&orderid="+orderid+"&limit="+limit+"&offset="+offset;
			json = HttpGetUtil.get(baseurl);
			bBean = new Gson().fromJson(getJsonData(json),
					new TypeToken<List<DiaryBean>>() {
					}.getType());
			AbAppData.printLog("get_ORDERDIARY", "json:" + json+"http://203.0.113.10:8086/api/mine/myReleaseDiariesAnyOrder/"+"?token="+token+"&orderid="+orderid+"&limit="+limit+"&offset="+offset);
		} catch (Exception e) {
			new AbAppException(e);
			return bBean;
		}
		return bBean;
	}

	/**
	 * Adds a praise to a diary with a bodiless POST carrying token and diaryid in the query.
	 */
	public String post_SPOT(String token,String diaryid) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/search/praise/"+"?token="+token+"&diaryid="+diaryid;
			json = HttpPostUtil.post(baseurl);
			AbAppData.printLog("post_SPOT", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Removes the praise through a separate cancelpraise path, not by switching the verb.
	 */
	public String post_CANCLESPOT(String token,String diaryid) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/search/cancelpraise/"+"?token="+token+"&diaryid="+diaryid;
			json = HttpPostUtil.post(baseurl);
			AbAppData.printLog("post_CANCLESPOT", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Posts a diary entry that names an existing diaryid. content and texts are URL-encoded; img
	 * and the ids are sent as given.
	 */
	public String post_DIARY(String token,String content,String texts,String img,String diaryid,String orderid,String projectid) {
		String json = "";
		try {
			StringBuilder params = new StringBuilder();
			params.append(AbStrUtil.formatStr("&token=%1$s&content=%2$s&texts=%3$s&img=%4$s&diaryid=%5$s&orderid=%6$s&projectid=%7$s",
					token, URLEncoder.encode(content, "UTF-8"), URLEncoder.encode(texts, "UTF-8"),img,diaryid,orderid,projectid));
			String baseurl = "http://203.0.113.10:8086/api/myProjectOrders/healthdiary/";
			json = HttpPostUtil.post(params.toString(), baseurl);
			AbAppData.printLog("post_DIARY", "json:" + json
					+"orderid"+orderid+"projectid"+projectid+"diaryid"+diaryid);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Overload of post_DIARY without diaryid: same endpoint and field order, but diaryid is left
	 * out of the body entirely instead of being sent empty.
	 */
	public String post_DIARY(String token,String content,String texts,String img,String orderid,String projectid) {
		String json = "";
		try {
			StringBuilder params = new StringBuilder();
			params.append(AbStrUtil.formatStr("&token=%1$s&content=%2$s&texts=%3$s&img=%4$s&orderid=%5$s&projectid=%6$s",
					token, URLEncoder.encode(content, "UTF-8"), URLEncoder.encode(texts, "UTF-8"),img,orderid,projectid));
			String baseurl = "http://203.0.113.10:8086/api/myProjectOrders/healthdiary/";
			json = HttpPostUtil.post(params.toString(), baseurl);
			AbAppData.printLog("post_DIARY", "json:" + json
					+"img"+img);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Fetches the user's doctors filtered by type and paged; returns the raw reply.
	 */
	public String get_DOCTOR(String token,int limit,int offset,String type) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/medicalcare/doctors/"+"?token="+token+"&limit="+limit+"&offset="+offset+"&type="+type;
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_DOCTOR", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Fetches the user's projects under the medical care path, paged.
	 */
	public String get_MYPROJECT(String token,int limit,int offset) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/medicalcare/projects/"+"?token="+token+"&limit="+limit+"&offset="+offset;
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_MYPROJECT", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Fetches the followed doctors list, filtered by type and paged.
	 */
	public String get_FOLLOWDOCTOR(String token,String type,int limit,int offset) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/mine/followDoctorlist/"+"?token="+token+"&type="+type+"&limit="+limit+"&offset="+offset;
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_FOLLOWDOCTOR", "&limit="+limit+"&offset="+offset+"json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Fetches the followed members list with the same parameters as get_FOLLOWDOCTOR but on its
	 * own path.
	 */
	public String get_FOLLOWMEMBER(String token,String type,int limit,int offset) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/mine/followMemberlist/"+"?token="+token+"&type="+type+"&limit="+limit+"&offset="+offset;
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_FOLLOWMEMBER", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Fetches the collected projects, paged, from the collection path.
	 */
	public String get_COLLCTIONPROJECT(String token,int limit,int offset) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/collection/collectionprojects/"+"?token="+token+"&limit="+limit+"&offset="+offset;
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_COLLCTIONPROJECT", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Fetches the posts the user released, filtered by type and paged.
	 */
	public String get_MYPOST(String token,int limit,int offset,String type) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/mine/myReleasePost/"+"?token="+token+"&limit="+limit+"&offset="+offset+"&type="+type;
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_MYPOST", "json:" + json+"&limit="+limit+"&offset="+offset+"&type="+type);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Fetches the user's released diaries across all orders, paged; get_ORDERDIARY narrows this to
	 * one order.
	 */
	public String get_DIARY(String token,int limit,int offset) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/mine/myReleaseAllOrder/"+"?token="+token+"&limit="+limit+"&offset="+offset;
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_DIARY", "json:" + json+"?token="+token+"&limit="+limit+"&offset="+offset);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Fetches the diaries the user joined, paged.
	 */
	public String get_ADDDIARY(String token,int limit,int offset) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/mine/myJoinDiaries/"+"?token="+token+"&limit="+limit+"&offset="+offset;
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_ADDDIARY", "json:" + json+"?token="+token+"&limit="+limit+"&offset="+offset);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Uploads one image file as the multipart field "img" through HttpPostUtil.upLoad1File. token
	 * and type are moved into the query string. The formatted params start with '&', so the URL
	 * reads "...img/?&token=T&type=1" for type "1".
	 */
	public String post_IMG(String token,String type,File  img1) {
		String json = "";
		try {
			StringBuilder params = new StringBuilder();
			params.append(AbStrUtil.formatStr("&token=%1$s&type=%2$s",
					token, type));
			String baseurl = "http://203.0.113.10:8086/api/units/card/img/"+"?"+params.toString();

			json = HttpPostUtil.upLoad1File(baseurl,"img", img1);
			AbAppData.printLog("post_IMG", "json:" + json
					+ "img" + img1);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Fetches doctor cases filtered by region and probook, paged, and returns them raw.
	 */
	public String get_Famousdoctor(String token,String regionid,String probookid,int limit,int offset) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/palaces/doctorCase/"+"?token="+token+"&regionid="+regionid+"&probookid="+probookid+"&limit="+limit+"&offset="+offset;
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_Famousdoctor", "json:" + json+"?token="+token+"&regionid="+regionid+"&probookid="+probookid+"&limit="+limit+"&offset="+offset);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Fetches one doctor's details from the palaces path by doctorid.
	 */
	public String get_Famousdoctordetaial(String token,String doctorid) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/palaces/doctordetails/"+"?token="+token+"&doctorid="+doctorid;
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_Famousdoctordetaial", "json:" + json+"&doctorid="+doctorid);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Fetches one doctor's case diaries as DiaryBean objects; this path has no trailing slash
	 * before the query.
	 */
	public List<DiaryBean> get_FamousdoctorDIARY(String doctorid,String token,int limit,int offset) {
		List<DiaryBean> bBean = new ArrayList<DiaryBean>();
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/units/doctorCase"+"?token="+token+"&doctorid="+doctorid+"&limit="+limit+"&offset="+offset;
			json = HttpGetUtil.get(baseurl);
			bBean = new Gson().fromJson(getJsonData(json),
					new TypeToken<List<DiaryBean>>() {
					}.getType());
			AbAppData.printLog("get_FamousdoctorDIARY", "json:" + json+"?token="+token+"&doctorid="+doctorid+"&limit="+limit+"&offset="+offset);
		} catch (Exception e) {
			new AbAppException(e);
			return bBean;
		}
		return bBean;
	}

	/**
	 * Fetches comments on one doctor, paged and without a token, as CommentBean objects.
	 */
	public List<CommentBean> get_FamousdoctorCOMMENT(String doctorid,int limit,int offset) {
		List<CommentBean> bBean = new ArrayList<CommentBean>();
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/units/doctorComment"+"?doctorid="+doctorid+"&limit="+limit+"&offset="+offset;
			json = HttpGetUtil.get(baseurl);
			bBean = new Gson().fromJson(getJsonData(json),
					new TypeToken<List<CommentBean>>() {
					}.getType());
			AbAppData.printLog("get_FamousdoctorCOMMENT", "json:" + json+"&doctorid="+doctorid+"&limit="+limit+"&offset="+offset);
		} catch (Exception e) {
			new AbAppException(e);
			return bBean;
		}
		return bBean;
	}

	/**
	 * Fetches hospital details by hospitalid in the query and returns raw JSON, unlike
	 * get_HOSPITALDETAIAL, which parses a bean from another path.
	 */
	public String get_HOSPITALDETAIALS(String hospitalid) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/units/hospital/"+"?hospitalid="+hospitalid;
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_HOSPITALDETAIAL", "json:" + json+"?hospitalid="+hospitalid);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Fetches the doctors of one hospital, paged, as FamousdoctorBean objects.
	 */
	public List<FamousdoctorBean> get_Doctorteam(String hospitalid,int limit,int offset) {
		List<FamousdoctorBean> bBean = new ArrayList<FamousdoctorBean>();
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/units/doctors"+"?hospitalid="+hospitalid+"&limit="+limit+"&offset="+offset;
			json = HttpGetUtil.get(baseurl);
			bBean = new Gson().fromJson(getJsonData(json),
					new TypeToken<List<FamousdoctorBean>>() {
					}.getType());
			AbAppData.printLog("get_Doctorteam", "json:" + json+"&hospitalid="+hospitalid+"&limit="+limit+"&offset="+offset);
		} catch (Exception e) {
			new AbAppException(e);
			return bBean;
		}
		return bBean;
	}

	/**
	 * Fetches the discover-page project collection, paged and without a token.
	 */
	public List<ProjectSecondBean> get_FINDPROJECT(int limit,int offset) {
		List<ProjectSecondBean> bBean = new ArrayList<ProjectSecondBean>();
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/discoveries/collection/"+"?limit="+limit+"&offset="+offset;
			json = HttpGetUtil.get(baseurl);
			bBean = new Gson().fromJson(getJsonData(json),
					new TypeToken<List<ProjectSecondBean>>() {
					}.getType());
			AbAppData.printLog("get_FINDPROJECT", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return bBean;
		}
		return bBean;
	}

	/**
	 * Fetches the discover-page health diaries for the token, paged, as DiaryBean objects.
	 */
	public List<DiaryBean> get_FINDDIARY(String token,int limit,int offset) {
		List<DiaryBean> bBean = new ArrayList<DiaryBean>();
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/discoveries/healthdiarys/"+"?token="+token+"&limit="+limit+"&offset="+offset;
			json = HttpGetUtil.get(baseurl);
			bBean = new Gson().fromJson(getJsonData(json),
					new TypeToken<List<DiaryBean>>() {
					}.getType());
			AbAppData.printLog("get_FINDDIARY", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return bBean;
		}
		return bBean;
	}

	/**
	 * Fetches the discover-page posts, paged, as PostBean objects.
	 */
	public List<PostBean> get_FINDPOST(int limit,int offset) {
		List<PostBean> bBean = new ArrayList<PostBean>();
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/discoveries/cards/"+"?limit="+limit+"&offset="+offset;
			json = HttpGetUtil.get(baseurl);
			bBean = new Gson().fromJson(getJsonData(json),
					new TypeToken<List<PostBean>>() {
					}.getType());
			AbAppData.printLog("get_FINDPOST", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return bBean;
		}
		return bBean;
	}

	/**
	 * Fetches the discover-page videos for the token and returns the raw reply.
	 */
	public String get_FINDVIDEO(String token,int limit,int offset) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/discoveries/videos/"+"?token="+token+"&limit="+limit+"&offset="+offset;
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_FINDVIDEO", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Fetches the medicine follow-doctor list filtered by region and probook, paged.
	 */
	public String get_Medicinedoctor(String token,String regionid,String probookid,int limit,int offset) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/medicine/followDoctorlist/"+"?token="+token+"&regionid="+regionid+"&probookid="+probookid+"&limit="+limit+"&offset="+offset;
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_Medicinedoctor", "json:" + json+"?token="+token+"&regionid="+regionid+"&probookid="+probookid+"&limit="+limit+"&offset="+offset);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Fetches consultation pay info for a doctor; the raw reply is meant to supply the order
	 * values later passed to get_ConsultationPAY.
	 */
	public String get_ConsultationPAYINFO(String token,String doctorid) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/medicine/paydatil/"+"?token="+token+"&doctorid="+doctorid;
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_ConsultationPAYINFO", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Pays for a consultation with a GET on the medicine root path. This endpoint names the number
	 * parameter orderNumber, not orderno as the other pay calls do.
	 */
	public String get_ConsultationPAY(String token,String orderid, String orderNumber,String price,String type) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/medicine/"+"?token="+token+"&orderid="+orderid+"&orderNumber="+orderNumber+"&price="+price+"&type="+type;
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_ConsultationPAY", "json:" + json+"&orderid="+orderid+"&orderNumber="+orderNumber+"&price="+price+"&type="+type);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Fetches doctor details from the units path; get_Famousdoctordetaial reads the palaces path
	 * with the same arguments.
	 */
	public String get_Doctordetaial(String token,String doctorid) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/units/doctordetails/"+"?token="+token+"&doctorid="+doctorid;
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_Doctordetaial", "json:" + json
			);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Fetches a doctor's schedule as a DoctortimeBean; doctorId is the path segment, not a query
	 * value.
	 */
	public DoctortimeBean get_Doctortime(String doctorId) {
		DoctortimeBean dBean = new DoctortimeBean();
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/rangeDoctor/schedule/"+doctorId;
			json = HttpGetUtil.get(baseurl);
			dBean = new Gson().fromJson(getJsonData(json),
					DoctortimeBean.class);
			AbAppData.printLog("get_Doctortime", "json:" + json+"http://203.0.113.10:8086/api/rangeDoctor/schedule/"+"?doctorid="+doctorId);
		} catch (Exception e) {
			new AbAppException(e);
			return dBean;
		}
		return dBean;
	}

	/**
	 * Reads evaluation data for the ryid with a GET on evaluateDoc.
	 */
	public String get_COMMENT(String token,String ryid) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/palaces/evaluateDoc/"+"?token="+token+"&ryid="+ryid;
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_COMMENT", "json:" + json+"&ryid="+ryid);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Posts an evaluation of a doctor to the same evaluateDoc path; only content is URL-encoded.
	 */
	public String post_COMMENT(String token,String doctorid,String content) {
		String json = "";
		try {
			StringBuilder params = new StringBuilder();
			params.append(AbStrUtil.formatStr("&token=%1$s&doctorid=%2$s&content=%3$s",
					token,doctorid,URLEncoder.encode(content, "UTF-8")));
			String baseurl = "http://203.0.113.10:8086/api/palaces/evaluateDoc/";
			json = HttpPostUtil.post(params.toString(), baseurl);
			AbAppData.printLog("post_COMMENT", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Fetches the intimate doctors list for the token, paged.
	 */
	public String get_Doctor(String token,int limit,int offset) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/intimate/doctors/"+"?token="+token+"&limit="+limit+"&offset="+offset;
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_Doctor", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Fetches the doctor ranking. probookid is added only when it is non-empty; TextUtils.isEmpty
	 * is true for null and "". So probookid "" gives a URL ending in "&offset=0", while "7" adds
	 * "&probookid=7".
	 */
	public String get_Doctorrank(String token,String regionid,String type,int limit,int offset,String probookid) {
		String json = "";
		try {
			String baseurl;
			
			if(TextUtils.isEmpty(probookid)){
				baseurl = "http://203.0.113.10:8086/api/ranking/ranking/"+"?token="+token+"&regionid="+regionid+"&type="+type+"&limit="+limit+"&offset="+offset;
			}else{
				baseurl = "http://203.0.113.10:8086/api/ranking/ranking/"+"?token="+token+"&regionid="+regionid+"&type="+type+"&limit="+limit+"&offset="+offset+
						"&probookid="+probookid;
			}
			
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_Doctorrank", "json:" + json+"http://203.0.113.10:8086/api/ranking/ranking/"+"?token="+token+"&regionid="+regionid+"&type="+type+"&limit="+limit+"&offset="+offset+
					"&probookid="+probookid);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Fetches the probook list for the ranking filter as ProjectBean objects.
	 */
	public List<ProjectBean> get_DoctorrankDisease() {
		List<ProjectBean> bBean = new ArrayList<ProjectBean>();
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/ranking/probook/";
			json = HttpGetUtil.get(baseurl);
			bBean = new Gson().fromJson(getJsonData(json),
					new TypeToken<List<ProjectBean>>() {
					}.getType());
			AbAppData.printLog("get_DoctorrankDisease", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return bBean;
		}
		return bBean;
	}

	/**
	 * Fetches comments on the user's health diaries, paged.
	 */
	public String get_DIARYCOMMENT(String token,int limit,int offset) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/news/healthdiaryComments/"+"?token="+token+"&limit="+limit+"&offset="+offset;
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_DIARYCOMMENT", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Fetches community comments for the token, paged, without narrowing to a post.
	 */
	public String get_POSTCOMMENT(String token,int limit,int offset) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/news/communityComments"+"?token="+token+"&limit="+limit+"&offset="+offset;
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_POSTCOMMENT", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	// One post's comments (PostdetaialActivity)
	public String get_POSTCOMMENT(String token,String postid,int limit,int offset) {
		// Same path as the three-argument get_POSTCOMMENT plus a postid filter; the overload is
		// chosen by the String postid argument.
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/news/communityComments"+"?token="+token+"&postid="+postid+"&limit="+limit+"&offset="+offset;
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_POSTCOMMENT", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Posts a comment on a post to the communityComments path that both get_POSTCOMMENT overloads
	 * read; content is URL-encoded.
	 */
	public String post_POSTCOMMENT(String token,String postid,String content) {
		String json = "";
		try {
			StringBuilder params = new StringBuilder();
			params.append(AbStrUtil.formatStr("&token=%1$s&postid=%2$s&content=%3$s",
					token, postid, URLEncoder.encode(content, "UTF-8")));
			String baseurl = "http://203.0.113.10:8086/api/news/communityComments";
			json = HttpPostUtil.post(params.toString(), baseurl);
			AbAppData.printLog("post_POSTCOMMENT", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Fetches the integral figure for the token from the Integrals path.
	 */
	public String get_Integral(String token) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/Integrals/integral/"+"?token="+token;
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_Integral", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Fetches the integralrecord list for the token; it takes no paging arguments.
	 */
	public String get_IntegralLIST(String token) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/Integrals/integralrecord/"+"?token="+token;
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_IntegralLIST", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Fetches the integrals rule resource; it takes no input.
	 */
	public String get_Integralrule() {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/Integrals/integrals/";
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_Integralrule", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Fetches the wallet balance for the token.
	 */
	public String get_Mywallet(String token) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/master/balance/"+"?token="+token;
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_Mywallet", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Fetches wallet records filtered by status.
	 */
	public String get_MywalletLIST(String token,String status) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/master/record/"+"?token="+token+"&status="+status;
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_MywalletLIST", "json:" + json+"&status"+status);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Starts a recharge with a GET on the master root path with price and type.
	 */
	public String get_Recharge(String token,String price,String type) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/master/"+"?token="+token+"&price="+price+"&type="+type;
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_Recharge", "json:" + json+"&orderid="+""+"&price="+price+"&type="+type);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Requests a withdrawal with a PUT form body of token, money and resource, all inserted
	 * unencoded.
	 */
	public String put_Withdrawals (String token,String money,String resource) {
	String json = "";
	try {
		StringBuilder params = new StringBuilder();
		params.append(AbStrUtil.formatStr(
				"&token=%1$s&money=%2$s&resource=%3$s",token,
				money,resource));
		String baseurl = "http://203.0.113.10:8086/api/master/money/";
		json = HttpPutUtil.put(params.toString(), baseurl);
		AbAppData.printLog("put_Withdrawals", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Fetches the inquiry conversation list for the token, paged.
	 */
	public String get_CHATLIST(String token,int limit,int offset) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/notices/inquiryInformation/"+"?token="+token+"&limit="+limit+"&offset="+offset;
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_CHATLIST", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Fetches the version resource; it needs no token and returns the raw reply.
	 */
	public String get_VESRSION() {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/units/getVersion/";
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_VESRSION", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Fetches commodity categories as GoodtypeBean objects.
	 */
	public List<GoodtypeBean> get_Categorygoods() {
		List<GoodtypeBean> bBean = new ArrayList<GoodtypeBean>();
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/commodity/type/";
			json = HttpGetUtil.get(baseurl);
			bBean = new Gson().fromJson(getJsonData(json),
					new TypeToken<List<GoodtypeBean>>() {
					}.getType());
			AbAppData.printLog("get_Categorygoods", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return bBean;
		}
		return bBean;
	}

	// Filters by type when no name is given, otherwise by name; sorted by time, sales or price
	public List<CommodityBean> get_TYPESHOP(String name,String type,String time,String sales,String price,int limit,int offset) {
		// Sends one findList request. name, when non-empty, replaces type as the filter, and only
		// the first non-empty key among time, sales and price is sent, in that order. For example,
		// name "", type "3", time "" and sales "1" send "?type=3&sales=1&limit=..&offset=..". If
		// all three keys are empty, no request is made and the empty list comes back.
		List<CommodityBean> bBean = new ArrayList<CommodityBean>();
		String json = "";
		try {
			String baseurl;
			// The type branch: type is appended as given, even if it is empty or null.
			if(TextUtils.isEmpty(name)){
				if(!TextUtils.isEmpty(time)){
					baseurl = "http://203.0.113.10:8086/api/commodity/findList/"+"?type="+type+"&time="+time+"&limit="+limit+"&offset="+offset;
					json = HttpGetUtil.get(baseurl);
					bBean = new Gson().fromJson(getJsonData(json),
							new TypeToken<List<CommodityBean>>() {
							}.getType());
					AbAppData.printLog("get_TYPESHOP", "json:" + json+"?type="+type+"&time="+time+"&limit="+limit+"&offset="+offset);
				}
				else if(!TextUtils.isEmpty(sales)){
					baseurl = "http://203.0.113.10:8086/api/commodity/findList/"+"?type="+type+"&sales="+sales+"&limit="+limit+"&offset="+offset;
					json = HttpGetUtil.get(baseurl);
					bBean = new Gson().fromJson(getJsonData(json),
							new TypeToken<List<CommodityBean>>() {
							}.getType());
					AbAppData.printLog("get_TYPESHOP", "json:" + json+"?type="+type+"&sales="+sales+"&limit="+limit+"&offset="+offset);
				}
				else if(!TextUtils.isEmpty(price)){
					baseurl = "http://203.0.113.10:8086/api/commodity/findList/"+"?type="+type+"&price="+price+"&limit="+limit+"&offset="+offset;
					json = HttpGetUtil.get(baseurl);
					bBean = new Gson().fromJson(getJsonData(json),
							new TypeToken<List<CommodityBean>>() {
							}.getType());
					AbAppData.printLog("get_TYPESHOP", "json:" + json+"?type="+type+"&price="+price+"&limit="+limit+"&offset="+offset);
				}
			}else{
				// The name branch: type is dropped from the query entirely, and name is appended
				// without encoding.
				if(!TextUtils.isEmpty(time)){
					baseurl = "http://203.0.113.10:8086/api/commodity/findList/"+"?name="+name+"&time="+time+"&limit="+limit+"&offset="+offset;
					json = HttpGetUtil.get(baseurl);
					bBean = new Gson().fromJson(getJsonData(json),
							new TypeToken<List<CommodityBean>>() {
							}.getType());
					AbAppData.printLog("get_TYPESHOP", "json:" + json+"?name="+name+"&time="+time+"&limit="+limit+"&offset="+offset);
				}
				else if(!TextUtils.isEmpty(sales)){
					baseurl = "http://203.0.113.10:8086/api/commodity/findList/"+"?name="+name+"&sales="+sales+"&limit="+limit+"&offset="+offset;
					json = HttpGetUtil.get(baseurl);
					bBean = new Gson().fromJson(getJsonData(json),
							new TypeToken<List<CommodityBean>>() {
							}.getType());
					AbAppData.printLog("get_TYPESHOP", "json:" + json+"?name="+name+"&sales="+sales+"&limit="+limit+"&offset="+offset);
				}
				else if(!TextUtils.isEmpty(price)){
					baseurl = "http://203.0.113.10:8086/api/commodity/findList/"+"?name="+name+"&price="+price+"&limit="+limit+"&offset="+offset;
					json = HttpGetUtil.get(baseurl);
					bBean = new Gson().fromJson(getJsonData(json),
							new TypeToken<List<CommodityBean>>() {
							}.getType());
					AbAppData.printLog("get_TYPESHOP", "json:" + json+"?name="+name+"&price="+price+"&limit="+limit+"&offset="+offset);
				}
			}
		} catch (Exception e) {
			new AbAppException(e);
			return bBean;
		}
		return bBean;
	}

	/**
	 * Fetches one commodity as a CommodityBean using token and id in the query;
	 * post_Commodityorder posts to the same URL.
	 */
	public CommodityBean get_SHOPTDETAIAL(String token,String id) {
		CommodityBean dBean = new CommodityBean();
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/commodity/id/"+"?token="+token+"&id="+id;
			json = HttpGetUtil.get(baseurl);
			dBean = new Gson().fromJson(getJsonData(json),
					CommodityBean.class);
			AbAppData.printLog("get_SHOPTDETAIAL", "json:" + json+"id="+id);
		} catch (Exception e) {
			new AbAppException(e);
			return dBean;
		}
		return dBean;
	}

	/**
	 * Fetches commodities recommended alongside one id and type, paged.
	 */
	public List<CommodityBean> get_Recommendbytype(String id,String type,int limit,int offset) {
		List<CommodityBean> bBean = new ArrayList<CommodityBean>();
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/commodity/recommendComm/"+"?id="+id+"&type="+type+"&limit="+limit+"&offset="+offset;
			json = HttpGetUtil.get(baseurl);
			bBean = new Gson().fromJson(getJsonData(json),
					new TypeToken<List<CommodityBean>>() {
					}.getType());
			AbAppData.printLog("get_Recommendbytype", "json:" + json+"?id="+id+"&type="+type+"&limit="+limit+"&offset="+offset);
		} catch (Exception e) {
			new AbAppException(e);
			return bBean;
		}
		return bBean;
	}

	/**
	 * Fetches the shop home data for the token, paged, and returns it raw.
	 */
	public String get_homepage(String token,int limit,int offset) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/commodity/index/"+"?token="+token+"&limit="+limit+"&offset="+offset;
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_homepage", "json:" + json+"?token="+token+"&limit="+limit+"&offset="+offset);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Sends a bodiless POST to the commodity/id URL that get_SHOPTDETAIAL reads with a GET.
	 */
	public String post_Commodityorder (String token,String id) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/commodity/id/"+"?token="+token+"&id="+id;
			json = HttpPostUtil.post(baseurl);
			AbAppData.printLog("post_Commodityorder", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Places a single-commodity order with a POST whose query carries price, commodityId,
	 * commodityNum and integral as strings.
	 */
	public String post_CommodityPay(String token,String price,String commodityId,String commodityNum,String integral) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/commodity/order/"+"?token="+token+"&price="+price+"&commodityId="+commodityId
					+"&commodityNum="+commodityNum+"&integral="+integral;
			json = HttpPostUtil.post(baseurl);
			AbAppData.printLog("post_CommodityPay", "json:" + json
					+ "?token="+token+"&price="+price+"&commodityId="+commodityId
					+"&commodityNum="+commodityNum+"&integral="+integral);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Reports a commodity payment with a GET carrying orderid, orderno, price and type.
	 */
	public String get_CommodityPay (String token,String orderid,String orderno,String price,String type) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/commodity/payment/"+"?token="+token+"&orderid="+orderid+"&orderno="+orderno+"&price="+price+"&type="+type;
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_CommodityPay", "json:" + json+"http://203.0.113.10:8086/api/commodity/payment/"+"?token="+token+"&orderid="+orderid+"&orderno="+orderno+"&price="+price+"&type="+type);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Fetches the user's shop orders, paged. status is trimmed only for the emptiness test: a
	 * blank status drops the parameter, while "2" adds "&status=2" untrimmed. A null status throws
	 * inside trim(), and the catch returns json's initial value.
	 */
	public String get_MYSHOPORDER (String token,int limit,int offset,String status) {
		String json = "";
		try {
			String baseurl;
			if(TextUtils.isEmpty(status.trim())){
				baseurl = "http://203.0.113.10:8086/api/commodity/list/"+"?token="+token+"&limit="+limit+"&offset="+offset;
			}else {
				baseurl = "http://203.0.113.10:8086/api/commodity/list/"+"?token="+token+"&limit="+limit+"&offset="+offset+"&status="+status;
			}
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_MYSHOPORDER", "json:" + json+"&status="+status);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Fetches one shop order as a MyCommodityOrderBean by orderId in the query.
	 */
	public MyCommodityOrderBean get_SHOPORDERTIAL(String token,String orderId) {
		MyCommodityOrderBean dBean = new MyCommodityOrderBean();
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/commodity/orderid/"+"?token="+token+"&orderId="+orderId;
			json = HttpGetUtil.get(baseurl);
			dBean = new Gson().fromJson(getJsonData(json),
					MyCommodityOrderBean.class);
			AbAppData.printLog("get_SHOPORDERTIAL", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return dBean;
		}
		return dBean;
	}

	/**
	 * Revokes a shop order with a bodiless PUT on the revoke path.
	 */
	public String put_SHOPREFUND(String orderId,String token) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/commodity/revoke/"+"?token="+token+"&orderId="+orderId;
			json = HttpPutUtil.put(baseurl);
			AbAppData.printLog("put_SHOPREFUND", "json:" + json+orderId);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Sends a PUT on the commodity/order path that post_CommodityPay posts to, carrying orderId
	 * and a URL-encoded remark.
	 */
	public String put_SHOPREFUNDS(String orderId,String token,String remark) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/commodity/order/"+"?token="+token+"&orderId="+orderId
					+"&remark="+URLEncoder.encode(remark, "UTF-8");
			json = HttpPutUtil.put(baseurl);
			AbAppData.printLog("put_SHOPREFUNDS", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Changes a cart line with a PUT; type is passed through to select the change made to
	 * productid.
	 */
	public String put_updateCart(String productid,String token,String type) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/commodity/updateCart/"+"?token="+token+"&productid="+productid+"&type="+type;
			json = HttpPutUtil.put(baseurl);
			AbAppData.printLog("put_updateCart", "json:" + json+"?token="+token+"&productid="+productid+"&type="+type);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Fetches the cart with a PUT on getCart, with only the token in the query.
	 */
	public String put_Cart(String token) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/commodity/getCart/"+"?token="+token;
			json = HttpPutUtil.put(baseurl);
			AbAppData.printLog("put_Cart", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Sends the cart selection to toConfirm with a PUT. map is URL-encoded as one value, so any
	 * '&' or '=' inside it stays part of the map parameter rather than starting new ones.
	 */
	public String post_Commoditycartorder (String token,String map) {
		String json = "";
		try {

			String baseurl = "http://203.0.113.10:8086/api/commodity/toConfirm/"+"?token="+token+"&map="+URLEncoder.encode(map, "UTF-8");
			json = HttpPutUtil.put(baseurl);
			AbAppData.printLog("post_Commoditycartorder", "json:" + json+"http://203.0.113.10:8086/api/commodity/toConfirm/"+"?token="+token+"&map="+map);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Saves a cart order with a POST to toSaveOrder; map is encoded as one value just as in
	 * post_Commoditycartorder, while price and integral are sent raw.
	 */
	public String post_CommoditycartPay(String token,String price,String map,String integral) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/commodity/toSaveOrder/"+"?token="+token
					+"&price="+price+"&map="+URLEncoder.encode(map, "UTF-8")+"&integral="+integral;
			json = HttpPostUtil.post(baseurl);
			AbAppData.printLog("post_CommoditycartPay", "json:" + json
					+ "?token="+token+"&price="+price+"&map="+map+"&integral="+integral);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Removes a commodity from the cart with a GET on deleteCart.
	 */
	public String get_DELETETCART(String token,String commodityId) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/commodity/deleteCart/"+"?token="+token+"&commodityId="+commodityId;
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_DELETETCART", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Fetches a commodity's reviews, paged, as CommodityReviewsBean objects.
	 */
	public List<CommodityReviewsBean> get_CommodityReviews(String commodityId,int limit,int offset) {
		List<CommodityReviewsBean> bBean = new ArrayList<CommodityReviewsBean>();
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/commodity/commentList/"+"?commodityId="+commodityId+"&limit="+limit+"&offset="+offset;
			json = HttpGetUtil.get(baseurl);
			bBean = new Gson().fromJson(getJsonData(json),
					new TypeToken<List<CommodityReviewsBean>>() {
					}.getType());
			AbAppData.printLog("get_CommodityReviews", "json:" + json+"http://203.0.113.10:8086/api/commodity/commentList/"+"&limit="+limit+"&offset="+offset);
		} catch (Exception e) {
			new AbAppException(e);
			return bBean;
		}
		return bBean;
	}

	/**
	 * Cancels a shop order with a DELETE on cancelOrder, with token and orderId in the query.
	 */
	public String delete_SHOPORDER(String token,String orderId) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/commodity/cancelOrder/"+"?token="+token+"&orderId="+orderId;
			json = HttpDelteUtil.delte(baseurl);
			AbAppData.printLog("delete_SHOPORDER", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Adds a commodity to the collection with a GET on the collect path.
	 */
	public String get_COLLECTION_SHOP(String token,String commodityId) {
		String json = "";
		try {

			String baseurl = "http://203.0.113.10:8086/api/commodity/collect/"+"?token="+token+"&commodityId="+commodityId;
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_COLLECTION_SHOP", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Removes a commodity from the collection with a GET on cancelCollect, the counterpart of
	 * get_COLLECTION_SHOP.
	 */
	public String get_COLLECTIONSHOP(String token,String commodityId) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/commodity/cancelCollect/"
					+"?token="+token+"&commodityId="+commodityId;
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_COLLECTIONSHOP", "json:" + json+"&commodityId="+commodityId);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Fetches the user's collected commodities, paged.
	 */
	public String get_SHOPCollectionlist(String token,int limit,int offset) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/commodity/myCollectCommodity/"+"?token="+token+"&limit="+limit+"&offset="+offset;
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_SHOPCollectionlist", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Fetches the refund details of a shop order as a CommodityRefundBean.
	 */
	public CommodityRefundBean get_CommodityREFUNDDETAIAL(String token,String orderId) {
		CommodityRefundBean dBean = new CommodityRefundBean();
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/commodity/refundInfo/"+"?token="+token+"&orderId="+orderId;
			json = HttpGetUtil.get(baseurl);
			dBean = new Gson().fromJson(getJsonData(json),
					CommodityRefundBean.class);
			AbAppData.printLog("get_CommodityREFUNDDETAIAL", "json:" + json+"&orderId="+orderId);
		} catch (Exception e) {
			new AbAppException(e);
			return dBean;
		}
		return dBean;
	}

	/**
	 * Fetches the shop banners as CommodityBannerBean objects.
	 */
	public List<CommodityBannerBean> get_CommodityBANNER() {
		List<CommodityBannerBean> bBean = new ArrayList<CommodityBannerBean>();
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/commodity/banner/";
			json = HttpGetUtil.get(baseurl);
			bBean = new Gson().fromJson(getJsonData(json),
					new TypeToken<List<CommodityBannerBean>>() {
					}.getType());
			AbAppData.printLog("get_CommodityBANNER", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return bBean;
		}
		return bBean;
	}

	/**
	 * Submits a commodity evaluation with a PUT; the evaluate text is URL-encoded into the query.
	 */
	public String put_CommodityCOMMENT(String token,String evaluate) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/commodity/evaluate/"+"?token="+token+"&evaluate="
					+URLEncoder.encode(evaluate, "UTF-8");
			json = HttpPutUtil.put(baseurl);
			AbAppData.printLog("put_CommodityCOMMENT", "json:" + json+"?token="+token+"&evaluate="
					+URLEncoder.encode(evaluate, "UTF-8"));
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Fetches recommended commodities, paged and without a token.
	 */
	public List<CommodityBean> get_SHOPRecommend(int limit,int offset) {
		List<CommodityBean> bBean = new ArrayList<CommodityBean>();
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/commodity/recommend/"+"?limit="+limit+"&offset="+offset;
			json = HttpGetUtil.get(baseurl);
			bBean = new Gson().fromJson(getJsonData(json),
					new TypeToken<List<CommodityBean>>() {
					}.getType());
			AbAppData.printLog("get_SHOPRecommend", "json:" + json+"&limit="+limit+"&offset="+offset);
		} catch (Exception e) {
			new AbAppException(e);
			return bBean;
		}
		return bBean;
	}

	/**
	 * Fetches the door expert doctor list filtered by state, paged.
	 */
	public String get_Doorexpert(String token,String state,int limit,int offset) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/rangeDoctor/list/"+"?token="+token+"&state="+state+"&limit="+limit+"&offset="+offset;
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_Doorexpert", "&limit="+limit+"&offset="+offset+"json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Fetches one door expert's details, with doctorId as the path segment directly under
	 * rangeDoctor.
	 */
	public String get_DoorexpertDoctordetaial(String token,String doctorId) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/rangeDoctor/"+doctorId+"?token="+token;
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_DoorexpertDoctordetaial", "json:" + json+"&doctorId="+doctorId);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Fetches the pay info for a door consultation with a doctor.
	 */
	public String get_DoorConsultationPAYINFO(String token,String doctorId) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/rangeAdviceOrder/toPay/"+"?token="+token+"&doctorId="+doctorId;
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_DoorConsultationPAYINFO", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Submits a door consultation payment with a bodiless POST carrying orderId, orderNo, price,
	 * type and doctor_id in the query.
	 */
	public String get_DoorConsultationPAY(String token,String orderId,String orderNo,String price,String type,String doctor_id) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/rangeAdviceOrder/order/"+"?token="+token+"&orderId="+orderId+"&orderNo="+orderNo+"&price="+price+"&type="+type+"&doctor_id="+doctor_id;
			json = HttpPostUtil.post(baseurl);
			AbAppData.printLog("get_DoorConsultationPAY", "json:" + json+"http://203.0.113.10:8086/api/rangeAdviceOrder/order/"+"?token="+token+"&orderId="+orderId+"&orderNo="+orderNo+"&price="+price+"&type="+type+
					"&doctor_id="+doctor_id);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Fetches door service orders filtered by state, paged.
	 */
	public String get_Doorservice(String token,int limit,int offset,String state) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/rangeInfoProgrammeOrder/"+"?token="+token+"&limit="+limit+"&offset="+offset+"&state="+state;
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_Doorservice", "json:" + json+"&state="+state);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Posts a door consultation form with every field in the query string and no body. name, job,
	 * address, allergy, disease, remark, img1 and img2 are URL-encoded; token, doctor_ryid,
	 * gender, mphone, age and habitNum are not.
	 */
	public String post_DoorConsultationinquiryInfo(String token,String doctor_ryid,String name,String gender,String mphone,String age,String job,
			String address,String allergy,String disease,String habitNum,String remark,String img1,String img2) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/rangeInfoProgramme/"+"?token="+token+"&doctor_ryid="+doctor_ryid
					+"&name="+URLEncoder.encode(name, "UTF-8")+"&gender="+gender+"&mphone="+mphone+"&age="+age+"&job="+URLEncoder.encode(job, "UTF-8")
					+"&address="+URLEncoder.encode(address, "UTF-8")+"&allergy="+URLEncoder.encode(allergy, "UTF-8")+"&disease="+URLEncoder.encode(disease, "UTF-8")
					+"&habitNum="+habitNum+"&remark="+URLEncoder.encode(remark, "UTF-8")
					+"&img1="+URLEncoder.encode(img1, "UTF-8")+"&img2="+URLEncoder.encode(img2, "UTF-8");
			 json = HttpPostUtil.post(baseurl);
			AbAppData.printLog("post_DoorConsultationinquiryInfo", "json:" + json+
			"?token="+token+"&doctor_ryid="+doctor_ryid+"&name="+name+"&gender="+gender+"&mphone="+mphone+"&age="+age+"&job="+job
	+"&address="+address+"&allergy="+allergy+"&disease="+disease+"&habitNum="+habitNum+"&remark="+remark
	+"&img1="+img1+"&img2="+img2);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Deletes a door service order with a DELETE on rangeInfoProgrammeOrder/{orderId}.
	 */
	public String delete_DoorserviceORDER(String token,String orderId) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/rangeInfoProgrammeOrder/"+orderId+"?token="+token;
			json = HttpDelteUtil.delte(baseurl);
			AbAppData.printLog("delete_DoorserviceORDER", "json:" + json);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

	/**
	 * Reads the same order URL that delete_DoorserviceORDER deletes, using a GET.
	 */
	public String get_DoorserviceORDERdetial(String token,String orderId) {
		String json = "";
		try {
			String baseurl = "http://203.0.113.10:8086/api/rangeInfoProgrammeOrder/"+orderId+"?token="+token;
			json = HttpGetUtil.get(baseurl);
			AbAppData.printLog("get_DoorserviceORDERdetial", "json:" + json+orderId);
		} catch (Exception e) {
			new AbAppException(e);
			return json;
		}
		return json;
	}

		/**
		 * Requests a door service refund with a POST form body to the order root path; only the
		 * refund text is URL-encoded.
		 */
		public String put_DoorserviceREFUND(String orderId,String token,String refund) {
			String json = "";
			try {
				StringBuilder params = new StringBuilder();
				params.append(AbStrUtil.formatStr("&token=%1$s&orderId=%2$s&refund=%3$s",
						token, orderId,URLEncoder.encode(refund, "UTF-8")));
				String baseurl = "http://203.0.113.10:8086/api/rangeInfoProgrammeOrder/";
				json = HttpPostUtil.post(params.toString(), baseurl);
				AbAppData.printLog("put_DoorserviceREFUND", "json:" + json+"?token="+token+"&orderId="+orderId+"&refund="+refund);
			} catch (Exception e) {
				new AbAppException(e);
				return json;
			}
			return json;
		}

		/**
		 * Pays for a door service programme with a GET on rangeInfoProgramme/pay.
		 */
		public String get_DoorservicePAY(String token,String orderid,String orderno,String price,String type) {
			String json = "";
			try {
				String baseurl = "http://203.0.113.10:8086/api/rangeInfoProgramme/pay/"+"?token="+token+"&orderid="+orderid+"&orderno="+orderno+"&price="+price+"&type="+type;
				json = HttpGetUtil.get(baseurl);
				AbAppData.printLog("get_ConsultationPAY", "json:" + json+"&orderid="+orderid+"&orderno="+orderno+"&price="+price+"&type="+type);
			} catch (Exception e) {
				new AbAppException(e);
				return json;
			}
			return json;
		}

		/**
		 * Pays the Tailmoney part with a POST on rangeInfoProgrammeOrder/pay, a different path and
		 * verb from get_DoorservicePAY.
		 */
		public String get_DoorserviceTailmoneyPAY(String token,String orderid,String orderno,String price,String type) {
			String json = "";
			try {
				String baseurl = "http://203.0.113.10:8086/api/rangeInfoProgrammeOrder/pay/"+"?token="+token+"&orderid="+orderid+"&orderno="+orderno+"&price="+price+"&type="+type;
				json = HttpPostUtil.post(baseurl);
				AbAppData.printLog("get_DoorserviceTailmoneyPAY", "json:" + json+"&orderid="+orderid+"&orderno="+orderno+"&price="+price+"&type="+type);
			} catch (Exception e) {
				new AbAppException(e);
				return json;
			}
			return json;
		}

		/**
		 * Fetches a programme as a PhysiotherapypogramBean with a GET on the rangeInfoProgramme
		 * URL that post_DoorConsultationinquiryInfo posts to, selected by doctor_ryid.
		 */
		public PhysiotherapypogramBean get_SeePhysiotherapypogram(String token,String doctor_ryid) {
			PhysiotherapypogramBean dBean = new PhysiotherapypogramBean();
			String json = "";
			try {
				String baseurl = "http://203.0.113.10:8086/api/rangeInfoProgramme/"+"?token="+token+"&doctor_ryid="+doctor_ryid;
				json = HttpGetUtil.get(baseurl);
				 dBean= new Gson().fromJson(getJsonData(json),
						PhysiotherapypogramBean.class);
				AbAppData.printLog("get_SeePhysiotherapypogram", "json:" + json
						+ "&doctor_ryid="+doctor_ryid);
			} catch (Exception e) {
				new AbAppException(e);
				return dBean;
			}
			return dBean;
		}

		/**
		 * Fetches a programme by order id from the orderId sub-path, into the same bean type as
		 * get_SeePhysiotherapypogram.
		 */
		public PhysiotherapypogramBean PhysiotherapyprogrambyorderId(String token,String id) {
			PhysiotherapypogramBean dBean = new PhysiotherapypogramBean();
			String json = "";
			try {
				String baseurl = "http://203.0.113.10:8086/api/rangeInfoProgramme/orderId/"+"?token="+token+"&id="+id;
				json = HttpGetUtil.get(baseurl);
				 dBean= new Gson().fromJson(getJsonData(json),
						PhysiotherapypogramBean.class);
				AbAppData.printLog("get_SeePhysiotherapypogram", "json:" + json
						+ "&id="+id);
			} catch (Exception e) {
				new AbAppException(e);
				return dBean;
			}
			return dBean;
		}

		/**
		 * Withdraws a door service refund with a POST form body of token and orderId to the back
		 * path.
		 */
		public String put_DoorRevokeREFUND(String orderId,String token) {
			String json = "";
			try {
				StringBuilder params = new StringBuilder();
				params.append(AbStrUtil.formatStr("&token=%1$s&orderId=%2$s",
						token,orderId));
				String baseurl = "http://203.0.113.10:8086/api/rangeInfoProgrammeOrder/back/";
				json = HttpPostUtil.post(params.toString(), baseurl);
				AbAppData.printLog("put_DoorRevokeREFUND", "json:" + json+orderId);
			} catch (Exception e) {
				new AbAppException(e);
				return json;
			}
			return json;
		}

		/**
		 * Fetches the state from the medicine path for a doctor_ryid and returns it raw.
		 */
		public String get_SFxu(String token,String doctor_ryid) {
			String json = "";
			try {
				String baseurl = "http://203.0.113.10:8086/api/medicine/state/"+"?token="+token+"&doctor_ryid="+doctor_ryid;
				json = HttpGetUtil.get(baseurl);
				AbAppData.printLog("get_SFxu", "json:" + json+"?token="+token+"&doctor_ryid="+doctor_ryid);
			} catch (Exception e) {
				new AbAppException(e);
				return json;
			}
			return json;
		}

			/**
			 * Fetches a group's members as a GroupdeatialBean by groupId.
			 */
			public GroupdeatialBean get_GROUPDETIAL (String token,String groupId) {
				GroupdeatialBean dBean = new GroupdeatialBean();
				String json = "";
				try {
					String baseurl = "http://203.0.113.10:8086/api/groups/groupMembers/"+"?token="+token+"&groupId="+groupId;
					json = HttpGetUtil.get(baseurl);
					 dBean= new Gson().fromJson(getJsonData(json),
							GroupdeatialBean.class);
					AbAppData.printLog("get_GROUPDETIAL", "json:" + json+"?token="+token+"&groupId="+groupId);
				} catch (Exception e) {
					new AbAppException(e);
					return dBean;
				}
				return dBean;
			}

			/**
			 * Removes the user from a group with a DELETE on the members path.
			 */
			public String  delete_GROUPMEMBER (String token,String groupId) {
				String json = "";
				try {
					String baseurl = "http://203.0.113.10:8086/api/groups/members/"+"?token="+token+"&groupId="+groupId;
					json = HttpDelteUtil.delte(baseurl);
					AbAppData.printLog("DELTETGROUPMEMBER", "json:" + json+"?token="+token+"&groupId="+groupId);
				} catch (Exception e) {
					new AbAppException(e);
					return json;
				}
				return json;
			}

			/**
			 * Checks whether the group has the user through decGroupHaveUser and returns the raw
			 * reply.
			 */
			public String  getJUDGEL (String token,String groupId) {
				String json = "";
				try {
					String baseurl = "http://203.0.113.10:8086/api/groups/decGroupHaveUser/"+"?token="+token+"&groupId="+groupId;
					json = HttpGetUtil.get(baseurl);
					AbAppData.printLog("getJUDGEL", "json:" + json);
				} catch (Exception e) {
					new AbAppException(e);
					return json;
				}
				return json;
			}

			/**
			 * Fetches the skill course list for the token, paged.
			 */
			public String get_Train (String token,int limit,int offset) {
				String json = "";
				try {
					String baseurl = "http://203.0.113.10:8086/api/skill/courses/"+"?token="+token+"&limit="+limit+"&offset="+offset;
					json = HttpGetUtil.get(baseurl);
					AbAppData.printLog("get_Train", "json:" + json);
				} catch (Exception e) {
					new AbAppException(e);
					return json;
				}
				return json;
			}

			/**
			 * Fetches one course as a TrainBean, selected by sid.
			 */
			public TrainBean get_TrainDETAIAL(String token,String sid) {
				TrainBean dBean = new TrainBean();
				String json = "";
				try {
					String baseurl = "http://203.0.113.10:8086/api/skill/course/"+"?token="+token+"&sid="+sid;
					json = HttpGetUtil.get(baseurl);
					 dBean= new Gson().fromJson(getJsonData(json),
							TrainBean.class);
					AbAppData.printLog("get_TrainDETAIAL", "json:" + json);
				} catch (Exception e) {
					new AbAppException(e);
					return dBean;
				}
				return dBean;
			}

			/**
			 * Posts a course sign-up. Unlike most form bodies here, every field except token is
			 * URL-encoded, including sid, number and price; nine placeholders map to the nine
			 * values in order.
			 */
			public String  post_Trainsignup (String token,String sid,String name,String gender,String idenNo,String phone,String address,String number,String price) {
				String json = "";
				try {
					StringBuilder params = new StringBuilder();
					params.append(AbStrUtil.formatStr("&token=%1$s&sid=%2$s&name=%3$s&gender=%4$s&idenNo=%5$s&phone=%6$s&address=%7$s&number=%8$s&price=%9$s",
							token,URLEncoder.encode(sid, "UTF-8"),URLEncoder.encode(name, "UTF-8"),URLEncoder.encode(gender, "UTF-8"),URLEncoder.encode(idenNo, "UTF-8"),
							URLEncoder.encode(phone, "UTF-8"),URLEncoder.encode(address, "UTF-8"),URLEncoder.encode(number, "UTF-8"),URLEncoder.encode(price, "UTF-8")));
					String baseurl = "http://203.0.113.10:8086/api/skill/signUp/";
					json = HttpPostUtil.post(params.toString(), baseurl);
					AbAppData.printLog("post_Trainsignup", "json:" + json);
				} catch (Exception e) {
					new AbAppException(e);
					return json;
				}
				return json;
			}

			/**
			 * Pays for a course with a POST form body. Placeholder %4$s is type and %5$s is price,
			 * so the body lists type before price, matching the argument order given.
			 */
			public String get_TrainPay(String token,String orderid,String orderno,String price,String type) {
				String json = "";
				try {
					StringBuilder params = new StringBuilder();
					params.append(AbStrUtil.formatStr("&token=%1$s&orderid=%2$s&orderno=%3$s&type=%4$s&price=%5$s",
							token,orderid,orderno,type,price));
					String baseurl = "http://203.0.113.10:8086/api/skill/payment/";
					json = HttpPostUtil.post(params.toString(), baseurl);
					AbAppData.printLog("get_TrainPay", "json:" + json+"&orderid="+orderid+"&orderno="+orderno+"&price="+price+"&type="+type);
				} catch (Exception e) {
					new AbAppException(e);
					return json;
				}
				return json;
			}

			/**
			 * Fetches the user's course orders filtered by type, paged.
			 */
			public String get_TrainORDER (String token,int limit,int offset,String type) {
				String json = "";
				try {
					String baseurl = "http://203.0.113.10:8086/api/skill/orders/"+"?token="+token+"&limit="+limit+"&offset="+offset+"&type="+type;
					json = HttpGetUtil.get(baseurl);
					AbAppData.printLog("get_TrainORDER", "json:" + json+"&limit="+limit+"&offset="+offset);
				} catch (Exception e) {
					new AbAppException(e);
					return json;
				}
				return json;
			}

			/**
			 * Requests a course refund with a bodiless POST on refund/{orderId}.
			 */
			public String  post_Trainrefund (String token,String orderId) {
				String json = "";
				try {
					String baseurl = "http://203.0.113.10:8086/api/skill/refund/"+orderId+"?token="+token;
					json = HttpPostUtil.post(baseurl);
					AbAppData.printLog("post_Trainrefund", "json:" + json+"orderId="+orderId);
				} catch (Exception e) {
					new AbAppException(e);
					return json;
				}
				return json;
			}

			/**
			 * Deletes a course order with a DELETE on delete/{orderId}, with the token in the
			 * query.
			 */
			public String  delete_TrainORDER (String token,String orderId) {
				String json = "";
				try {
					String baseurl = "http://203.0.113.10:8086/api/skill/delete/"+orderId+"?token="+token;

					json = HttpDelteUtil.delte(baseurl);
					AbAppData.printLog("delete_TrainORDER", "json:" + json);
				} catch (Exception e) {
					new AbAppException(e);
					return json;
				}
				return json;
			}
}
