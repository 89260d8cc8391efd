package com.jd.maikangapp.bean;

/**
 * A community post. content is HTML; author_type "0" is a doctor.
 */
public class PostBean {
	String id;
	String title;
	String content;
	String createdate;
	String authorname;
	String authorimg;
	String authorid;	// the author's id (a doctor's or a member's, after author_type)
	String author_type;
	String comments;
	String commentnum;
	Boolean bFollow;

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

	public String getAuthorname() {
		return authorname;
	}

	public String getAuthorimg() {
		return authorimg;
	}

	public String getAuthorid() {
		return authorid;
	}

	public String getAuthor_type() {
		return author_type;
	}

	public String getComments() {
		return comments;
	}

	public String getCommentnum() {
		return commentnum;
	}

	public Boolean getbFollow() {
		return bFollow;
	}
}
