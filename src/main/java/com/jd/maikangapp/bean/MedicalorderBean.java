/*
 * Read-only holder of nine string fields of one order, with no logic or conversion.
 */
package com.jd.maikangapp.bean;

/**
 * A medical (consultation) order. status "0" leads to payment, "1" to the chat, "2" to neither.
 */
public class MedicalorderBean {
	String id;
	String doctorid;
	String doctorname;
	String doctorimg;
	String ryid;
	String createdtime;
	String orderNumber;
	String price;
	/**
	 * A string, so the three codes are matched as text; a null or any other value matches none of
	 * them.
	 */
	String status;

	public String getId() {
		return id;
	}

	public String getDoctorid() {
		return doctorid;
	}

	public String getDoctorname() {
		return doctorname;
	}

	public String getDoctorimg() {
		return doctorimg;
	}

	public String getRyid() {
		return ryid;
	}

	public String getCreatedtime() {
		return createdtime;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public String getPrice() {
		return price;
	}

	public String getStatus() {
		return status;
	}
}
