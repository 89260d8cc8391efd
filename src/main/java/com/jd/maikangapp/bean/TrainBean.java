package com.jd.maikangapp.bean;

/**
 * A training course, in the list and in the detail (get_TrainDETAIAL). price and workable (places
 * left) are numeric strings; sign says whether sign-up is still open.
 */
public class TrainBean {
	String id;
	String banner;
	String img;
	String content_img;
	String end_time;
	String close_time;
	String price;
	String number;
	String workable;
	Boolean sign;

	public String getId() {
		return id;
	}

	public String getBanner() {
		return banner;
	}

	public String getImg() {
		return img;
	}

	public String getContent_img() {
		return content_img;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getClose_time() {
		return close_time;
	}

	public String getPrice() {
		return price;
	}

	public String getNumber() {
		return number;
	}

	public String getWorkable() {
		return workable;
	}

	public Boolean getSign() {
		return sign;
	}
}
