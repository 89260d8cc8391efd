package com.jd.maikangapp.bean;

import java.util.List;

/**
 * A course of the video college (get_COLLEGE) with its videos.
 */
public class CollegelistBean {
	String id;
	String name;
	List<VideoBean> videos;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<VideoBean> getVideos() {
		return videos;
	}
}
