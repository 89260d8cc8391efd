/*
 * Read-only holder of a refund's five string fields; none is converted, so price and createdate
 * arrive exactly as the data gives them.
 */
package com.jd.maikangapp.bean;

/**
 * The refund of a goods order (get_CommodityREFUNDDETAIAL).
 */
public class CommodityRefundBean {
	String orderId;
	String price;
	String remark;
	String status;
	String createdate;

	public String getOrderId() {
		return orderId;
	}

	public String getPrice() {
		return price;
	}

	public String getRemark() {
		return remark;
	}

	public String getStatus() {
		return status;
	}

	public String getCreatedate() {
		return createdate;
	}
}
