/*
 * Read-only holder of ten string fields of one project order, with no conversion or logic.
 */
package com.jd.maikangapp.bean;

/**
 * A project order. status "0" to "6"; price is a numeric string; createdate is
 * "yyyy-MM-dd HH:mm:ss".
 */
public class MyOrderBean {
	String orderid;
	String orderNumber;
	String projectid;
	String name;
	String img;
	String number;
	/**
	 * A numeric string such as "99.00"; Double.parseDouble turns it into 99.0 but throws on null
	 * or on non-numeric text.
	 */
	String price;
	/**
	 * Kept as text; matching the codes needs equals on the string form, and null matches none.
	 */
	String status;
	String ticketno;
	String createdate;

	public String getOrderid() {
		return orderid;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public String getProjectid() {
		return projectid;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}

	public String getNumber() {
		return number;
	}

	public String getPrice() {
		return price;
	}

	public String getStatus() {
		return status;
	}

	public String getTicketno() {
		return ticketno;
	}

	public String getCreatedate() {
		return createdate;
	}
}
