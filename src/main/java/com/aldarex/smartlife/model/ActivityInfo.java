/*
 * Holds one activity's details, fixed at construction. The two constructors fill different fields:
 * the first sets a summary but no start or end time, the second sets start and end times but no
 * summary, so the getters for fields a constructor skipped return null.
 */
package com.aldarex.smartlife.model;

import java.util.List;

/**
 * 活动详情
 * 
 * 
 */

public class ActivityInfo {

	private String startTime;
	private String address;
	private String name;
	private String endTime;
	private String cover;
	private String summary;
	/**
	 * rating, count and images are package-private, and count has no getter, so only same-package
	 * code can read it.
	 */
	float rating;
	int count;
	/**
	 * images is a raw List, so callers cast its elements themselves.
	 */
	List images;

	public ActivityInfo(String name, String cover,float rating,String address,int count, List images,String summary) {
		this.name = name;
		this.rating= rating;
		this.address=address;
		this.count=count;
		this.images = images;
		this.cover=cover;
		this.summary=summary;
	}

	public ActivityInfo(String name, String cover,String startTime,float rating,String address,int count,String endTime, List images) {
		this.name = name;
		this.startTime= startTime;
		this.rating= rating;
		this.address=address;
		this.count=count;
		this.endTime=endTime;
		this.images = images;
		this.cover=cover;
	}
	public String getSummary() {
		return summary;
	}


	public String getName() {
		return name;
	}

	public String getStartTime() {
		return startTime;
	}
	public float getRating() {
		return rating;
	}
	public String getAddress() {
		return address;
	}

	public String getEndTime() {
		return endTime;
	}


	public List getImages() {
		return images;
	}

	public String getCover() {
		return cover;
	}


}
