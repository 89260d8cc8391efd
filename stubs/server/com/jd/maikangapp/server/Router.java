// Stand-in for the app's backend: routing of its requests.
package com.jd.maikangapp.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends each request to the route registered for its method and path. Patterns name path
 * parameters in braces (/api/notices/{id}); a last segment {*name} takes the rest of the path
 * (/show/{*path}). Empty segments and a trailing slash don't count, so /api/login and
 * /api/login/ are one path. Where several patterns fit, the one with a literal segment earliest
 * wins (/api/notices/count/ before /api/notices/{id}). Calls run one at a time on the store.
 */
public final class Router implements HttpHandler {
	private static final class Entry {
		final String method;
		final String[] segments;
		final Route route;

		Entry(String method, String pattern, Route route) {
			this.method = method;
			this.segments = split(pattern);
			this.route = route;
		}
	}

	private final Store store;
	private final List<Entry> entries = new ArrayList<>();

	Router(Store store) {
		this.store = store;
	}

	public void get(String pattern, Route route) {
		entries.add(new Entry("GET", pattern, route));
	}

	public void post(String pattern, Route route) {
		entries.add(new Entry("POST", pattern, route));
	}

	public void put(String pattern, Route route) {
		entries.add(new Entry("PUT", pattern, route));
	}

	public void delete(String pattern, Route route) {
		entries.add(new Entry("DELETE", pattern, route));
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		Answer answer;
		String method = ex.getRequestMethod().toUpperCase();
		String path = ex.getRequestURI().getRawPath();
		try {
			byte[] body = readAll(ex.getRequestBody());
			Map<String, String> params = new LinkedHashMap<>();
			Map<String, Call.Part> files = new HashMap<>();
			Call.parsePairs(ex.getRequestURI().getRawQuery(), params);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
				Call.parseMultipart(body, type, params, files);
			} else if (body.length > 0) {
				Call.parsePairs(new String(body, java.nio.charset.StandardCharsets.ISO_8859_1), params);
			}
			answer = dispatch(method, path, params, files);
		} catch (Exception e) {
			e.printStackTrace();
			answer = Answer.of("500", "服务器错误: " + e, null);
		}
		ex.getResponseHeaders().set("Content-Type", answer.contentType);
		ex.sendResponseHeaders(200, answer.body.length == 0 ? -1 : answer.body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(answer.body);
		}
	}

	private Answer dispatch(String method, String rawPath, Map<String, String> params, Map<String, Call.Part> files)
			throws Exception {
		String[] segs = split(rawPath);
		for (int i = 0; i < segs.length; i++) {
			segs[i] = Call.decode(segs[i]);
		}
		Entry best = null;
		Map<String, String> bestParams = null;
		for (Entry e : entries) {
			if (!e.method.equals(method)) {
				continue;
			}
			Map<String, String> pp = match(e.segments, segs);
			if (pp != null && (best == null || moreLiteral(e.segments, best.segments))) {
				best = e;
				bestParams = pp;
			}
		}
		String path = "/" + String.join("/", segs);
		if (best == null) {
			System.out.println("[stand-in server] " + method + " " + path + " -> 404 (no route)");
			return Answer.notFound("没有这个接口: " + method + " " + path);
		}
		Answer answer;
		synchronized (store) {
			try {
				answer = best.route.handle(new Call(method, path, store, bestParams, params, files));
			} catch (Call.NotLoggedIn e) {
				answer = Answer.of("401", e.getMessage(), null);
			}
		}
		System.out.println("[stand-in server] " + method + " " + path + " -> "
				+ (answer.code != null ? answer.code : answer.contentType));
		return answer;
	}

	/** The path parameters when the pattern fits the path, else null. */
	private static Map<String, String> match(String[] pattern, String[] segs) {
		Map<String, String> pp = new HashMap<>();
		for (int i = 0; i < pattern.length; i++) {
			String p = pattern[i];
			if (p.startsWith("{*")) {
				pp.put(p.substring(2, p.length() - 1), String.join("/", java.util.Arrays.copyOfRange(segs, Math.min(i, segs.length), segs.length)));
				return i < segs.length ? pp : null;
			}
			if (i >= segs.length) {
				return null;
			}
			if (p.startsWith("{")) {
				pp.put(p.substring(1, p.length() - 1), segs[i]);
			} else if (!p.equals(segs[i])) {
				return null;
			}
		}
		return pattern.length == segs.length ? pp : null;
	}

	/** True when a has a literal segment where b first has a parameter. */
	private static boolean moreLiteral(String[] a, String[] b) {
		for (int i = 0; i < Math.min(a.length, b.length); i++) {
			boolean la = !a[i].startsWith("{");
			boolean lb = !b[i].startsWith("{");
			if (la != lb) {
				return la;
			}
		}
		return a.length > b.length;
	}

	private static String[] split(String path) {
		List<String> list = new ArrayList<>();
		for (String s : path.split("/")) {
			if (!s.isEmpty()) {
				list.add(s);
			}
		}
		return list.toArray(new String[0]);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		return in.readAllBytes();
	}
}
