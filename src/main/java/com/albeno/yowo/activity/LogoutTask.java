/*
 * Logs out on the server and acts only if that succeeds. It revokes the Weibo token for Weibo
 * users, clears the current user, the cookies and the stored user and WeChat info, resets the
 * login preference, and then reloads the event page on the UI thread through LogoutUiTask.
 */
package com.albeno.yowo.activity;

import com.albeno.common.util.ToastUtil;
import com.albeno.yowo.R;
import com.albeno.yowo.YowoApplication;
import com.albeno.yowo.model.UserInfo2;
import com.albeno.yowo.util.FileUtils;
import com.albeno.yowo.util.SinaTokenStore;
import com.albeno.yowo.util.WeiboRevokeRequest;

class LogoutTask implements Runnable {

	final EventActivity activity;
	
	LogoutTask(EventActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		final boolean result = activity.getApp2().getApiClient().logout();
		if (result) {
			// source must be read here, before setCurrentDraft(null) below removes the current
			// user.
			if ("weibo".equals(activity.getApp2().getCurrentDraft().source)) {
				// WeiboRequestListener clears the stored token when the revoke completes and
				// ignores a failure.
				new WeiboRevokeRequest(activity, "YOUR_WEIBO_APP_KEY", 
	    	    		SinaTokenStore.readAccessToken(activity)).revokeToken(
	    	    				new WeiboRequestListener(this));
			}
			ToastUtil.showShortToast(R.string.view_set_logout_success);
			activity.getApp2().setCurrentDraft((UserInfo2)null);
			YowoApplication.getInstance().getCookieStore().clear();
			FileUtils.deleteUserInfo();
			FileUtils.deleteWechatInfo();
			FileUtils.saveLoginPreference(false, 0);
			// 通知UI更新
			activity.runOnUiThread(new LogoutUiTask(this));
		}
	}

}
