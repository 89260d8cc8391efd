/*
 * Plain data holder for one followed doctor, with a getter and setter per field and no logic.
 * Every text field starts as null, num starts at 0 and bFollow starts as null.
 */
package com.jd.maikangapp.bean;

 public class FollowDoctorBean {

	 String doctorid,doctorname,doctorsex,headimg,projectids,regionname,hospital_name,doctorimg;
	 /**
	  * A boxed Boolean, so getbFollow returns null until it is set; unboxing it directly would
	  * throw a NullPointerException.
	  */
	 Boolean bFollow;
	 /**
	  * Defaults to 0 when never set.
	  */
	 int num;

	 public int getNum() {
		 return num;
	 }

	 public void setNum(int num) {
		 this.num = num;
	 }

	 public String[] getGoodat() {
		 // Returns the stored array itself, so changes made through it appear in the bean.
		 return goodat;
	 }

	 public void setGoodat(String[] goodat) {
		 this.goodat = goodat;
	 }

	 /**
	  * Declared after its accessors; Java does not care about the order.
	  */
	 String[] goodat;

	 public String getDoctorimg() {
		 return doctorimg;
	 }

	 public void setDoctorimg(String doctorimg) {
		 this.doctorimg = doctorimg;
	 }

	 public Boolean getbFollow() {
		 return bFollow;
	 }

	 public void setbFollow(Boolean bFollow) {
		 this.bFollow = bFollow;
	 }

	 public String getDoctorid() {
		return doctorid;
	}
	public void setDoctorid(String doctorid) {
		this.doctorid = doctorid;
	}
	public String getDoctorname() {
		return doctorname;
	}
	public void setDoctorname(String doctorname) {
		this.doctorname = doctorname;
	}
	public String getDoctorsex() {
		return doctorsex;
	}
	public void setDoctorsex(String doctorsex) {
		this.doctorsex = doctorsex;
	}
	public String getHospital_name() {
		return hospital_name;
	}
	public void setHospital_name(String hospital_name) {
		this.hospital_name = hospital_name;
	}
	public String getHeadimg() {
		return headimg;
	}
	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}
	public String getProjectids() {
		return projectids;
	}
	public void setProjectids(String projectids) {
		this.projectids = projectids;
	}
	public String getRegionname() {
		return regionname;
	}
	public void setRegionname(String regionname) {
		this.regionname = regionname;
	}

}
