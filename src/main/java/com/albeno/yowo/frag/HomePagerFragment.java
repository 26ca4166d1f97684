/*
 * Home screen with a title bar and a three-page ViewPager: page 0 is the hot feed, page 1 the
 * interest page and page 2 the recommend feed. All three are created in onCreate and handed to a
 * HomePagerAdapter in initData. Methods such as refreshCurrent, stopCurrent and scrollCurrentToTop
 * read the pager's current index and forward to the matching child; most skip page 1, which only
 * loadInterest handles. Work from intents (publish, refresh, push, event) and uploads runs as
 * tasks on the application's executor, and a MessageHandler holds queued messages. Opening
 * messages or find-friend first requires the app to have a current draft; without one, the home
 * callback is asked to refresh and pendingRefresh is set until onLoadStart clears it.
 */
package com.albeno.yowo.frag;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.albeno.common.util.Logger;
import com.albeno.common.widget.ViewInject;
import com.albeno.yowo.R;
import com.albeno.yowo.activity.FindFriendActivity;
import com.albeno.yowo.activity.HomeActivity;
import com.albeno.yowo.activity.UserMsgActivity;
import com.albeno.yowo.adapter.HomeVideoUploadAdapter;
import com.albeno.yowo.model.MediaFile;
import com.albeno.yowo.model.NoticeInfo;
import com.albeno.yowo.model.ShareImages;
import com.albeno.yowo.model.VideoInfo;
import com.albeno.yowo.util.FileUtils;
import com.albeno.yowo.widget.vpi.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 关注、热门、推荐视频列表 以及上传中的列表 需要播放视频
 * 
 */

public class HomePagerFragment extends BaseFragment implements LoadCallback{

	/**
	 * Taken from the intent's isEvent extra just before VideoPublishTask is queued.
	 */
	boolean isEvent;
	private boolean pendingRefresh = false;
	/** Fragment Activity. */
	HomeActivity activity;
	HomeVideoUploadAdapter uploadAdapter;
	VideoListFragment currentFragment;
	@ViewInject(R.id.ib_home_title_msg)
	private ImageButton msgBtn;

	@ViewInject(R.id.tv_home_state_right)
	TextView msgTv;
	@ViewInject(R.id.ib_home_title_find_friend)
	private ImageButton findFriendBtn;
	@ViewInject(R.id.tpi_home_title)
	private TabPageIndicator indicator;
	@ViewInject(R.id.vp_home_page_container)
	private ViewPager mPager;
	/** hot. */
	HotVideoFragment hotVideoFragment;
	/** interest. */
	InterestFragment interestFragment;
	/** recommend. */
	RecommendVideoFragment recommendVideoFragment;
	private HomePagerAdapter pagerAdapter;
	private ActionCallback homeCallback;
	/**
	 * The same list object is handed to the upload adapter in initData.
	 */
	List uploadList = new ArrayList();
	@ViewInject(R.id.lv_home_upload_container)
	private ListView uploadListview;
	/**
	 * Replaced in onCreate and filled in initData only while empty, so activity listeners are
	 * registered once per instance even though initData runs on every view creation.
	 */
	ArrayList fragmentList = new ArrayList();
	Handler handler = new MessageHandler(this);

	private Runnable autoLoginTask = new AutoLoginTask(this);

	Runnable unreadCountTask = new UnreadCountTask(this);

	/**
	 * Android recreates fragments through this constructor; activity then stays null until
	 * onCreate takes it from getActivity.
	 */
	public HomePagerFragment() {
	}

	/**
	 * An activity given here is kept, and onCreate leaves it unchanged.
	 */
	public HomePagerFragment(HomeActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * 保存视频信息
	 * @param originPath
	 * @param videoTitle
	 * @param musicTitle
	 * @param sourcePath
	 * @param timer
	 * @return 创建视频
	 */
	final MediaFile buildVideoInfo(String originPath, String videoTitle,
			String musicTitle, String sourcePath, String timer) {
		return FileUtils.createVideoItem(originPath, videoTitle, musicTitle, sourcePath, timer);
	}

	/**
	 * 如果开启保存，则保存
	 * @param path
	 */
	void saveToAlbum(String path) {
		// auto_save_album defaults to true, so the video is saved to the gallery unless that
		// preference was turned off.
		SharedPreferences preferences = getApp().getPreferences();

		if (preferences.getBoolean("auto_save_album", true)) {
			FileUtils
					.saveVideoToGallery(path, getActivity());
		}
	}

	/**
	 * 
	 * @param item
	 *            增加上传项
	 */
	void addUploadItem(MediaFile item) {
		// The file's uploading flag is removed before the item becomes a draft entry.
		FileUtils.deleteUploadingFlag(item.filePath);
		// Put into home top
		VideoInfo info = new VideoInfo();
		info.checked = true;
		info.videoUrl = item.filePath;
		info.thumbUrl = item.tag;
		// The entry goes to the head of the drafts only when a current draft exists; otherwise it
		// is built and then dropped.
		if (this.getApp().getCurrentDraft() != null) {
			this.getApp().getDrafts().add(0, info);
		}
	}

	final void postRefresh() {
		// Posted rather than called, so refreshAll runs later on the handler's looper thread,
		// after this call returns.
		handler.post(new RefreshAllTask(this));
	}

	/**
	 *检查登陆
	 * @return
	 */
	private boolean checkLogin() {
		//如果草稿为null
		if (this.getApp().getCurrentDraft() == null) {
			//刷新数据
			if (this.homeCallback != null) {
				// Stays true until onLoadStart clears it.
				pendingRefresh = true;
				this.homeCallback.onRefresh();
			}
			// Without a draft this returns false even when no callback is set, so the caller opens
			// nothing.
			return false;
		}

		return true;
	}

	/**
	 * 
	 * 查看消息列表
	 */
	private void openUserMsg() {
		if (this.checkLogin()) {
			Intent intent = new Intent(getActivity(), UserMsgActivity.class);
			// 5000 here and 3000 in openFindFriend are request codes; the host activity starts the
			// screen, so the result goes to its onActivityResult.
			this.activity.startActivityForResult(intent,
					5000);
		}
	}

	/**
	 * 打开找朋友页面
	 */
	private void openFindFriend() {
		if (this.checkLogin()) {
			Intent intent = new Intent(getActivity(), FindFriendActivity.class);
			this.activity.startActivityForResult(intent,
					3000);
		}
	}


	/**
	 * Only pages 0 and 2 auto-play. Page 0 needs home feeds that aren't null, and page 2 needs a
	 * non-empty follow list and a current draft; either child must also be added.
	 */
	public void refreshCurrentPage() {
		if (this.mPager != null) {
			// hot
			if (this.mPager.getCurrentItem() == 0) {

				if (hotVideoFragment != null) {
					if (getApp().getHomeFeeds() != null) {
						if (hotVideoFragment.isAdded()) {
							hotVideoFragment.checkAutoPlay();
						}
					}
				}
			}
			// recommend
			else if (this.mPager.getCurrentItem() == 2) {
				if (this.recommendVideoFragment != null) {
						if(getApp().getFollowList().size()>0){
							if (getApp().getCurrentDraft() != null) {
								if (recommendVideoFragment.isAdded()) {
									recommendVideoFragment.checkAutoPlay();
								}
							}
						}
				}
			}
		}
	}

	public void handlePushIntent(Intent intent) {
		NoticeInfo push = (NoticeInfo) intent
				.getSerializableExtra("push_info");

		// With no push extra, or no current draft, nothing changes.
		if (push != null) {
			if (getApp().getCurrentDraft() != null) {
				msgTv.setText(String.valueOf(push.newCount));
				msgTv.setVisibility(View.VISIBLE);

				// A push with no link clicks the message button, which goes through the same click
				// throttle; a push with a link opens its video through OpenVideoTask on the
				// executor.
				if (TextUtils.isEmpty(push.link)) {
					this.msgBtn.callOnClick();
					return;
				}

				this.getApp().getTaskExecutor()
						.execute(new OpenVideoTask(this, push));
			}
		}
	}

	public void retryUpload(MediaFile item) {
		// Any queued message 20006 for this same item is removed before the upload task is started
		// again.
		if (handler.hasMessages(20006, item)) {
			handler.removeMessages(20006, item);
		}

		this.getApp().getTaskExecutor().execute(new UploadVideoTask(this, item));
	}

	/**
	 * A draft was saved instead of uploaded: it goes to the drafts and, if enabled, the album.
	 */
	void saveToDraftBox(MediaFile item) {
		addUploadItem(item);
		saveToAlbum(item.filePath);
	}

	/**
	 * The event poster covers the page, so playback stops.
	 */
	public void onEventShown() {
		stopCurrent();
	}

	/**
	 * The current event is shown as the hot feed's first row.
	 */
	public void setEventInfo(ShareImages info) {
		hotVideoFragment.setEventInfo(info);
	}

	public void setHomeCallback(ActionCallback homeCallback) {
		this.homeCallback = homeCallback;
	}

	public void handleEventIntent(Intent intent) {
		isEvent = intent.getBooleanExtra("isEvent", false);
		getApp().getTaskExecutor().execute( new VideoPublishTask(this, intent));
	}

	public void resendUploadMessage(MediaFile item) {
		// Re-sends only when such a message is already queued; the replacement is sent with no
		// delay.
		if (handler != null
				&& handler.hasMessages(20006, item)) {
			handler.removeMessages(20006, item);
			handler.sendMessage(handler.obtainMessage(
					20006, item));
		}
	}

	public void setFragmentsPaused(boolean paused) {
		// Only the hot and recommend pages get the flag; the interest page is left as it is.
		hotVideoFragment.setPaused(paused);
		recommendVideoFragment.setPaused(paused);
	}

	public void refreshAll() {
		// Hot and recommend cycle through pauseAdapter and then resumeAdapter, while the interest
		// page only stops its video; children that aren't added are skipped.
		if (hotVideoFragment != null && hotVideoFragment.isAdded()) {
			hotVideoFragment.pauseAdapter();
			hotVideoFragment.resumeAdapter();
		}

		if (interestFragment != null && interestFragment.isAdded()) {
			interestFragment.stopVideo();
		}

		if (recommendVideoFragment != null && recommendVideoFragment.isAdded()) {
			recommendVideoFragment.pauseAdapter();
			recommendVideoFragment.resumeAdapter();
		}

	}

	public void handleRefreshIntent(Intent intent) {
		this.getApp().getTaskExecutor().execute(new PublishDraftTask(this, intent));
	}

	public void onEmpty() {
	}

	@Override
	public int getLayoutId() {
		return R.layout.frag_home_pager_container;
	}

	@Override
	public void initData() {		
		this.msgBtn.setOnClickListener(this);
		this.findFriendBtn.setOnClickListener(this);		
		hotVideoFragment.setListener(activity);
		interestFragment.setHomeCallback(activity);
		recommendVideoFragment.setListener(activity);
		if (fragmentList.isEmpty()) {
			fragmentList.add(hotVideoFragment);
			fragmentList.add(interestFragment);
			fragmentList.add(recommendVideoFragment);
			activity.addFragmentListener(hotVideoFragment);
			activity.addFragmentListener(interestFragment);
			activity.addFragmentListener(recommendVideoFragment);
		}
		// A new adapter is built on each view creation, using the fragment manager this fragment
		// belongs to.
		pagerAdapter = new HomePagerAdapter(this, getFragmentManager());
		mPager.setAdapter(pagerAdapter);
		// A limit of 3 with three pages keeps all children created while the pager exists.
		mPager.setOffscreenPageLimit(3);
		
		indicator.setViewPager(mPager);
		indicator.setOnPageChangeListener(new PageChangeListener(this));
		
		// The auto-login task is queued again each time the view is created.
		this.getApp().getTaskExecutor().execute(autoLoginTask);
		uploadAdapter = new HomeVideoUploadAdapter(activity, this, uploadList);	
		uploadListview.setAdapter(uploadAdapter);
	}

	public void refreshCurrent() {
		int cur = mPager.getCurrentItem();

		if (cur == 0) {
			hotVideoFragment.updateAdapter();
		}else if (cur == 2) {
			recommendVideoFragment.updateAdapter();
			// After updating, page 2 shows its empty state when the follow list is empty.
			if(getApp().getFollowList().size()==0){
				recommendVideoFragment.onLoadEmpty();
			}
		}
	}

	public void loadRecommend() {
		int cur = mPager.getCurrentItem();
		// Loads only when page 2 is current and a draft exists; on any other page the call is
		// ignored.
		if (cur == 2) {
			if (this.getApp().getCurrentDraft() != null) {
				recommendVideoFragment.loadFromCache();
			}
		}
	}

	/**
	 * 
	 * 加载关注列表
	 */
	public void loadInterest() {
		int cur = mPager.getCurrentItem();

		if (cur == 1) {
			if (this.getApp().getCurrentDraft() != null) {				
				interestFragment.loadData();
			}
		}
	}	


	@Override
	public void onClick(View v) {
		// super.onClick logs before the throttle check, so refused taps are logged too.
		super.onClick(v);
		if (!isClickAllowed())
			return;
		switch (v.getId()) {
		case R.id.ib_home_title_msg:
			// 消息列表
			openUserMsg();
			break;
		case R.id.ib_home_title_find_friend:
			// 邀请通讯录
			openFindFriend();
			break;
	    default:break;
		}
	 }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set here only when the empty constructor was used.
		if (activity == null) {
			activity = (HomeActivity) getActivity();
		}
		// Children are made fresh on every onCreate, and the hot page starts as the current
		// fragment.
		fragmentList = new ArrayList();
		hotVideoFragment = new HotVideoFragment();
		interestFragment = new InterestFragment();
		recommendVideoFragment = new RecommendVideoFragment();
		currentFragment = hotVideoFragment;
	}

	/*
	 * 加载下一页
	 */
	public void scrollCurrentToTop() {
		int cur = mPager.getCurrentItem();
		Logger.logDebug("cur:" + cur);
		if (cur == 0) {
			hotVideoFragment.scrollToTop();
		} else if (cur == 2) {
			recommendVideoFragment.scrollToTop();
		}
	}

	/*
	 * 隐藏消息徽章
	 */
	public void hideMsgBadge() {
		msgTv.setVisibility(View.GONE);
	}

	public void stopCurrent() {
		int cur = mPager.getCurrentItem();
		if (cur == 0) {
			hotVideoFragment.stopPlayback();
		} else if (cur == 2) {
			recommendVideoFragment.stopPlayback();
		}
	}

	public void resumeCurrent() {
		int cur = mPager.getCurrentItem();
		if (cur == 0) {
			hotVideoFragment.resumePlayback();
		} else if (cur == 2) {
			recommendVideoFragment.resumePlayback();
		}
	}

	@Override
	public void onLoadStart() {
		refreshAll();
		// Clears the flag set by checkLogin once the load this fragment requested has started.
		if (pendingRefresh) {
			pendingRefresh = false;
		}
	}

	@Override
	public void onLoadEnd() {
		// The message badge is hidden whenever a load ends.
		msgTv.setVisibility(View.GONE);
	}
	
}
