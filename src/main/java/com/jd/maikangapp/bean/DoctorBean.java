/*
 * Plain data holder for one doctor entry, with a getter and setter per field and no logic.
 */
package com.jd.maikangapp.bean;

 public class DoctorBean {

 	String attention;
 	/**
 	 * The cases, reserve and stars fields are all kept as text, so callers must parse them before
 	 * using them as numbers.
 	 */
 	String cases;
 	String doctor_name;
 	String hospital_name;
 	String id;
	 String img;
 	String reserve;
 	String stars;
 	/**
 	 * A boxed Boolean that stays null until set, so code that unboxes getbFollow must handle null
 	 * first.
 	 */
 	Boolean bFollow;

	public Boolean getbFollow() {
		return bFollow;
	}

	public void setbFollow(Boolean bFollow) {
		this.bFollow = bFollow;
	}

	public String getAttention() {
		return attention;
	}
	public void setAttention(String attention) {
		this.attention = attention;
	}
	public String getCases() {
		return cases;
	}
	public void setCases(String cases) {
		this.cases = cases;
	}
	public String getDoctor_name() {
		return doctor_name;
	}
	public void setDoctor_name(String doctor_name) {
		this.doctor_name = doctor_name;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getHospital_name() {
		return hospital_name;
	}
	public void setHospital_name(String hospital_name) {
		this.hospital_name = hospital_name;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getReserve() {
		return reserve;
	}
	public void setReserve(String reserve) {
		this.reserve = reserve;
	}
	public String getStars() {
		return stars;
	}
	public void setStars(String stars) {
		this.stars = stars;
	}

}
