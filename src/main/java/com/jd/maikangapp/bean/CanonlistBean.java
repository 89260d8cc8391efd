package com.jd.maikangapp.bean;

import java.util.List;

/**
 * A canon type (get_CANON) with its books, as the canon list shows them.
 */
public class CanonlistBean {
	String id;
	String name;
	List<BookBean> books;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<BookBean> getBooks() {
		return books;
	}
}
