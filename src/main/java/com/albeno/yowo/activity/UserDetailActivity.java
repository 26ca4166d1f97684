/*
 * Shows one user's profile header and video feed, with pull-to-load paging, autoplay, sharing and
 * a follow button. onCreate picks the user from the app's shared user pool or from the intent, and
 * initViews attaches a UserFragment header and a VideoFeedAdapter. The fragment's onUserLoaded
 * callback enables the follow button and runs refreshTask on the task executor. Loaded pages
 * arrive through onVideosLoaded and appendVideos, which reuse pooled user instances, refill
 * videoList and schedule autoplay. Touches on the list are routed to the header by zone, and
 * results from child screens are copied into videoList and the app's cached feeds through
 * syncVideoInfo and incrementShareCount.
 */
package com.albeno.yowo.activity;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeno.common.util.DensityUtil;
import com.albeno.common.util.Logger;
import com.albeno.common.util.ToastUtil;
import com.albeno.common.widget.ViewInject;
import com.albeno.common.widget.waterfall.OnScrollStateListener;
import com.albeno.common.widget.waterfall.OnTouchListener;
import com.albeno.yowo.R;
import com.albeno.yowo.adapter.VideoFeedAdapter;
import com.albeno.yowo.frag.UserFragment;
import com.albeno.yowo.frag.VideoListCallback;
import com.albeno.yowo.model.UserInfo2;
import com.albeno.yowo.model.VideoInfo;
import com.albeno.yowo.widget.PullListView;
import com.albeno.yowo.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.List;

public class UserDetailActivity extends BaseActivity
        implements OnTouchListener, OnScrollStateListener, VideoListCallback {
    @ViewInject(R.id.rl_user_detail_parent)
    RelativeLayout parent;
    @ViewInject(value = R.id.ib_user_detail_back)
    private ImageButton backBtn;
    @ViewInject(value = R.id.tv_user_detail_title)
    private TextView titleTV;
    @ViewInject(R.id.lv_user_detail_video)
    PullListView videoListView;
    @ViewInject(R.id.ib_user_detail_follow)
    ImageButton followBtn;

    private VideoFeedAdapter videoAdapter;
    /**
     * The list the adapter shows; onVideosLoaded replaces its contents, appendVideos adds to its
     * end, and syncVideoInfo updates its entries in place.
     */
    private List<VideoInfo> videoList = new ArrayList<VideoInfo>();
    UserFragment fragment;
    /**
     * Id of the last video in the most recent page, set by both load callbacks; it stays empty
     * until a page arrives.
     */
    String lastVideoId = "";
    /**
     * Becomes true when onLoadMore queues loadMoreTask; while it is true, further onLoadMore calls
     * queue nothing.
     */
    boolean loadingMore;
    Handler handler = new UserDetailHandler(this);
    Runnable toggleFollowTask = new ToggleFollowUserTask(this);
    private Runnable refreshTask = new InitVideoTask(this);
    private Runnable loadMoreTask = new LoadMoreVideoTask(this);
    private Runnable followTask = new FollowUserTask(this);
    /**
     * Token for the delayed AutoPlayTask posts, so onPause and onDestroy can remove exactly those
     * callbacks without touching other handler messages.
     */
    private final Object autoPlayToken = new Object();
    /**
     * Header zone that fragment.hitTest reported at touch down; onTouchUp clicks this zone, not
     * the zone under the finger on release.
     */
    private int touchZone;
    UserInfo2 user;
    /**
     * Video handed to the share screen, kept so a RESULT_OK for request 6002 can find it in the
     * cached lists and raise its count.
     */
    VideoInfo shareVideo;

    @Override
    public void onHeaderScroll(float scrollY) {
        // The header cover follows the list's header scroll; before initViews creates the
        // fragment, the call is skipped.
        if (fragment != null) {
            fragment.setCoverAlpha(scrollY);
        }
    }

    @Override
    public void onTouchDown(float x, float y) {
        touchZone = fragment.hitTest(x, y);
        // Zone 0 means the press hit no header target, so the list is told the touch is outside
        // its view.
        if (touchZone == 0) {
            videoListView.setTouchOutOfView(true);
        }
    }

    @Override
    public void onTouchMove(float x, float y) {
        int zone = fragment.hitTest(x, y);
        // A move that leaves the starting zone, or a touch that began in zone 0, also marks the
        // touch as outside the view. For example, a press in zone 2 that moves only within zone 2
        // does not set the flag.
        if (touchZone != zone || touchZone == 0) {
            videoListView.setTouchOutOfView(true);
        }
    }

    @Override
    public void onTouchUp(float x, float y) {
        // Clicks the zone recorded at touch down, even when that zone is 0.
        fragment.clickViewById(touchZone);
    }

    /**
     * The count argument is not used; every refresh shows the progress indicator and runs
     * refreshTask on the app's task executor.
     */
    public void onRefreshClick(int count) {
        showProgress(true);
        getApp2().getTaskExecutor().execute(refreshTask);
    }

    @Override
    public void onUserLoaded(UserInfo2 user) {
        // Only the video count is copied into the held user; onVideosLoaded later compares it with
        // 10 to decide whether paging is offered.
        this.user.videoCount = user.videoCount;
        // The follow button stays disabled from initViews until the header has loaded the user.
        followBtn.setEnabled(true);
        onRefreshClick(user.videoCount);
    }

    @Override
    public void onEmpty() {

    }

    public void startShare(VideoInfo video) {
        // Debug mode stays on while the share screen is open and is switched off again when
        // request 6002 returns.
        getApp2().setDebugEnabled(true);
        getApp2().setCurrentActivity(this);
        shareVideo = video;
        Intent intent = new Intent(UserDetailActivity.this, WXEntryActivity.class);
        intent.putExtra("share_type", 2);
        intent.putExtra("video_info", shareVideo);
        startActivityForResult(intent, 6002);
    }

    public void incrementShareCount(boolean reportShare) {
        if (shareVideo != null) {
            // The same video may be in the drafts, the home feed and the follow list. Each list is
            // searched with indexOf, so a match depends on VideoInfo equality, and each matching
            // entry's share count goes up by one.
            int index = getApp2().getDrafts().indexOf(shareVideo);
            if (index >= 0) {
                VideoInfo videoInfo = getApp2().getDrafts().get(index);
                if (videoInfo != null) {
                    videoInfo.shareCount++;
                }
            }
            index = getApp2().getHomeFeeds().indexOf(shareVideo);
            if (index >= 0) {
                VideoInfo videoInfo = getApp2().getHomeFeeds().get(index);
                if (videoInfo != null) {
                    videoInfo.shareCount++;
                }
            }
            index = getApp2().getFollowList().indexOf(shareVideo);
            if (index >= 0) {
                VideoInfo videoInfo = getApp2().getFollowList().get(index);
                if (videoInfo != null) {
                    videoInfo.shareCount++;
                }
            }
            // Redraws the list after the counts change, then reports the share on the thread pool
            // only when reportShare is true.
            videoAdapter.notifyDataSetChanged();
            if (reportShare) {
                getThreadPool().execute(new ShareWechatTask(this));
            }
        }
    }

    public void syncVideoInfo(VideoInfo video, boolean update) {
        Logger.logError("syncVideoInfo");
        // Copies the favorite flag, comment count, share count, owner's follow flag and favorite
        // count from the given video into the equal entry in this screen's list, the home feed and
        // the follow list.
        int index = videoList.indexOf(video);
        if (index != -1) {
            VideoInfo oldVideo = videoList.get(index);
            oldVideo.isFavorite = video.isFavorite;
            oldVideo.commentCount = video.commentCount;
            oldVideo.shareCount = video.shareCount;
            oldVideo.user.hasFollowed = video.user.hasFollowed;
            oldVideo.favoriteCount = video.favoriteCount;
            // Only this screen's list is redrawn, and only when update is true; the cached feeds
            // are changed in place.
            if (update) {
                videoAdapter.setVideos(videoList);
            }
        }
        index = getApp2().getHomeFeeds().indexOf(video);
        if (index != -1) {
            VideoInfo hotVideo = getApp2().getHomeFeeds().get(index);
            hotVideo.isFavorite = video.isFavorite;
            hotVideo.commentCount = video.commentCount;
            hotVideo.shareCount = video.shareCount;
            hotVideo.user.hasFollowed = video.user.hasFollowed;
            hotVideo.favoriteCount = video.favoriteCount;
        }
        index = getApp2().getFollowList().indexOf(video);
        if (index != -1) {
            VideoInfo videoInfo = getApp2().getFollowList().get(index);
            videoInfo.isFavorite = video.isFavorite;
            videoInfo.commentCount = video.commentCount;
            videoInfo.shareCount = video.shareCount;
            videoInfo.user.hasFollowed = video.user.hasFollowed;
            videoInfo.favoriteCount = video.favoriteCount;
        }
        // Sets the result to OK with no data so the caller can tell that video state changed.
        setResult(RESULT_OK);
    }

    void onVideosLoaded(List<VideoInfo> videos) {
        Logger.logError("onGetVideoSuccess");
        if (videos != null && videos.size() > 0) {
            // share one user instance per user across all cached lists
            for (VideoInfo video : videos) {
                if (!getApp2().getMessages().contains(video.user)) {
                    getApp2().getMessages().add(video.user);
                } else {
                    video.user = getApp2().getMessages().get(getApp2().getMessages().indexOf(video.user));
                }
            }
            // A fresh load replaces the whole list rather than adding to it.
            if (videoList.size() > 0) {
                videoList.clear();
            }
            videoList.addAll(videos);
            lastVideoId = videos.get(videos.size() - 1).videoId;
            videoAdapter.setVideos(videoList);
            // Paging is offered only when the user has more than 10 videos: a count of 12 enables
            // pull-to-load, while a count of 10 disables it.
            if (user.videoCount > 10) {
                videoListView.setPullLoadEnable(true);
            } else {
                videoListView.setPullLoadEnable(false);
            }
            // Places the list under a 240 dp header, offset by the status bar height.
            videoListView.setRawY(DensityUtil.dpToPx(this, 240f));
            videoListView.setHeaderOffset(DensityUtil.getStatusBarHeight(this));
            doAutoPlay();
        }
    }

    void appendVideos(List<VideoInfo> videos) {
        Logger.logError("onMoreVideoSuccess");
        if (videos != null) {
            // An empty page turns paging off and shows a toast. A null page shows a failure toast
            // instead and leaves paging as it was.
            if (videos.size() == 0) {
                videoListView.setPullLoadEnable(false);
                ToastUtil.showShortToast(R.string.msg_get_from_network_empty);
            } else {
                for (VideoInfo video : videos) {
                    if (!getApp2().getMessages().contains(video.user)) {
                        getApp2().getMessages().add(video.user);
                    } else {
                        video.user = getApp2().getMessages().get(getApp2().getMessages().indexOf(video.user));
                    }
                }
                // New videos go on the end, and lastVideoId moves to the last of them.
                videoList.addAll(videos);
                lastVideoId = videos.get(videos.size() - 1).videoId;
                videoAdapter.setVideos(videoList);
                doAutoPlay();
            }
        } else {
            ToastUtil.showShortToast(R.string.msg_get_from_network_faild);
        }
    }

    @Override
    public void onScrollStart() {
    }

    @Override
    public void onScrollIdle() {
        Logger.logError("onScrollIdle");
        // Autoplay is tried each time scrolling settles, if the app setting allows it.
        if (getApp2().isAutoPlayEnabled()) {
            autoPlay();
        }
    }

    @Override
    public void onLoadMore() {
        if (!loadingMore) {
            loadingMore = true;
            getApp2().getTaskExecutor().execute(loadMoreTask);
        }
    }

    public void doAutoPlay() {
        Logger.logError("doAutoPlay");
        if (getApp2().isAutoPlayEnabled()) {
            // Runs AutoPlayTask 500 ms later through the handler. With autoplay off, any
            // playing state is cleared instead.
            handler.postAtTime(new AutoPlayTask(this), autoPlayToken,
                    SystemClock.uptimeMillis() + 500L);
        } else {
            videoAdapter.clearPlayingState();
        }
    }

    /**
     * Picks the visible row nearest the middle and has the adapter play it. With first visible
     * position 3 and 5 children, the last position is 7 and the center is 5, which is child 2 of
     * the visible rows.
     */
    protected void autoPlay() {
        Logger.logError("autoPlay");
        int firstVisiblePosition = videoListView.getFirstVisiblePosition();
        int lastVisiblePosition = firstVisiblePosition + videoListView.getChildCount() - 1;
        int centerIndex = (firstVisiblePosition + lastVisiblePosition) / 2;
        // The center falls outside the visible range only when no children are laid out; then the
        // adapter's getView is called for that position and nothing is played.
        if (!(centerIndex >= firstVisiblePosition && centerIndex <= lastVisiblePosition)) {
            videoListView.getAdapter().getView(centerIndex, null, videoListView);
        } else {
            int relativeIndex = centerIndex - firstVisiblePosition;
            // A center on the first child moves to the second; with 1 or 2 children the center is
            // child 0, so child 1 is used.
            if (relativeIndex == 0) {
                relativeIndex++;
            } else if (relativeIndex == videoListView.getChildCount()) {
                --relativeIndex;
            }
            View itemView = videoListView.getChildAt(relativeIndex);
            if (itemView != null) {
                int[] pos = new int[2];
                itemView.getLocationInWindow(pos);
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                // Screen height minus a 4:3 video height; on a 1080x1920 screen this is 1920 - 810
                // = 1110 px.
                int parentHeight = (int) (metrics.heightPixels - metrics.widthPixels * 0.75);
                // shift to the neighbouring item when the chosen one is mostly off screen
                if (pos[1] > parentHeight) {
                    // In that example, an item whose top is below 1110 px gives way to the child
                    // before it, and one whose top is above -480 px (a quarter of the height)
                    // gives way to the child after it.
                    itemView = videoListView.getChildAt(--relativeIndex);
                } else if (pos[1] < -metrics.heightPixels * 0.25) {
                    itemView = videoListView.getChildAt(++relativeIndex);
                }
                // Autoplay acts through the row's play indicator; a row without that view is not
                // played.
                ImageView playIndicator = (ImageView) itemView.findViewById(R.id.ib_hot_item_play);
                if (playIndicator != null) {
                    videoAdapter.autoPlayFor(playIndicator);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of request 6019 (a row's comment button): sync the returned video, then mirror its
        // owner's follow state on the button and the header.
        if (requestCode == 6019) {
            if (resultCode == RESULT_OK) {
                // The returned video updates every cached copy and redraws the list, and its
                // owner's follow flag sets the button image.
                VideoInfo video = (VideoInfo) data.getSerializableExtra("video_info");
                if (video != null) {
                    syncVideoInfo(video, true);
                    if (video.user.hasFollowed) {
                        followBtn.setImageResource(R.drawable.btn_user_followed);
                    } else {
                        followBtn.setImageResource(R.drawable.btn_user_follow);
                    }
                    fragment.setUserId(video.user.userId);
                }
                // A follow that the child screen reports as success marks the held user as
                // followed and overrides the image.
                if ("success".equals(data.getStringExtra("follow"))) {
                    user.hasFollowed = true;
                    followBtn.setImageResource(R.drawable.btn_user_followed);
                }
            }
        } else if (requestCode == 6002) {
            // The share flow has ended, so the debug mode set in startShare is turned off; only
            // RESULT_OK counts as a share, and it is not reported again.
            getApp2().setDebugEnabled(false);
            if (resultCode == RESULT_OK) {
                incrementShareCount(false);
            }
        } else if (requestCode == 6020) {
            // The returned video replaces the adapter's selected video at the same position.
            if (resultCode == RESULT_OK) {
                VideoInfo video = (VideoInfo) data.getSerializableExtra("video_info");
                List<VideoInfo> videos = videoAdapter.getVideos();
                if (videos != null) {
                    int index = videos.indexOf(videoAdapter.selectedVideo);
                    videos.remove(index);
                    videos.add(index, video);
                    videoAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_user_detail;
    }

    private void initViews() {
        // Needs a non-null user, which onCreate checks before calling this method.
        titleTV.setText(getString(R.string.view_user_detail_title, user.name));
        fragment = new UserFragment(user.userId, false);
        fragment.setCallback(this);
        // The transaction is built only while the state is safe and committed only if it is still
        // safe right before commit.
        if (isStateSafe()) {
            FragmentTransaction transaction = getFragmentManager()
                    .beginTransaction();
            transaction.add(R.id.fl_user_detail_container, fragment);
            if (isStateSafe()) {
                transaction.commit();
            }
        }

        // The follow button is hidden when the shown user has the same id as the app's current
        // draft's user.
        if (user.userId.equals(getApp2().getCurrentDraft().userId)) {
            followBtn.setVisibility(View.INVISIBLE);
        } else {
            followBtn.setVisibility(View.VISIBLE);
            if (user.hasFollowed) {
                followBtn.setImageResource(R.drawable.btn_user_followed);
            } else {
                followBtn.setImageResource(R.drawable.btn_user_follow);
            }
        }

        backBtn.setOnClickListener(this);
        // Clicks on follow have no effect until onUserLoaded enables the button.
        followBtn.setEnabled(false);
        followBtn.setOnClickListener(this);

        // Both pull gestures start disabled; onVideosLoaded later decides whether pull-to-load is
        // turned on.
        videoListView.setPullRefreshEnable(false);
        videoListView.setPullLoadEnable(false);
        videoListView.setXListViewListener(this);
        videoListView.setHeaderListener(this);
        videoAdapter = new VideoFeedAdapter(this, 3);
        videoListView.setAdapter(videoAdapter);
    }

    @Override
    public void onBackPressed() {
        // Back also returns the held user under user_info with RESULT_OK.
        returnUserResult();
        super.onBackPressed();
    }

    private void returnUserResult() {
        com.albeno.yowo.model.UserInfo2 u = user;
        Intent intent = new Intent();
        intent.putExtra("user_info", u);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (isClickAllowed()) {
            switch (v.getId()) {
                case R.id.ib_user_detail_back:
                    returnUserResult();
                    finish();
                    break;
                case R.id.ib_user_detail_follow:
                    if (user != null) {
                        // The result is set to OK before the follow request is queued on the
                        // thread pool.
                        setResult(RESULT_OK);
                        getThreadPool().execute(followTask);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A user_index of -1, or an empty user pool, falls back to the user_info extra; otherwise
        // the pooled instance at that index is shown.
        int index = getIntent().getIntExtra("user_index", -1);
        if (index == -1 || getApp2().getMessages().size() <= 0) {
            user = (UserInfo2) getIntent().getSerializableExtra("user_info");
        } else {
            user = getApp2().getMessages().get(index);
        }
        // With no user the views are never set up, and onResume skips autoplay.
        if (user != null) {
            initViews();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears pending handler messages 3002 and 3001 and any queued autoplay, then releases the
        // player.
        handler.removeMessages(3002);
        handler.removeMessages(3001);
        handler.removeCallbacksAndMessages(autoPlayToken);
        if (videoAdapter != null) {
            videoAdapter.releasePlayer();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing cancels any queued autoplay and stops playback; onResume schedules a new
        // autoplay.
        handler.removeCallbacksAndMessages(autoPlayToken);
        if (videoAdapter != null) {
            videoAdapter.stopVideo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (user != null) {
            if (fragment != null) {
                // Resets the header cover as if the list were not scrolled.
                fragment.setCoverAlpha(0f);
            }
            doAutoPlay();
        }
    }
}
