/*
 * Hosts the app's main screen, where a bottom radio group switches between a home pager fragment
 * and a personal fragment, and a record button launches TakeVideoActivity. onCreate either shows
 * SplashActivity first or goes straight to finishStartup, and onPause skips refreshing while the
 * splash flag is set. A promotion layer (tag icon, poster images and a WebView panel) is wired up
 * by setEventInfo and opened through loadEventUrl; while that panel is visible, back presses drive
 * its page history. Results from child screens all return through onActivityResult, which uses
 * request codes to refresh feeds, switch tabs, finish logins or update share counts.
 */
package com.albeno.yowo.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.albeno.common.util.DeviceUtil;
import com.albeno.common.util.SdCardUtil;
import com.albeno.common.util.ToastUtil;
import com.albeno.common.widget.ViewInject;
import com.albeno.yowo.R;
import com.albeno.yowo.frag.ActionCallback;
import com.albeno.yowo.frag.HomePagerFragment;
import com.albeno.yowo.frag.LoadCallback;
import com.albeno.yowo.frag.PersonalFragment;
import com.albeno.yowo.frag.dlg.LoginFragment;
import com.albeno.yowo.frag.dlg.RefreshListener2;
import com.albeno.yowo.model.ShareImages;
import com.albeno.yowo.model.VideoInfo;
import com.albeno.yowo.util.ImageLoader;
import com.albeno.yowo.util.MediaDownloadManager;
import com.albeno.yowo.widget.RadioButtonCenter;
import com.albeno.yowo.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序首页.
 */
public class HomeActivity extends BaseActivity implements ActionCallback {

	@ViewInject(R.id.iv_home_default_load)
	ImageView loadIv;//默认启动图片

	@ViewInject(R.id.rg_home_bottom_navi)
	private RadioGroup bottomGroup;//导航Group

	@ViewInject(R.id.rb_home_bottom_user)
	RadioButtonCenter personalBtn;//个人

	@ViewInject(R.id.rb_home_bottom_home)
	private RadioButtonCenter homeBtn;//首页

	@ViewInject(R.id.iv_home_tip)
	ImageView tipIv;//提示图片

	@ViewInject(R.id.iv_home_event_tag)
	private ImageView eventTagIv;//推广贴标签

	@ViewInject(R.id.iv_home_event_context)
	ImageView eventCtxIv;//海报放大图片

	@ViewInject(R.id.iv_home_event_cover)
	ImageView eventCoverIv;//海报覆盖图片

	@ViewInject(R.id.ll_home_event)
	LinearLayout eventLl;//海报页面

	@ViewInject(R.id.wv_home_event_webv)
	WebView eventWebV;//海报网页

	@ViewInject(R.id.tv_home_event_title)
	TextView eventTitleTv;//海报标题

	@ViewInject(R.id.iv_home_event_close)
	ImageView eventClose;//关闭按钮

	@ViewInject(R.id.ib_home_event_back)
	ImageButton eventBackBtn;//返回按钮
	@ViewInject(R.id.ib_home_event_forward)
	ImageButton eventForwardBtn;//前进按钮
	@ViewInject(R.id.ib_home_event_refresh)
	private ImageButton eventRefreshBtn;//刷新按钮
	@ViewInject(R.id.ib_home_event_finish)
	private ImageButton eventFinishBtn;//完成按钮

	PersonalFragment personalFragment;//个人中心
	HomePagerFragment homeFragment;//首页碎片
	private LoginFragment loginFragment;//登鲁碎片

	private View.OnClickListener eventClickListener;//事件点击监听
	Animation animation;//动画

	ShareImages eventInfo;//推广图片信息

	int currentTab = 1;//当前标签，1为主页，2为个人中心

	boolean homeTapPending = false;//双击首页
	/**
	 * Time of the last home-tab tap, compared against the next tap to detect a double tap within
	 * 300 ms.
	 */
	private long lastHomeTapTime = 0;
	private boolean splashShowing = false;//是否显示开机图
	/**
	 * onRadioButtonClicked ignores every tab click while this is false.
	 */
	boolean clickEnabled = false;
	private boolean firstRecordTip = true;//第一次录制视频提示
	private boolean shareInProgress = false;//分享进行中

	VideoInfo videoInfo;//视频信息

	boolean loadPending = false;
	private int savedVersion = 0;
	private RefreshListener2 loginCallback;
	/**
	 * Path appended to a fixed base address by openPendingUrl, which then clears it; onVideoShared
	 * opens it after an event share.
	 */
	String pendingWebUrl;
	/**
	 * Path that openPendingEvent appends to the same base address before clearing it.
	 */
	String pendingEventUrl;
	/**
	 * Receives the home and personal fragments through addFragmentListener when each is first
	 * created.
	 */
	List listeners = new ArrayList();//正在使用的监听
	boolean exitPending;//退出中
	Runnable showRecommendTask = new ShowRecommendTask(this);
	private Runnable loadListRunnable = new RefreshListsRunnable(this);
	private Runnable loadShareTextsRunnable = new LoadShareTextsRunnable(this);

	/**
	 * Must run before any event page loads, since it turns on JavaScript and installs
	 * EventWebViewClient on the event WebView.
	 */
	final void initEventWebView() {
		WebSettings settings = eventWebV.getSettings();
		settings.setJavaScriptEnabled(true);
		// 依次尝试两种设备标识，均为空时使用当前时间
		String deviceId = DeviceUtil.getImei();
		if (deviceId == null) {
			deviceId = DeviceUtil.getAndroidId();
			if (deviceId == null) {
				deviceId = String.valueOf(System.currentTimeMillis());
			}
		}
		// The device tag is appended directly to the existing user agent, so pages see the default
		// agent followed by the yowoappImei marker and the identifier.
		settings.setUserAgentString(settings.getUserAgentString() + "yowoappImei/" + deviceId);
		eventWebV.setWebViewClient(new EventWebViewClient(this));
	}

	/**
	 * When the page history is used up, back closes the whole event panel instead of staying on
	 * the first page.
	 */
	final void goBackOrClose() {
		if (eventWebV.canGoBack())//如果页面可以继续返回。
		{
			eventWebV.goBack();//返回
		} else {
			closeEvent();//关闭活动
		}
	}

	final void goWebForward() {
		if (eventWebV.canGoForward()) {
			eventWebV.goForward();//前进
		}
	}

	final void clearEventPage() {
		eventWebV.loadUrl("about:blank");
	}

	final void reloadWebView() {
		eventWebV.reload();//重新刷新
	}

	/**
	 * Loading about:blank stops the current page before the panel is hidden; calling onResume
	 * afterwards reruns its refresh, which only happens once the event layout is GONE.
	 */
	final void closeEvent() {
		clearEventPage();
		eventLl.setVisibility(View.GONE);//关闭推广页面
		onResume();//重启
	}

	/**
	 * Any press on record first retires the first-record tip; with no mounted SD card only a toast
	 * is shown and nothing is started.
	 */
	private void startCameraRecord() {
		dismissRecordTip();
		getApp2().appendLog(getClass().getSimpleName() + ",cameraButton,click;");

		if (SdCardUtil.isSdCardMounted()) {
			// Starts the download list load in the background before the recorder opens.
			ensureListLoaded();
			// Request code 1024 brings the result back to onActivityResult, which restores the tab
			// selection and handles saved drafts.
			startActivityForResult(new Intent(this, TakeVideoActivity.class),
					1024);
		} else {
			ToastUtil.showShortToast(R.string.view_home_record_disable_by_sdcard);
		}
	}

	/**
	 * Same flow as startCameraRecord, but the recorder receives the isEvent extra set to true.
	 */
	final void startEventRecord() {//启动推广视频拍摄
		dismissRecordTip();
		getApp2().appendLog(getClass().getSimpleName() + ",eventRecord,click;");

		if (SdCardUtil.isSdCardMounted()) {
			ensureListLoaded();
			Intent intent = new Intent(this, TakeVideoActivity.class);
			intent.putExtra("isEvent", true);
			startActivityForResult(intent, 1024);
		} else {
			ToastUtil.showShortToast(R.string.view_home_record_disable_by_sdcard);
		}
	}

	/**
	 * Having a current draft counts as logged in; otherwise the login dialog is opened via
	 * onRefresh and false is returned, so callers should stop their action.
	 */
	final boolean isLoggedIn() {
		boolean isLogged = false;
		if (getApp2().getCurrentDraft() != null)//是否登录
		{
			isLogged = true;//以登录
		} else {
			onRefresh();
		}

		return isLogged;
	}

	void loadEventUrl(String url) {
		eventTitleTv.setText("加载中...");
		eventWebV.loadUrl(url);
	}

	/**
	 * shareInProgress marks this as an event share, so when WXEntryActivity returns without data,
	 * onVideoShared opens the pending web page instead of counting a video share.
	 */
	void shareEvent(String url) {
		getApp2().setDebugEnabled(true);
		getApp2().setCurrentActivity(this);
		shareInProgress = true;

		Intent shareIntent = new Intent(this, WXEntryActivity.class);
		shareIntent.putExtra("share_type", 5);
		shareIntent.putExtra("share_event", url);
		startActivityForResult(shareIntent, 6001);
	}

	public void finishStartup() {
		// Startup work runs 1.5 seconds later on the activity handler; this is reached either
		// directly from onCreate or when the splash screen returns with request code 6000.
		handler.postDelayed(new StartupRunnable(this), 1500);
	}

	public HomePagerFragment getHomeFragment() {
		return homeFragment;
	}

	public void checkTab(int id) {
		bottomGroup.check(id);
	}

	public void setEventInfo(ShareImages info) {
		eventInfo = info;
		// Setup is skipped while the enlarged poster is already on screen, so an update does not
		// disturb it.
		if (info != null && eventCtxIv.getVisibility() != View.VISIBLE) {
			Bitmap bitmap = ImageLoader.getInstance().getCachedBitmap(
					eventInfo.img);
			// The poster bitmap is fetched on the thread pool when it is not in the cache; only
			// when it is cached does the tag icon load straight away.
			if (bitmap == null) {
				getThreadPool().execute(new LoadEventBitmapRunnable(this));
			} else {
				loadEventTag();
			}

			// All eight event controls share the one listener built in initClickListener, so
			// onCreate must have run first.
			eventTagIv.setOnClickListener(eventClickListener);
			eventCtxIv.setOnClickListener(eventClickListener);
			eventCoverIv.setOnClickListener(eventClickListener);
			eventClose.setOnClickListener(eventClickListener);
			eventBackBtn.setOnClickListener(eventClickListener);
			eventForwardBtn.setOnClickListener(eventClickListener);
			eventRefreshBtn.setOnClickListener(eventClickListener);
			eventFinishBtn.setOnClickListener(eventClickListener);
		}
	}

	public void setVideoInfo(VideoInfo info) {
		videoInfo = info;
	}

	public void setLoginCallback(RefreshListener2 callback) {
		loginCallback = callback;
	}

	public void addFragmentListener(LoadCallback listener) {
		listeners.add(listener);
	}

	@Override
	public int getLayoutId() {
		return R.layout.act_home;
	}

	/**
	 * Shares are started with request code 6001 and the debug flag raised; onActivityResult lowers
	 * it again when WXEntryActivity returns.
	 */
	public void shareVideo(VideoInfo info) {
		getApp2().setDebugEnabled(true);
		getApp2().setCurrentActivity(this);

		videoInfo = info;
		Intent shareIntent = new Intent(this, WXEntryActivity.class);
		shareIntent.putExtra("share_type", 1);
		shareIntent.putExtra("video_info", videoInfo);
		startActivityForResult(shareIntent, 6001);
	}

	/**
	 * The follow list is matched by videoId, while the drafts list is matched with indexOf, which
	 * relies on VideoInfo equality. Only the first matching follow entry is counted, and the
	 * current home item is stopped at that point.
	 */
	public void onVideoPosted(boolean showToast) {//分享后更新列表中的分享次数
		if (videoInfo != null) {
			List<VideoInfo> info = getApp2().getFollowList();
			for (VideoInfo item : info) {
				if (item.videoId.equals(videoInfo.videoId)) {
					item.shareCount++;
					homeFragment.stopCurrent();
					break;
				}
			}

			int index2 = getApp2().getDrafts().indexOf(videoInfo);
			if (index2 >= 0) {
				VideoInfo item = getApp2().getDrafts().get(index2);
				if (item != null) {
					item.shareCount++;
				}
			}

			// With showToast true, a WechatShareTask is queued on the thread pool; results from
			// WXEntryActivity pass false.
			if (showToast) {
				getThreadPool().execute(new WechatShareTask(this));
			}
		}
	}

	public void onVideoShared(boolean showToast) {//分享后打开待浏览页面或更新分享次数
		// An event share opens the pending page and clears the flag, so the next share is treated
		// as a video share again.
		if (shareInProgress) {
			openPendingUrl();
			shareInProgress = false;
		} else {
			if (videoInfo != null) {
				// Each of the three lists (drafts, home feeds, follow list) gets its own lookup,
				// so a video present in all three has its count raised in each; a video found in
				// none changes nothing but the refresh.
				int index2 = getApp2().getDrafts().indexOf(videoInfo);
				if (index2 >= 0) {
					VideoInfo item = getApp2().getDrafts().get(index2);

					if (item != null) {
						item.shareCount++;
					}
				}

				int index3 = getApp2().getHomeFeeds().indexOf(videoInfo);
				if (index3 >= 0) {
					VideoInfo item = getApp2().getHomeFeeds().get(index3);
					if (item != null) {
						item.shareCount++;
					}
				}

				int index4 = getApp2().getFollowList().indexOf(videoInfo);
				if (index4 >= 0) {
					VideoInfo item = (VideoInfo) getApp2().getFollowList().get(index4);
					if (item != null) {
						item.shareCount++;
					}
				}

				// The rows show the new count.
				homeFragment.refreshCurrent();
				if (showToast) {
					getThreadPool().execute(new WechatShareRetryTask(this));
				}
			}
		}
	}

	public RefreshListener2 getLoginCallback() {
		return loginCallback;
	}

	@Override
	public void onPreLoad() {
		super.onPreLoad();
		// Both load hooks hand their work to runOnUiThread, so the views are touched on the UI
		// thread whatever thread calls the hook.
		runOnUiThread(new RefreshRunnable(this));
	}

	@Override
	public void onPostLoad() {
		super.onPostLoad();
		runOnUiThread(new EmptyRunnable(this));
	}

	final void hideEventViews() {
		eventCtxIv.setVisibility(View.GONE);
		eventCoverIv.setVisibility(View.GONE);
		eventClose.setVisibility(View.GONE);
	}

	public int getCheckedTab() {
		return bottomGroup.getCheckedRadioButtonId();
	}

	public void openPendingEvent() {
		// The home pager is refreshed only when it is attached; the event panel is then shown and
		// loaded, and the pending path is cleared so it opens only once.
		if (homeFragment != null && homeFragment.isAdded()) {
			homeFragment.refreshAll();
		}

		String url = "http://www.videoapp.example" + pendingEventUrl;
		eventLl.setVisibility(View.VISIBLE);
		loadEventUrl(url);
		pendingEventUrl = null;
	}

	public void openPendingUrl() {
		if (homeFragment != null && homeFragment.isAdded()) {
			homeFragment.refreshAll();
		}

		String url = "http://www.videoapp.example" + pendingWebUrl;
		eventLl.setVisibility(View.VISIBLE);
		loadEventUrl(url);
		pendingWebUrl = null;
	}

	/**
	 * Checking the button alone does not swap fragments, so showPersonalTab is called explicitly.
	 */
	public void selectPersonalTab() {
		bottomGroup.check(R.id.rb_home_bottom_user);
		showPersonalTab();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// After recording, the group's selection is set back to the tab recorded in currentTab.
		if (requestCode == 1024) {
			if (currentTab == 1) {
				checkTab(R.id.rb_home_bottom_home);
			} else if (currentTab == 2) {
				checkTab(R.id.rb_home_bottom_user);
			}

			// Example: starting from the home tab (currentTab 1) with save_draft true, the
			// personal tab is shown; starting from the personal tab with save_draft false, the
			// home tab is shown instead.
			if (resultCode == RESULT_OK) {
				boolean draftSaved = data.getBooleanExtra("save_draft", false);

				if (getCheckedTab() == R.id.rb_home_bottom_user) {
					if (!draftSaved) {
						showHomeTab();
					}
				}

				if (personalFragment != null) {
					personalFragment.reloadIfVisible();
				}

				if (currentTab == 1 && draftSaved) {
					showPersonalTab();
				}
				homeFragment.handleEventIntent(data);
			} else if (resultCode == 10001 && getApp2().getCurrentDraft() != null) {
				onLoggedIn();
			}
		} else if (requestCode == 3000) {
			// For request 3000, RESULT_OK is handled as a logout, and results 2 and 3 both just
			// refresh the personal page.
			if (resultCode == RESULT_OK) {
				onLoggedOut();
			} else if (resultCode == 2) {
				refreshPersonalFragment();
			} else if (resultCode == 3) {
				refreshPersonalFragment();
			}
		} else if (requestCode == 6019) {
			// Request 6019 refreshes the home feed for every result except 2048, which switches to
			// the personal tab instead; 10003 also refreshes the personal page.
			if (resultCode == 10003) {
				if (personalFragment != null) {
					personalFragment.refreshUi();
				}
				refreshHomeFeed();
			} else if (resultCode == 2) {
				refreshHomeFeed();
			} else if (resultCode == 2048) {
				selectPersonalTab();
			} else {
				refreshHomeFeed();
			}
		} else if (requestCode == 2000) {
			if (resultCode == RESULT_OK) {
				showHomeTab();
				homeFragment.handleRefreshIntent(data);
			}
		} else if (requestCode == 5000) {
			if (resultCode == RESULT_OK) {
				homeFragment.hideMsgBadge();
				if (personalFragment != null) {
					personalFragment.refreshUi();
				}
			}
		} else if (requestCode == 32973) {
			loginFragment.onAuthResult(requestCode, resultCode, data);
		} else if (requestCode == 6007) {
			if (resultCode == RESULT_OK) {
				loginFragment.notifyLoginResult();
			}
		} else if (requestCode == 6008) {
			if (resultCode == RESULT_OK) {
				loginFragment.notifyLoginResult();
			}
		} else if (requestCode == 6000) {
			// The splash has finished, so pausing may refresh the home pager again, and startup
			// continues.
			splashShowing = false;
			finishStartup();
		} else if (requestCode == 1001) {
			if (resultCode == RESULT_OK) {
				refreshHomeFeed();
			}
		} else if (requestCode == 6001) {
			// Lowers the debug flag raised by shareVideo and shareEvent, whatever the result.
			getApp2().setDebugEnabled(false);

			if (resultCode == RESULT_OK) {
				// A returned video_info extra goes to onVideoPosted; a missing Intent goes to
				// onVideoShared, which also covers event shares.
				if (data != null) {
					VideoInfo shareVideoInfo = (VideoInfo) data.getSerializableExtra("video_info");
					if (shareVideoInfo != null) {
						setVideoInfo(shareVideoInfo);
						onVideoPosted(false);
					}
				} else {
					onVideoShared(false);
				}
			}
		} else if (requestCode == 6012 && resultCode == 10000) {
			startCameraRecord();
		}
	}

	@Override
	public void onBackPressed() {
		// Back is consumed in order: event web panel, then the enlarged poster, then the exit
		// confirmation; only a press while exitPending is set finishes the activity.
		if (eventLl.getVisibility() == View.VISIBLE) {
			goBackOrClose();
		} else if (eventCtxIv.getVisibility() == View.VISIBLE) {
			hideEventViews();
		} else if (exitPending) {
			finish();
		} else {
			exitPending = true;
			// A second press must arrive while exitPending is still set; the runnable posted here
			// runs after 2 seconds.
			handler.postDelayed(new ResetExitPendingRunnable(this), 2000);
			ToastUtil.showShortToast(R.string.view_home_back_click);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		getApp2().setExiting(false);

		firstRecordTip = getApp2().getPreferences().getBoolean("tips_first_record", true);
		savedVersion = getApp2().getPreferences().getInt("yowo_version", 0);

		// The splash is skipped only when it was already shown and the stored version is at least
		// the current one. Example: stored 5 and current 6 shows the splash and resets the
		// feedback and recommend keys; the next launch of version 6 then skips it.
		if (!getApp2().getPreferences().getBoolean("is_show_splash", true) && getApp2().getVersionCode() <= savedVersion) {
			finishStartup();
		} else {
			splashShowing = true;
			startActivityForResult(new Intent(this, SplashActivity.class), 6000);

			SharedPreferences.Editor editor = getApp2().getPreferences().edit();
			editor.putBoolean("is_show_splash", false);//已显示
			if (getApp2().getVersionCode() > savedVersion) {
				editor.putLong("one_day_time", 0);
				editor.putInt("feedback_frequency", 0);
				editor.putBoolean("feedback_now", false);
				editor.putBoolean("recommend_once", true);
			}
			// Storing the current version here is what lets the check above skip the splash on
			// later launches of the same version.
			editor.putInt("yowo_version", getApp2().getVersionCode());
			editor.commit();
		}

		// App data is initialised whether or not the splash is shown.
		getApp2().initData();
		initClickListener();
	}

	@Override
	protected void onDestroy() {
		// The home pager is told to empty and all media downloads are cancelled before the
		// activity is torn down.
		if (homeFragment != null) {
			homeFragment.onEmpty();
		}

		MediaDownloadManager.getInstance().cancelAll();
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		if (homeFragment != null && homeFragment.isAdded()) {
			homeFragment.handlePushIntent(intent);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (homeFragment != null && homeFragment.isAdded()) {
			// While the splash activity is in front, the home pager is left as it is instead of
			// being refreshed.
			if (splashShowing) {
				return;
			}

			homeFragment.refreshAll();
		}
	}

	public void onRadioButtonClicked(View view) {
		// Each click is logged with its resource entry name before being dispatched.
		if (clickEnabled) {
			String buttonId = getResources().getResourceEntryName(view.getId());
			getApp2().appendLog(getClass().getSimpleName() + "," + buttonId + ",click;");

			boolean checked = ((RadioButton) view).isChecked();
			switch (view.getId()) {
				case R.id.rb_home_bottom_home: {
					if (checked) {
						if (currentTab == 1) {
							// Example: taps at 0 ms and 200 ms scroll the current page to the top
							// because 200 is under 300; taps at 0 ms and 400 ms do not.
							if (homeTapPending) {
								if (System.currentTimeMillis() - lastHomeTapTime < 300) {
									homeFragment.scrollCurrentToTop();
								}
							} else {
								homeTapPending = true;
								handler.postDelayed(new ClearHomeTapPendingRunnable(this), 300);
							}
							lastHomeTapTime = System.currentTimeMillis();
						} else {
							showHomeTab();
						}
					}
					break;
				}

				case R.id.rb_home_bottom_user: {
					// The personal fragment is shown only when switching from the home tab, so
					// repeated taps on it do nothing.
					if (checked && currentTab == 1) {
						showPersonalTab();
					}
					break;
				}

				case R.id.rb_home_bottom_record: {
					if (checked) {
						startCameraRecord();
					}
					break;
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A visible event panel suppresses the refresh, so the page under it stays untouched.
		if (homeFragment != null && homeFragment.isAdded() && eventLl.getVisibility() == View.GONE) {
			homeFragment.refreshCurrentPage();
		}
	}

	public void refreshHomeFeed() {
		homeFragment.refreshCurrent();
	}

	public void clearSharePending() {
		shareInProgress = false;
	}

	public void refreshUserInfo() {
		// When the personal page is attached, its lists are reloaded; otherwise the personal tab
		// is selected instead.
		if (personalFragment != null && personalFragment.isAdded()) {
			runOnUiThread(new RefreshListsRunnable(this));
		} else {
			runOnUiThread(new SelectPersonalTabTask(this));
		}
	}

	/**
	 * A recording was kept as a draft: the personal page shows it.
	 */
	public void onDraftSaved() {
		refreshPersonalFragment();
	}

	public void refreshPersonalFragment() {
		if (personalFragment != null && personalFragment.isAdded()) {
			personalFragment.refreshUi();
		}
	}

	@Override
	public void onRefresh() {
		// The dialog fragment is created once and reused; its result listener is replaced on every
		// call, and it is shown only if it is not already added and the activity is not finishing,
		// so repeated calls do not stack dialogs.
		if (loginFragment == null) {
			loginFragment = new LoginFragment(this);
		}
		loginFragment.setResultListener(new RecommendDismissHandler(this));

		if (!loginFragment.isAdded() && !isFinishing()) {
			loginFragment.show(getFragmentManager(), null);
		}
	}

	public void onLoggedIn() {
		// A user has logged in: the pages reload for them.
		runOnUiThread(new NotifyLoadStartTask(this));
		runOnUiThread(new ResetPersonalTabTask(this));
	}

	public void onLoggedOut() {
		runOnUiThread(new NotifyLoadEndTask(this));
	}

	private void initClickListener() {
		eventClickListener = new EventClickListener(this);
	}

	final void loadEventTag() {
		// When the icon is not cached, the tag view is hidden and tagged 0 while ImageLoader loads
		// into it; a cached icon is shown at once.
		Bitmap tagBitmap = ImageLoader.getInstance().getCachedBitmap(eventInfo.icon);
		if (tagBitmap == null) {
			eventTagIv.setTag(Integer.valueOf(0));
			eventTagIv.setVisibility(View.INVISIBLE);
			ImageLoader.getInstance().load(1201,
					eventTagIv, eventInfo.icon, 0);
		} else {
			eventTagIv.setImageBitmap(tagBitmap);
			eventTagIv.setVisibility(View.VISIBLE);
		}
	}

	public void showFirstRecordTip() {
		// The tip appears 2 seconds later, and only while the first-record flag is still set.
		if (firstRecordTip) {
			handler.postDelayed(new ShowTipRunnable(this), 2000);
		}
	}

	public void dismissRecordTip() {
		// Runs at most once: clearing firstRecordTip makes later calls do nothing, and resetFlag
		// is given the same preference key that onCreate reads.
		if (firstRecordTip) {
			resetFlag("tips_first_record");
			tipIv.clearAnimation();
			tipIv.setVisibility(View.INVISIBLE);

			firstRecordTip = false;
		}
	}

	public void loadShareTextsIfNeeded() {
		// Share text templates are loaded on the thread pool only while the app has none.
		if (getApp2().getShareTextTemplates() == null) {
			getThreadPool().execute(loadShareTextsRunnable);
		}
	}

	public void ensureListLoaded() {
		List list = getApp2().getDownloadList();
		// A null or empty download list triggers a background load on the app task executor; a
		// non-empty list is left alone.
		if (list == null || list.size() == 0) {
			getApp2().getTaskExecutor().execute(loadListRunnable);
		}
	}

	final void showHomeFragment() {
		checkTab(R.id.rb_home_bottom_home);
		// The home fragment is built and registered once; later calls only check the home button.
		if (homeFragment == null) {
			homeFragment = new HomePagerFragment(this);//首页
			homeFragment.setHomeCallback(this);
			addFragmentListener(homeFragment);

			if (isStateSafe()) {
				FragmentManager fragmentMgr = getFragmentManager();
				FragmentTransaction transaction = fragmentMgr.beginTransaction();
				transaction.add(R.id.fl_home_container, homeFragment);
				// isStateSafe is checked again right before committing, and a finishing activity
				// never commits.
				if (!isFinishing() && isStateSafe()) {
					transaction.commit();
				}
			}
		}
	}

	final void showPersonalTab() {
		// Home content is refreshed before the personal page covers it.
		homeFragment.refreshAll();//刷新
		currentTab = 2;

		if (isStateSafe()) {
			FragmentManager fragmentMgr = getFragmentManager();
			FragmentTransaction transaction = fragmentMgr.beginTransaction();

			// The personal fragment is created and added on first use; later switches reuse it,
			// reset its video list view and show it.
			if (personalFragment == null) {
				personalFragment = new PersonalFragment(this);//个人中心
				personalFragment.setCallback(this);
				addFragmentListener(personalFragment);
				transaction.add(R.id.fl_home_container, personalFragment);
			} else {
				personalFragment.showVideoList(false);
				transaction.show(personalFragment);
			}

			transaction.hide(homeFragment);
			if (isStateSafe()) {
				transaction.commit();
			}
		}
		// Pausing happens even when the transaction was not committed, and the button is checked
		// last so the group matches currentTab 2.
		homeFragment.setFragmentsPaused(true);
		checkTab(R.id.rb_home_bottom_user);
	}

	private void showHomeTab() {
		// Reverses showPersonalTab: the home pager is unpaused and its current page refreshed only
		// when the swap is actually committed.
		currentTab = 1;
		if (isStateSafe()) {
			FragmentManager fragmentMgr = getFragmentManager();
			FragmentTransaction transfgr = fragmentMgr.beginTransaction();
			transfgr.hide(personalFragment);
			transfgr.show(homeFragment);
			if (isStateSafe()) {
				transfgr.commit();
				homeFragment.setFragmentsPaused(false);
				homeFragment.refreshCurrentPage();
			}
		}
		checkTab(R.id.rb_home_bottom_home);
	}
}
