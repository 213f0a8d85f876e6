/*
 * Plain holder that pairs bannerUrl, the picture, with url, the page it opens; both fields are
 * package-visible and set in the constructor.
 */
package com.aldarex.smartlife.ui;

/**
 * One home banner: the image to show and the promotion page it opens.
 */
class BannerItem {
	final MainCommunityActivity activity;

	public BannerItem(MainCommunityActivity activity, String bannerUrl, String url) {
		this.activity = activity;
		this.bannerUrl = bannerUrl;
		this.url = url;
	}

	String bannerUrl;
	String url;

	public String getBannerUrl() {
		return bannerUrl;
	}

	public String getUrl() {
		return url;
	}
}
