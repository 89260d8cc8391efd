/*
 * Read-only holder of thirteen string fields of one plan, with no setters or logic.
 */
package com.jd.maikangapp.bean;

/**
 * A door-service treatment plan. The prices are numeric strings; chat "0" shows the payment
 * entry.
 */
public class PhysiotherapypogramBean {
	String orderId;
	String orderNo;
	/**
	 * Like every price here, a string: adding two of them with + joins text, so "100" + "20" gives
	 * "10020"; parse each first to get 120.0.
	 */
	String total_price;
	String cure_price;
	String out_price;
	String bespoke_price;
	String bodystatus;
	String cycle;
	String day;
	String start_time;
	String end_time;
	String effect;
	/**
	 * Held as text, so it must be compared with equals on "0", which is false for null.
	 */
	String chat;

	public String getOrderId() {
		return orderId;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getTotal_price() {
		return total_price;
	}

	public String getCure_price() {
		return cure_price;
	}

	public String getOut_price() {
		return out_price;
	}

	public String getBespoke_price() {
		return bespoke_price;
	}

	public String getBodystatus() {
		return bodystatus;
	}

	public String getCycle() {
		return cycle;
	}

	public String getDay() {
		return day;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getEffect() {
		return effect;
	}

	public String getChat() {
		return chat;
	}
}
