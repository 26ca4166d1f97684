/*
 * Logs the user out once the API client reports success. For Weibo accounts it also starts a token
 * revocation. It then clears the current user, the cookies, the stored user and WeChat files and
 * the login preference, and closes the settings screen with RESULT_OK.
 */
package com.albeno.yowo.activity;

import android.app.Activity;

import com.albeno.common.util.ToastUtil;
import com.albeno.yowo.R;
import com.albeno.yowo.YowoApplication;
import com.albeno.yowo.model.UserInfo2;
import com.albeno.yowo.util.FileUtils;
import com.albeno.yowo.util.SinaTokenStore;
import com.albeno.yowo.util.WeiboRevokeRequest;

/**
 * Acts only when the server accepts the logout; otherwise nothing happens.
 */
class SettingLogoutTask implements Runnable {
	final SettingActivity activity;

	SettingLogoutTask(SettingActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.getApp2().getApiClient().logout()) {
			if ("weibo".equals(activity.getApp2().getCurrentDraft().source)) {
				WeiboRevokeRequest weiboRequest = new WeiboRevokeRequest(activity, "YOUR_WEIBO_APP_KEY", SinaTokenStore.readAccessToken(activity));
				WeiboLogoutListener listener = new WeiboLogoutListener(this);
				// WeiboLogoutListener clears the stored Sina token only when the revocation
				// completes; an error leaves the token stored.
				weiboRequest.revokeToken(listener);
			}
			
			ToastUtil.showShortToast(R.string.view_set_logout_success);
			activity.disableLogoutButton();
			// The Weibo source check above must run before this line sets the current user to
			// null.
			activity.getApp2().setCurrentDraft((UserInfo2)null);
			YowoApplication.getInstance().getCookieStore().clear();
			FileUtils.deleteUserInfo();
			FileUtils.deleteWechatInfo();
			FileUtils.saveLoginPreference(false, 0);
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		}
	}

}
