package com.jd.maikangapp.bean;

/**
 * A hospital, in search results and in the detail (get_HOSPITALDETAIAL). images is a
 * comma-separated list of paths.
 */
public class HospitalBean {
	String id;
	String name;
	String address;
	String headimage;
	String images;
	String introduce;
	String content;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getHeadimage() {
		return headimage;
	}

	public String getImages() {
		return images;
	}

	public String getIntroduce() {
		return introduce;
	}

	public String getContent() {
		return content;
	}
}
