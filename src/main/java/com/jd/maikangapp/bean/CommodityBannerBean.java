package com.jd.maikangapp.bean;

/**
 * A picture of the shop's banner (get_CommodityBANNER).
 */
public class CommodityBannerBean {
	String picture;

	public String getPicture() {
		return picture;
	}
}
