/*
 * Read-only holder: no field has a setter, so values are filled by field access, and any field
 * absent from the data stays null.
 */
package com.jd.maikangapp.bean;

/**
 * A book's detail (get_CANONDETAIAL) and a row of the member's bookshelf.
 */
public class CannondetailBean {
	String id;
	String path;
	String bookname;
	String author;
	String bookdescribe;
	String summary;
	String picture;

	public String getId() {
		return id;
	}

	public String getPath() {
		return path;
	}

	public String getBookname() {
		return bookname;
	}

	public String getAuthor() {
		return author;
	}

	public String getBookdescribe() {
		return bookdescribe;
	}

	public String getSummary() {
		return summary;
	}

	public String getPicture() {
		return picture;
	}
}
