/*
 * Holder for one service review. The six strings are set only by the constructor and read through
 * getters with no parsing, so time keeps whatever format the caller passed.
 */
package com.aldarex.smartlife.model;

/**
 * 服务评价model
 */
public class Appraise {

	private String userId;
	private String avatar;
	private String userName;
	private String content;
	private String address;
	private String time;

	public Appraise(String userId, String avatar, String userName, String content, String address, String time) {
		this.userId = userId;
		this.avatar = avatar;
		this.userName = userName;
		this.content = content;
		this.address = address;
		this.time = time;
	}

	public String getUserId() {
		return userId;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getUserName() {
		return userName;
	}

	public String getContent() {
		return content;
	}

	public String getAddress() {
		return address;
	}

	public String getTime() {
		return time;
	}
}
