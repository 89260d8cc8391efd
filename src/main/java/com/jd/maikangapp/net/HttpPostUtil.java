package com.jd.maikangapp.net;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.UUID;

/**
 * POST requests of the API (form bodies and one-file uploads): returns the response body as text.
 */
public class HttpPostUtil {

	/** POSTs to url (parameters in its query) with an empty body. */
	public static String post(String url) throws Exception {
		return HttpSupport.request("POST", url, "");
	}

	/**
	 * POSTs params, a form body of "&amp;name=value" pairs whose values the caller has encoded,
	 * to url.
	 */
	public static String post(String params, String url) throws Exception {
		return HttpSupport.request("POST", url, params);
	}

	/**
	 * Uploads file as the multipart/form-data part named name (other parameters are in url's
	 * query) and returns the response body.
	 */
	public static String upLoad1File(String url, String name, File file) throws Exception {
		String boundary = "----maikang" + UUID.randomUUID().toString().replace("-", "");
		String type = URLConnection.guessContentTypeFromName(file.getName());
		if (type == null) {
			type = "application/octet-stream";
		}
		HttpURLConnection conn = HttpSupport.open(url, "POST");
		try {
			conn.setDoOutput(true);
			conn.setChunkedStreamingMode(0);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			out.write(("--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"" + name + "\"; filename=\""
					+ file.getName() + "\"\r\n"
					+ "Content-Type: " + type + "\r\n\r\n").getBytes(HttpSupport.CHARSET));
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			out.write(("\r\n--" + boundary + "--\r\n").getBytes(HttpSupport.CHARSET));
			out.close();
			return new String(HttpSupport.readAll(conn.getInputStream()), HttpSupport.CHARSET);
		} finally {
			conn.disconnect();
		}
	}
}
