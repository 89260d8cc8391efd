/*
 * Read-only holder of seventeen string fields of one order, with no logic. Every value, prices and
 * times included, stays a string, so any arithmetic or date handling belongs to the caller.
 */
package com.jd.maikangapp.bean;

/**
 * A door-service order. state "0" to "6" ("3" to "6" refunds); the prices are numeric strings;
 * priceA_time is "yyyy-MM-dd HH:mm:ss". rid is the id its treatment plan is loaded by.
 */
public class DoorserviceBean {
	String id;
	String rid;
	String ryid;
	String orderNo;
	String create_time;
	String doctorName;
	String doctorImg;
	/**
	 * Held as text, so tests against the state codes compare strings, e.g. "3".equals(state),
	 * which is also false for null.
	 */
	String state;
	/**
	 * Prices are strings, so joining two with + concatenates them: "100" + "20" gives "10020";
	 * each must be parsed first to get 120.0.
	 */
	String total_price;
	String priceA;
	String priceB;
	String add;
	String bespoke_price;
	String out_price;
	String priceA_time;
	String refund;
	String refund_time;

	public String getId() {
		return id;
	}

	public String getRid() {
		return rid;
	}

	public String getRyid() {
		return ryid;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public String getDoctorImg() {
		return doctorImg;
	}

	public String getState() {
		return state;
	}

	public String getTotal_price() {
		return total_price;
	}

	public String getPriceA() {
		return priceA;
	}

	public String getPriceB() {
		return priceB;
	}

	public String getAdd() {
		return add;
	}

	public String getBespoke_price() {
		return bespoke_price;
	}

	public String getOut_price() {
		return out_price;
	}

	public String getPriceA_time() {
		return priceA_time;
	}

	public String getRefund() {
		return refund;
	}

	public String getRefund_time() {
		return refund_time;
	}
}
