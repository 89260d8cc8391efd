/*
 * Mutable holder of a region and its child cities, with a getter and setter for each field;
 * childRegions stays null until set or filled, so callers iterating it must check.
 */
package com.jd.maikangapp.bean;

import java.util.List;

/**
 * A province or municipality (get_CITY, get_CITYANOTHER) with its cities.
 */
public class CityBean {
	String id;
	String name;
	List<CityziBean> childRegions;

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

	public List<CityziBean> getChildRegions() {
		return childRegions;
	}

	public void setChildRegions(List<CityziBean> childRegions) {
		this.childRegions = childRegions;
	}
}
