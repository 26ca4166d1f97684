// Stand-in for the Weibo SDK's com.sina.weibo.sdk.net.AsyncWeiboRunner (no registry serves that package).
package com.sina.weibo.sdk.net;

import android.content.Context;

import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Runs a Weibo open API request. The stand-in reaches no Weibo server: each request is answered
 * with a WeiboException.
 */
public class AsyncWeiboRunner {

    public AsyncWeiboRunner(Context context) {
    }

    public void requestAsync(String url, WeiboParameters params, String httpMethod, RequestListener listener) {
        listener.onWeiboException(new WeiboException("Weibo is not reachable: " + httpMethod + " " + url));
    }
}
