/*
 * Mutable id and name pair with a getter and setter for each; both stay null until set.
 */
package com.jd.maikangapp.bean;

/**
 * A city within a CityBean.
 */
public class CityziBean {
	String id;
	String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
