package com.jd.maikangapp.bean;

/**
 * A member's review of a goods item (get_CommodityReviews).
 */
public class CommodityReviewsBean {
	String membername;
	String memberimg;
	String content;
	String createdate;

	public String getMembername() {
		return membername;
	}

	public String getMemberimg() {
		return memberimg;
	}

	public String getContent() {
		return content;
	}

	public String getCreatedate() {
		return createdate;
	}
}
