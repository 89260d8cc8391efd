package com.jd.maikangapp.bean;

/**
 * A comment on one of the member's posts (get_POSTCOMMENT).
 */
public class PostCommentBean {
	String membername;
	String memberimg;
	String content;
	String createdate;
	String title;	// the commented post's title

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

	public String getTitle() {
		return title;
	}
}
