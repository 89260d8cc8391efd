/*
 * Holder of a category's id, name, selection flag and child list; unlike most fields, name and
 * slect can be changed after the bean is filled.
 */
package com.jd.maikangapp.bean;

import java.util.List;

/**
 * A project book (category) with its sub-books.
 */
public class ProjectBean {
	String id;
	String name;
	String slect;	// "1" selected
	/**
	 * Stays null when the data leaves the sub-books out, so callers must check before iterating.
	 */
	List<ProjectpecondBean> childProBooks;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSlect(String slect) {
		this.slect = slect;
	}

	public List<ProjectpecondBean> getChildProBooks() {
		return childProBooks;
	}
}
