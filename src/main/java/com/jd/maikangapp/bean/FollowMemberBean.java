/*
 * Plain data holder for one followed member, with a getter and setter per text field and for
 * bFollow, and no logic.
 */
package com.jd.maikangapp.bean;

 public class FollowMemberBean {

	 String memberid,membername,membersex,headimg,hobby,regionname;

	 public Boolean getbFollow() {
		 return bFollow;
	 }

	 public void setbFollow(Boolean bFollow) {
		 this.bFollow = bFollow;
	 }

	 /**
	  * A boxed Boolean that is null until set, so code that unboxes getbFollow must check for null
	  * first.
	  */
	 Boolean bFollow;
	 /**
	  * No method in the class reads or writes this array.
	  */
	 String[] goodat;

	 public String getHobby() {
		return hobby;
	}
	public void setHobby(String hobby) {
		this.hobby = hobby;
	}
	public String getMemberid() {
		return memberid;
	}
	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}
	public String getMembersex() {
		return membersex;
	}
	public void setMembersex(String membersex) {
		this.membersex = membersex;
	}
	public String getMembername() {
		return membername;
	}
	public void setMembername(String membername) {
		this.membername = membername;
	}
	public String getRegionname() {
		return regionname;
	}
	public void setRegionname(String regionname) {
		this.regionname = regionname;
	}

	public String getHeadimg() {
		return headimg;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}
}
