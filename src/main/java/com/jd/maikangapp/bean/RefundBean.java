/*
 * Carries one refund record as read-only values: the fields are package-private with getters only,
 * so only code in this package or reflection fills them.
 */
package com.jd.maikangapp.bean;

/**
 * The refund of a project order (get_REFUND, get_REFUNDDETAIAL). status "3" to "6".
 */
public class RefundBean {
	String orderid;
	String name;
	String img;
	String description;
	String refunddate;
	/**
	 * status is text, so compare it with equals rather than as a number.
	 */
	String status;
	/**
	 * price and subscription are primitive doubles and read 0.0 when never filled, while the
	 * String fields stay null.
	 */
	double price;
	double subscription;
	String insurance;

	public String getOrderid() {
		return orderid;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}

	public String getDescription() {
		return description;
	}

	public String getRefunddate() {
		return refunddate;
	}

	public String getStatus() {
		return status;
	}

	public double getPrice() {
		return price;
	}

	public double getSubscription() {
		return subscription;
	}

	public String getInsurance() {
		return insurance;
	}
}
