/*
 * Carries a member's profile as read-only values; integral, followCount and fansCount are strings,
 * and only level is numeric.
 */
package com.jd.maikangapp.bean;

/**
 * The member's personal data (get_DATA, get_Personalinformation). gender "0" is female; level 0
 * to 9.
 */
public class UserBean {
	String img;
	String name;
	/**
	 * gender is text, so compare it with equals.
	 */
	String gender;
	String age;
	String introduction;
	/**
	 * region_id and regionname are stored separately, and nothing here keeps them consistent.
	 */
	String region_id;
	String regionname;
	String integral;
	String followCount;
	String fansCount;
	/**
	 * level is a primitive int, so an unset value reads as 0, which is also a valid level.
	 */
	int level;

	public String getImg() {
		return img;
	}

	public String getName() {
		return name;
	}

	public String getGender() {
		return gender;
	}

	public String getAge() {
		return age;
	}

	public String getIntroduction() {
		return introduction;
	}

	public String getRegion_id() {
		return region_id;
	}

	public String getRegionname() {
		return regionname;
	}

	public String getIntegral() {
		return integral;
	}

	public String getFollowCount() {
		return followCount;
	}

	public String getFansCount() {
		return fansCount;
	}

	public int getLevel() {
		return level;
	}
}
