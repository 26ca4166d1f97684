// Stand-in for the Weibo SDK's com.sina.weibo.sdk.auth.sso.SsoHandler (no registry serves that package).
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/** Weibo sign-in. The stand-in signs no one in: every authorization answers cancelled. */
public class SsoHandler {

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(WeiboAuthListener listener) {
        listener.onCancel();
    }

    /** The sign-in result an activity received; the stand-in starts no sign-in activity, so there is none. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
