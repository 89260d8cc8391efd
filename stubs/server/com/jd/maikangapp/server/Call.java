// Stand-in for the app's backend: one request as the routes read it.
package com.jd.maikangapp.server;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One request: its method and path, its path parameters ({id} ...), its parameters from the
 * query and from an x-www-form-urlencoded body (CommRequest sends "&a=b" bodies and puts the
 * parameters of many POST, PUT and DELETE calls in the query, so both are read, the body
 * winning), the files of a multipart body, and the member its token names.
 * A parameter sent as the word "null" (a Java null formatted into the URL) counts as absent.
 */
public final class Call {
	/** Thrown by {@link #member()} when the token is missing or unknown; the router answers "401". */
	static final class NotLoggedIn extends RuntimeException {
		NotLoggedIn() {
			super("请先登录");
		}
	}

	/** One file part of a multipart body. */
	public static final class Part {
		public final String filename;
		public final String contentType;
		public final byte[] bytes;

		Part(String filename, String contentType, byte[] bytes) {
			this.filename = filename;
			this.contentType = contentType;
			this.bytes = bytes;
		}
	}

	public final String method;
	public final String path;
	public final Store store;
	private final Map<String, String> pathParams;
	private final Map<String, String> params;
	private final Map<String, Part> files;

	Call(String method, String path, Store store, Map<String, String> pathParams, Map<String, String> params,
			Map<String, Part> files) {
		this.method = method;
		this.path = path;
		this.store = store;
		this.pathParams = pathParams;
		this.params = params;
		this.files = files;
	}

	/** A path parameter by its name in the pattern, e.g. "id" for /api/notices/{id}. */
	public String pathParam(String name) {
		String v = pathParams.get(name);
		return v == null ? "" : v;
	}

	/** A query or form parameter, "" when absent. */
	public String param(String name) {
		String v = params.get(name);
		return v == null || v.equals("null") ? "" : v;
	}

	public boolean has(String name) {
		return !param(name).isEmpty();
	}

	/** A whole-number parameter, or def when absent or not a number. */
	public int intParam(String name, int def) {
		try {
			return Integer.parseInt(param(name).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** A file part of a multipart body by its field name, or null. */
	public Part file(String name) {
		return files.get(name);
	}

	/** The member the "token" parameter names; throws so that the router answers "401" when there is none. */
	public JsonObject member() {
		JsonObject m = memberOrNull();
		if (m == null) {
			throw new NotLoggedIn();
		}
		return m;
	}

	/** The member the "token" parameter names, or null (for calls that also serve a visitor). */
	public JsonObject memberOrNull() {
		return store.memberForToken(param("token"));
	}

	/** The rows of one page: "limit" rows (10 when absent) from "offset" (0 when absent), as the lists ask. */
	public <T> List<T> page(List<T> rows) {
		int limit = intParam("limit", 10);
		int offset = intParam("offset", 0);
		if (offset < 0 || limit <= 0 || offset >= rows.size()) {
			return Collections.emptyList();
		}
		return rows.subList(offset, Math.min(rows.size(), offset + limit));
	}

	// ---- parsing, used by the router ----

	/** Adds the pairs of "a=b&c=d" (a leading or doubled "&" is skipped), decoded as UTF-8. */
	static void parsePairs(String raw, Map<String, String> into) {
		if (raw == null) {
			return;
		}
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = decode(eq < 0 ? pair : pair.substring(0, eq));
			String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
			into.put(k, v);
		}
	}

	/**
	 * Percent-decodes as UTF-8, '+' as a space. Characters that came unencoded (the app sends
	 * passwords and some names as typed) are kept: the HTTP server hands the request line over as
	 * ISO-8859-1, so their bytes are taken back and read as UTF-8; a '%' not followed by two hex
	 * digits stays a '%'.
	 */
	static String decode(String s) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length()
					&& Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
				out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (c == '+') {
				out.write(' ');
			} else if (c < 256) {
				out.write(c);
			} else {
				byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
				out.write(b, 0, b.length);
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/** Reads a multipart/form-data body: text fields into params, file fields into files. */
	static void parseMultipart(byte[] body, String contentType, Map<String, String> params, Map<String, Part> files) {
		String boundary = null;
		for (String p : contentType.split(";")) {
			p = p.trim();
			if (p.startsWith("boundary=")) {
				boundary = p.substring("boundary=".length()).replace("\"", "");
			}
		}
		if (boundary == null) {
			return;
		}
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF after the boundary
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0 || headEnd > next) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int dataStart = headEnd + 4;
			int dataEnd = next - 2; // CRLF before the boundary
			byte[] data = java.util.Arrays.copyOfRange(body, dataStart, Math.max(dataStart, dataEnd));
			Map<String, String> h = new LinkedHashMap<>();
			for (String line : head.split("\r\n")) {
				int colon = line.indexOf(':');
				if (colon > 0) {
					h.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
				}
			}
			String disposition = h.getOrDefault("content-disposition", "");
			String name = attribute(disposition, "name");
			String filename = attribute(disposition, "filename");
			if (name != null) {
				if (filename != null) {
					files.put(name, new Part(filename, h.getOrDefault("content-type", "application/octet-stream"), data));
				} else {
					params.put(name, new String(data, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static String attribute(String header, String name) {
		for (String p : header.split(";")) {
			p = p.trim();
			if (p.startsWith(name + "=")) {
				return p.substring(name.length() + 1).replace("\"", "");
			}
		}
		return null;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
