package com.jd.maikangapp.bean;

/**
 * A picture of the shop's banner (get_CommodityBANNER); a tap opens the goods commodityId.
 */
public class CommodityBannerBean {
	String picture;
	String commodityId;

	public String getPicture() {
		return picture;
	}

	public String getCommodityId() {
		return commodityId;
	}
}
