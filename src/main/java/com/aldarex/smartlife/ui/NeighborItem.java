/*
 * Holds one neighbor's id, avatar url, name and manager flag; isManager returns the flag string as
 * given, which NeighborAdapter tests against "true".
 */
package com.aldarex.smartlife.ui;

public class NeighborItem{
	final MyNeighbor neighbor;
	public NeighborItem(MyNeighbor neighbor,String id, String avatarUrl, String name,
			String manager) {
		this.neighbor = neighbor;
		this.avatarUrl = avatarUrl;
		this.id = id;
		this.name = name;
		this.managerFlag = manager;
	}
	public String isManager() {
		return managerFlag;
	}
	public String getAvatarUrl() {
		return avatarUrl;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	private String avatarUrl;
	private String id;
	private String name;
	private String managerFlag;
}
