/*
 * Read-only holder of one project's fields, its hospital, its doctor and two Boolean flags. It has
 * no logic, so converting prices, splitting images and reading pro_service all fall to callers.
 */
package com.jd.maikangapp.bean;

/**
 * A project, in lists and in the detail (get_PROJECTDETAIAL). price, pricemax and advancePrice are
 * numeric strings; images is a comma-separated list; pro_service holds service digits "1" to "4".
 */
public class ProjectSecondBean {
	String id;
	String name;
	String introduce;
	/**
	 * Splitting on "," gives the paths: "a.jpg,b.jpg" yields two entries.
	 */
	String images;
	String coverimg;
	/**
	 * Numeric strings; comparing price and pricemax as text orders them wrongly, since "9" sorts
	 * after "10", so both must be parsed before comparing.
	 */
	String price;
	String pricemax;
	String oldPrice;
	String advancePrice;
	String subscribe;
	/**
	 * Each character is one service digit, so "13" holds services 1 and 3, and contains("3") tests
	 * for one.
	 */
	String pro_service;
	String hospital_id;
	String hospital_name;
	String hospital_address;
	String doctor_id;
	String doctor_name;
	String doctor_img;
	/**
	 * An array, unlike the comma-separated images string; null when the data leaves it out.
	 */
	String[] goodat;
	/**
	 * Boxed, so it is null when the data leaves it out; unboxing it directly, as in if
	 * (bCollectP), then throws NullPointerException.
	 */
	Boolean bCollectP;
	/**
	 * Same as bCollectP: a null here must be checked before unboxing.
	 */
	Boolean bFollowDc;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIntroduce() {
		return introduce;
	}

	public String getImages() {
		return images;
	}

	public String getCoverimg() {
		return coverimg;
	}

	public String getPrice() {
		return price;
	}

	public String getPricemax() {
		return pricemax;
	}

	public String getOldPrice() {
		return oldPrice;
	}

	public String getAdvancePrice() {
		return advancePrice;
	}

	public String getSubscribe() {
		return subscribe;
	}

	public String getPro_service() {
		return pro_service;
	}

	public String getHospital_id() {
		return hospital_id;
	}

	public String getHospital_name() {
		return hospital_name;
	}

	public String getHospital_address() {
		return hospital_address;
	}

	public String getDoctor_id() {
		return doctor_id;
	}

	public String getDoctor_name() {
		return doctor_name;
	}

	public String getDoctor_img() {
		return doctor_img;
	}

	public String[] getGoodat() {
		return goodat;
	}

	public Boolean getbCollectP() {
		return bCollectP;
	}

	public Boolean getbFollowDc() {
		return bFollowDc;
	}
}
