// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseResp (no registry serves that package).
package com.tencent.mm.sdk.modelbase;

/** WeChat's answer to a request; errCode is one of ErrCode. */
public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode = ErrCode.ERR_COMM;
    public String transaction;

    public abstract int getType();
}
