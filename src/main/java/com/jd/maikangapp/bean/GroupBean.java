package com.jd.maikangapp.bean;

/**
 * A chat group (get_technology, and the group of a GroupdeatialBean).
 */
public class GroupBean {
	String groupId;
	String name;

	public String getGroupId() {
		return groupId;
	}

	public String getName() {
		return name;
	}
}
