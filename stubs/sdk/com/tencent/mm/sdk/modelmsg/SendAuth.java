// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelmsg.SendAuth (no registry serves that package).
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;

/** WeChat sign-in: the answer carries an auth code when the user agreed. */
public class SendAuth {

    public static final int TYPE = 1;

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return TYPE;
        }
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;

        public Resp() {
        }

        /**
         * Reads a sign-in answer carried by an intent's extras (see IWXAPI). Anything else, or
         * null, gives ERR_COMM and no code: not signed in.
         */
        public Resp(Bundle bundle) {
            if (bundle != null && bundle.getInt(IWXAPI.EXTRA_COMMAND) == TYPE) {
                errCode = bundle.getInt(IWXAPI.EXTRA_ERR_CODE, ErrCode.ERR_COMM);
                transaction = bundle.getString(IWXAPI.EXTRA_TRANSACTION);
                code = bundle.getString(IWXAPI.EXTRA_AUTH_CODE);
                state = bundle.getString(IWXAPI.EXTRA_AUTH_STATE);
            }
        }

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
