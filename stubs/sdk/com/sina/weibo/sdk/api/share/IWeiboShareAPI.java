// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.share.IWeiboShareAPI (no registry serves that package).
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

/**
 * The app's handle on the Weibo client. In this stand-in Weibo's answer comes back, as from the
 * real client, in an intent to the sending activity (onNewIntent); these extras carry it.
 */
public interface IWeiboShareAPI {
    String EXTRA_ERR_CODE = "weibo_standin_err_code";
    String EXTRA_ERR_MSG = "weibo_standin_err_msg";
    String EXTRA_TRANSACTION = "weibo_standin_transaction";

    boolean registerApp();

    boolean isWeiboAppInstalled();

    boolean isWeiboAppSupportAPI();

    boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request);

    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
