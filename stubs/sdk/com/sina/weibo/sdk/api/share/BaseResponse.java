// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.share.BaseResponse (no registry serves that package).
package com.sina.weibo.sdk.api.share;

/** Weibo's answer to a share: errCode 0 sent, 1 cancelled, 2 failed. */
public class BaseResponse {
    public int errCode;
    public String errMsg;
    public String transaction;
}
