/*
 * Public-field model of a list item. Its two constructors map their arguments onto shared fields
 * under different names, so the same getter carries different data depending on which constructor
 * built the item.
 */
package com.aldarex.smartlife.model;

public class ItemDetail {
	public boolean enabled;
	public boolean visible;
	public int type;

	/**
	 * The here argument becomes subtitle and action becomes note; title, extra and checked keep
	 * their defaults of null or false.
	 */
	public ItemDetail(int type, int level, boolean enabled, boolean visible,  String here,
			String icon, String url, String action, int position, boolean selected, boolean locked) {
		this.type=type;
		this.enabled = enabled;
		this.visible = visible;
		this.level = level;
		this.subtitle = here;
		this.icon = icon;
		this.url = url;
		this.position = position;
		this.selected = selected;
		this.locked = locked;
		this.note = action;
	}
	
	/**
	 * authStatus becomes checked, id becomes extra and number becomes note, while position and
	 * selected stay at 0 and false.
	 */
	public ItemDetail(int type, int level, boolean enabled, boolean visible, boolean authStatus, String title, String here,
			String icon, String url, String id, String number, boolean locked) {
		this.type=type;
		this.enabled = enabled;
		this.visible = visible;
		this.checked = authStatus;
		this.title = title;
		this.subtitle = here;
		this.icon = icon;
		this.url = url;
		this.extra = id;
		this.note=number;
		this.level = level;
		this.locked = locked;
	}

	public int level;
	public String icon;
	public String url;
	public String title;
	public String subtitle;
	public String extra;  //用做Id

	public int position;
	public boolean selected;
	public boolean locked;

	public String note;
	/**
	 * checked has no getter and is read through the public field.
	 */
	public boolean checked;

	public int getPosition() {
		return position;
	}

	public boolean isSelected() {
		return selected;
	}

	public boolean isLocked() {
		return locked;
	}

	public int getType() {
		return type;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isVisible() {
		return visible;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getIcon() {
		return icon;
	}

	public String getUrl() {
		return url;
	}
	
	public String getExtra() {
		return extra;
	}

	public String getNote() {
		return note;
	}
}
