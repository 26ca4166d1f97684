// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.IWXAPI (no registry serves that package).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * The app's handle on WeChat. In this stand-in WeChat's answers come back, as from the real
 * client, in an intent that starts the app's ".wxapi.WXEntryActivity"; these extras carry them.
 */
public interface IWXAPI {
    String EXTRA_COMMAND = "wx_standin_command";
    String EXTRA_ERR_CODE = "wx_standin_err_code";
    String EXTRA_TRANSACTION = "wx_standin_transaction";
    String EXTRA_AUTH_CODE = "wx_standin_auth_code";
    String EXTRA_AUTH_STATE = "wx_standin_auth_state";

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
