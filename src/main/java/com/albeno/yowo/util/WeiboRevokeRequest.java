/*
 * Asks Weibo to revoke the stored OAuth access token with a POST through the base class.
 */
package com.albeno.yowo.util;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

public class WeiboRevokeRequest extends WeiboBaseRequest {

    public WeiboRevokeRequest(Context context, String uid, Oauth2AccessToken accessToken) {
        super(context, uid, accessToken);
    }

    public void revokeToken(RequestListener listener){
        // Parameters are built from uid; the base class adds access_token before sending.
        this.executeRequest("https://api.weibo.com/oauth2/revokeoauth2", new WeiboParameters(uid), "POST", listener);
    }
}
