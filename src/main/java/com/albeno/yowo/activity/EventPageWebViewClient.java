/*
 * Sends each link clicked in the event page's WebView to the activity first, and loads it in the
 * same view only when handleUrl accepts it.
 */
package com.albeno.yowo.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class EventPageWebViewClient extends WebViewClient {
	final EventActivity activity;

	EventPageWebViewClient(EventActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (this.activity.handleUrl(url)) {
			view.loadUrl(url);
		}
		// Returning true stops the WebView from loading the URL on its own, so only the loadUrl
		// call above loads anything.
		return true;
	}
}
