package com.jd.maikangapp.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * What the HTTP utilities share: opening a connection to a URL (through {@link ServerSetting})
 * and reading a whole response.
 */
public class HttpSupport {
	static final String CHARSET = "UTF-8";
	static final int CONNECT_TIMEOUT = 10 * 1000;
	static final int READ_TIMEOUT = 30 * 1000;

	/**
	 * Opens url, mapped through the server setting, for the given method. Characters a URL may
	 * not hold raw (spaces, Chinese keywords the screens put in queries) are sent percent-encoded
	 * as UTF-8, as Android's own HTTP stack does.
	 */
	public static HttpURLConnection open(String url, String method) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(encodeUrl(ServerSetting.map(url))).openConnection();
		conn.setRequestMethod(method);
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setUseCaches(false);
		conn.setRequestProperty("Accept-Charset", CHARSET);
		return conn;
	}

	/**
	 * Sends method to url with an optional form body ("&a=b&c=d", already encoded) and returns
	 * the response body as UTF-8 text. A status of 400 or more throws an IOException.
	 */
	static String request(String method, String url, String form) throws IOException {
		HttpURLConnection conn = open(url, method);
		try {
			if (form != null) {
				writeForm(conn, form);
			}
			return new String(readAll(conn.getInputStream()), CHARSET);
		} finally {
			conn.disconnect();
		}
	}

	/** url with each character outside printable ASCII (and the space) percent-encoded as UTF-8. */
	static String encodeUrl(String url) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			if (c > ' ' && c < 0x7f) {
				sb.append(c);
				continue;
			}
			int end = Character.isHighSurrogate(c) && i + 1 < url.length() ? i + 2 : i + 1;
			for (byte b : url.substring(i, end).getBytes(CHARSET)) {
				sb.append('%').append(String.format("%02X", b & 0xff));
			}
			i = end - 1;
		}
		return sb.toString();
	}

	/** Sends form as the request's form-encoded UTF-8 body. */
	static void writeForm(HttpURLConnection conn, String form) throws IOException {
		byte[] body = form.getBytes(CHARSET);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
		conn.setFixedLengthStreamingMode(body.length);
		OutputStream out = conn.getOutputStream();
		out.write(body);
		out.close();
	}

	/** Reads in to its end and closes it. */
	static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
