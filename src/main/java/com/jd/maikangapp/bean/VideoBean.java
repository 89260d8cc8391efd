package com.jd.maikangapp.bean;

/**
 * A college video. status "0" is free, "1" charged; type "1" means the member has paid;
 * path is the video file under /show/, collegeid its course.
 */
public class VideoBean {
	String id;
	String name;
	String img;
	String status;
	String type;
	String path;
	String collegeid;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}

	public String getStatus() {
		return status;
	}

	public String getType() {
		return type;
	}

	public String getPath() {
		return path;
	}

	public String getCollegeid() {
		return collegeid;
	}
}
