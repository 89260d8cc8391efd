/*
 * Read-only holder of a project's id, name and image path, with no logic.
 */
package com.jd.maikangapp.bean;

/**
 * A project the member has done.
 */
public class MyProjectBean {
	String projectid;
	String projectname;
	String projectimg;

	public String getProjectid() {
		return projectid;
	}

	public String getProjectname() {
		return projectname;
	}

	public String getProjectimg() {
		return projectimg;
	}
}
