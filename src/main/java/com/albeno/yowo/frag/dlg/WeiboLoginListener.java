/*
 * Receives the result of Weibo authorization. A valid token is saved through SinaTokenStore, and
 * message 10000 is sent to the fragment's handler to start the login task. An invalid token only
 * shows a failure toast.
 */
package com.albeno.yowo.frag.dlg;

import android.os.Bundle;
import android.text.TextUtils;

import com.albeno.common.util.ToastUtil;
import com.albeno.yowo.R;
import com.albeno.yowo.YowoApplication;
import com.albeno.yowo.util.SinaTokenStore;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

class WeiboLoginListener implements WeiboAuthListener {
    final LoginFragment loginFragment;

    WeiboLoginListener(LoginFragment loginFragment) {
	     this.loginFragment = loginFragment;
	}

    @Override
    public void onComplete(Bundle values) {
	    // The token is kept on the fragment because WeiboRegisterTask and WeiboLoginTask read it from
	    // there.
	    this.loginFragment.accessToken = Oauth2AccessToken.parseAccessToken(values);
	    if (loginFragment.accessToken.isSessionValid()) {
		    SinaTokenStore.saveToken(this.loginFragment.getApp(), this.loginFragment.accessToken);
		    this.loginFragment.handler.sendEmptyMessage(10000);
	    } else {
		    // A non-empty code in the bundle is appended on a new line after the failure message.
		    String code = values.getString("code");
			String message = YowoApplication.getInstance().getString(R.string.msg_check_login_faild);
		    if (!TextUtils.isEmpty(code)) {
			    message = message + "\nObtained the code: " + code;
		    }
		    ToastUtil.showShortToast(message);
	    }
    }

    /**
     * Cancelling authorization does nothing.
     */
    @Override
    public void onCancel() {
    }

    @Override
    public void onWeiboException(WeiboException e) {
	    // An SDK exception is shown as a short toast with its message.
	    ToastUtil.showShortToast("Auth exception : " + e.getMessage());
    }
}
