package com.jd.maikangapp.net;

/**
 * PUT requests of the API: returns the response body as text.
 */
public class HttpPutUtil {

	/** PUTs to url (parameters in its query) with an empty body. */
	public static String put(String url) throws Exception {
		return HttpSupport.request("PUT", url, "");
	}

	/**
	 * PUTs params, a form body of "&amp;name=value" pairs whose values the caller has encoded,
	 * to url.
	 */
	public static String put(String params, String url) throws Exception {
		return HttpSupport.request("PUT", url, params);
	}
}
