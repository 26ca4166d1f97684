// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelmsg.WXEmojiObject (no registry serves that package).
package com.tencent.mm.sdk.modelmsg;

public class WXEmojiObject implements WXMediaMessage.IMediaObject {
    public String emojiPath;
}
