package com.jd.maikangapp.bean;

/**
 * The member's receiving address, parsed from the data of get_ADDRESS.
 */
public class AddressBean {
	String username;
	String phone;
	String regionname;
	String address;
	String regionid;

	public String getUsername() {
		return username;
	}

	public String getPhone() {
		return phone;
	}

	public String getRegionname() {
		return regionname;
	}

	public String getAddress() {
		return address;
	}

	public String getRegionid() {
		return regionid;
	}
}
