/*
 * Handles the result of Sina Weibo authorization for the publish screen: a valid session stores
 * its token on the activity and checks the Weibo share toggle.
 */
package com.albeno.yowo.activity;

import android.os.Bundle;

import com.albeno.common.util.ToastUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

class SinaAuthListener implements WeiboAuthListener {
	final PrePublishActivity activity;

	SinaAuthListener(PrePublishActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onComplete(Bundle bundle) {
		activity.accessToken = Oauth2AccessToken.parseAccessToken(bundle);
		// An invalid session leaves sinaToken and the toggle unchanged.
		if (activity.accessToken.isSessionValid()) {
			activity.sinaToken = activity.accessToken.getToken();
			activity.sinaBtn.setChecked(true);
		}
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onWeiboException(WeiboException e) {
		// Errors only show a toast; cancelling does nothing.
		ToastUtil.showShortToast("Auth exception : " + e.getMessage());
	}

}
