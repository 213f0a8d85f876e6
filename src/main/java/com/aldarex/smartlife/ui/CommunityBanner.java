/*
 * Holds one banner's title, subtitle, link url and image url, set by the constructor and read
 * through the getters; the fields are package-visible and not final, so same-package code can
 * change them.
 */
package com.aldarex.smartlife.ui;

class CommunityBanner {

	final MainCommunityActivity activity;

	public CommunityBanner(MainCommunityActivity activity,String title, String subtitle, String url, String imageUrl) {
		this.activity = activity;
		this.title = title;
		this.url = url;
		this.imageUrl = imageUrl;
		this.subtitle = subtitle;
	}

	String title;

	String subtitle;

	String url;

	String imageUrl;

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getSubtitle() {
		return subtitle;
	}
}
