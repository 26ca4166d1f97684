/*
 * Base for Weibo API calls. It holds the context, uid and access token. executeRequest adds the
 * token and sends the call asynchronously through the SDK's AsyncWeiboRunner, which reports to the
 * listener.
 */
package com.albeno.yowo.util;

import android.content.Context;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.sina.weibo.sdk.utils.LogUtil;

public abstract class WeiboBaseRequest {

    private static final String TAG = WeiboBaseRequest.class.getName();
    protected Oauth2AccessToken accessToken;
    protected Context context;
    protected String uid;

    public WeiboBaseRequest(Context context, String uid, Oauth2AccessToken accessToken) {
        this.context = context;
        this.uid = uid;
        this.accessToken = accessToken;
    }

    protected void executeRequest(String url, WeiboParameters params, String method, RequestListener listener){
        // Any missing argument only logs an error; the listener is not called.
        if (this.accessToken == null ||
                TextUtils.isEmpty(url) ||
                params == null ||
                TextUtils.isEmpty(method) ||
                listener == null) {
            LogUtil.e(TAG, "Argument error!");
            return;
        }

        // Adds to the caller's parameters object, so the token stays in it afterwards.
        params.put("access_token", this.accessToken.getToken());
        new AsyncWeiboRunner(this.context).requestAsync(url, params, method, listener);
    }
}
