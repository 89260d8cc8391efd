package com.jd.maikangapp.bean;

/**
 * The consultation order of a door expert. price is a numeric string.
 */
public class DoorConsultationpayBean {
	String id;
	String orderNo;
	String price;
	String ryid;
	String doctorName;

	public String getId() {
		return id;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getPrice() {
		return price;
	}

	public String getRyid() {
		return ryid;
	}

	public String getDoctorName() {
		return doctorName;
	}
}
