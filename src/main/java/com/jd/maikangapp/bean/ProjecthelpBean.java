/*
 * Plain holder for four string values, each read and written through its own getter and setter
 * with no checks, so every field stays null until it is set.
 */
package com.jd.maikangapp.bean;

public class ProjecthelpBean {
	private String rhyy;//热门医院
	private String rhtk;//热门推广
	private String xfxz;//学分选择增值
	private String xflc;//学分领取增值
	
	public String getRhtk() {
		return rhtk;
	}
	public void setRhtk(String rhtk) {
		this.rhtk = rhtk;
	}
	public String getRhyy() {
		return rhyy;
	}
	public void setRhyy(String rhyy) {
		this.rhyy = rhyy;
	}
	public String getXflc() {
		return xflc;
	}
	public void setXflc(String xflc) {
		this.xflc = xflc;
	}
	public String getXfxz() {
		return xfxz;
	}
	public void setXfxz(String xfxz) {
		this.xfxz = xfxz;
	}
	
	
}
