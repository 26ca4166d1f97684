/*
 * Callback for the Weibo token revoke started during logout. On completion it clears the stored
 * Sina token, and a Weibo exception is ignored, which leaves the token stored.
 */
package com.albeno.yowo.activity;

import com.albeno.common.AlbenoApplication;
import com.albeno.yowo.util.SinaTokenStore;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

class WeiboRequestListener implements RequestListener {

	final LogoutTask task;
	
	WeiboRequestListener(LogoutTask task) {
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
