/*
 * Serializable carrier for a community comment or member entry, built through one of five
 * constructors that each fill a different subset of fields; any field a constructor leaves out
 * reads back as null. The three comment constructors build on id, image, name, community, content
 * and time, adding the user id and then the replied-to user's name. The last two describe a member
 * with an ismanager string plus either a community name or a community id.
 */
package com.aldarex.smartlife.model;

import java.io.Serializable;

/**
 * 社区评论model
 * 
 * 
 */
public class CommunityComment implements Serializable {

	private String id;
	private String image;
	private String name;
	private String community;
	private String commentContent;
	private String creatTime;
	private String userId;
	/**
	 * Filled only by the five-argument constructor and read through getCommunityId.
	 */
	private String community_id;
	private String commName;
	private String ismanager;
	private String replyUserName;

	/**
	 * Leaves userId and replyUserName null, so their getters return null for comments built this
	 * way.
	 */
	public CommunityComment(String id, String image, String name,String community,String commentContent,String creatTime) {
		this.id=id;
		this.image = image;
		this.name = name;
		this.community = community;
		this.commentContent=commentContent;
		this.creatTime=creatTime;

	}

	public CommunityComment(String id, String image, String name,String community,String commentContent,String creatTime,String userId) {
		this.id=id;
		this.image = image;
		this.name = name;
		this.community = community;
		this.commentContent=commentContent;
		this.creatTime=creatTime;
		this.userId = userId;
	}
	/*
	*评论回复评论
	 */
	public CommunityComment(String id, String image, String name,String community,String commentContent,String creatTime,String userId,String replyUserName) {
		this.id=id;
		this.image = image;
		this.name = name;
		this.community = community;
		this.commentContent=commentContent;
		this.creatTime=creatTime;
		this.userId = userId;
		this.replyUserName = replyUserName;
	}

	/**
	 * The trailing boolean is not stored; this overload sets commName, whereas the five-argument
	 * overload sets community_id instead.
	 */
	public CommunityComment(String id, String image, String name,String ismanager,String commName,boolean manager) {
		this.id=id;
		this.image = image;
		this.name = name;
		this.commName =commName;
		this.ismanager=ismanager;

	}

	public CommunityComment(String id, String image, String name,String ismanager,String communityId) {
		this.id=id;
		this.image = image;
		this.name = name;
		community_id=communityId;
		this.ismanager=ismanager;

	}
	
	public String getReplyUserName() {
		return replyUserName;
	}
	public String getUserId() {
		return userId;
	}
	
	public String getCommName() {
		return commName;
	}
	public String getCommunityId() {
		return community_id;
	}
	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}
	/**
	 * @return the image
	 */
	public String getImage() {
		return image;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	

	
	/**
	 * @return the community
	 */
	public String getCommunity() {
		return community;
	}
	/**
	 * @return the commentContent
	 */
	public String getCommentContent() {
		return commentContent;
	}
	/**
	 * @return the creatTime
	 */
	public String getCreatTime() {
		return creatTime;
	}


}
