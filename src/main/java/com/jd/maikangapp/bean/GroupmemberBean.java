package com.jd.maikangapp.bean;

/**
 * A member of a chat group.
 */
public class GroupmemberBean {
	String memberId;
	String name;
	String image;

	public String getMemberId() {
		return memberId;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}
}
