package com.jd.maikangapp.net;

/**
 * DELETE requests of the API: returns the response body as text.
 */
public class HttpDelteUtil {

	/** Sends DELETE to url (parameters in its query). */
	public static String delte(String url) throws Exception {
		return HttpSupport.request("DELETE", url, null);
	}
}
