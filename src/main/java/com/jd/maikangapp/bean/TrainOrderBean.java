/*
 * Holds one training order's values behind getters only; nothing in this class sets its
 * package-private fields.
 */
package com.jd.maikangapp.bean;

/**
 * A training order. close_time is "yyyy-MM-dd HH:mm:ss"; skill_id is its course.
 */
public class TrainOrderBean {
	String id;
	String skill_id;
	String orderNo;
	String pay_time;
	String banner;
	String img;
	/**
	 * number is kept as text, not as a numeric type.
	 */
	String number;
	/**
	 * price is a boxed Double, so it stays null when unset, and unboxing it then throws
	 * NullPointerException.
	 */
	Double price;
	String close_time;

	public String getId() {
		return id;
	}

	public String getSkill_id() {
		return skill_id;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getPay_time() {
		return pay_time;
	}

	public String getBanner() {
		return banner;
	}

	public String getImg() {
		return img;
	}

	public String getNumber() {
		return number;
	}

	public Double getPrice() {
		return price;
	}

	public String getClose_time() {
		return close_time;
	}
}
