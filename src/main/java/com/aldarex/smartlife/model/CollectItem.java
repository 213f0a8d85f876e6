/*
 * Holds one favourite as nine strings set only in the constructor. getId, getType and
 * getDetailType expose collectId, collectType and isManager under other names. publishTime must be
 * a decimal epoch-millisecond string, because CollectAdapter parses it as a long.
 */
package com.aldarex.smartlife.model;

/**
 * 我的收藏model
 * 
 * 
 */
public class CollectItem {

	private String collectId;
	private String nickname;
	private String logo;
	private String publisherId;
	private String imageFile;
	private String title;
	private String publishTime;
	private String collectType;
	/**
	 * The detail flag is kept as a string, not a boolean, and handed on unchanged.
	 */
	private String isManager;

	public CollectItem(String collectId, String nickname, String logo, String publisherId,
			String imageFile, String title, String publishTime, String collectType,
			String isManager) {
		this.collectId = collectId;
		this.nickname = nickname;
		this.logo = logo;
		this.publisherId = publisherId;
		this.imageFile = imageFile;
		this.title = title;
		this.publishTime = publishTime;
		this.collectType = collectType;
		this.isManager = isManager;
	}

	/** collectId: the id of the collected activity, announcement or business. */
	public String getId() {
		return collectId;
	}

	/** collectType: "Activity", "Announcement" or "Business". */
	public String getType() {
		return collectType;
	}

	/** The detail screen's "type" extra: the isManager flag. */
	public String getDetailType() {
		return isManager;
	}

	public String getNickname() {
		return nickname;
	}

	public String getLogo() {
		return logo;
	}

	public String getImageFile() {
		return imageFile;
	}

	public String getTitle() {
		return title;
	}

	public String getPublishTime() {
		return publishTime;
	}
}
