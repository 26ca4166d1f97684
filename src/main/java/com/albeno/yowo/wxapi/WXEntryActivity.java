/*
 * Share sheet that is also the WeChat callback entry. onCreate reads share_type and picks a path:
 * type 0 without a video handles a WeChat authorization, 1, 2 and 4 show buttons for a video, 3
 * for an interest, and 5 sends an event share straight away. Type 2 with upload extras hides the
 * page and lets ShareDispatchTask pick the platform. Each path creates its SDK client lazily and
 * builds a message from videoInfo, interestInfo or shareEvent according to shareType. shareChannel
 * tells onNewIntent which SDK parses the returning intent; QQ results come in through
 * TencentShareListener and onActivityResult.
 */
package com.albeno.yowo.wxapi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeno.common.util.IdGenerator;
import com.albeno.common.util.Logger;
import com.albeno.common.util.ToastUtil;
import com.albeno.common.widget.ViewInject;
import com.albeno.yowo.R;
import com.albeno.yowo.activity.BaseActivity;
import com.albeno.yowo.model.InterestInfo;
import com.albeno.yowo.model.MediaFile;
import com.albeno.yowo.model.ResultLists;
import com.albeno.yowo.model.VideoInfo;
import com.albeno.yowo.ffmpeg.FFMpegUtil;
import com.albeno.yowo.util.ImageLoader;
import com.albeno.yowo.util.MediaDownloadManager;
import com.albeno.yowo.util.StoragePaths;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXEmojiObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Acts as the WeChat event handler, the Weibo response handler and the FFmpeg info listener, so
 * results from all three arrive as calls on this one instance, which holds the share state they
 * read.
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler, IWeiboHandler.Response, FFMpegUtil.OnInfoListener {


    //分享通道
    String shareChannel = "";
    /**
     * Set when a QQ share is posted; together with focusRegained it lets onWindowFocusChanged
     * close the page on the second focus change after posting.
     */
    private boolean qqShareSent = false;
    private boolean focusRegained = false;

    /**
     * GIF sent to WeChat as an emoji. onInfo replaces it with the FFmpeg output path, or with an
     * empty string when that file is missing.
     */
    private String resultEmojiPath = StoragePaths.emojiDir + File.separator + "resultEmoji.gif";

    private long startTimeMillis = 0L;
    private long endTimeMillis = 0L;


    // video
    VideoInfo videoInfo;
    /**
     * Interest shared under share type 3, read by the interest builders of all three platforms.
     */
    private InterestInfo interestInfo;
    // Text templates
    private ResultLists textTemplates;

    /**
     * Event query string for share type 5, split on & into pic, title and url by
     * buildWechatEventRequest.
     */
    private String shareEvent;

    //上传分享
    MediaFile uploadInfo;
    /**
     * Upload target: 0 Weibo, 1 WeChat timeline, 2 WeChat chat, 3 Qzone, and -1 when the extra is
     * absent. Together with a non-null uploadInfo it marks an upload share, which takes thumbnails
     * from uploadInfo.tag and adds the video to the activity result.
     */
    int platformType;

    // How are we showing share?
    int shareType;

    // Wechat api
    private IWXAPI wxApi;
    // Weibo api
    private IWeiboShareAPI weiboApi = null;
    // Tencent api
    public Tencent tencentApi;
    /**
     * Replaced by every call to ensureTencentApi; QQ results reach it through
     * Tencent.handleResultData.
     */
    IUiListener qqListener;

    /**
     * Local cache path of the video, named by IdGenerator from its URL; set on the GIF click
     * before the emoji task runs.
     */
    String gifPath;
    // Wechat buttons
    @ViewInject(R.id.ll_home_share_pyq)
    private LinearLayout pyqBtn;
    @ViewInject(R.id.ll_home_share_wechat)
    private LinearLayout wechatBtn;
    /**
     * Shown only when the video is already cached; a click on it converts the video into a GIF
     * emoji.
     */
    @ViewInject(R.id.ll_home_share_gif)
    private LinearLayout wechatGifBtn;
    // Weibo button
    @ViewInject(R.id.ll_home_share_weibo)
    private LinearLayout weiboBtn;
    // qzone button
    @ViewInject(R.id.ll_home_share_qzone)
    private LinearLayout qzoneBtn;
    // 取消按钮
    @ViewInject(R.id.tv_home_share_cancel)
    private TextView cancelBtn;

    /**
     * Created only for video share types, with this activity as the info listener, so the
     * conversion result arrives through onInfo.
     */
    FFMpegUtil ffmpegUtil;

    /**
     * Created only in setupVideoButtons, and onInfo sends to it, so the emoji flow needs that
     * setup to have run.
     */
    private Handler handler;

    /**
     * Shared by the QQ and Weibo success paths to report the share once the platform confirms it.
     */
    Runnable recordTask = new ShareRecordTask(this);

    /**
     * Handed to the thread pool when the GIF button is clicked.
     */
    private Runnable emojiGenerateTask = new EmojiGenerateTask(this);



    /**
     * Builds a WeChat emoji message that points at the GIF file at thumbPath, with the video
     * thumbnail scaled to 120x120 as preview. It clears uploadShare so that onResp counts the
     * result as an ordinary share.
     */
    private SendMessageToWX.Req buildEmojiRequest(String thumbPath,
                                               byte[] imageData) {
        // 初始化一个WXEmojiObject，填写path
        WXEmojiObject emoji = new WXEmojiObject();
        emoji.emojiPath = thumbPath;

        // 用WXEmojiObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(emoji);
        // 赋值缩放图

        uploadShare = false;
        Bitmap bmp = ImageLoader.getInstance().getBitmapOrDefault(videoInfo.thumbUrl);
        if (bmp != null) {
            msg.setThumbImage(Bitmap.createScaledBitmap(bmp, 120, 120, true));
        }

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The tag is "emoji" followed by the current millisecond clock.
        req.transaction = buildTransaction("emoji"); // transaction字段用于唯一标识一个请求
        req.message = msg;
        Logger.logDebug("SendMessageToWX.Req req = " + req);
        return req;
    }


    /**
     * Sends shares that are not webpages to a single chat. Only type 4, the emoji, builds a
     * request; any other type sends nothing. The parameter shadows the field of the same name.
     * Without WeChat installed a toast is shown instead.
     */
    void sendWechatRequest(int shareType){
        SendMessageToWX.Req req = null;
        this.ensureWxApi();
        if (wxApi.isWXAppInstalled()) {
            switch (shareType) {
                case 4:
                    req = buildEmojiRequest(resultEmojiPath, null);
                    break;
                default:
                    break;
            }
            if (req != null) {
                req.scene = SendMessageToWX.Req.WXSceneSession;
                wxApi.sendReq(req);
            }
        } else {
            ToastUtil.showLongToast(R.string.view_home_wx_no_install);
        }
    }

    /**
     * 　　 * 由微信终端回调，向第三方微信第三方发送请求。微信客户端向第三方应用请求数据。
     * 　　 *
     * 　　 * @param req
     * 　　     *            返回第三方微信第三方的请求对象。第三方微信第三方接收到此请求后，需要调用
     * 　　 *            {@link IWXAPI#sendResp(BaseResp)} 返回第三方微信第三方需要的数据。
     */
    @Override
    public void onReq(BaseReq req) {
        Logger.logDebug("=====onReq");
        // Request type 3 goes to onWxCheckRequest and type 4 is cast to a ShowMessageFromWX
        // request; other types are ignored.
        switch (req.getType()) {
            case 3:
                this.onWxCheckRequest();
                break;
            case 4:
                logWxMessage((ShowMessageFromWX.Req) req);
                break;
            default:
                break;
        }
    }

    // 微信授权回调，保存授权 code
    private void handleWechatAuth(Intent intent) {
        // Keeps only the first successful authorization code: an existing code is never replaced,
        // and an errCode other than 0 stores nothing. The page closes with RESULT_OK either way.
        SendAuth.Resp sendResp = new SendAuth.Resp(intent.getExtras());
        if (this.getApp2().getWxCode() == null && sendResp.errCode == 0) {
            this.getApp2().setWxCode(sendResp.code);
        }
        setResult(RESULT_OK);
        finish();
    }

    private void onWxCheckRequest() {
    }

    private void postQqShare(final Bundle params) {
        // The flag is set before posting so that the focus changes caused by the QQ client can
        // close the page; QzoneShareTask runs on the Tencent SDK's main handler.
        qqShareSent = true;
        ThreadManager.getMainHandler().post(new QzoneShareTask(this, params));
    }

    private void logWxMessage(ShowMessageFromWX.Req wchatReq) {
        WXMediaMessage media = wchatReq.message;
        WXAppExtendObject appdata = (WXAppExtendObject) media.mediaObject;

        StringBuffer msg = new StringBuffer();
        msg.append("description: ").append(media.description).append("\n").append("extInfo: ").append(appdata.extInfo)
                .append("\n").append("filePath: ").append(appdata.filePath);
    }

    private String buildTransaction(final String type) {
        // The tag is the type followed by the millisecond clock, for example "webpage" plus the
        // clock value; a null type gives the time alone.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Static, so every instance shares it. buildWechatWebpageRequest sets it for upload shares and
     * the emoji builder clears it; onResp reads it to choose the upload success callback and then
     * clears it.
     */
    static boolean uploadShare = false;
    // Share to wechat
    void shareWechat(boolean pyq) {
        // Picks the builder by shareType: 1 and 2 share the video as a webpage, 3 the interest, 5
        // the event. Type 4 and any other type send nothing here. pyq selects the timeline scene
        // instead of a single chat.
        SendMessageToWX.Req req = null;

        this.ensureWxApi();

        if (wxApi.isWXAppInstalled()) {
            switch (shareType) {
                case 1:
                    req = buildWechatWebpageRequest();
                    break;
                case 2:
                    req = buildWechatWebpageRequest();
                    break;
                case 3:
                    req = buildWechatInterestRequest();
                    break;
                case 5:
                    req = buildWechatEventRequest();
                    break;
                default:
                    break;

            }

            if (req != null) {
                if (pyq) {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                } else {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                }
                wxApi.sendReq(req);
            }
        } else {
            ToastUtil.showLongToast(R.string.view_home_wx_no_install);
        }
    }

    private void hideAndLoadUpload() {
        // Alpha 0 makes the window invisible, so no share sheet shows while ShareDispatchTask
        // fetches the video and shares it on the executor.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = 0.0f;
        getWindow().setAttributes(layoutParams);
        getApp2().getTaskExecutor().execute(new ShareDispatchTask(this));
    }

    /**
     * Needs videoInfo for types 1, 2 and 4. It shows the GIF button only when the video is already
     * cached, and it creates the FFmpeg helper and the result handler for the later conversion.
     * Type 3 hides the GIF button.
     */
    private void setupVideoButtons() {
        wechatGifBtn.setOnClickListener(this);
        switch (shareType) {
            case 1:
            case 2:
            case 4:
                boolean isExist = MediaDownloadManager.getInstance().isVideoCached(videoInfo.videoUrl);
                Logger.logDebug("videoUrl: " + videoInfo.videoUrl + ", isExist = " + isExist);
                if (isExist) {
                    wechatGifBtn.setVisibility(View.VISIBLE);
                } else {
                    wechatGifBtn.setVisibility(View.GONE);
                }
                this.ffmpegUtil = new FFMpegUtil();
                this.ffmpegUtil.setInfoListener(this);
                handler = new ShareResultHandler(this);
                break;
            case 3:
                wechatGifBtn.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void ensureWeiboApi() {
        // Created and registered once; onNewIntent forwards Weibo results only when this client
        // exists.
        if (weiboApi == null) {
            weiboApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
            weiboApi.registerApp(); // 将应用注册到微博客户端
        }
    }

    private void ensureWxApi() {
        // Created by whichever path needs WeChat first, and registered with the app id before any
        // request or intent is handled.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
        }
    }

    private void ensureTencentApi() {
        // The Tencent instance is created once and kept, but qqListener gets a new
        // TencentShareListener on every call.
        if (tencentApi == null) {
            tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        }
        qqListener = new TencentShareListener(this);
    }

    // Share to Weibo
    final void shareToWeibo() {

        // Shows a toast when Weibo is missing, and does nothing when the installed client lacks
        // API support. Types 1 and 2 share the video and type 3 the interest; other types send
        // nothing.
        this.ensureWeiboApi();

        if (!weiboApi.isWeiboAppInstalled()) {
            ToastUtil.showLongToast(R.string.view_home_weibo_no_install);
        } else {
            if (weiboApi.isWeiboAppSupportAPI()) {
                SendMultiMessageToWeiboRequest request = null;
                switch (shareType) {
                    case 1:
                        request = buildWeiboRequest();
                        break;
                    case 2:
                        request = buildWeiboRequest();
                        break;
                    case 3:
                        request = buildWeiboInterestRequest();
                        break;
                    default:
                        break;
                }

                if (request != null) {
                    weiboApi.sendRequest(WXEntryActivity.this, request);
                }
            }
        }
    }

    /**
     * Combines a webpage card, a template text post and an image. The card title is the video
     * description, or the default text when that is empty, and the card description is the
     * uploader name. Upload shares take the picture from uploadInfo.tag, others from thumbUrl. One
     * 120x120 bitmap serves as both the image and the card thumbnail; with no bitmap, both stay
     * empty.
     */
    private SendMultiMessageToWeiboRequest buildWeiboRequest() {
        ImageObject imageObject = new ImageObject();

        TextObject textObject = new TextObject();
        textObject.text = formatShareText(videoInfo.videoInfo, videoInfo.videoInfo, firstTag(), videoInfo.user.name, "");

        WebpageObject mediaObject = new WebpageObject();
        mediaObject.actionUrl = videoInfo.shareUrl;
        mediaObject.identify = Utility.generateGUID();
        if (!videoInfo.videoInfo.equals("")) {
            mediaObject.title = videoInfo.videoInfo;
        }
        else{
            mediaObject.title = getString(R.string.view_share_default_text);
        }
        mediaObject.description = videoInfo.user.name;
        Bitmap bitmap;
        if((uploadInfo!=null)&&(platformType!=-1)){
            bitmap = ImageLoader.getInstance().getBitmapOrDefault(uploadInfo.tag);
        } else {
            bitmap = ImageLoader.getInstance().getBitmapOrDefault(videoInfo.thumbUrl);
        }
        if (bitmap != null) {
            Bitmap bmp = Bitmap.createScaledBitmap(bitmap, 120, 120, true);
            imageObject.setImageObject(bmp);
            mediaObject.setThumbImage(bmp);
        }

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage(); // 初始化微博的分享消息
        weiboMessage.mediaObject = mediaObject;
        weiboMessage.imageObject = imageObject;
        weiboMessage.textObject = textObject;

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        return request;
    }

    /**
     * Sends the interest as a template text post with the interest image scaled to 120x120. The
     * title falls back to the default text when the name is empty.
     */
    private SendMultiMessageToWeiboRequest buildWeiboInterestRequest() {
        WebpageObject mediaObject = new WebpageObject();

        mediaObject.actionUrl = interestInfo.shareUrl;
        mediaObject.identify = Utility.generateGUID();
        if (!interestInfo.name.equals("")) {
            mediaObject.title = interestInfo.name;
        }
        else{
            mediaObject.title = getString(R.string.view_share_default_text);
        }
        mediaObject.description = interestInfo.creatorName;
        TextObject textObject = new TextObject();
        textObject.text = formatShareText(interestInfo.name, interestInfo.info, "", interestInfo.creatorName, interestInfo.name);

        ImageObject imageObject = new ImageObject();
        Bitmap bmp = Bitmap.createScaledBitmap(ImageLoader.getInstance().getBitmapOrDefault(interestInfo.image),
                120, 120, true);
        imageObject.setImageObject(bmp);

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage(); // 初始化微博的分享消息
        weiboMessage.imageObject = imageObject;
        weiboMessage.textObject = textObject;

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        return request;
    }

    /**
     * The title is the template text and the description is the video description, or the default
     * text when that is empty. Upload shares also set uploadShare and hand the video to the app so
     * that onResp can report the upload, and they use uploadInfo.tag instead of thumbUrl for the
     * thumbnail.
     */
    private SendMessageToWX.Req buildWechatWebpageRequest() {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = videoInfo.shareUrl;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = webpage;
        msg.title = formatShareText(videoInfo.videoInfo, videoInfo.videoInfo, firstTag(), videoInfo.user.name, "");
        if (!videoInfo.videoInfo.equals("")) {
            msg.description = videoInfo.videoInfo;
        }
        else{
            msg.description = getString(R.string.view_share_default_text);
        }
        Bitmap bmp;
        if((uploadInfo!=null)&&(platformType!=-1)){
            uploadShare = true;
            this.getApp2().setUploadShareVideo(videoInfo);
            bmp = ImageLoader.getInstance().getBitmapOrDefault(uploadInfo.tag);
        } else {
            uploadShare = false;
            bmp = ImageLoader.getInstance().getBitmapOrDefault(videoInfo.thumbUrl);
        }
        if (bmp != null) {
            msg.setThumbImage(Bitmap.createScaledBitmap(bmp, 120, 120, true));
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;

        return req;
    }

    /**
     * Same shape as the video webpage, filled from interestInfo; an empty info falls back to the
     * default text.
     */
    private SendMessageToWX.Req buildWechatInterestRequest() {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = interestInfo.shareUrl;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = webpage;
        msg.title = formatShareText(interestInfo.name, interestInfo.info, "", interestInfo.creatorName, interestInfo.name);
        if (!interestInfo.info.equals("")) {
            msg.description = interestInfo.info;
        }
        else{
            msg.description = getString(R.string.view_share_default_text);
        }
        Bitmap bmp = ImageLoader.getInstance().getBitmapOrDefault(interestInfo.image);
        if (bmp != null) {
            msg.setThumbImage(Bitmap.createScaledBitmap(bmp, 120, 120, true));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;

        return req;
    }

    private SendMessageToWX.Req buildWechatEventRequest() {
        String pic = null;
        String title = null;
        String url = null;
        // Pairs are split on &, matched by substring, and the value is the text between the first
        // and second =. For example, "pic=a.png&title=Hi&url=%2Fe%2F1" gives pic a.png, title Hi
        // and url /e/1 after URL decoding, and the url is then appended to the fixed share host.
        String[] paraArray = shareEvent.split("&");
        for (String str : paraArray) {
            if (str.contains("pic")) {
                pic = str.split("=")[1];
            }
            if (str.contains("title")) {
                title = str.split("=")[1];
            }
            if (str.contains("url")) {
                url = str.split("=")[1];
            }
        }

        try {
            pic = URLDecoder.decode(pic, "utf-8");
            title = URLDecoder.decode(title, "utf-8");
            url = "http://www.share-host.example" + URLDecoder.decode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = webpage;
        msg.title = title;
        // 等待缩略图加载完成
        Thread thread = new Thread(new SendTextTask(this, pic));
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        final Bitmap bmp = ImageLoader.getInstance().getCachedBitmap(pic);
        if (bmp != null) {
            msg.setThumbImage(Bitmap.createScaledBitmap(bmp, 120, 120, true));
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;

        return req;
    }

    // Share to qzone
    final void shareToQzone() {

        // Builds QQ parameters for types 1 and 2 (the video) or type 3 (the interest) and posts
        // them. Other types post nothing, and qqShareSent then stays false.
        this.ensureTencentApi();

        Bundle params = null;
        switch (shareType) {
            case 1:
                params = buildQqBundle();
                break;
            case 2:
                params = buildQqBundle();
                break;

            case 3:
                params = buildQqInterestBundle();
                break;

            default:
                break;
        }

        if (params != null) {
            postQqShare(params);
        }

    }

    /**
     * A req_type 1 share whose title is the uploader name and whose summary is the template text.
     * The image is passed as a one-element URL list, so upload shares still use thumbUrl rather
     * than uploadInfo.tag.
     */
    private Bundle buildQqBundle() {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", videoInfo.user.name);
        params.putString("summary", formatShareText(videoInfo.videoInfo, videoInfo.videoInfo, firstTag(), videoInfo.user.name, ""));
        params.putString("targetUrl", videoInfo.shareUrl);

        ArrayList<String> urls = new ArrayList<>();
        urls.add(videoInfo.thumbUrl);
        params.putStringArrayList("imageUrl", urls);
        return params;
    }

    /**
     * Interest version of the QQ bundle: name as title, template text as summary, interest image
     * URL.
     */
    private Bundle buildQqInterestBundle() {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", interestInfo.name);
        params.putString("summary",
                formatShareText(interestInfo.name, interestInfo.info, "", interestInfo.creatorName, interestInfo.name));
        params.putString("targetUrl", interestInfo.shareUrl);

        ArrayList<String> urls = new ArrayList<>();
        urls.add(interestInfo.image);
        params.putStringArrayList("imageUrl", urls);
        return params;
    }

    /** The video's first tag, for {tag1}; "" when it has none. */
    private String firstTag() {
        return videoInfo.tags.isEmpty() ? "" : videoInfo.tags.get(0);
    }

    public String formatShareText(String title, String info, String tag, String username, String interestName) {
        String text = "";
        if (textTemplates == null) {
            textTemplates = this.getApp2().getShareTextTemplates();
        }
        if (textTemplates == null) {
            // Not loaded yet (the home page loads them after the hot list): the title, or the
            // default text, stands in.
            return TextUtils.isEmpty(title) ? getString(R.string.view_share_default_text) : title;
        }

        List<String> itemList;
        switch (shareType) {
            case 1:
                itemList = textTemplates.items;
                break;
            case 2:
                itemList = textTemplates.entries;
                break;
            case 3:
                itemList = textTemplates.records;
                break;
            default:
                return text;
        }
        if (itemList.isEmpty()) {
            return TextUtils.isEmpty(title) ? getString(R.string.view_share_default_text) : title;
        }
        Random rand = new Random();
        // nextInt(size) yields an index from 0 to size-1, and the list was checked to be non-empty
        // above.
        int index = rand.nextInt(itemList.size());
        String itemExp = itemList.get(index);

        return itemExp.replace("{title}", title).replace("{info}", info).replace("{tag1}", tag)
                .replace("{username}", " @" + username + " ").replace("{interestname}", interestName);
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_video_share;
    }

    /**
     * Binds every button except the GIF one, which setupVideoButtons binds for video shares; every
     * click goes to onClick.
     */
    public void bindClickListeners() {
        weiboBtn.setOnClickListener(this);
        pyqBtn.setOnClickListener(this);
        wechatBtn.setOnClickListener(this);
        qzoneBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A request code of 10104 with RESULT_OK is handed straight to qqListener, and every
        // result is also forwarded to tencentApi when it exists.
        if (requestCode == 10104 && resultCode == RESULT_OK) {
            Tencent.handleResultData(data, qqListener);
        }

        if (tencentApi != null) {
            tencentApi.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        Logger.logDebug("Yowo WXEntryActivity onclick " + v.getId());
        super.onClick(v);
        // Clicks that are not allowed still reach super.onClick before returning. WeChat clicks
        // close the page at once because onResp receives the result, while Weibo and QQ keep it
        // open for their callbacks.
        if (!this.isClickAllowed()) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_home_share_weibo:
                shareToWeibo();
                shareChannel = "weibo";
                break;

            case R.id.ll_home_share_pyq:
                shareWechat(true);
                shareChannel = "wechat";
                finish();
                break;

            case R.id.ll_home_share_wechat:
                shareWechat(false);
                shareChannel = "wechat";
                finish();
                break;

            case R.id.ll_home_share_qzone:
                shareToQzone();
                shareChannel = "qq";
                break;

            case R.id.ll_home_share_gif:
                // A progress dialog shows while the emoji task runs on the pool; the flow ends
                // through onInfo and ShareResultHandler.
                gifPath = StoragePaths.videoCacheDir + File.separator + IdGenerator.generate(videoInfo.videoUrl);
                showProgress(false);
                this.getThreadPool().execute(emojiGenerateTask);
                break;

            case R.id.tv_home_share_cancel:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing extra gives 0, which is the WeChat callback case.
        shareType = intent.getIntExtra("share_type", 0);
        this.bindClickListeners();
        switch (shareType) {
            case 0:
                // Type 0 also covers WeChat starting this activity. With no video in the intent,
                // the WeChat SDK parses the intent, calling onReq or onResp, and the intent is
                // then read as an authorization result before the page closes.
                wechatGifBtn.setVisibility(View.VISIBLE);
                videoInfo = (VideoInfo) intent.getSerializableExtra("video_info");
                if (videoInfo == null) {
                    // To try authorization
                    this.ensureWxApi();
                    wxApi.handleIntent(intent, this);
                    handleWechatAuth(intent);
                    finish();
                }
                break;
            case 1:
                videoInfo = (VideoInfo) intent.getSerializableExtra("video_info");
                this.setupVideoButtons();
                break;
            case 3:
                interestInfo = (InterestInfo) intent.getSerializableExtra("interest_compere_info");
                break;
            case 4:
                videoInfo = (VideoInfo) intent.getSerializableExtra("video_info");
                this.setupVideoButtons();
                break;
            case 5:
                shareEvent = intent.getStringExtra("share_event");
                // Event shares go straight to the WeChat timeline; no buttons are used. A worker
                // sends it, since it waits for the thumbnail download.
                getApp2().getTaskExecutor().execute(new EventShareTask(this));
                shareChannel = "wechat";
                finish();
                break;
            case 2:
                uploadInfo = (MediaFile) intent.getSerializableExtra("upload_info");
                platformType = intent.getIntExtra("platform_type", -1);
                // An upload share needs both extras; if either is missing it falls back to an
                // ordinary video share.
                if ((uploadInfo != null) && (platformType != -1)) {
                    hideAndLoadUpload();
                } else {
                    videoInfo = (VideoInfo) intent.getSerializableExtra("video_info");
                    this.setupVideoButtons();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onInfo(String imagePath, int progress) {
        // Keeps the path only when the file exists. Message 1000 passes the WeChat send to
        // ShareResultHandler instead of sending from this callback.
        File exgifFile = new File(imagePath);
        if (!exgifFile.exists()) {
            this.resultEmojiPath = "";
        } else {
            this.resultEmojiPath = imagePath;
        }
        Logger.logDebug("onInfo fullPath: " + this.resultEmojiPath);

        handler.sendEmptyMessage(1000);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.logDebug("onNewIntent:" + shareChannel);
        // Picks the SDK that parses the returning intent: Weibo leads to onResponse, and WeChat
        // leads to onReq or onResp once setIntent has stored the new intent. QQ results come
        // through onActivityResult, so nothing is done here; an empty channel matches no case.
        switch (shareChannel) {
            case "qq":
                break;
            case "weibo":
                if (weiboApi != null) {
                    weiboApi.handleWeiboResponse(intent, this); // 当前应用唤起微博客户端后，微博客户端会将处理结果通过 Intent 返回
                }
                break;
            case "wechat":
                setIntent(intent);
                wxApi.handleIntent(intent, this);
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        Logger.logDebug("=====onResp:" + resp.errCode);
        int stringId = 0;
        // Maps the WeChat error code to a message; any code not listed gets the unknown text.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                stringId = R.string.errcode_success;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                stringId = R.string.errcode_cancel;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                stringId = R.string.errcode_deny;
                break;
            default:
                stringId = R.string.errcode_unknown;
                break;
        }

        // Reporting and the toast happen only while the app's debug flag is set, and the first
        // response clears it, so one response is reported each time the flag is set. A successful
        // upload share calls onUploadShareSucceeded and clears uploadShare.
        if (this.getApp2().isDebugEnabled()) {
            this.getApp2().setDebugEnabled(false);
            if (stringId == R.string.errcode_success) {
                if (uploadShare) {
                    this.getApp2().onUploadShareSucceeded();
                    uploadShare = false;
                } else {
                    this.getApp2().onShareSucceeded();
                }
            } else {
                this.getApp2().onShareFailed();
            }
            ToastUtil.showShortToast(stringId);
        }
        finish();
    }

    /**
     * Weibo result: 0 records a video share and sets RESULT_OK, adding the video under "video_info"
     * for upload shares. 1 and 2 only show a message. Every case closes the page.
     */
    @Override
    public void onResponse(BaseResponse baseResp) {
        switch (baseResp.errCode) {
            case 0:
                if (videoInfo != null) {
                    // Only a video share is reported, so interest shares skip the server call.
                    getThreadPool().execute(recordTask);
                }
                ToastUtil.showShortToast(R.string.weibosdk_demo_toast_share_success);
                if ((uploadInfo!=null)&&(platformType!=-1)) {
                    Intent intent = new Intent();
                    intent.putExtra("video_info", videoInfo);
                    this.setResult(RESULT_OK,intent);
                } else {
                    this.setResult(RESULT_OK);
                }
                break;
            case 1:
                ToastUtil.showShortToast(R.string.weibosdk_demo_toast_share_canceled);
                break;
            case 2:
                ToastUtil.showShortToast(R.string.weibosdk_demo_toast_share_failed);
                break;
            default:
                break;
        }

        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // QQ 分享发出后，再次获得焦点时关闭页面
        if (qqShareSent && focusRegained) {
            finish();
        }
        // Set after the check, so the first focus change after posting, as focus leaves for QQ,
        // never closes the page.
        if (qqShareSent) {
            focusRegained = true;
        }
        super.onWindowFocusChanged(hasFocus);
    }
}
