// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.WeiboMultiMessage (no registry serves that package).
package com.sina.weibo.sdk.api;

/** One Weibo post: text, an image and a web page, each optional. */
public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public WebpageObject mediaObject;
}
