/*
 * Plain data holder for one entry in a list, with a getter and setter per field and no logic.
 */
package com.jd.maikangapp.bean;

public class MydiaryBean {
	String orderid,projecid,projectimg,projectname,createordertime;
	/**
	 * An int that defaults to 0 when never set.
	 */
	int diaryNum;

	public String getCreateordertime() {
		return createordertime;
	}

	public void setCreateordertime(String createordertime) {
		this.createordertime = createordertime;
	}

	public int getDiaryNum() {
		return diaryNum;
	}
	public void setDiaryNum(int diaryNum) {
		this.diaryNum = diaryNum;
	}
	public String getOrderid() {
		return orderid;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	/**
	 * The field is named projecid, so its accessors are getProjecid and setProjecid.
	 */
	public String getProjecid() {
		return projecid;
	}
	public void setProjecid(String projecid) {
		this.projecid = projecid;
	}
	public String getProjectimg() {
		return projectimg;
	}
	public void setProjectimg(String projectimg) {
		this.projectimg = projectimg;
	}
	public String getProjectname() {
		return projectname;
	}
	public void setProjectname(String projectname) {
		this.projectname = projectname;
	}
	
}
