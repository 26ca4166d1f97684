// Stand-in for the Weibo SDK's com.sina.weibo.sdk.auth.AuthInfo (no registry serves that package).
package com.sina.weibo.sdk.auth;

import android.content.Context;

/** What a Weibo sign-in asks for: the app key, the redirect URL and the scopes. */
public class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
