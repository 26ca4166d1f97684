// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelmsg.ShowMessageFromWX (no registry serves that package).
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** WeChat asks the app to show a message (request type 4). */
public class ShowMessageFromWX {

    public static class Req extends BaseReq {
        public WXMediaMessage message;

        @Override
        public int getType() {
            return 4;
        }
    }
}
