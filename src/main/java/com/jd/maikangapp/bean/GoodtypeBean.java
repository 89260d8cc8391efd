package com.jd.maikangapp.bean;

/**
 * A goods category (get_Categorygoods).
 */
public class GoodtypeBean {
	String name;

	public String getName() {
		return name;
	}
}
