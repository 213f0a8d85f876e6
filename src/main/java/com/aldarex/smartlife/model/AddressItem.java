/*
 * One community entry whose public fields are also exposed by getters. getTag and getDistance read
 * the same field, so changing tag changes both.
 */
package com.aldarex.smartlife.model;

/**
 * 定位列表里的一个小区：小区id、名称、地址和距离
 */
public class AddressItem {
	public String communityId;
	public String name;
	public String code;
	public String tag;

	public AddressItem(String communityId, String name, String code, String tag) {
		this.communityId = communityId;
		this.name = name;
		this.code = code;
		this.tag = tag;
	}

	public String getCommunityId() {
		return communityId;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public String getTag() {
		return tag;
	}

	/**
	 * The distance in metres is kept in tag.
	 */
	public String getDistance() {
		return tag;
	}

}
