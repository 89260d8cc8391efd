/*
 * Mutable record for one points entry with its rule, owner, time and a count. The fields are
 * package-private, so other classes in this package can read or write them without going through
 * the accessors.
 */
package com.jd.maikangapp.bean;

public class integralBean {

	/**
	 * Primitive int, so an unset value reads as 0 rather than null, unlike the String fields.
	 */
	int intergral;  //积分值
	String rule;   //积分说明
	String recordid;   //积分记录ID
	String memberid;   //用户ID
	String recordDate;   //时间
	String remark;
	/**
	 * Also an int that defaults to 0; its setter stores any value unchecked, including negatives.
	 */
	int num;        //条数

	String ruleid;

	String type;
	public int getIntergral() {
		return intergral;
	}
	public void setIntergral(int intergral) {
		this.intergral = intergral;
	}
	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}
	public String getRuleid() {
		return ruleid;
	}

	public void setRuleid(String ruleid) {
		this.ruleid =ruleid;
	}


	public String getRecordid() {
		return recordid;
	}
	public void setRecordid(String recordid) {
		this.recordid = recordid;
	}
	public String getMemberid() {
		return memberid;
	}
	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}
	public String getRecordDate() {
		return recordDate;
	}
	public void setRecordDate(String recordDate) {
		this.recordDate = recordDate;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	


}
