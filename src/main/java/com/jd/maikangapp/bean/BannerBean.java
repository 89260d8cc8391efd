package com.jd.maikangapp.bean;

/**
 * A banner or advertisement picture. isInline "0" opens linkpath in the advertisement screen;
 * another value opens projectid's project (insideType "0") or doctorid's doctor ("1"). Screens also
 * build one for each image of a comma-separated list (setId, setPicture).
 */
public class BannerBean {
	String id;
	String picture;
	String isInline;
	String insideType;
	String linkpath;
	String projectid;
	String doctorid;

	public void setId(String id) {
		this.id = id;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getIsInline() {
		return isInline;
	}

	public String getInsideType() {
		return insideType;
	}

	public String getLinkpath() {
		return linkpath;
	}

	public String getProjectid() {
		return projectid;
	}

	public String getDoctorid() {
		return doctorid;
	}
}
