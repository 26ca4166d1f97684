// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseReq (no registry serves that package).
package com.tencent.mm.sdk.modelbase;

/** A request exchanged with WeChat; getType() tells the kind (3 and 4 are requests from WeChat). */
public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
