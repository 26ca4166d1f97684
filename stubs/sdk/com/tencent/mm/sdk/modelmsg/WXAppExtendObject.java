// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelmsg.WXAppExtendObject (no registry serves that package).
package com.tencent.mm.sdk.modelmsg;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
    public String filePath;
}
