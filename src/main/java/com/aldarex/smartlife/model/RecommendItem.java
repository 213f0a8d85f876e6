/*
 * Holds one recommended person as six strings set only by the constructor. userId is a public
 * field; the rest are private with getters. timestamp is kept as the string given.
 */
package com.aldarex.smartlife.model;

/**
 * 推荐人model
 */
public class RecommendItem {

	public String userId;
	private String name;
	private String content;
	private String location;
	private String imageUrl;
	private String timestamp;

	public RecommendItem(String userId, String name, String content, String location, String imageUrl, String timestamp) {
		this.userId = userId;
		this.name = name;
		this.content = content;
		this.location = location;
		this.imageUrl = imageUrl;
		this.timestamp = timestamp;
	}

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	public String getLocation() {
		return location;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getTimestamp() {
		return timestamp;
	}
}
