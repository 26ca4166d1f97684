/*
 * Receives the result of revoking the Weibo token at logout: on completion it clears the stored
 * Sina token through the application instance, and an exception is ignored, so the token stays
 * stored.
 */
package com.albeno.yowo.activity;

import com.albeno.common.AlbenoApplication;
import com.albeno.yowo.util.SinaTokenStore;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

class WeiboLogoutListener implements RequestListener {
	final SettingLogoutTask task;

	WeiboLogoutListener(SettingLogoutTask task) {
		super();
		this.task = task;
	}

	@Override
	public void onComplete(String response) {
		SinaTokenStore.clear(AlbenoApplication.getInstance());
	}

	@Override
	public void onWeiboException(WeiboException e) {

	}

}
