package com.jd.maikangapp.bean;

/**
 * A health diary entry; diary comments (MymessageActivity) parse into it as well. bFollow is null
 * when the server leaves it out; bPraise then reads false.
 */
public class DiaryBean {
	String id;
	String memberid;
	String membername;
	String memberimg;
	int memberlevel;
	String projectid;
	String orderid;
	String date;
	String days;
	String text;
	String content;
	String imgs;	// comma-separated image paths
	String browsenum;
	String commentnum;
	String praisenum;
	Boolean bFollow;
	boolean bPraise;

	public String getId() {
		return id;
	}

	public String getMemberid() {
		return memberid;
	}

	public String getMembername() {
		return membername;
	}

	public String getMemberimg() {
		return memberimg;
	}

	public int getMemberlevel() {
		return memberlevel;
	}

	public String getProjectid() {
		return projectid;
	}

	public String getOrderid() {
		return orderid;
	}

	public String getDate() {
		return date;
	}

	public String getDays() {
		return days;
	}

	public String getText() {
		return text;
	}

	public String getContent() {
		return content;
	}

	public String getImgs() {
		return imgs;
	}

	public String getBrowsenum() {
		return browsenum;
	}

	public String getCommentnum() {
		return commentnum;
	}

	public String getPraisenum() {
		return praisenum;
	}

	public Boolean getbFollow() {
		return bFollow;
	}

	public boolean getbPraise() {
		return bPraise;
	}
}
