/*
 * Holds one node of a book tree behind getters only; childProBooks nests further nodes of this
 * same type.
 */
package com.jd.maikangapp.bean;

import java.util.List;

/**
 * A sub-book of a ProjectBean, itself with sub-books.
 */
public class ProjectpecondBean {
	String id;
	String name;
	String introduce;
	/**
	 * Stays null unless filled; its getter returns this list itself, not a copy.
	 */
	List<ProjectpecondBean> childProBooks;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIntroduce() {
		return introduce;
	}

	public List<ProjectpecondBean> getChildProBooks() {
		return childProBooks;
	}
}
