package com.jd.maikangapp.bean;

/**
 * A door-service expert, in the list and in the detail. price and dprice are numeric strings;
 * type is the member's stage with this expert: "0" book a visit, "1" wait for the plan, "2" see
 * the plan.
 */
public class DoorexpertdoctorBean {
	String doctorId;
	String name;
	String hospital;
	String num;
	String[] goodat;
	String img;
	Boolean follow;
	String price;
	String dprice;
	String day;
	String remark;
	String type;
	String ryid;

	public String getDoctorId() {
		return doctorId;
	}

	public String getName() {
		return name;
	}

	public String getHospital() {
		return hospital;
	}

	public String getNum() {
		return num;
	}

	public String[] getGoodat() {
		return goodat;
	}

	public String getImg() {
		return img;
	}

	public Boolean getFollow() {
		return follow;
	}

	public String getPrice() {
		return price;
	}

	public String getDprice() {
		return dprice;
	}

	public String getDay() {
		return day;
	}

	public String getRemark() {
		return remark;
	}

	public String getType() {
		return type;
	}

	public String getRyid() {
		return ryid;
	}
}
