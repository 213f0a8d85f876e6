/*
 * Label model whose title, subtitle and code are set by the constructor; tag is set only by
 * writing the public field.
 */
package com.aldarex.smartlife.model;

public class ItemLabel {
	public String title;
	public String subtitle;
	public String tag;
	public String code;

	public ItemLabel(String title, String here, String code) {
		this.title = title;
		this.subtitle = here;
		this.code = code;
	}

	public String getCode() {
		return code;
	}
	
	public String getTag() {
		return tag;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}
	
	@Override
	public String toString() {
		// With tag unset, a subtitle of "Area" prints as "Areanull".
		return subtitle+tag;
	}

}
