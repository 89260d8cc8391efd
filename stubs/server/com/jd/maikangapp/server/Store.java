// Stand-in for the app's backend: its state.
package com.jd.maikangapp.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The server's state, in memory: the seed file's collections (arrays of rows: members, regions,
 * projects ...) and sections (objects: settings, pages), loaded afresh at each start, plus the
 * tokens issued at login, the SMS codes sent and the files uploaded. Every POST, PUT and DELETE
 * changes it; nothing is written back to the file.
 */
public final class Store {
	private final JsonObject root;
	/** token → member id */
	private final Map<String, String> tokens = new HashMap<>();
	/** phone → the latest code sent to it */
	private final Map<String, String> smsCodes = new HashMap<>();
	/** /show/ path → uploaded file */
	private final Map<String, Call.Part> uploads = new HashMap<>();
	private final SecureRandom random = new SecureRandom();

	private Store(JsonObject root) {
		this.root = root;
	}

	static Store load(Path seed) throws IOException {
		return new Store(JsonParser.parseString(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8))
				.getAsJsonObject());
	}

	// ---- collections ----

	/** The rows of a collection, in seed order (a copy of the list; the rows themselves are the stored ones). */
	public synchronized List<JsonObject> rows(String collection) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : array(collection)) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}

	/** The rows whose field reads as value. */
	public synchronized List<JsonObject> where(String collection, String field, String value) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject row : rows(collection)) {
			if (str(row, field).equals(value)) {
				list.add(row);
			}
		}
		return list;
	}

	/** The first row whose field reads as value, or null. */
	public synchronized JsonObject find(String collection, String field, String value) {
		List<JsonObject> list = where(collection, field, value);
		return list.isEmpty() ? null : list.get(0);
	}

	public synchronized JsonObject byId(String collection, String id) {
		return find(collection, "id", id);
	}

	/** Adds a row; a row with no "id" gets the next number of its collection. */
	public synchronized JsonObject add(String collection, JsonObject row) {
		if (!row.has("id")) {
			long max = 0;
			for (JsonObject r : rows(collection)) {
				try {
					max = Math.max(max, Long.parseLong(str(r, "id")));
				} catch (NumberFormatException ignored) {
					// a row with a non-numeric id takes no part in numbering
				}
			}
			row.addProperty("id", max + 1);
		}
		array(collection).add(row);
		return row;
	}

	/** Removes that very row; false when it is not there. */
	public synchronized boolean remove(String collection, JsonObject row) {
		JsonArray a = array(collection);
		for (int i = 0; i < a.size(); i++) {
			if (a.get(i) == row) {
				a.remove(i);
				return true;
			}
		}
		return false;
	}

	/** An object section of the seed (settings, pages ...), made empty when absent. */
	public synchronized JsonObject section(String name) {
		if (!root.has(name) || !root.get(name).isJsonObject()) {
			root.add(name, new JsonObject());
		}
		return root.getAsJsonObject(name);
	}

	private JsonArray array(String collection) {
		if (!root.has(collection) || !root.get(collection).isJsonArray()) {
			root.add(collection, new JsonArray());
		}
		return root.getAsJsonArray(collection);
	}

	/** A field as text: "" when absent or null. */
	public static String str(JsonObject row, String field) {
		JsonElement e = row == null ? null : row.get(field);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	/** A whole number written as text, or 0. */
	public static int number(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** An amount written as text, or null when it is not a plain number. */
	public static BigDecimal amount(String s) {
		try {
			return new BigDecimal(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * A new object with the named fields of a row, as a bean reads them: each field copied as
	 * stored (text, number, array ...), "" when the row lacks it.
	 */
	public static JsonObject pick(JsonObject row, String... fields) {
		JsonObject o = new JsonObject();
		for (String f : fields) {
			JsonElement e = row == null ? null : row.get(f);
			if (e == null || e.isJsonNull()) {
				o.addProperty(f, "");
			} else {
				o.add(f, e.deepCopy());
			}
		}
		return o;
	}

	/**
	 * The named fields of a row a member wrote (a comment, a review), as pick gives them, with that
	 * member's name and picture (membername, memberimg).
	 */
	public synchronized JsonObject withMember(JsonObject row, String... fields) {
		JsonObject m = byId("members", str(row, "memberid"));
		JsonObject o = pick(row, fields);
		o.addProperty("membername", str(m, "name"));
		o.addProperty("memberimg", str(m, "img"));
		return o;
	}

	/** Now as the app's dates read, "yyyy-MM-dd HH:mm:ss". */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	// ---- tokens ----

	/** A new token naming this member for later calls. */
	public synchronized String issueToken(JsonObject member) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, str(member, "id"));
		return token;
	}

	/** The member a token names, or null for a missing or unknown token. */
	public synchronized JsonObject memberForToken(String token) {
		String id = token == null ? null : tokens.get(token);
		return id == null ? null : byId("members", id);
	}

	// ---- SMS codes ----

	/** Makes a new random 6-digit code for the phone; it replaces any earlier one. */
	public synchronized String newSmsCode(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(phone, code);
		return code;
	}

	/** The latest code sent to the phone and not yet used, or null. */
	public synchronized String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	/** True when code is the phone's latest code; a matching code is used up. */
	public synchronized boolean useSmsCode(String phone, String code) {
		String sent = smsCodes.get(phone);
		if (sent == null || !sent.equals(code)) {
			return false;
		}
		smsCodes.remove(phone);
		return true;
	}

	// ---- uploads ----

	/** Keeps an uploaded file and gives its path under /show/, e.g. "upload/member/3.jpg". */
	public synchronized String saveUpload(String folder, Call.Part part) {
		String name = part.filename == null ? "" : part.filename;
		int dot = name.lastIndexOf('.');
		String ext = dot >= 0 ? name.substring(dot) : ".jpg";
		String path = "upload/" + (folder.isEmpty() ? "file" : folder) + "/" + (uploads.size() + 1) + ext;
		uploads.put(path, part);
		return path;
	}

	/** An uploaded file by its path, or null. */
	public synchronized Call.Part upload(String path) {
		return uploads.get(path);
	}
}
