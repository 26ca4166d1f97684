/*
 * Feeds the home interest list. Position 0 is a banner carousel, and each later position shows one
 * InterestItem card with a video preview, counts, an unread badge and a favor badge. One shared
 * MediaPlayer plays at most one preview at a time: playingHolder marks that card, and the flags
 * playing and stopRequested guard the async prepare, so a stop that comes first keeps the video
 * from starting. A play click downloads the video through MediaDownloadManager, and
 * playVideoIfVisible starts the player for playingHolder once the screen can show it. A favor
 * click flips the badge at once and runs favorTask on the app executor, while AutoScrollHandler
 * pages the carousel every 5 s and each touch restarts that timer.
 */
package com.albeno.yowo.adapter;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeno.common.util.DensityUtil;
import com.albeno.common.util.Logger;
import com.albeno.yowo.R;
import com.albeno.yowo.YowoApplication;
import com.albeno.yowo.activity.BaseActivity;
import com.albeno.yowo.activity.HomeActivity;
import com.albeno.yowo.activity.TopicActivity;
import com.albeno.yowo.frag.HomePagerFragment;
import com.albeno.yowo.frag.InterestFragment;
import com.albeno.yowo.model.HomeData;
import com.albeno.yowo.model.InterestItem;
import com.albeno.yowo.model.StringPair;
import com.albeno.yowo.util.ImageLoader;
import com.albeno.yowo.util.MediaDownloadManager;
import com.albeno.yowo.util.MediaType;
import com.albeno.yowo.widget.HoloCircularProgressBar;
import com.albeno.yowo.widget.VideoSurface;
import com.albeno.yowo.widget.XCRoundAndOvalImageView;
import com.albeno.yowo.widget.vpi.CirclePageIndicator;

import java.io.IOException;
import java.util.List;

/**
 * 首页兴趣列表adapter
 */
public class InterestAdapter extends BaseAdapter implements
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnPreparedListener, View.OnClickListener,
		View.OnTouchListener {

	protected LayoutInflater inflater;
	/**
	 * One image view per banner, rebuilt by setData; a banner click takes the pager position
	 * modulo this array's length.
	 */
	XCRoundAndOvalImageView[] bannerViews;
	private InterestFragment fragment;

	/**
	 * Raw list of InterestItem elements; adapter position p shows items[p - 1], because position 0
	 * is the carousel.
	 */
	List items;
	ViewPager bannerPager;
	private List banners;
	/**
	 * The card whose preview is loading or playing; onPrepared and onError update only this card.
	 */
	PreviewHolder playingHolder;
	/**
	 * True from onPrepared until stopVideo or onError; onClick uses it to decide whether to stop
	 * before playing.
	 */
	private boolean playing = false;
	private MediaPlayer mediaPlayer;
	/**
	 * Set by stopVideo and cleared by playVideo, so a prepare that finishes after a stop does not
	 * start playback.
	 */
	private boolean stopRequested = false;
	/**
	 * The card whose favor badge was clicked last; toggleFavor redraws this card.
	 */
	PreviewHolder currentHolder;
	/**
	 * wasFavored keeps the item's state from before the click, and favored is what the badge shows
	 * now.
	 */
	boolean wasFavored = false;
	boolean favored = false;
	/**
	 * One 300 ms debounce shared by all clicks on this adapter.
	 */
	private long lastClickTime = 0;
	private long touchDownTime = 0;
	BaseActivity activity;
	private long touchUpTime;
	private float touchDownX;
	private float touchDownY;
	/**
	 * Built with the looper of the thread that makes the adapter, so the scroll messages move the
	 * pager on that thread.
	 */
	Handler scrollHandler = new AutoScrollHandler(this);
	/**
	 * Card width in px, which sets the size of the preview panel.
	 */
	private int itemWidth;
	/**
	 * The same instance runs for every favor click; it gets only the adapter, so each click's
	 * state reaches it through this adapter's fields.
	 */
	private Runnable favorTask = new FavorToggleTask(this);
	Runnable favorRefreshTask = new FavorRefreshTask(this);

	/**
	 * The fragment must be attached, since its activity and resources are read here; for example,
	 * a 1080 px wide screen with a 15 px item space gives itemWidth 1050.
	 */
	public InterestAdapter(InterestFragment fragment) {
		this.fragment = fragment;
		this.activity = (BaseActivity) this.fragment.getActivity();
		inflater = activity.getLayoutInflater();
		// 屏幕宽度减去左右边距之后的像素值
		itemWidth = (int) (fragment.getResources().getDisplayMetrics().widthPixels - 2f
				* fragment.getResources().getDimension(
						R.dimen.home_interest_item_space));
	}

	/**
	 * Restores the previous card's play button, then reads the clicked card's holder from the tag
	 * keyed by the play button's id, which bindVideoItem sets on both the thumbnail and the
	 * button. The requestId bound check skips a card whose index lies past the end of the list.
	 */
	private void onPlayButtonClick(View v) {
		Logger.logDebug("onPlayBtnClick");
		// 恢复上一个播放项的显示
		if (null != playingHolder) {
			playingHolder.playButton.setVisibility(View.VISIBLE);
			playingHolder.progressRing.setVisibility(View.GONE);
		}
		playingHolder = (PreviewHolder) v
				.getTag(R.id.ib_interest_item_play);
		
		if (playingHolder != null && items.size() > playingHolder.requestId) {
			InterestItem item = (InterestItem) items.get(playingHolder.requestId);
			// 隐藏播放按钮并开始下载视频
			playingHolder.playButton.setVisibility(View.GONE);

			PreviewDownloadListener listener = new PreviewDownloadListener(
					this, playingHolder.requestId);
			MediaDownloadManager.getInstance().download(item.videoUrl,
					MediaType.VIDEO, listener);
		}
	}

	/**
	 * With no logged-in draft it only calls notifyHome. Otherwise it makes the badge unclickable,
	 * saves the old state in wasFavored, flips the badge at once through toggleFavor, and runs
	 * favorTask, which reads these fields.
	 */
	private void onFavorClick(View v, int resourceId) {
		if (checkLogin(v)) {
			currentHolder = (PreviewHolder) v.getTag(resourceId);
			currentHolder.badge.setClickable(false);
			InterestItem item = (InterestItem) items
					.get(currentHolder.requestId);
			wasFavored = item.isFavor;
			// favored starts at the item's state so that toggleFavor's flip gives the new one; for
			// example, an unfavored item ends with favored = true.
			favored = wasFavored;
			if (favored) {
				YowoApplication.getInstance()
						.appendLog(
								"HomeActivity,interest,unfavor," + item.info
										+ ",click;");
			} else {
				YowoApplication.getInstance()
						.appendLog(
								"HomeActivity,interest,dofavor," + item.info
										+ ",click;");
			}
			toggleFavor();
			activity.getApp2().getTaskExecutor().execute(favorTask);
		}
	}

	/**
	 * Wires the carousel pager, indicator and banner views, then schedules the first auto scroll 3
	 * s out; after that, AutoScrollHandler pages every 5 s. It runs only when the title row is
	 * inflated, so setData must have built bannerViews first.
	 */
	private void bindTitleHolder(final PagerHolder titleHolder, View v) {
		titleHolder.pager = (ViewPager) v
				.findViewById(R.id.vp_home_interest_title);
		titleHolder.indicator = (CirclePageIndicator) v
				.findViewById(R.id.cpi_home_interest_title);
		LoopPagerAdapter pagerAdapter = new LoopPagerAdapter(this);
		titleHolder.pager.setAdapter(pagerAdapter);
		titleHolder.indicator.setViewPager(titleHolder.pager);
		titleHolder.indicator.setImageViews(bannerViews);
		// Starting at count × 100000 leaves room to swipe left. For example, with 3 banners it
		// starts at item 300000, which is banner 0 modulo 3. Fewer than 3 banners do not loop
		// (LoopPagerAdapter) and start on the first.
		titleHolder.indicator.setCurrentItem(bannerViews.length < 3 ? 0 : bannerViews.length * 100000);
		// Kept so that AutoScrollHandler and banner clicks can reach the pager.
		bannerPager = titleHolder.pager;
		bannerPager.setOnClickListener(InterestAdapter.this);
		// The touch listener turns short taps into clicks with performClick and holds off the auto
		// scroll while the carousel is touched.
		bannerPager.setOnTouchListener(InterestAdapter.this);
		scrollHandler
				.sendMessageDelayed(scrollHandler.obtainMessage(1), 3000L);
	}

	/**
	 * Binds one card to the item at index requestId. A recycled holder that is the card now
	 * playing is stopped first, so its video does not keep running under another item's thumbnail.
	 */
	private void bindVideoItem(PreviewHolder holder, int requestId,
			InterestItem item, View v) {
		// 如果复用的holder正在播放视频，则先停止播放
		if (null != mediaPlayer && this.playing && holder.ready
				&& holder == playingHolder && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			this.playing = false;
			if (null != playingHolder) {
				playingHolder.surface.setVisibility(View.INVISIBLE);
				playingHolder.surface.clearAnimation();
				playingHolder.thumbnail.setVisibility(View.VISIBLE);
				playingHolder.playButton.setVisibility(View.VISIBLE);
			}
		}

		// ready becomes true only in onPrepared; clearing it marks this card as not showing video.
		holder.ready = false;
		// 记录该项在列表中的位置
		holder.requestId = requestId;
		// 停止动画
		holder.surface.clearAnimation();
		// 隐藏视频播放时所用到的surfaceview
		holder.surface.setVisibility(View.INVISIBLE);
		// 设置视频的缩略图id
		holder.thumbnail.setTag(requestId);
		// 以播放按钮的id为key保存holder实例
		holder.thumbnail.setTag(holder.playButton.getId(), holder);
		holder.thumbnail.setVisibility(View.VISIBLE);
		// 加载缩略图
		ImageLoader.getInstance().load(1201,
				holder.thumbnail, item.image, requestId);
		// 隐藏进度框
		holder.progressText.setVisibility(View.GONE);
		holder.progressRing.setVisibility(View.GONE);
		// An empty videoUrl gives no play button and no click targets on the preview.
		if (!item.videoUrl.equals("")) {
			holder.playButton.setTag(holder.playButton.getId(), holder);
			holder.playButton.setVisibility(View.VISIBLE);
			// 为缩略图或者播放按钮添加点击事件
			holder.thumbnail.setOnClickListener(this);
			holder.playButton.setOnClickListener(this);
		} else {
			holder.playButton.setVisibility(View.INVISIBLE);
			holder.thumbnail.setOnClickListener(null);
			holder.playButton.setOnClickListener(null);
		}
		// 保存holder，用于打开topic
		holder.cardLayout.setTag(holder.cardLayout.getId(), holder);

		// 设置时候为已收藏
		if (item.isFavor) {
			holder.badge.setImageResource(R.drawable.bg_interest_favor);
		} else {
			holder.badge.setImageResource(R.drawable.bg_interest_normal);
		}
		// 设置收藏按钮的holder
		holder.badge.setTag(holder.badge.getId(), holder);
		holder.badge.setOnClickListener(this);
		// 显示未读数
		if (item.unreadCount != 0) {
			holder.unreadText.setVisibility(View.VISIBLE);
			holder.unreadText.setText(item.unreadCount + "");
		} else {
			holder.unreadText.setVisibility(View.INVISIBLE);
		}
		holder.titleText.setText(item.name);
		// 文本显示信息
		holder.contentText.setText(item.info);
		holder.viewCountText.setText(activity.getString(
				R.string.view_home_interest_view_count, item.viewCount));
		holder.videoCountText.setText(activity.getString(
				R.string.view_home_interest_video_count, item.videoCount));
		// 打开topic事件
		holder.cardLayout.setOnClickListener(this);
	}

	/**
	 * 初始化ListView各项的View持有者
	 */
	private void initVideoHolder(PreviewHolder holder, View v) {

		holder.cardLayout = (LinearLayout) v
				.findViewById(R.id.ll_interest_video_card);
		holder.panel = (RelativeLayout) v.findViewById(R.id.rl_interest_video_container);
		LinearLayout.LayoutParams panelParam= (LinearLayout.LayoutParams) holder.panel.getLayoutParams();

		// 通过调节屏幕宽度来调节缩略图的大小
		panelParam.width        = (int) (itemWidth / 2.4);
		panelParam.height       = (int) (itemWidth / 2.4);
		panelParam.leftMargin   = DensityUtil.dpToPx(10);
		panelParam.rightMargin  = DensityUtil.dpToPx(10);
		panelParam.topMargin    = DensityUtil.dpToPx(10);
		panelParam.bottomMargin = DensityUtil.dpToPx(10);

		holder.panel.setLayoutParams(panelParam);
		holder.thumbnail = (ImageView) v.findViewById(R.id.iv_interest_item_icon);
		holder.progressText = (TextView) v.findViewById(R.id.tv_interest_item_progress);
        holder.progressRing = (HoloCircularProgressBar)v.findViewById(R.id.pgb_interest_item_progress);
		holder.surface = (VideoSurface) v.findViewById(R.id.sv_interest_item_video);
		holder.playButton = (ImageButton) v.findViewById(R.id.ib_interest_item_play);
		holder.titleText = (TextView) v.findViewById(R.id.tv_interest_text_title);
		holder.unreadText = (TextView) v.findViewById(R.id.tv_interest_text_title_unread);
		holder.contentText = (TextView) v.findViewById(R.id.tv_interest_text_content);
		//浏览数
		holder.viewCountText = (TextView) v.findViewById(R.id.tv_interest_text_view_count);
		//视频数
		holder.videoCountText = (TextView) v.findViewById(R.id.tv_interest_text_video_count);
		holder.badge = (ImageView) v.findViewById(R.id.iv_interest_text_follow);
		// The row view's tag is its holder, read back in getView when the row is recycled.
		v.setTag(holder);
	}

	/**
	 * Uses one player for every preview: the first call creates it and sets this adapter as its
	 * listener, and later calls reset it so setDataSource is allowed again. prepareAsync returns
	 * at once, and onPrepared starts playback later unless stopVideo has set stopRequested by
	 * then. Each setup exception goes to onError, which puts the card back to its thumbnail.
	 */
	private void playVideo(String uri) {
		stopRequested = false;

		if (mediaPlayer == null) {
			mediaPlayer = new android.media.MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnPreparedListener(this);// 媒体加载完毕
			mediaPlayer.setOnBufferingUpdateListener(this);// 加入媒体流媒体缓冲情况监听
			mediaPlayer.setOnErrorListener(this);
		} else {
			mediaPlayer.reset();
		}

		// An empty uri leaves the player reset, with no prepare and no callback.
		if (!TextUtils.isEmpty(uri)) {
			try {
				mediaPlayer.setDataSource(uri);
				Logger.logInfo("doPlayVideo====>>videoHolder:" + playingHolder);
				// playingHolder's surface shows the video; a null playingHolder throws here and is
				// handled by onError like the other failures.
				SurfaceHolder holder = playingHolder.surface.getHolder();
				mediaPlayer.setDisplay(holder);
				// Looping makes the preview repeat until stopVideo.
				mediaPlayer.setLooping(true);
				mediaPlayer.prepareAsync();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			} catch (SecurityException e) {
				e.printStackTrace();
				onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			} catch (IOException e) {
				e.printStackTrace();
				onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			} catch (NullPointerException e) {
				e.printStackTrace();
				onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
		}

	}

	/**
	 * Request code 1024 lets the activity tell the topic screen's result apart from others.
	 */
	private void openTopic(String topicId) {
		Intent intent = new Intent(activity, TopicActivity.class);
		intent.putExtra("interest_id", topicId);
		activity.startActivityForResult(intent, 1024);
	}

	/**
	 * A null current draft counts as not logged in, and the fragment is told through notifyHome.
	 */
	private boolean checkLogin(View v) {
		boolean result = true;
		if (activity.getApp2().getCurrentDraft() == null) {
			result = false;
			if (null != fragment) {
				fragment.notifyHome();
			}
		}
		return result;
	}

	/**
	 * Builds one rounded, hidden view per carousel entry, with its index as tag and entry.first
	 * passed to the image loader; an empty carousel gives an empty array.
	 */
	private void initBanner() {
		bannerViews = new XCRoundAndOvalImageView[banners.size()];
		for (int i = 0; i < bannerViews.length; i++) {
			StringPair banner = (StringPair) banners.get(i);
			XCRoundAndOvalImageView iv = new XCRoundAndOvalImageView(activity);
			iv.setType(XCRoundAndOvalImageView.TYPE_ROUND);
			iv.setRoundRadius(DensityUtil.dpToPx(10));
			iv.setTag(i);
			iv.setVisibility(View.INVISIBLE);
			ImageLoader.getInstance().load(1201, iv,
					banner.first, i);
			bannerViews[i] = iv;
		}
	}

	/**
	 * 界面可见时播放指定的视频
	 * 
	 * @param url
	 *            视频地址
	 */
	final void playVideoIfVisible(String url) {
		// This local flag hides the playing field and leaves it unchanged.
		boolean playing = false;
		/* 需要Activity在前台，且Fragment可见、未暂停，首页Fragment存在且未隐藏 */
		if (null != fragment) {
			if (activity.isActivityResumed() && fragment.isVisible()
					&& !(fragment.isPaused())
					&& fragment.getUserVisibleHint()) {
				if (fragment instanceof InterestFragment) {
					// The cast needs the fragment to sit in a HomeActivity, and the home pager
					// fragment must be present and shown.
					HomePagerFragment hpf = ((HomeActivity) fragment
							.getActivity()).getHomeFragment();
					if (null != hpf && !hpf.isHidden()) {
						playing = true;
					}
				}
			}
		} else {
			// 没有Fragment时只要activity在前台就播放
			if (null != activity && activity.isActivityResumed()) {
				playing = true;
			} else {
				playing = false;
			}
		}
		// For example, with the activity paused or the home fragment hidden, nothing starts.
		if (playing) {
			playingHolder.surface.setVisibility(View.VISIBLE);
			playVideo(url);
		}
	}

	/**
	 * 收藏与取消收藏样式切换
	 */
	final void toggleFavor() {
		favored = !favored;
		if (favored) {
			currentHolder.badge.setImageResource(R.drawable.bg_interest_favor);
		} else {
			currentHolder.badge.setImageResource(R.drawable.bg_interest_normal);
		}
	}

	/**
	 * Drops any pending scroll message and posts one new message 5 s out, so the carousel waits
	 * while touched and only one scroll loop runs.
	 */
	private void resetAutoScroll() {
		scrollHandler.removeMessages(1);
		scrollHandler.sendMessageDelayed(
				scrollHandler.obtainMessage(1),
				5000L);
	}

	public List getItems() {
		return items;
	}

	/**
	 * Null data is ignored. The banner views are rebuilt, but an already-inflated carousel row
	 * keeps the views and pager adapter it was bound with.
	 */
	public void setData(HomeData data) {
		if (data != null) {
			items = data.interests;
			banners = data.carousel;
			initBanner();
			notifyDataSetChanged();
		}
	}

	/**
	 * setData must have set items first.
	 */
	public void appendItems(List items) {
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	/**
	 * Sets stopRequested even when nothing plays yet, so a prepare still pending will not start;
	 * returns whether a video was playing.
	 */
	public boolean stopVideo() {
		// 停止当前播放的视频，返回停止前是否在播放
		this.stopRequested = true;
		boolean pre = this.playing;
		Logger.logInfo("doStopVideo====>>currentHolder:" + currentHolder);
		if (this.playing) {
			this.playing = false;
			mediaPlayer.stop();
			if (null != playingHolder) {
				playingHolder.surface.setVisibility(View.INVISIBLE);
				playingHolder.surface.clearAnimation();
				playingHolder.progressRing.setVisibility(View.GONE);
				playingHolder.thumbnail.setVisibility(View.VISIBLE);
				playingHolder.playButton.setVisibility(View.VISIBLE);
			}
		}
		Logger.logInfo("doStopVideo====>>end");
		return pre;
	}

	/**
	 * Stops and frees the player when the list's view is destroyed; playVideo makes a new one
	 * when needed.
	 */
	public void releasePlayer() {
		stopVideo();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public int getCount() {
		// One extra row for the carousel: 5 items give 6 rows, and no data gives none, not even
		// the carousel.
		return items != null ? items.size() + 1 : 0;
	}

	@Override
	public Object getItem(int position) {
		// Position 0, the carousel, has no item.
		return items != null && position > 0 ? items.get(position - 1) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		int result;
		// 第一项为轮播标题，其余为兴趣内容
		if (position == 0) {
			result = 0;
		} else {
			result = 1;
		}
		return result;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PreviewHolder holder = null;
		PagerHolder titleHolder = null;
		InterestItem item = null;
		int type = getItemViewType(position);
		// The view type decides which holder a recycled view carries, so the cast of its tag
		// matches.
		if (convertView == null) {
			switch (type) {
			case 0:
				titleHolder = new PagerHolder(this);
				convertView = inflater.inflate(
						R.layout.item_home_interest_title, null);
				bindTitleHolder(titleHolder, convertView);
				convertView.setTag(titleHolder);
				break;
			case 1:
				holder = new PreviewHolder(this);
				convertView = inflater.inflate(
						R.layout.item_home_interest_content, null);
				convertView.setId(R.layout.item_home_interest_content);

				initVideoHolder(holder, convertView);
				// 初始化项内容的view
				convertView.setTag(holder);
				break;
			default:
				break;
			}
		} else {
			switch (type) {
			case 0:
				titleHolder = (PagerHolder) convertView.getTag();
				break;
			case 1:
				holder = (PreviewHolder) convertView.getTag();
				break;
			default:
				break;
			}
		}
		switch (type) {
		case 1:
			// Row p binds items[p - 1], and that index becomes the holder's requestId.
			item = (InterestItem) items.get(position - 1);
			bindVideoItem(holder, position - 1, item, convertView);
			break;
		default:
			break;
		}

		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the two types that getItemViewType returns.
		return 2;
	}

	/**
	 * Buffering progress is not shown.
	 */
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	@Override
	public void onClick(View v) {
		if (lastClickTime == 0) {
			lastClickTime = System.currentTimeMillis();
		} else {
			if (System.currentTimeMillis() - lastClickTime < 300L) {
				return;
			} else {
				lastClickTime = System.currentTimeMillis();
			}
		}
		String viewId = activity.getResources().getResourceEntryName(v.getId());
		activity.getApp2().appendLog(
				getClass().getSimpleName() + "," + viewId + ",click;");
		switch (v.getId()) {
		// 点击缩略图或播放按钮
		case R.id.ib_interest_item_play:
		case R.id.iv_interest_item_icon:
			// While a video plays, a click on that same card only stops it; a click on another
			// card stops the old video and starts the new one.
			if (playing) {
				PreviewHolder holder = (PreviewHolder) v
						.getTag(R.id.ib_interest_item_play);
				if (null != playingHolder && playingHolder.requestId == holder.requestId) {
					stopVideo();
				} else {
					stopVideo();
					onPlayButtonClick(v);
				}
			} else {
				onPlayButtonClick(v);
			}
			break;

		// 点击轮播图，打开对应的topic页面
		case R.id.vp_home_interest_title:
			// The pager position wraps to a banner index, so item 300004 with 3 banners is banner
			// 1; that banner's second value is opened as the topic id.
			int id = bannerPager.getCurrentItem() % bannerViews.length;
			String type = ((StringPair) banners.get(id)).second;
			openTopic(type);
			break;
		// 点击时设置收藏
		case R.id.iv_interest_text_follow:
			onFavorClick(v, R.id.iv_interest_text_follow);
			break;
		// 点击时打开topic页面
		case R.id.ll_interest_video_card:
			PreviewHolder mHolder = (PreviewHolder) v
					.getTag(R.id.ll_interest_video_card);
			InterestItem mItem = (InterestItem) items.get(mHolder.requestId);
			// Opening a topic clears its unread count in both the item and the card.
			if(mItem.unreadCount != 0){
				mItem.unreadCount = 0;
				mHolder.unreadText.setVisibility(View.INVISIBLE);
			}
			openTopic(mItem.interestId);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Logger.logError("onError====================" + what + "==" + extra);
		this.playing = false;
		if (null != playingHolder) {
			playingHolder.playButton.setVisibility(View.VISIBLE);
			playingHolder.thumbnail.setVisibility(View.VISIBLE);
			playingHolder.surface.setVisibility(View.INVISIBLE);
		}
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// A stop that came before the prepare finished leaves the player prepared but not started.
		if (this.playingHolder != null && !stopRequested) {
			this.playing = true;
			playingHolder.progressRing.setVisibility(View.GONE);
			playingHolder.playButton.setVisibility(View.GONE);
			playingHolder.progressText.setVisibility(View.GONE);
			playingHolder.ready = true;
			mp.start();
			// requestId is the index into items bound to this card.
			InterestItem item = (InterestItem) items
					.get(playingHolder.requestId);
			YowoApplication.getInstance().appendLog(
					"HomeActivity,playVideo,interest"
							+ item.interestId + ",finish;");
		} else {
			Logger.logError("not set isPlaying state by holder is null "
					+ stopRequested);
		}
	}

	/**
	 * Handles only the carousel pager. Down and move events restart the scroll timer, and an up
	 * within 150 ms and 20 dp of the down point becomes a click. It returns false, so the pager
	 * still gets every event and can swipe.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean result = false;
		switch (v.getId()) {
		case R.id.vp_home_interest_title:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchDownTime = System.currentTimeMillis();
				touchDownX = event.getX();
				touchDownY = event.getY();
				resetAutoScroll();
				break;
			case MotionEvent.ACTION_MOVE:
				resetAutoScroll();
				break;
			case MotionEvent.ACTION_UP:
				touchUpTime = System.currentTimeMillis();
				// 短按且移动距离较小时视为点击
				boolean canFakeClick = Math.abs(event.getX() - touchDownX) <= DensityUtil
						.dpToPx(20f)
						&& Math.abs(event.getY() - touchDownY) <= DensityUtil
								.dpToPx(20f);
				// For example, a tap lifted after 100 ms and 5 dp away becomes a click, while one
				// lifted after 200 ms or moved 30 dp does not.
				if (touchUpTime - touchDownTime < 150L && canFakeClick) {
					v.performClick();
				}
				resetAutoScroll();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		return result;
	}

}
