/*
 * Read-only holder of one goods order's header fields and its list of lines.
 */
package com.jd.maikangapp.bean;

import java.util.List;

/**
 * A goods order in the detail (get_SHOPORDERTIAL), with its lines.
 */
public class MyCommodityOrderBean {
	String orderId;
	String orderNo;
	String price;
	String status;
	String createdate;
	/**
	 * Each line reuses CommodityBean; the list stays null when the data leaves it out.
	 */
	List<CommodityBean> commodities;

	public String getOrderId() {
		return orderId;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getPrice() {
		return price;
	}

	public String getStatus() {
		return status;
	}

	public String getCreatedate() {
		return createdate;
	}

	public List<CommodityBean> getCommodities() {
		return commodities;
	}
}
