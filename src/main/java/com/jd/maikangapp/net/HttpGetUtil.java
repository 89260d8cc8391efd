package com.jd.maikangapp.net;

/**
 * GET requests of the API: returns the response body as text.
 */
public class HttpGetUtil {

	/**
	 * Gets url (parameters in its query) and returns the response body; throws on a network
	 * failure or an HTTP error status.
	 */
	public static String get(String url) throws Exception {
		return HttpSupport.request("GET", url, null);
	}
}
