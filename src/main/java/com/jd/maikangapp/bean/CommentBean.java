/*
 * Read-only holder of four strings with no logic; any value absent from the data stays null,
 * memberimg included.
 */
package com.jd.maikangapp.bean;

/**
 * A member's comment on a doctor (get_FamousdoctorCOMMENT).
 */
public class CommentBean {
	String membername;
	String memberimg;
	String content;
	String createdate;

	public String getMembername() {
		return membername;
	}

	public String getMemberimg() {
		return memberimg;
	}

	public String getContent() {
		return content;
	}

	public String getCreatedate() {
		return createdate;
	}
}
