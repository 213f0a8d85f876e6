/*
 * Holds one activity or announcement list entry as strings, plus an image array and a recommended
 * flag. The activity constructor delegates to the announcement one and then adds the origin and
 * join fields. An announcement therefore leaves from, joinCount and the join names and ids null.
 * Values are set once and read through getters.
 */
package com.aldarex.smartlife.model;

/**
 * 活动/公告列表项model
 * 
 * 
 */
public class ActivityItem {

	private String id;
	private String content;
	private String userName;
	private String avatarUrl;
	public String userId;
	private String from;
	private String time;
	private String[] images;
	/**
	 * Null for announcements, since only the activity constructor sets it.
	 */
	private String joinCount;
	private String join1Name;
	private String join1Id;
	private String join2Name;
	private String join2Id;
	private String replyCount;
	private String replyUserName;
	private String replyUserId;
	private String replyContent;
	private String isManager;
	private boolean recommended;
	private String topTitle;

	// 活动
	public ActivityItem(String id, String content, String userName, String avatarUrl, String userId,
			String from, String time, String[] images, String joinCount, String join1Name,
			String join1Id, String join2Name, String join2Id, String replyCount,
			String replyUserName, String replyUserId, String replyContent, String isManager,
			boolean recommended, String topTitle) {
		// Chaining sets the shared fields first. The announcement constructor takes no from
		// argument, so from is assigned here.
		this(id, content, userName, avatarUrl, userId, time, images, replyCount, replyUserName,
				replyUserId, replyContent, isManager, recommended, topTitle);
		this.from = from;
		this.joinCount = joinCount;
		this.join1Name = join1Name;
		this.join1Id = join1Id;
		this.join2Name = join2Name;
		this.join2Id = join2Id;
	}

	// 公告
	public ActivityItem(String id, String content, String userName, String avatarUrl, String userId,
			String time, String[] images, String replyCount, String replyUserName,
			String replyUserId, String replyContent, String isManager, boolean recommended,
			String topTitle) {
		this.id = id;
		this.content = content;
		this.userName = userName;
		this.avatarUrl = avatarUrl;
		this.userId = userId;
		this.time = time;
		this.images = images;
		this.replyCount = replyCount;
		this.replyUserName = replyUserName;
		this.replyUserId = replyUserId;
		this.replyContent = replyContent;
		this.isManager = isManager;
		this.recommended = recommended;
		this.topTitle = topTitle;
	}

	public String getId() {
		return id;
	}

	/** The detail screen's "type" extra: the isManager flag. */
	public String getType() {
		return isManager;
	}

	public String getIsManager() {
		return isManager;
	}

	public String getContent() {
		return content;
	}

	public String getUserName() {
		return userName;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public String getFrom() {
		return from;
	}

	public String getTime() {
		return time;
	}

	/**
	 * Returns the array itself, so changes a caller makes to its elements show in this item.
	 */
	public String[] getImages() {
		return images;
	}

	public String getJoinCount() {
		return joinCount;
	}

	public String getReplyCount() {
		return replyCount;
	}

	public String getReplyUserName() {
		return replyUserName;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public boolean isRecommended() {
		return recommended;
	}

	public String getTopTitle() {
		return topTitle;
	}
}
