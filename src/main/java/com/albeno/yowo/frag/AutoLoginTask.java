/*
 * Runs off the UI thread and signs the user in again when the auto_login preference is set and a
 * network is available; otherwise it does nothing. It reuses the user saved on disk when the
 * cookie store holds data, and otherwise builds a UserInfo2 from login_type and sends it to login.
 */
package com.albeno.yowo.frag;

import com.albeno.common.util.NetUtil;
import com.albeno.yowo.model.AccessToken;
import com.albeno.yowo.model.UserInfo2;
import com.albeno.yowo.util.FileUtils;
import com.albeno.yowo.util.SinaTokenStore;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 启动时自动登陆: the same steps as PersonalAutoLoginTask, for the home page. After a successful login the
 * home lists are refreshed and the unread count is loaded.
 */
class AutoLoginTask implements Runnable {

	final HomePagerFragment fragment;

	AutoLoginTask(HomePagerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (!fragment.getApp().getPreferences().getBoolean("auto_login", false)
				|| !NetUtil.isNetworkAvailable()) {
			return;
		}
		int loginType = fragment.getApp().getPreferences().getInt("login_type", 0);
		UserInfo2 user = null;
		// 有cookie时直接使用保存的用户
		if (fragment.getApp().getCookieStore().hasStore()) {
			user = FileUtils.loadUserInfo();
		}
		// Reached without stored cookies or a saved user; a login_type outside 1 to 4 still calls
		// login with a bare UserInfo2.
		if (user == null) {
			user = new UserInfo2();
			if (loginType == 1) {
				user.enabled = true;
			} else if (loginType == 2) {// weibo
				Oauth2AccessToken accessToken = SinaTokenStore.readAccessToken(fragment.getActivity());
				// A missing or expired weibo token leaves the user unfilled, but login still runs.
				if (accessToken != null && accessToken.isSessionValid()) {
					user.enabled = false;
					user.avatar = accessToken.getToken();
					user.source = "weibo";
				}
			} else if (loginType == 3) {// wechat
				user.enabled = false;
				AccessToken wechat = FileUtils.loadWechatInfo();
				AccessToken wechat2 = wechat == null ? null
						: fragment.getApp().getApiClient().refreshWechatToken(wechat.refreshToken);
				// No saved wechat info, or a failed token refresh, ends the task without a login.
				if (wechat2 == null) {
					return;
				}
				user.avatar = wechat2.accessToken;
				user.signature = wechat2.openId;
				user.source = "wechat";
			} else if (loginType == 4) {
				user.enabled = false;
			}
			user = fragment.getApp().getApiClient().login(user, true);
		}
		// source is set from login_type on both paths, including a user loaded from file.
		if (user != null) {
			if (loginType == 2) {
				user.source = "weibo";
			} else if (loginType == 3) {
				user.source = "wechat";
			}
			fragment.getApp().setCurrentDraft(user);
			FileUtils.saveLoginPreference(true, loginType);
			fragment.postRefresh();
			fragment.getApp().getTaskExecutor().execute(fragment.unreadCountTask);
		}
	}
}
