package com.jd.maikangapp.bean;

/**
 * The payment of a college video (get_VIDEOPAYINFO).
 */
public class PayinfoBean {
	String id;
	String orderNo;
	String price;

	public String getId() {
		return id;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getPrice() {
		return price;
	}
}
