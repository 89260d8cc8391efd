package com.jd.maikangapp.net;

/**
 * The one place that reads the server setting: when the system property {@code maikang.server}
 * is set (e.g. http://127.0.0.1:18086), every URL the app opens that starts with one of the
 * code's fixed server addresses is pointed at that server instead; unset, URLs stay as written.
 */
public class ServerSetting {
	/** Name of the system property that names the server to use. */
	public static final String PROPERTY = "maikang.server";

	/** The fixed addresses the code names: the API, and the two that serve /show/ files. */
	private static final String[] FIXED = { "http://203.0.113.10:8086",
			"http://203.0.113.10:4001", "http://203.0.113.1:4001" };

	/**
	 * Returns url with its fixed server address replaced by the configured server, or url
	 * itself when no server is configured or the url names another host.
	 */
	public static String map(String url) {
		String server = System.getProperty(PROPERTY);
		if (url == null || server == null || server.length() == 0) {
			return url;
		}
		if (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		for (String prefix : FIXED) {
			if (url.startsWith(prefix) && (url.length() == prefix.length()
					|| url.charAt(prefix.length()) == '/' || url.charAt(prefix.length()) == '?')) {
				return server + url.substring(prefix.length());
			}
		}
		return url;
	}
}
