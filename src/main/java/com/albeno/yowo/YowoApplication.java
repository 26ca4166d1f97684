/*
 * Serves as the application object for the whole app. Native libraries load once when the class is
 * initialized, and onCreate then publishes the static instance and sets up, in order, the push
 * front end, logging, the database with its defaults, the cookie store, storage directories and
 * the API client, and finally works out auto-play. The object also holds in-memory lists that
 * screens share, the current activity, and the current draft. Background work goes through the
 * inherited task executor, and upload and share callbacks reach the current activity only when it
 * is one of the expected types.
 */
package com.albeno.yowo;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.baidu.frontia.FrontiaApplication;
import com.albeno.common.AlbenoApplication;
import com.albeno.common.cache.FileCacheData;
import com.albeno.common.util.FileUtils2;
import com.albeno.common.util.Logger;
import com.albeno.common.util.SdCardUtil;
import com.albeno.yowo.activity.BaseActivity;
import com.albeno.yowo.activity.HomeActivity;
import com.albeno.yowo.activity.UserDetailActivity;
import com.albeno.yowo.activity.VideoDetailActivity;
import com.albeno.yowo.cache.CacheManager;
import com.albeno.yowo.model.ResultLists;
import com.albeno.yowo.model.UserInfo2;
import com.albeno.yowo.model.VideoInfo;
import com.albeno.yowo.server.ApiClient;
import com.albeno.yowo.server.PersistentCookieStore;
import com.albeno.yowo.server.YowoApiClient;
import com.albeno.yowo.util.BindUtils;
import com.albeno.yowo.util.FileUtils;
import com.albeno.yowo.util.ImageLoader;
import com.albeno.yowo.util.StoragePaths;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class YowoApplication extends AlbenoApplication{
	/**
	 * 文件缓存
	 */
	private ApiClient apiClient;
	/**
	 * 数据库
	 */
	private CacheManager database;
	/**
	 * cookie
	 */
	private PersistentCookieStore cookieStore;
	/**
	 * 本地配置
	 */
	private SharedPreferences preferences;
	/**
	 * 主页的视频列表
	 */
	private List homeFeeds = new LinkedList();
	/**
	 * 关注列表
	 */
	private List followList = new LinkedList();
	/**
	 * 草稿列表
	 */
	private List drafts = new ArrayList();
	/**
	 * 用户消息
	 */
	private List messages = new ArrayList();
	/**
	 * 缓存列表
	 */
	private List cacheList = new ArrayList();
	/**
	 * 下载列表
	 */
	private List downloadList = new ArrayList();
	/**
	 * 草稿路径
	 */
	private String draftPath;
	/**
	 * 当前的草稿
	 */
	private UserInfo2 currentDraft;
	/**
	 * 当前页面
	 */
	BaseActivity currentActivity;
	/**
	 * 自动播放
	 */
	private boolean autoPlayEnabled = false;
	private ResultLists shareTextTemplates;
	/**
	 * debug模式
	 */
	private boolean debugEnabled = false;
	/**
	 * 微信授权 code
	 */
	private String wxCode;
	/**
	 * 是否正在退出
	 */
	private boolean exiting = false;

	/*加载本地库*/
	static {
		// Runs once when the class is first initialized, before onCreate; if a library is missing,
		// loadLibrary throws UnsatisfiedLinkError and class initialization fails.
		System.loadLibrary("avutil-54");
		System.loadLibrary("avcodec-56");
		System.loadLibrary("avformat-56");
		System.loadLibrary("swscale-3");
		System.loadLibrary("swresample-1");
		System.loadLibrary("avfilter-5");
		System.loadLibrary("NativeModel");
	}

	/**
	 * 文件初始化
	 */
	private void initDirectories() {  
		
        /*创建文件夹*/  
        if (SdCardUtil.isSdCardMounted()) {  
        	
            FileUtils2.createDir(StoragePaths.rootDir);  
            FileUtils2.createDir(StoragePaths.videoDir);  
            FileUtils2.createDir(StoragePaths.imageCacheDir);  
            FileUtils2.createDir(StoragePaths.videoTmpDir);  
            FileUtils2.createDir(StoragePaths.videoCacheDir);  
            FileUtils2.createDir(StoragePaths.musicDir);  
            FileUtils2.createDir(StoragePaths.musicTmpDir);  
            FileUtils2.createDir(StoragePaths.emojiDir);  
             
            // Queued only after the directories above are made, and run off the calling thread.
            getTaskExecutor().execute(new IconDirInitTask(this));
            getTaskExecutor().execute(new MusicDirInitTask(this));
        }  
    }  
	
	/**
	 * Returns null when the key is absent or the lookup throws; a null metaData bundle also ends
	 * in the swallowed exception and yields null.
	 */
	private String readMetaData(String metaKey){
		String metaValue = null;
		try {
			ApplicationInfo appInfo = getPackageManager()
					.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			Object o = appInfo.metaData.get(metaKey);
			if (o != null) {
				metaValue = o.toString();
			} 
		} catch (Exception e) {

		}
		return metaValue;
	}
	
	/**
	 * Stays null until onCreate assigns it.
	 */
	private static YowoApplication instance = null;
	
	public ResultLists getShareTextTemplates(){
		return shareTextTemplates;
	}
	
	public SharedPreferences getPreferences(){
		// Created lazily on first use; every caller shares the one private preferences file.
		if(preferences == null){
			preferences = getSharedPreferences("albeno_yowo_sp", MODE_PRIVATE);
		}
		return preferences;
	}
	
	/**
	 * 根据网络类型更新自动播放
	 */
	public void updateAutoPlay(){
		boolean wifiPlay = getPreferences().getBoolean("wifi_auto_play", true);
		boolean mobilePlay = getPreferences().getBoolean("3g_auto_play", false);
		ConnectivityManager connectivityManager = 
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		int type = -1;
        if (connectivityManager != null) {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();

            if (info != null && info.isAvailable()) {
                type = info.getType();
            }
        }
		// Because && binds tighter than ||, this reads (wifiPlay and Wi-Fi) or (mobilePlay and
		// mobile). With the defaults (true, false) on a mobile network it gives false; with no
		// usable network, type stays -1 and it also gives false.
		if(wifiPlay && (type == ConnectivityManager.TYPE_WIFI) || (mobilePlay && (type == ConnectivityManager.TYPE_MOBILE))){
			autoPlayEnabled = true;
		} else {
			autoPlayEnabled = false;
		}
	}
	
	public boolean isAutoPlayEnabled(){
		return autoPlayEnabled;
	}
	/**
	 * 获得cookie
	 */
	public PersistentCookieStore getCookieStore(){
		return cookieStore;
	}
	/**
	 * 草稿保存路径
	 */
	public String getDraftPath(){
		return draftPath;
	}
	/**
	 * 返回当前日志debug状态
	 */
	public boolean isDebugEnabled(){
		return debugEnabled;
	}
	/**
	 * 获得渠道号
	 */
	public String getChannel(){
		// Starts from a fallback; at level 2 the manifest value CHANNEL replaces it when present,
		// and any unlisted level keeps the fallback.
		String channel = "albeno_test";
		// 日志级别 0：开发，1：测试，2：读取清单中的渠道
		if (Logger.getLevel() == 0) {
			channel = "albeno_develop";
		} else if (Logger.getLevel() == 1) {
			channel = "albeno_test";
		} else if (Logger.getLevel() == 2){
			String meta = readMetaData("CHANNEL");
			if(meta != null){
				channel = meta;
			}
		}
		
		return channel;
	}
	/**
	 * 获得缓存列表
	 */
	public List getCacheList(){
		return cacheList;
	}
	/**
	 * 获取下载列表
	 */
	public List getDownloadList(){
		return downloadList;
	}
	/**
	 * 设置当前的页面
	 */
	public void setCurrentActivity(BaseActivity activity){
		this.currentActivity = activity;
	}
	/**
	 * 设置callback
	 */
	public void setShareTextTemplates(ResultLists templates){
		this.shareTextTemplates = templates;
	}
	/**
	 * 设置当前的草稿
	 */
	public void setCurrentDraft(UserInfo2 currentDraft) {
		// When a draft is replaced, the new one takes source, enabled and avatar from the old one
		// before it is saved. Passing null clears the draft without saving and leaves draftPath
		// unchanged.
		if((this.currentDraft != null) && (currentDraft != null)){
			currentDraft.source = this.currentDraft.source;
			currentDraft.enabled = this.currentDraft.enabled;
			currentDraft.avatar = this.currentDraft.avatar;
		}
		this.currentDraft = currentDraft;
		if(this.currentDraft != null){
			FileUtils.saveUserInfo(this.currentDraft);
			if(SdCardUtil.isSdCardMounted()){
				// getExternalFilesDir creates draft/<userId> if needed; without a card, draftPath
				// keeps its previous value.
				draftPath = getExternalFilesDir("draft/" + currentDraft.userId).getAbsolutePath();
			}
		}
	}
	/**
	 * 通知更新视频列表
	 */
	public void setUploadShareVideo(VideoInfo videoInfo){
		// Dropped unless the home screen is the current activity.
		if((currentActivity != null) && (currentActivity instanceof HomeActivity)){
			((HomeActivity) currentActivity).setVideoInfo(videoInfo);
		}
	}
	/**
	 * 加载草稿
	 */
	public void loadDraft(String draftPath){
		if(currentActivity != null){
			// The current page is told first; the draft itself loads on the executor afterwards.
			currentActivity.onPostLoad();
		}
		getTaskExecutor().execute(new LoadDraftTask(this, draftPath));
	}
	/**
	 * 设置自动播放
	 */
	public void setAutoPlayEnabled(boolean enabled) {
		this.autoPlayEnabled = enabled;
	}
	/**
	 * 设置自动播放
	 */
	public void toggleAutoPlay(final boolean store) {
		getTaskExecutor().execute(new ToggleAutoPlayTask(this, store));
	}
	public void setDebugEnabled(boolean debugEnabled) {
		this.debugEnabled = debugEnabled;
	}
	
	/**
	 * 本工程的 AppName
	 * @return String
	 */
	@Override
	public String getAppName() {
		return "YoWo";
	}

	/**
	 * 本工程的 AppKey
	 * @return String
	 */
	@Override
	public String getAppKey() {
		return "yowo";
	}

	/**
	 * 本工程渠道码
	 * @return String
	 */
	@Override
	public String getAppChannel() {
		return "YOUR_APP_KEY";
	}

	/**
	 * 本工程来自哪里
	 * @return String
	 */
	@Override
	public String getAppFrom() {
		// The reported origin is the same value as getChannel.
		return getChannel();
	}

	/**
	 * @return FileCacheData
	 */
	@Override
	public FileCacheData getFileCache() {
		// The API client doubles as the file cache, so this is null until onCreate builds it.
		return getApiClient();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		// This must be set before anything that calls getInstance, such as the cookie store
		// below.
		instance = this;
		
		/*初始化前端*/
		FrontiaApplication.initFrontiaApplication(instance);
		
		/*日志级别*/
		Logger.configure(this, 2);
		/*初始化数据库*/
		database = CacheManager.getInstance(this);
		//添加默认的数据
		getDatabase().initDefaults();
		// getInstance already returns this, because instance was set above.
		cookieStore = new PersistentCookieStore(getInstance());
		
		/*文件夹初始化*/
		initDirectories();  
		/*获得文件缓存对象*/
		apiClient = new YowoApiClient();
		
		// Leftover upload markers under the draft directory are removed at each start; the next
		// two calls only make sure the effect and filter directories exist.
		FileUtils.deleteUploadingMarkers(getExternalFilesDir("draft"));
		getExternalFilesDir("effect");
		getExternalFilesDir("filter");
		
		// Auto-play is computed once here; a later network change takes effect only when
		// updateAutoPlay runs again.
		updateAutoPlay();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Frees the shared image loader's memory when the system runs low.
		ImageLoader.getInstance().clear();
	}
	/**
	 * 通知首页
	 */
	public void onUploadShareSucceeded(){
		if((currentActivity != null)
				&& (currentActivity instanceof HomeActivity)){
			((HomeActivity) currentActivity).onVideoPosted(true);
		}
	}
	/**
	 * 通知当前页面（首页、用户详情、视频详情）
	 */
	public void onShareSucceeded(){
		// Each screen type gets its own share callback; any other activity gets nothing.
		if(currentActivity != null){
			if(currentActivity instanceof HomeActivity){
				((HomeActivity)currentActivity).onVideoShared(true);
			} else if(currentActivity instanceof UserDetailActivity){
				((UserDetailActivity)currentActivity).incrementShareCount(true);;
			} else if(currentActivity instanceof VideoDetailActivity){
				((VideoDetailActivity)currentActivity).incrementShareCount(true);
			}
		}
	}
	/**
	 * 通知首页
	 */
	public void onShareFailed(){
		// Only the home screen clears its pending share; other screens ignore the failure.
		if(currentActivity != null){
			if(currentActivity instanceof HomeActivity){
				((HomeActivity) currentActivity).clearSharePending();;
			}
		}
	}
	/**
	 * 获取草稿
	 */
	public UserInfo2 getCurrentDraft(){
		return currentDraft;
	}
	/**
	 * 获取api客户端
	 */
	public ApiClient getApiClient(){
		return apiClient;
	}
	public CacheManager getDatabase() {
		return database;
	}
	/**
	 * 获得关注列表
	 */
	public List<VideoInfo> getFollowList(){
		return followList;
	}
	/**
	 * 获得消息列表
	 */
	public List<UserInfo2> getMessages(){
		return messages;
	}
	/**
	 * 获取视频列表
	 */
	public List<VideoInfo> getHomeFeeds(){
		return homeFeeds;
	}
	/**
	 * 获取草稿箱
	 */
	public List<VideoInfo> getDrafts(){
		return drafts;
	}

	/**
	 * 获取单例
	 */
	public static YowoApplication getInstance(){
		return instance;
	}

	/**
	 * 微信授权 code：保存并用它登录
	 */
	public String getWxCode(){
		return wxCode;
	}

	public void setWxCode(String wxCode){
		this.wxCode = wxCode;
		// The code is stored before registration is queued, so getWxCode returns it while the task
		// runs.
		getTaskExecutor().execute(new RegisterUserTask(this, wxCode));
	}

	/**
	 * 消息推送开关
	 */
	public void setMessageNotify(boolean enabled){
		// 未绑定时先启动推送，绑定回调 (onBind) 再把设置发给服务器
		if(enabled && !BindUtils.isBound(this)){
			PushManager.startWork(this, PushConstants.LOGIN_TYPE_API_KEY, BindUtils.getMetaData(this, "api_key"));
			return;
		}
		// Reached when disabling, or when enabling while already bound.
		getTaskExecutor().execute(new PushServiceTask(this, enabled));
	}

	public void setExiting(boolean exiting){
		this.exiting = exiting;
	}

	/**
	 * 启动后：写日志头并上传上次的日志
	 */
	public void initialize(){
		// Starting up currently consists only of uploading the user log.
		uploadUserLog();
	}

	/**
	 * 首页创建时清空上一次的列表
	 */
	public void initData(){
		// The cache and download lists are not cleared here and survive a new home screen.
		homeFeeds.clear();
		followList.clear();
		drafts.clear();
		messages.clear();
	}

	/**
	 * 页面暂停时把日志写入文件
	 */
	public void onActivityPaused(){
		// Each paused page writes the pending log to file.
		flushLog();
	}
}
