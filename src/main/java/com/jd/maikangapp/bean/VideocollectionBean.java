package com.jd.maikangapp.bean;

/**
 * A video the member has collected.
 */
public class VideocollectionBean {
	String id;
	String name;
	String img;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}
}
