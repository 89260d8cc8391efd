package com.jd.maikangapp.bean;

/**
 * A book of one canon type (get_CANON_MORE); path is the file under /show/. Doctors' screens also
 * reuse it to hold one "good at" label (setBookname).
 */
public class BookBean {
	String id;
	String path;
	String bookname;

	public String getId() {
		return id;
	}

	public String getPath() {
		return path;
	}

	public String getBookname() {
		return bookname;
	}

	public void setBookname(String bookname) {
		this.bookname = bookname;
	}
}
