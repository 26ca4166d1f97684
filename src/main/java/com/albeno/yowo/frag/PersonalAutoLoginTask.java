/*
 * Background auto-login that runs only when auto_login is on and the network is available. It
 * reuses a user saved on disk when the cookie store has one. Otherwise it builds a login request
 * from the saved login_type and sends it. A resulting user becomes the app's current user through
 * setCurrentDraft, and the login preference is saved. In every case that passes the first check,
 * AutoLoginDoneTask is then posted to the main handler so the personal page reloads.
 */
package com.albeno.yowo.frag;

import com.albeno.common.util.NetUtil;
import com.albeno.yowo.model.AccessToken;
import com.albeno.yowo.model.UserInfo2;
import com.albeno.yowo.util.FileUtils;
import com.albeno.yowo.util.SinaTokenStore;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 自动登陆
 * @see AutoLoginDoneTask 自动登陆之后
 */
class PersonalAutoLoginTask implements Runnable {
    
    final PersonalFragment fragment;
    
    PersonalAutoLoginTask(PersonalFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // If either check fails, nothing is posted, and the personal page gets no reload from this
        // task.
        if (fragment.getApp().getPreferences().getBoolean("auto_login", false) && NetUtil.isNetworkAvailable()) {
            UserInfo2 user = null;
            int loginType = fragment.getApp().getPreferences().getInt("login_type", 0);
            if (fragment.getApp().getCookieStore().hasStore()) {
                user = FileUtils.loadUserInfo();
            }
            if (user == null) {
                user = new UserInfo2();
                // Type 1 builds an enabled user with no token fields set.
                if (loginType == 1) {
                    user.enabled = true;
                } else if (loginType == 2) {// weibo
                    Oauth2AccessToken accessToken = SinaTokenStore.readAccessToken(fragment.getActivity());
                    // A missing or expired weibo token leaves the user without a token, and the
                    // login request is still sent.
                    if (accessToken != null && accessToken.isSessionValid()) {
                        user.enabled = false;
                        user.avatar = accessToken.getToken();
                        user.source = "weibo";
                    }
                } else if (loginType == 3) {// wechat
                    user.enabled = false;
                    AccessToken wechat = FileUtils.loadWechatInfo();
                    // 刷新token
                    AccessToken wechat2 = fragment.getApp().getApiClient().refreshWechatToken(wechat.refreshToken);
                    // The refreshed wechat access token is carried in the avatar field and the
                    // openid in signature.
                    user.avatar = wechat2.accessToken;// accesstoken
                    user.signature = wechat2.openId;// openid
                    user.source = "wechat";
                } else if (loginType == 4) {
                    user.enabled = false;
                }
                user = fragment.getApp().getApiClient().login(user, true);
            }
            if (user != null) {
                // Type 1 needs no source. Weibo and wechat set it here because the user may have
                // come from disk rather than from the request built above.
                if (loginType == 1) {
                } else if (loginType == 2) {// weibo
                    user.source = "weibo";
                } else if (loginType == 3) {// wechat
                    user.source = "wechat";
                }
                fragment.getApp().setCurrentDraft(user);
                // 保存登陆记录
                FileUtils.saveLoginPreference(true, loginType);
            }
            fragment.getApp().getHandler().post(new AutoLoginDoneTask(this));
        }
    }
}
