// Stand-in for the app's backend (the API at :8086 and the /show/ files at :4001): one answer.
package com.jd.maikangapp.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * What a route answers: the envelope {"code","message","data"} the callers read (always sent
 * with HTTP 200; the code in the body says how it went), or the bytes of a /show/ file.
 */
public final class Answer {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	/** The envelope's code, or null for a file. */
	final String code;
	final String contentType;
	final byte[] body;

	private Answer(String code, String contentType, byte[] body) {
		this.code = code;
		this.contentType = contentType;
		this.body = body;
	}

	/** The envelope; data may be null (then left out), a JsonElement, a String or any object Gson can write. */
	public static Answer of(String code, String message, Object data) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("message", message);
		if (data != null) {
			o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
		}
		return new Answer(code, "application/json; charset=UTF-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
	}

	/** "200": a read that found what it asked for. */
	public static Answer ok(Object data) {
		return of("200", "成功", data);
	}

	/** "201": a change (or login, code request ...) that went through. */
	public static Answer created(String message, Object data) {
		return of("201", message, data);
	}

	/** "204": a removal that went through (with a body all the same: callers read the code from it). */
	public static Answer deleted(String message) {
		return of("204", message, null);
	}

	/** "400": the request's own values are wrong (wrong password, code, mismatch ...); the callers show the message. */
	public static Answer refused(String message) {
		return of("400", message, null);
	}

	/** "404": the thing asked for is not in the store. */
	public static Answer notFound(String message) {
		return of("404", message, null);
	}

	/** A file: an image, a page or a book under /show/. */
	public static Answer file(String contentType, byte[] bytes) {
		return new Answer(null, contentType, bytes);
	}
}
