package com.jd.maikangapp.bean;

/**
 * A goods category (get_Categorygoods); id is sent as get_TYPESHOP's type.
 */
public class GoodtypeBean {
	String id;
	String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
