/*
 * Drives the event web view. After each page load it updates the title and the back and forward
 * buttons. It intercepts every link: the app's video and share schemes go to the activity, and
 * other links load through loadEventUrl. Finishing a blank page sets loadPending, so the next real
 * page clears the history again.
 */
package com.albeno.yowo.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

class EventWebViewClient extends WebViewClient {

	final HomeActivity activity;

	EventWebViewClient(HomeActivity activity) {
		this.activity = activity;
	}

	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (url.equals("about:blank")) {
			activity.eventTitleTv.setText("");
			activity.eventWebV.clearHistory();
			activity.loadPending = true;
		} else {
			if (activity.loadPending) {
				activity.eventWebV.clearHistory();
				activity.loadPending = false;
			}
			
			if (activity.eventWebV.canGoBack()) {
				activity.eventBackBtn.setEnabled(true);
			} else {
				activity.eventBackBtn.setEnabled(false);
			}
			if (activity.eventWebV.canGoForward()) {
				activity.eventForwardBtn.setEnabled(true);
			} else {
				activity.eventForwardBtn.setEnabled(false);
			}
			
			activity.eventTitleTv.setText(activity.eventWebV.getTitle());
		}
	}

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("yowo:video")) {
			// Everything after the first "callback=" becomes the pending URL. If "callback=" is
			// absent, indexOf gives -1, and -1 + 9 makes the substring start at index 8.
			int pos = url.indexOf("callback=") + "callback=".length();
			activity.pendingEventUrl = url.substring(pos, url.length());
			activity.clearEventPage();
			activity.eventLl.setVisibility(View.GONE);
			activity.startEventRecord();
		} else if (url.startsWith("yowo:share")) {
			int pos = url.indexOf("callback=") + "callback=".length();
			activity.pendingWebUrl = url.substring(pos, url.length());
			try {
				activity.pendingWebUrl = URLDecoder.decode(activity.pendingWebUrl, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			activity.clearEventPage();
			activity.eventLl.setVisibility(View.GONE);
			
			// The share parameters are the whole text after the first question mark, callback
			// included.
			int qIdx = url.indexOf("?");
			String params = url.substring(qIdx + 1, url.length());
			activity.shareEvent(params);
		} else {
			activity.loadEventUrl(url);
		}
		return true;
	}
}
