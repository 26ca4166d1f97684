/*
 * Wraps the app's HTTP API in one lazily created client. Each public method picks a path from
 * ENDPOINTS through buildUrl, sometimes adds an id segment, and passes the URL with matching key
 * and value arrays to the inherited request helpers. It returns the raw HttpResponse for the
 * caller to parse. login and register pass their responses through keepSession, which copies the
 * client's cookies into the application's cookie store; the constructor installs that store on the
 * client when it reports hasStore. Logo and video uploads build multipart POSTs directly, Qiniu
 * uploads share one UploadManager, and the yowo.api.host property redirects both the API base and
 * the upload zone.
 */
package com.albeno.yowo.server;

import android.text.TextUtils;

import com.albeno.common.http.HttpRequestType;
import com.albeno.common.http.NetworkClient;
import com.albeno.yowo.YowoApplication;
import com.albeno.yowo.model.UserInfo2;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * Extends NetworkClient for httpClient, checkNetwork and the request, requestWithStringParts and
 * requestWithByteParts helpers that every API method here delegates to.
 */
class ApiClient2 extends NetworkClient {

    /**
     * Methods reach a path only by its position, so inserting or reordering entries shifts every
     * later index. For example, uploadVideo calls buildUrl(32) and depends on /uploadqiniu/video
     * staying at 32.
     */
    static final String[] ENDPOINTS = new String[] {
        "/user/register",         // 0 用户注册
        "/user/login",            // 1 用户登录
        "/user/logout",           // 2 用户登出
        "/var/video/hot",         // 3 变音视频热门列表
        "/upload/video",          // 4 老的视频上传接口
        "/user/info",             // 5 检索用户信息
        "/user/modify",           // 6 修改用户信息
        "/user/logo",             // 7 修改用户头像
        "/user/follow",           // 8 关注用户
        "/user/findnewfollow",    // 9 寻找新的朋友关注
        "/user/followlistv2",     // 10 关注列表
        "/user/fanlistv2",        // 11 粉丝列表
        "/user/messages",         // 12 获取消息列表
        "/user/newmes",           // 13 获取新消息数目
        "/var/video/list",        // 14 检索视频列表
        "/var/video/detail",      // 15 检索视频详细信息
        "/var/video/delete",      // 16 删除视频
        "/var/video/search",      // 17 搜索视频
        "/var/video/commentv3",   // 18 视频评论
        "/var/video/favorite",    // 19 收藏列表
        "/var/video/recommend",   // 20 推荐视频列表
        "/web/indexmail/feedback",// 21 用户反馈
        "/var/video/share",       // 22 视频分享
        "/user/messagedel",       // 23 删除某条通知消息
        "/var/video/report",      // 24 举报视频
        "/api/initmespush",       // 25 推送信息初始化
        "/var/video/commentdel",  // 26 删除评论消息
        "/user/forget_passwd",    // 27 忘记密码功能
        "/var/effects",           // 28 取得特效列表
        "/var/effectmusics",      // 29 获取特效的音乐数据
        "/var/effectpreview",     // 30 获取特效的预览视频
        "/token/qiniu",           // 31 获取七牛的上传 token 数据
        "/uploadqiniu/video",     // 32 七牛视频上传
        "/user/findnewfollowv2",  // 33 用户根据名字查找关注好友
        "/var/eventv2",           // 34 获取事件列表
        "/var/interestsv2",       // 35 获取兴趣列表
        "/var/interestv2",        // 36 获取兴趣页面数据
        "/var/interestreader",    // 37 兴趣阅读数据
        "/var/interestfavor",     // 38 兴趣收藏
        "/var/sharetext",         // 39 取得视频分享文本
        "/var/selectinterests"    // 40 取得推荐的兴趣列表
    };
    /**
     * Set by the first getInstance call and then reused, so the constructor's cookie-store check
     * runs only once per process.
     */
    private static ApiClient2 instance = null;
    /**
     * Built on first use by either Qiniu upload method and then shared, so yowo.api.host is read
     * for uploads only at that first upload.
     */
    private UploadManager uploadManager;

    /**
     * When the application store reports hasStore, the inherited httpClient uses that store
     * directly, so cookies from later responses land in it. Otherwise the client keeps its own
     * store until keepSession copies cookies across.
     */
    private ApiClient2(){
        if(YowoApplication.getInstance().getCookieStore().hasStore()) {
            httpClient.setCookieStore(YowoApplication.getInstance().getCookieStore());
        }
    }
    /**
     * Adds ENDPOINTS at that index to the host. For example, 13 yields the host followed by
     * /user/newmes. The system property yowo.api.host, when set, replaces the default host.
     */
    private String buildUrl(int userId){
        // An index outside 0 to 40 throws ArrayIndexOutOfBoundsException. The property is read on
        // every call, so changing it affects the next request built, but not an UploadManager that
        // already exists.
        return System.getProperty("yowo.api.host", "https://www.api-host.example") + ENDPOINTS[userId];
    }
    /**
     * Every caller shares this one client, its cookies and its UploadManager.
     */
    public static ApiClient2 getInstance(){
        if( instance == null ){
            instance = new ApiClient2();
        }
        return instance;
    }
    public HttpResponse getNewMessages() {
        // Plain GET with no fields and no id segment.
        return request(buildUrl(13), HttpRequestType.HTTP_REQUEST_TYPE_GET);
    }
    /**
     * The target id goes in the path and the flag in a form field named new. For example,
     * followUser(1, "42") posts new=1 to host/user/follow/42. A null userId yields the segment
     * /null through string concatenation.
     */
    public HttpResponse followUser(int isNew, String userId){
        String url = buildUrl(8) + "/" + userId;
        return requestWithByteParts(url, new String[]{ "new" },
                new String[]{ String.valueOf(isNew)},
                new byte[0][]);
    }
    /**
     * Uses endpoint 19, like getFavorites, but sends a byte-parts request with a video id and the
     * new flag, whereas getFavorites sends string parts with a user id.
     */
    public HttpResponse favoriteVideo(int isNew, String videoId){
        String url = buildUrl(19) + "/" + videoId;
        return requestWithByteParts(url, new String[]{ "new" },
                new String[]{ String.valueOf(isNew)},
                new byte[][]{ });
    }
    public HttpResponse login(UserInfo2 info) {
        String url = buildUrl(1);
        HttpResponse response;
        // enabled chooses email-style fields; otherwise third-party fields are sent. Both branches
        // send the device IMEI, and the key and value arrays have the same length and order.
        if(info.enabled){
            response = requestWithByteParts(url,
                    "email,passwd,imei".split(","),
                    new String[]{info.email, info.nickname, DeviceInfo.getImei()},
                    new byte[][]{});
        } else {
            response = requestWithByteParts(url,
                    "access_token,source,imei,openid".split(","),
                    new String[]{info.avatar, info.source, DeviceInfo.getImei(), info.signature},
                    new byte[][]{});
        }
        // The response goes to keepSession whatever its status, so cookies are copied after any
        // non-null reply.
        return keepSession(response);
    }
    /**
     * Copies every cookie now held in httpClient's store, not just those set by this response,
     * into the application store. For a null response nothing is copied and null is returned.
     */
    private HttpResponse keepSession(HttpResponse response) {
        if( response!=null ) {
            for(Cookie c: httpClient.getCookieStore().getCookies()) {
                YowoApplication.getInstance().getCookieStore().addCookie(c);
            }
        }
        return response;
    }
    public HttpResponse logout() {
        String url = buildUrl(2);
        // Sends only the IMEI. Neither cookie store is cleared in this method.
        return requestWithByteParts(url, new String[]{ "imei" }, new String[]{ DeviceInfo.getImei() }, new byte[0][]);
    }
    public HttpResponse register(UserInfo2 info) {
        String url = buildUrl(0);
        HttpResponse response;
        // Both branches send allow_same as the fixed string "1". The email branch turns sex into
        // text by concatenation, so sex 1 becomes "1".
        if( info.enabled ){
            response = requestWithByteParts(url,
                    "email,passwd,allow_same,sex".split(","),
                    new String[]{info.email, info.nickname, "1", info.sex + ""},
                    new byte[][]{ });
        }
        else {
            response = requestWithByteParts(url,
                    "access_token,source,name,allow_same".split(","),
                    new String[]{ info.avatar, info.source, info.name, "1"},
                    new byte[][]{});
        }
        // The session that register opens is kept as login's is.
        return keepSession(response);
    }
    /**
     * 获取视频列表
     *
     * @param  isHot    参数名
     * @param  lastId   参数值，为空时直接 GET
     */
    public HttpResponse getHotVideos(String isHot, String lastId) {
        String url = buildUrl(3);

        // TextUtils.isEmpty is true for both null and "", so either one sends a bare GET with no
        // fields.
        if( TextUtils.isEmpty(lastId) )
            return request(url, HttpRequestType.HTTP_REQUEST_TYPE_GET);
        else
            return requestWithStringParts(url, new String[]{ isHot }, new String[]{ lastId }, new String[0][]);
    }
    public HttpResponse uploadLogo(String filename){
        // Returns null when checkNetwork is false or execute throws. Otherwise it returns the
        // server's response whatever its status.
        if( checkNetwork() ) {
            HttpPost httpPost;
            MultipartEntity multipartEntity;
            String url;

            url = buildUrl(7);
            httpPost = new HttpPost(url);
            // These three device headers match those in uploadVideo. They are set by hand because
            // this POST goes straight to httpClient instead of the inherited helpers.
            httpPost.addHeader("imei", DeviceInfo.getImei());
            httpPost.addHeader("version", DeviceInfo.getVersionName());
            httpPost.addHeader("appid", DeviceInfo.getAppChannel());

            FileBody fileBody = new FileBody(new File(filename));
            multipartEntity = new MultipartEntity();
            // The image file is the only part, under the name pic.
            multipartEntity.addPart("pic", fileBody);

            httpPost.setEntity(multipartEntity);
            try {
                HttpResponse response = httpClient.execute(httpPost);
                return response;
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    public HttpResponse getUserVideos(String userId, String thumbWidth, String thumbHeight){
        String url = buildUrl(14);
        // Besides user_id, thumbWidth is sent as a field name and thumbHeight as its value.
        return requestWithStringParts(url, new String[]{"user_id", thumbWidth}, new String[]{ userId, thumbHeight }, new String[0][]);
    }
    public HttpResponse getMessages(String lastId){
        String url = buildUrl(12);
        // Null or empty lastId sends a bare GET; otherwise lastId is sent under last_id.
        if( TextUtils.isEmpty(lastId) )
            return request(url, HttpRequestType.HTTP_REQUEST_TYPE_GET);
        else
            return requestWithStringParts(url, new String[]{ "last_id" }, new String[]{ lastId }, new String[0][]);
    }
    public HttpResponse getVideoDetail(String videoId){
        String url = buildUrl(15);
        return requestWithStringParts(url, new String[]{ "video_id" }, new String[]{ videoId }, new String[0][]);
    }
    public HttpResponse deleteVideo(String videoId){
        String url = buildUrl(16);
        return requestWithStringParts(url, new String[]{ "video_id" }, new String[]{ videoId }, new String[0][]);
    }
    public HttpResponse getComments(String videoId, String lastId){
        // Reads from the same path that postComment writes to. Here lastId is sent even when it is
        // null or empty.
        String url = buildUrl(18) + "/" + videoId;
        return requestWithStringParts(url, new String[]{ "last_id" }, new String[]{ lastId }, new String[0][]);
    }
    public HttpResponse sendFeedback(String email, String msg, String name) {
        // Keys and values line up by position, so email, msg and name must stay in this order.
        String keys[] = "email,content,name".split(",");
        String vals[] = { email, msg, name };
        String url = buildUrl(21);

        return requestWithByteParts(url, keys, vals, new byte[0][]);
    }
    /**
     * 上传视频
     */
    public HttpResponse uploadVideo(String url_video, String url_thumb, String url_audio, String comment, String type, String boxstring, String tags, String interest_id, String weibo_token){
        // Like uploadLogo, this returns null when checkNetwork is false or execute throws.
        if( checkNetwork() ) {
            HttpPost httpPost;
            MultipartEntity multipartEntity;
            String url;

            url = buildUrl(32);
            httpPost = new HttpPost(url);
            httpPost.addHeader("imei", DeviceInfo.getImei());
            httpPost.addHeader("version", DeviceInfo.getVersionName());
            httpPost.addHeader("appid", DeviceInfo.getAppChannel());

            // boxstring is a local file path sent as a file part. url_video, url_thumb and the
            // other arguments are sent as text.
            FileBody fileBody = new FileBody(new File(boxstring));

            multipartEntity = new MultipartEntity();
            multipartEntity.addPart("boxstring", fileBody);
            // If any StringBody constructor throws, the parts after it are not added, but the POST
            // still goes out with the parts added so far.
            try {
                StringBody infoBody = new StringBody(comment, Charset.forName("UTF-8"));
                StringBody tagsBody = new StringBody(tags, Charset.forName("UTF-8"));
                // type and weibo_token are built without an explicit charset, unlike the UTF-8
                // text fields around them.
                StringBody typeBody = new StringBody(type);
                StringBody weiboBody = new StringBody(weibo_token);
                StringBody videoBody = new StringBody(url_video, Charset.forName("UTF-8"));
                StringBody thumbBody = new StringBody(url_thumb, Charset.forName("UTF-8"));
                StringBody interestBody = new StringBody(interest_id, Charset.forName("UTF-8"));
                multipartEntity.addPart("video", videoBody);
                multipartEntity.addPart("thumb", thumbBody);
                multipartEntity.addPart("info", infoBody);
                // An empty tags string leaves the tags part out entirely instead of sending an
                // empty value.
                if (!"".equals(tags)) {
                    multipartEntity.addPart("tags", tagsBody);
                }
                multipartEntity.addPart("type", typeBody);
                multipartEntity.addPart("weibo_token", weiboBody);
                multipartEntity.addPart("interest_id", interestBody);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            httpPost.setEntity(multipartEntity);
            try {
                HttpResponse response = httpClient.execute(httpPost);
                return response;
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    public void uploadVideoToQiniu(String token, String filename, UpCompletionHandler handler, UploadOptions opt) {
        // Creates the shared manager on first use. put returns at once with no key argument, and
        // the outcome arrives through handler.
        if( uploadManager == null )
            uploadManager = newUploadManager();
        uploadManager.put(filename, null, token, handler, opt);
    }
    /**
     * Qiniu's default hosts, or, when yowo.api.host is set, an upload zone at that host.
     */
    private static UploadManager newUploadManager() {
        // An unset or empty property keeps the library's default upload hosts.
        String host = System.getProperty("yowo.api.host");
        if (TextUtils.isEmpty(host)) {
            return new UploadManager();
        }
        URI uri = URI.create(host);
        Configuration config = new Configuration.Builder()
                .zone(new FixedZone(new String[]{ uri.getAuthority() }))
                .useHttps("https".equals(uri.getScheme()))
                .build();
        return new UploadManager(config);
    }

    /**
     * 修改用户信息
     * @param user
     */
    public HttpResponse updateProfile(UserInfo2 user) {
        // sex is sent as its decimal string, and age is sent as given.
        String keys[] = "name,sex,age".split(",");
        String vals[] = { user.name, String.valueOf(user.sex), user.age };
        String url = buildUrl(6);
        return requestWithByteParts(url, keys, vals, new byte[0][]);
    }
    public HttpResponse findNewFollows(String key, String last_id){
        // Uses endpoint 9, which is separate from searchNewFollowers on endpoint 33. Both keyword
        // and last_id are sent even when they are empty.
        String keys[] = "keyword,last_id".split(",");
        String vals[] = { key, last_id };
        String url = buildUrl(9);

        return requestWithStringParts(url, keys, vals, new String[0][]);
    }
    /**
     * The user id goes in the path and last_id in a field, the same layout as getFanList on
     * endpoint 11.
     */
    public HttpResponse getFollowList(String userId, String last_id){
        String url;
        url = buildUrl(10);
        url += "/" + userId;
        return requestWithStringParts(url, new String[]{ "last_id" }, new String[]{ last_id }, new String[0][]);
    }
    public HttpResponse getFanList(String userId, String last_id){
        String url;
        url = buildUrl(11);
        url += "/" + userId;
        return requestWithStringParts(url, new String[]{ "last_id" }, new String[]{ last_id }, new String[0][]);
    }
    /**
     * GET with the user id as the only input, placed in the path.
     */
    public HttpResponse getUserInfo(String userId){
        String url;
        url = buildUrl(5);
        url += "/" + userId;
        return request(url, HttpRequestType.HTTP_REQUEST_TYPE_GET);
    }
    /**
     * Posts byte parts to the same path that getComments reads. reply_user is sent even when it is
     * null or empty.
     */
    public HttpResponse postComment(String videoId, String content, String reply_user){
        String url;
        url = buildUrl(18);
        url += "/" + videoId;
        String keys[] = "content,reply_user".split(",");
        String vals[] = { content, reply_user };

        return requestWithByteParts(url, keys, vals, new byte[0][]);
    }
    /**
     * POST with no fields; the comment id in the path is the only input.
     */
    public HttpResponse deleteComment(String commentId){
        String url;
        url = buildUrl(26);
        url += "/" + commentId;
        return request(url, HttpRequestType.HTTP_REQUEST_TYPE_POST);
    }
    /**
     * 获取推荐视频数据
     *
     * @param key
     * @param last_id
     */
    public HttpResponse getRecommendVideos(String key, String last_id)
    {
        String url = buildUrl(20);

        if( TextUtils.isEmpty(last_id) )
            return request(url, HttpRequestType.HTTP_REQUEST_TYPE_GET);
        else
            return requestWithStringParts(url, new String[]{ key }, new String[]{ last_id }, new String[0][]);
    }
    /**
     * 分享视频
     *
     * @param video_id
     * @param source
     */
    public HttpResponse shareVideo(String video_id, String source)
    {
        // StringBuffer here gives the same string as concatenation: the share path, a slash, then
        // video_id.
        String url = new StringBuffer()
                .append(buildUrl(22))
                .append("/" + video_id)
                .toString();

        String keys[] = {"source"};
        String vals[] = {source};

        return requestWithByteParts(url, keys, vals, new byte[0][]);
    }
    /**
     * 删除消息
     *
     * @param msgid
     */
    public HttpResponse deleteMessage(String msgid){
        // Same POST-with-id-only layout as deleteComment, on endpoint 23.
        String url;
        url = buildUrl(23);
        url += "/" + msgid;
        return request(url, HttpRequestType.HTTP_REQUEST_TYPE_POST);
    }
    /**
     * 忘记密码
     *
     * @param email
     */
    public HttpResponse forgetPassword(String email){
        // Sends the IMEI along with the email.
        String keys[] = { "email", "imei" };
        String vals[] = { email, DeviceInfo.getImei() };
        String url = buildUrl(27);
        return requestWithStringParts(url, keys, vals, new String[0][]);
    }
    /**
     * 获取特效列表
     * @param etag
     */
    public HttpResponse getEffects(String etag) {
        String url = buildUrl(28);

        // With an etag, no form fields are sent, only an If-None-Match header carrying it, so the
        // server may answer 304 and the caller must handle that. A null or empty etag sends a bare
        // GET.
        if(!TextUtils.isEmpty(etag))
            return requestWithStringParts(url, new String[0], new String[0], new String[]{"If-None-Match"}, new String[]{etag});
        else
            return request(url, HttpRequestType.HTTP_REQUEST_TYPE_GET);
    }
    /**
     * 获取特效音乐
     * @param etag
     */
    public HttpResponse getEffectMusics(String etag) {
        String url = buildUrl(29);

        // Same conditional-request logic as getEffects, on endpoint 29.
        if(!TextUtils.isEmpty(etag))
            return requestWithStringParts(url, new String[0], new String[0], new String[]{"If-None-Match"}, new String[]{etag});
        else
            return request(url, HttpRequestType.HTTP_REQUEST_TYPE_GET);
    }
    /**
     * 获取特效预览视频
     * @param effectId
     */
    public HttpResponse getEffectPreview(String effectId){
        String url;
        url = buildUrl(30);
        url += "/" + effectId;
        // GET with the effect id appended to the path.
        return request(url, HttpRequestType.HTTP_REQUEST_TYPE_GET);
    }
    /**
     * 获取七牛上传 token
     * @param filename
     */
    public HttpResponse getQiniuToken(String filename){
        String url;
        url = buildUrl(31);
        // The filename is the only field sent.
        return requestWithStringParts(url, new String[]{ "filename" }, new String[]{ filename }, new String[0][]);
    }
    /**
     * 搜索关注
     * @param type
     * @param last_id
     * @param keyword
     */
    public HttpResponse searchNewFollowers(int type, String last_id, String keyword){
        String url;
        url = buildUrl(33);
        String keys[] = "type,last_id,keyword".split(",");
        // type becomes text by concatenation, so 2 becomes "2".
        String vals[] = {"" + type, last_id, keyword};
        return requestWithStringParts(url, keys, vals, new String[0][]);
    }
    public HttpResponse getInterests(String show_unread, String show_ext, String last_id){
        String url = buildUrl(35);
        String keys[] = "show_unread,show_ext,last_id".split(",");
        String vals[] = {show_unread, show_ext, last_id};
        // All three values are sent as given, under fixed field names.
        return requestWithStringParts(url, keys, vals, new String[0][]);
    }
    public HttpResponse getInterestVideos(String interestId, String is_hot, String last_id, String showInterest){
        // The interest id goes in the path, and the hot flag, last_id and showInterest are sent as
        // fields.
        String url = buildUrl(36);
        url += "/" + interestId;
        String keys[] = "is_hot,last_id,show_interest".split(",");
        String vals[] = {is_hot, last_id, showInterest};
        return requestWithStringParts(url, keys, vals, new String[0][]);
    }
    public HttpResponse getInterestReader(String interestId, Long last_time){
        String url = buildUrl(37);
        url += "/" + interestId;
        String keys[] = { "last_time" };
        // String.valueOf on a null Long gives "null", which is then sent as the field value.
        String vals[] = { String.valueOf(last_time) };
        return requestWithStringParts(url, keys, vals, new String[0][]);
    }
    public HttpResponse getFavorites(String userId, int page, Long last_time){
        String url;
        // Shares endpoint 19 with favoriteVideo. page is sent under show_relation, and a null
        // last_time becomes "null".
        url = buildUrl(19);
        url += "/" + userId;
        String keys[] = "show_relation,last_time".split(",");
        String vals[] = { String.valueOf(page), String.valueOf(last_time) };
        return requestWithStringParts(url, keys, vals, new String[0][]);
    }
    public HttpResponse initPush(int pushStatus, String channelId, String pushUserId){
        String keys[] = "imei,allow_push,channel_id,push_user_id,system".split(",");
        // system is always "android", and allow_push is the decimal string of pushStatus.
        String vals[] = {DeviceInfo.getImei(), String.valueOf(pushStatus), channelId, pushUserId, "android" };
        // Sent as byte parts like the other write calls, with the IMEI first.
        String url = buildUrl(25);
        return requestWithByteParts(url, keys, vals, new byte[0][]);
    }
    /**
     * Reads from the endpoint that favorInterest writes to. This call uses string parts with page,
     * while favorInterest uses byte parts with the new flag.
     */
    public HttpResponse getInterestFavorites(String interestId, int page){
        String url;
        url = buildUrl(38);
        url += "/" + interestId;
        String keys[] = { "page" };
        String vals[] = { String.valueOf(page) };
        return requestWithStringParts(url, keys, vals, new String[0][]);
    }
    public HttpResponse favorInterest(String interestId, int isNew){
        String url;
        url = buildUrl(38);
        url += "/" + interestId;
        String keys[] = { "new" };
        String vals[] = { String.valueOf(isNew) };
        return requestWithByteParts(url, keys, vals, new byte[0][]);
    }
    public HttpResponse getShareText(){
        String url = buildUrl(39);
        // Plain GET with no parameters.
        return request(url, HttpRequestType.HTTP_REQUEST_TYPE_GET);
    }
    public HttpResponse getSelectInterests(){
        String url = buildUrl(40);
        // Plain GET with no parameters.
        return request(url, HttpRequestType.HTTP_REQUEST_TYPE_GET);
    }
    public HttpResponse getEvents() {
        String url = buildUrl(34);
        // Plain GET with no parameters.
        return request(url, HttpRequestType.HTTP_REQUEST_TYPE_GET);
    }
    public void uploadToQiniu(String token, String filename, UpCompletionHandler handler, UploadOptions opt) {
        // Same body as uploadVideoToQiniu, so both methods share and lazily create the single
        // UploadManager.
        if( uploadManager == null )
            uploadManager = newUploadManager();
        uploadManager.put(filename, null, token, handler, opt);
    }
    public HttpResponse getWeixinAccessToken(String code) {
        //https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code
        StringBuilder builder = new StringBuilder();
        // Builds the token exchange URL from fixed app parameters and appends code exactly as
        // given, without URL encoding. The request goes to the public WeChat API, not to
        // yowo.api.host.
        builder.append("https://api.weixin.qq.com/sns/oauth2/access_token?")
                .append("appid=").append("YOUR_WECHAT_APP_ID")
                .append("&secret=").append("YOUR_WX_APP_SECRET")
                .append("&code=").append(code)
                .append("&grant_type=").append("authorization_code");

        return request(builder.toString(), HttpRequestType.HTTP_REQUEST_TYPE_GET);
    }
    public HttpResponse refreshWeixinToken(String token) {
        //https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=APPID&grant_type=refresh_token&refresh_token=REFRESH_TOKEN
        StringBuilder builder = new StringBuilder();
        // Same pattern as getWeixinAccessToken, with the refresh token appended exactly as given.
        builder.append("https://api.weixin.qq.com/sns/oauth2/refresh_token?")
                .append("appid=").append("YOUR_WECHAT_APP_ID")
                .append("&grant_type=").append("refresh_token")
                .append("&refresh_token=").append(token);
        return request(builder.toString(), HttpRequestType.HTTP_REQUEST_TYPE_GET);
    }
    public HttpResponse reportVideo(String videoId) {
        String url = buildUrl(24);
        // Splitting a string that has no comma gives a one-element key array to match the single
        // value.
        String keys[] = "video_id".split(",");
        String vals[] = {videoId};
        return requestWithByteParts(url, keys, vals, new byte[0][]);
    }
}
