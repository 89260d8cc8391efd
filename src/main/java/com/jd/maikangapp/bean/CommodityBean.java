package com.jd.maikangapp.bean;

/**
 * A goods item: in lists, in the detail (get_SHOPTDETAIAL) and as a line of a cart order. price
 * is a numeric string; collect "1" means collected; details is the HTML description and typeid
 * the category (get_Recommendbytype's type), both read by the detail.
 */
public class CommodityBean {
	String id;
	String name;
	String price;
	String num;
	String image;
	String evaluateNum;
	String collect;
	String details;
	String typeid;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getImage() {
		return image;
	}

	public String getEvaluateNum() {
		return evaluateNum;
	}

	public String getCollect() {
		return collect;
	}

	public String getDetails() {
		return details;
	}

	public String getTypeid() {
		return typeid;
	}
}
