/*
 * Shows one video with its comments and a comment box. onCreate picks the video by video_type,
 * either from a shared list by position or from a serialized extra. It then wires the views,
 * schedules a focus task and starts loading on the thread pool. Sharing is split in two steps:
 * shareVideo stores pendingVideo and opens the share screen with request 6003, and a RESULT_OK
 * there raises share counts through incrementShareCount. Leaving by the back button or the system
 * back key sets RESULT_OK with the current video under video_info.
 */
package com.albeno.yowo.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import com.albeno.common.util.ToastUtil;
import com.albeno.common.widget.ViewInject;
import com.albeno.common.widget.waterfall.XListViewListener;
import com.albeno.yowo.R;
import com.albeno.yowo.YowoApplication;
import com.albeno.yowo.adapter.VideoDetailAdapter;
import com.albeno.yowo.frag.dlg.ConfirmFragment;
import com.albeno.yowo.frag.dlg.VideoDeleteFragment;
import com.albeno.yowo.model.CommentInfo;
import com.albeno.yowo.model.VideoInfo;
import com.albeno.yowo.widget.CXListView;
import com.albeno.yowo.wxapi.WXEntryActivity;

import java.util.List;

public class VideoDetailActivity extends BaseActivity implements
		XListViewListener {

	/**
	 * 当前的视频
	 */
	VideoInfo video;
	/**
	 * 评论列表
	 */
	List<CommentInfo> comments;

	@ViewInject(R.id.ib_video_detail_back)
	private ImageButton backBtn;

	VideoDetailAdapter adapter;

	@ViewInject(R.id.lv_video_detail_container)
	CXListView containerView;

	@ViewInject(R.id.et_video_detail_content)
	EditText contentEt;

	String content;

	/**
	 * 浏览视频类型
	 */
	private int videoType;

	/**
	 * Index into home feeds, follow list or drafts for types 1, 2 and 4; it stays 0 for the other
	 * types.
	 */
	int videoPos;
	private VideoDeleteFragment deleteFragment;
	private ConfirmFragment confirmFragment;
	Animation rotateAnimation;
	/**
	 * Video handed to the share screen by shareVideo; incrementShareCount returns at once while
	 * this is null.
	 */
	VideoInfo pendingVideo;
	@ViewInject(R.id.ib_video_detail_oper)
	private ImageButton operBtn;
	/**
	 * Position of the comment last tapped in onCommentItemClick; -1 means none yet.
	 */
	int selectedCommentPos = -1;

	/**
	 * 加载视频任务
	 */
	Runnable loadTask;

	/**
	 * 加载评价列表任务
	 */
	private Runnable loadMoreTask;

	/**
	 * Guards onLoadMore so that a second loadMoreTask is not queued while this is true. Nothing in
	 * this class clears it, so load-more stays blocked until another part of the code resets it.
	 */
	boolean loadingMore;

	/**
	 * 发布评论任务
	 */
	private Runnable postCommentTask;

	@ViewInject(R.id.ib_video_detail_send)
	ImageButton sendBtn;

	boolean initialized;

	/**
	 * 初始化变量
	 */
	public VideoDetailActivity() {
		selectedCommentPos = -1;
		loadingMore = false;
		initialized = false;

		// Each task is built once per activity and reused, so every run reads and writes this
		// activity's fields.
		loadTask = new LoadCommentsTask(this);

		loadMoreTask = new LoadMoreCommentsTask(this);

		postCommentTask = new PostCommentTask(this);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		backBtn.setOnClickListener(this);
		operBtn.setOnClickListener(this);
		sendBtn.setOnClickListener(this);
		// Send starts disabled, and nothing in this class enables it again.
		sendBtn.setEnabled(false);

		containerView.setXListViewListener(this);
		// Pull refresh and pull load both start off, so the list raises no paging callbacks until
		// they are switched on.
		containerView.setPullRefreshEnable(false);
		containerView.setPullLoadEnable(false);
		
		containerView.setOnTouchListener(new TouchDismissListener(this));

		// The adapter takes video and videoType, so initViews must run after onCreate has chosen
		// the video.
		adapter = new VideoDetailAdapter(this, video, videoType);
		containerView.setAdapter(adapter);

		contentEt.setOnFocusChangeListener(new FocusListener(this));
		contentEt.addTextChangedListener(new ContentTextWatcher(this));

		// Turns 0 to 60 degrees about the view's own centre (0.5, 0.5 relative) over 300 ms with a
		// bounce; SendAnimationListener receives its events.
		rotateAnimation = new RotateAnimation(0, 60, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(300);
		rotateAnimation.setInterpolator(new BounceInterpolator());
		rotateAnimation.setAnimationListener(new SendAnimationListener(this));
	}

	/**
	 * 校验评论内容，为空时提示
	 */
	private boolean isContentValid() {
		// The trimmed text is kept in the content field. Whitespace-only input counts as empty: "
		// " trims to "" and shows the empty-content toast.
		content = contentEt.getText().toString().trim();
		boolean valid;
		if (!TextUtils.isEmpty(content)) {
			valid = true;
		} else {
			ToastUtil.showShortToast(R.string.view_video_detail_null);
			valid = false;
		}
		return valid;
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public int getLayoutId() {
		return R.layout.act_video_detail;
	}

	/**
	 * 增加分享数量
	 */
	public void incrementShareCount(boolean reportShare) {
		// Does nothing until shareVideo has set pendingVideo. The video is found by equals in
		// drafts, home feeds and the follow list, and shareCount goes up in each list that holds
		// it. A video in two lists is raised in both. ShareVideoTask is submitted only when
		// reportShare is true.
		if (pendingVideo == null) {
			return;
		}
		int index = getApp2().getDrafts().indexOf(pendingVideo);
		if (index >= 0) {
			VideoInfo video = getApp2().getDrafts().get(index);
			if (video != null) {
				// 增加分享数量
				video.shareCount++;
			}
		}
		index = getApp2().getHomeFeeds().indexOf(pendingVideo);
		if (index >= 0) {
			VideoInfo video = getApp2().getHomeFeeds().get(index);
			if (video != null) {
				// 增加分享数量
				video.shareCount++;
			}
		}
		index = getApp2().getFollowList().indexOf(pendingVideo);
		if (index >= 0) {
			VideoInfo video = getApp2().getFollowList().get(index);
			if (video != null) {
				// 增加分享数量
				video.shareCount++;
			}
		}
		// The list is refreshed once after all three lists have been checked, whether or not any
		// count changed.
		adapter.notifyDataSetChanged();
		if (reportShare) {
			// The share-screen result passes false, so that path sends no ShareVideoTask.
			getThreadPool().execute(new ShareVideoTask(this));
		}
	}

	@Override
	public void onLoadMore() {
		if (!loadingMore) {
			loadingMore = true;
			getThreadPool().execute(loadMoreTask);
		}
	}

	/**
	 * 显示软键盘
	 */
	public void showKeyboard() {
		// Focus comes first so that showSoftInput targets the focused input; flag 0 asks for
		// nothing special.
		contentEt.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(contentEt, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes: 1001 re-syncs the video's user from the messages list; 6003 is the share
		// screen opened by shareVideo; 6021 and 6022 both reload favour users and invalidate the
		// list.
		if (requestCode == 1001) {
			if (getApp2().getMessages().contains(video.user)) {
				// Swaps video.user for the equal object held in messages. If messages has no such
				// user, the old one stays.
				video.user = getApp2().getMessages().get(
						getApp2().getMessages().indexOf(video.user));
			}
			adapter.notifyDataSetChanged();
		} else if (requestCode == 6003) {
			// shareVideo switched debug mode on; it is switched off here on any result code,
			// cancel included.
			getApp2().setDebugEnabled(false);
			// 分享页面返回
			if (resultCode == RESULT_OK) {
				// 分享成功
				incrementShareCount(false);
			}
		} else if (requestCode == 6021) {
			adapter.loadFavorUsers();
			adapter.notifyDataSetInvalidated();
		} else if (requestCode == 6022) {
			adapter.loadFavorUsers();
			adapter.notifyDataSetInvalidated();
		}
	}

	@Override
	public void onBackPressed() {
		setResultVideo();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// super.onClick runs before the isClickAllowed gate, so it sees every click even when the
		// switch below is skipped.
		if (!isClickAllowed()) {
			return;
		}
		switch (v.getId()) {
		case R.id.ib_video_detail_back:
			setResultVideo();
			finish();
			break;
		case R.id.ib_video_detail_oper:
			showDeleteDialog();
			break;
		case R.id.ib_video_detail_send:
			sendComment();
			break;
		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Hiding the keyboard triggers the same delayed play refresh as onResume.
		if (newConfig.keyboardHidden == Configuration.KEYBOARDHIDDEN_YES) {
			// 键盘隐藏
			delayedRefresh();
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// A missing video_type defaults to 1 and a missing video_pos to 0. Types 1, 2 and 4 index
		// a shared list; types 3 and 5 to 9 read the serialized video_info extra; any other type
		// leaves video null. initViews, the focus task and loadTask all follow, in that order.
		videoType = getIntent().getIntExtra("video_type", 1);
		if (videoType == 1) {
			videoPos = getIntent().getIntExtra("video_pos", 0);
			video = getApp2().getHomeFeeds().get(videoPos);
		} else if (videoType == 2) {
			videoPos = getIntent().getIntExtra("video_pos", 0);
			video = getApp2().getFollowList().get(videoPos);
		} else if (videoType == 3) {
			// 获取视频
			video = (VideoInfo) getIntent().getSerializableExtra("video_info");
		} else if (videoType == 4) {
			// 获取视频
			videoPos = getIntent().getIntExtra("video_pos", 0);
			video = getApp2().getDrafts().get(videoPos);
		} else if (videoType == 5) {
			// 获取视频
			video = (VideoInfo) getIntent().getSerializableExtra("video_info");
		}  else if (videoType == 6) {
			// 获取视频
			video = (VideoInfo) getIntent().getSerializableExtra("video_info");
		}  else if (videoType == 7) {
			// 获取视频
			video = (VideoInfo) getIntent().getSerializableExtra("video_info");
		}  else if (videoType == 8) {
			// 获取视频
			video = (VideoInfo) getIntent().getSerializableExtra("video_info");
		}  else if (videoType == 9) {
			// 获取视频
			video = (VideoInfo) getIntent().getSerializableExtra("video_info");
		}
		// 初始化控件
		initViews();
		// 焦点延迟刷新
		handler.postDelayed(new FocusCommentTask(this), 500L);
		// 加载视频
		getThreadPool().execute(loadTask);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// adapter exists only after initViews has run; when present, playback is paused and the
		// video view hidden.
		if (adapter != null) {
			adapter.pausePlayback();
			adapter.hideVideo();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The player is let go with the screen.
		adapter.release();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 播放延迟刷新
		delayedRefresh();
	}

	/**
	 * 发布评论
	 */
	private void sendComment() {
		// 校验输入内容
		if (isContentValid()) {
			// The input is cleared before the task is queued, so from here on only the content
			// field holds the text.
			contentEt.setText("");
			// Logs the click with the video id, then queues postCommentTask on the task executor
			// rather than the thread pool.
			YowoApplication.getInstance().appendLog("VideoDetailActivity,reportVideo," + video.videoId + ",click;");
			getApp2().getTaskExecutor().execute(postCommentTask);
		}

		// 重置状态
		resetInput();
	}

	/**
	 * Restores the default hint, which a reply replaces with the commenter's name, and hides the
	 * keyboard using the send button's window token. sendComment calls this whether or not the
	 * content was valid.
	 */
	final void resetInput() {
		contentEt.setHint(getString(R.string.view_video_detail_hint));
		InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(sendBtn.getWindowToken(), 0);
	}

	private void delayedRefresh() {
		// Only with auto play on is a PlayButtonTask posted 500 ms later on the app handler;
		// onResume and keyboard hiding both come here.
		if (getApp2().isAutoPlayEnabled()) {
			// 刷新视频播放
			getApp2().getHandler().postDelayed(new PlayButtonTask(this), 500L);
		}
	}

	/**
	 * 显示删除视频
	 */
	final void showConfirmVideoDialog() {
		// One ConfirmFragment serves both video and comment deletion. Each show replaces its
		// listener and text, so the latest caller decides what confirming does.
		if (confirmFragment == null) {
			confirmFragment = new ConfirmFragment();
		}
		confirmFragment.setListener(new DeleteVideoCallback(this));
		confirmFragment.setContent(getString(R.string.view_video_detail_ask));
		confirmFragment.show(getFragmentManager(), null);
	}

	/**
	 * 显示删除评论
	 */
	final void showConfirmCommentDialog() {
		if (confirmFragment == null) {
			confirmFragment = new ConfirmFragment();
		}
		confirmFragment.setListener(new DeleteCommentCallback(this));
		confirmFragment.setContent(getString(R.string.view_video_detail_ask_comment));
		confirmFragment.show(getFragmentManager(), null);
	}

	/**
	 * 显示删除用户视频窗口
	 */
	private void showDeleteDialog() {
		// 弹框上面的视图
		if (deleteFragment == null) {
			// This dialog is shared with onCommentItemClick, which swaps in ChoiceCallback and its
			// own first text.
			deleteFragment = new VideoDeleteFragment(1);
		}
		deleteFragment.setDeleteListener(new ReportChoiceCallback(this));
		// Compares the video owner with the current draft's userId: one's own video offers delete,
		// anyone else's offers report, and both use ReportChoiceCallback.
		if (video.user.userId.equals(getApp2().getCurrentDraft().userId)) {
			// 自己的视频
			deleteFragment.setFirstText(getString(R.string.view_video_detail_delete));
		} else {
			// 别人的视频
			deleteFragment.setFirstText(getString(R.string.view_video_detail_report));
		}
		deleteFragment.show(getFragmentManager(), null);
	}
	
	private void setResultVideo() {
		// Carries the extras put by putResultExtra (the author followed from a user's page).
		Intent data = resultIntent != null ? resultIntent : new Intent();
		data.putExtra("video_info", video);
		setResult(RESULT_OK, data);
	}

	/**
	 * 评论列表点击事件
	 */
	public void onCommentItemClick(int position) {
		// The position is stored before either branch. A tap on one's own comment offers deletion;
		// any other tap sets a reply hint with the author's name and opens the keyboard.
		selectedCommentPos = position;
		CommentInfo comment = (CommentInfo)comments.get(position);
		if (getApp2().getCurrentDraft().userId.equals(comment.userId)) {
			// 删除弹框
			if (deleteFragment == null) {
				deleteFragment = new VideoDeleteFragment(1);
			}
			deleteFragment.setFirstText(getString(R.string.view_video_detail_del_comment));
			deleteFragment.setDeleteListener(new ChoiceCallback(this));
			deleteFragment.show(getFragmentManager(), null);
		} else {
			contentEt.requestFocus();
			String hint = getString(R.string.view_video_detail_replay, ((CommentInfo)comments.get(position)).userName);
			contentEt.setHint(hint);
			showKeyboard();
		}
	}

	/**
	 * 分享视频
	 */
	public void shareVideo(VideoInfo videoInfo) {
		// Debug mode stays on until onActivityResult handles request 6003; pendingVideo is the
		// video a successful share will count.
		getApp2().setDebugEnabled(true);
		pendingVideo = videoInfo;
		// 启动分享页面
		getApp2().setCurrentActivity(this);
		Intent intent = new Intent(this, WXEntryActivity.class);
		// Drafts (type 4) go out as share_type 2; every other type goes out as 1.
		if (videoType == 4) {
			intent.putExtra("share_type", 2);
		} else {
			intent.putExtra("share_type", 1);
		}
		intent.putExtra("video_info", pendingVideo);
		startActivityForResult(intent, 6003);
	}
	
}
