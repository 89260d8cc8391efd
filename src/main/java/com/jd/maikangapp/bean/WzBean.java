package com.jd.maikangapp.bean;

/**
 * One slot (morning, afternoon or evening of a weekday) of the outpatient timetable; sign "1"
 * marks a slot in which the doctor sees patients, "0" one in which he does not.
 */
public class WzBean {
	String sign;

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
