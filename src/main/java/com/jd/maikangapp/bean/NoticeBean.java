/*
 * Read-only holder of six string fields of one notice, with no logic; status stays text, so the
 * unread check compares it with the string "0".
 */
package com.jd.maikangapp.bean;

/**
 * A notice. status "0" shows the unread dot.
 */
public class NoticeBean {
	String id;
	String title;
	String content;
	String createdate;
	String images;
	String status;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCreatedate() {
		return createdate;
	}

	public String getImages() {
		return images;
	}

	public String getStatus() {
		return status;
	}
}
