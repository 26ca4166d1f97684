// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelmsg.SendMessageToWX (no registry serves that package).
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;

/** Sends a message to a chat (WXSceneSession) or to Moments (WXSceneTimeline). */
public class SendMessageToWX {

    public static final int TYPE = 2;

    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene = WXSceneSession;

        @Override
        public int getType() {
            return TYPE;
        }
    }

    public static class Resp extends BaseResp {

        public Resp() {
        }

        /** Reads an answer carried by an intent's extras (see IWXAPI); a null bundle gives ERR_COMM. */
        public Resp(Bundle bundle) {
            if (bundle != null && bundle.getInt(IWXAPI.EXTRA_COMMAND) == TYPE) {
                errCode = bundle.getInt(IWXAPI.EXTRA_ERR_CODE, ErrCode.ERR_COMM);
                transaction = bundle.getString(IWXAPI.EXTRA_TRANSACTION);
            }
        }

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
