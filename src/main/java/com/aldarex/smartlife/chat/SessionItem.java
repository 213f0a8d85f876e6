/*
 * One session list row; timestamp holds epoch milliseconds as text.
 */
package com.aldarex.smartlife.chat;

public class SessionItem {

	public String userName;
	public String avatarUrl;
	public String sessionId;
	public String lastContent;
	public String timestamp;
	public Integer unreadCount;

}
