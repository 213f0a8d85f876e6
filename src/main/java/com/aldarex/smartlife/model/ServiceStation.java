/*
 * Holds one service station as seven strings set only by the constructor. Counts and distance are
 * kept as given, with no parsing, so any arithmetic needs the caller to convert them.
 */
package com.aldarex.smartlife.model;

/**
 * 服务站（微饭桌）model
 */
public class ServiceStation {

	private String id;
	private String name;
	private String nickname;
	private String orderCount;
	private String likeCount;
	private String imageUrl;
	/**
	 * Text as received; no unit is attached here.
	 */
	private String distance;

	public ServiceStation(String id, String name, String nickname, String orderCount, String likeCount, String imageUrl, String distance) {
		this.id = id;
		this.name = name;
		this.nickname = nickname;
		this.orderCount = orderCount;
		this.likeCount = likeCount;
		this.imageUrl = imageUrl;
		this.distance = distance;
	}

	public String getName() {
		return name;
	}

	public String getNickname() {
		return nickname;
	}

	public String getOrderCount() {
		return orderCount;
	}

	public String getLikeCount() {
		return likeCount;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getDistance() {
		return distance;
	}
}
