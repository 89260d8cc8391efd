package com.jd.maikangapp.bean;

/**
 * A college video. status "0" is free, "1" charged; type "1" means the member has paid.
 */
public class VideoBean {
	String id;
	String name;
	String img;
	String status;
	String type;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}

	public String getStatus() {
		return status;
	}

	public String getType() {
		return type;
	}
}
