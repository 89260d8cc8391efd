package com.jd.maikangapp.bean;

/**
 * The confirmation of a project order (get_PROJECTORDER): the member, the project and its
 * prices. price is a numeric string; integral is the member's points.
 */
public class OrderBean {
	String membername;
	String memberphone;
	String name;
	String coverimg;
	String pro_service;
	String price;
	Double advancePrice;
	int integral;

	public String getMembername() {
		return membername;
	}

	public String getMemberphone() {
		return memberphone;
	}

	public String getName() {
		return name;
	}

	public String getCoverimg() {
		return coverimg;
	}

	public String getPro_service() {
		return pro_service;
	}

	public String getPrice() {
		return price;
	}

	public Double getAdvancePrice() {
		return advancePrice;
	}

	public int getIntegral() {
		return integral;
	}
}
