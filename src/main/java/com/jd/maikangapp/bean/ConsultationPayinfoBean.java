package com.jd.maikangapp.bean;

/**
 * The consultation order of a doctor. status "1" means paid; price is a numeric string.
 */
public class ConsultationPayinfoBean {
	String id;
	String orderNumber;
	String price;
	String status;
	String ryid;
	String doctorname;

	public String getId() {
		return id;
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

	public String getRyid() {
		return ryid;
	}

	public String getDoctorname() {
		return doctorname;
	}
}
