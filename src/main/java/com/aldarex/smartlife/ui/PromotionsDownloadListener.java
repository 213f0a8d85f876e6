/*
 * WebView download callback on PromotionsActivity that ignores the user agent, content
 * disposition, type and length and passes only the URL on with ACTION_VIEW.
 */
package com.aldarex.smartlife.ui;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * A download link in the page is handed to the system (browser or download manager) to open.
 */
class PromotionsDownloadListener implements DownloadListener {

	final PromotionsActivity activity;

	PromotionsDownloadListener(PromotionsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		// No chooser is forced, so the system picks the app that handles the URL's scheme.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		activity.startActivity(intent);
	}
}
