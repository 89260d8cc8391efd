package com.jd.maikangapp.uitl;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits a diary's rich text (text with &lt;img src='path'/&gt; tags, as EditdiaryActivity writes
 * it) back into its text and image pieces.
 */
public class StringUtils {
	private static final Pattern IMG_TAG = Pattern.compile("<img[^>]*>");
	private static final Pattern IMG_SRC = Pattern.compile("src\\s*=\\s*(['\"])(.*?)\\1");

	/**
	 * The pieces of html in order: each &lt;img ...&gt; tag whole, and the non-empty text between
	 * the tags.
	 */
	public static List<String> cutStringByImgTag(String html) {
		List<String> pieces = new ArrayList<String>();
		Matcher m = IMG_TAG.matcher(html);
		int last = 0;
		while (m.find()) {
			if (m.start() > last) {
				pieces.add(html.substring(last, m.start()));
			}
			pieces.add(m.group());
			last = m.end();
		}
		if (last < html.length()) {
			pieces.add(html.substring(last));
		}
		return pieces;
	}

	/** The src of an &lt;img&gt; tag (quoted with ' or "), or null when it has none. */
	public static String getImgSrc(String imgTag) {
		Matcher m = IMG_SRC.matcher(imgTag);
		return m.find() ? m.group(2) : null;
	}
}
