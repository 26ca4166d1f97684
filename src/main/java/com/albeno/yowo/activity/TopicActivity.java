/*
 * Shows one topic, or interest, as two swipeable video lists, "hot" and "new", under a tab
 * indicator, with counts, the host's details and action buttons. loadTopic fetches the topic on
 * the thread pool, and setupView then builds the page and expects interestInfo, hotVideos and
 * newVideos to be filled. Background work runs as Runnable task objects that hold this activity,
 * and their results come back through onListRefreshed and onNoMoreData. currentTab decides which
 * list and adapter a refresh or a returned result applies to. Follow, favor, share, the count
 * pages and the host page all pass through checkLogin, which opens the shared LoginFragment when
 * no user is signed in.
 */
package com.albeno.yowo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.albeno.common.util.SdCardUtil;
import com.albeno.common.util.ToastUtil;
import com.albeno.common.widget.ViewInject;
import com.albeno.common.widget.waterfall.XListViewListener;
import com.albeno.yowo.R;
import com.albeno.yowo.YowoApplication;
import com.albeno.yowo.adapter.InterestVideoAdapter;
import com.albeno.yowo.frag.ActionCallback;
import com.albeno.yowo.frag.dlg.LoginFragment;
import com.albeno.yowo.model.InterestInfo;
import com.albeno.yowo.model.UserInfo2;
import com.albeno.yowo.model.VideoInfo;
import com.albeno.yowo.util.ImageLoader;
import com.albeno.yowo.widget.CXListView;
import com.albeno.yowo.widget.vpi.TabPageIndicator;
import com.albeno.yowo.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 用来显示话题
 */
public class TopicActivity extends BaseActivity  implements XListViewListener, ActionCallback{

    private InterestVideoAdapter hotAdapter;  //热门视频adapter
    private InterestVideoAdapter newAdapter;  //最新视频adapter
    private LoginFragment loginFragment; //登录框
    /**
     * Read from the "interest_id" extra in onCreate and forwarded to the record and count-list
     * screens.
     */
    String interestId;    //interest的id

    CXListView listView;  //热门视频posts list
    CXListView listView2;  //最新视频posts list
    /**
     * favored holds the value loaded from interestInfo.isFavor, while favorState holds the target
     * value shown on the button during a favor request.
     */
    boolean favored;  //是否已经收藏
    boolean favorState; //记录收藏的状态

    boolean dataLoaded = false;  //数据是否已经加载
    private VideoInfo selectedVideo; // 选中的video
    InterestInfo interestInfo;
    List hotVideos;
    List newVideos;
    /**
     * Keeps onLoadMore to one queued load-more task at a time; onListRefreshed and onNoMoreData
     * clear it.
     */
    private boolean loadingMore = false;  //是否正在loading更多
    /**
     * Read by onListRefreshed and the video-detail result to choose the adapter: 0 is the hot list
     * at pager index 0, and 1 is the new list at index 1.
     */
    int currentTab = 0;  //当前显示的tab: 0 或 1
    /**
     * Time in milliseconds of the last click that onClick accepted; 0 means no click has been
     * taken yet.
     */
    private long lastClickTime = 0;

    @ViewInject(R.id.tv_topic_title)
    private TextView titleTv;   //标题
    @ViewInject(R.id.ib_topic_back)
    private ImageButton backBtn;  //返回按钮
    @ViewInject(R.id.tpi_topic_list_tab)
    private TabPageIndicator tabIndicator; //视频列表tab
    @ViewInject(R.id.rl_topic_bottom)
    private RelativeLayout bottomRl;    //底部的view集合
    @ViewInject(R.id.ll_topic_video_counts)
    private LinearLayout videoCountsLl;  //视频总数LinearLayout
    @ViewInject(R.id.tv_topic_video_counts)
    private TextView videoCountsTv;  //视频总数
    @ViewInject(R.id.ll_topic_view_counts)
    private LinearLayout viewCountsLl;  //浏览量LinearLayout
    @ViewInject(R.id.tv_topic_view_counts)
    private TextView viewCountsTv;
    @ViewInject(R.id.ll_topic_fans_counts)
    private LinearLayout fansCountsLl;  //累计收藏数LinearLayout
    @ViewInject(R.id.tv_topic_fans_counts)
    private TextView fansCountsTv;
    @ViewInject(R.id.ib_topic_record)
    private ImageButton recordIb;  //录像按钮
    @ViewInject(R.id.ib_topic_share)
    private ImageButton shareIb;  //分享按钮
    @ViewInject(R.id.ib_topic_favor)
    ImageButton favorIb;  //收藏ImageButton
    @ViewInject(R.id.ll_topic_compere)
    private LinearLayout compereLl;    //主持人信息集合
    @ViewInject(R.id.iv_topic_compere_icon)
    private ImageView compereIconIv;  //主持人的头像
    @ViewInject(R.id.tv_topic_compere_title)
    private TextView compereTitleTv;  //主持人标题
    @ViewInject(R.id.ib_topic_compere_follow)
    ImageButton followIb;  //关注ImageButton

    @ViewInject(R.id.vp_topic_list_content)
    private ViewPager viewPager;//视频列表viewPager

    Handler handler = new TopicHandler(this);


    // 加载Topic
    private void loadTopic() {
        // The progress indicator is shown before the load task is queued, so it covers the whole
        // fetch.
        showProgress(true);
        getThreadPool().execute(loadTopicTask);
    }
    /**
     * Each task object is created once with the activity and reused every time it is executed.
     */
    private Runnable loadTopicTask = new LoadTopicTask(this);

    final void setupView() {
        titleTv.setText(interestInfo.name);
        compereIconIv.setTag(1);
        compereIconIv.setVisibility(View.INVISIBLE);
        ImageLoader.getInstance().load(1201, compereIconIv, interestInfo.creatorImage, 1);
        compereTitleTv.setText(interestInfo.creatorName);
        // Each count is joined with a string so setText receives text; a bare int would be read as
        // a string resource id.
        viewCountsTv.setText("" + interestInfo.readerCount);
        videoCountsTv.setText(interestInfo.videoCount + "");
        fansCountsTv.setText("" + interestInfo.favorCount);
        if (interestInfo.creatorHasFollowed) {
            followIb.setVisibility(View.INVISIBLE);
        } else {
            followIb.setVisibility(View.VISIBLE);
            followIb.setImageResource(R.drawable.btn_attention_normal);
        }
        // This check runs after the followed check, so GONE overrides the earlier visibility when
        // the viewer created the topic.
        UserInfo2 userInfo = getApp2().getCurrentDraft();
        if (userInfo != null) {
            if (userInfo.userId.equals(interestInfo.creatorId)) {
                followIb.setVisibility(View.GONE);
            }
        }
        compereLl.setVisibility(View.VISIBLE);
        favored = interestInfo.isFavor;
        // Only the favored case sets an image here; otherwise the button keeps the image it
        // already has.
        if (favored) {
            favorIb.setImageResource(R.drawable.icon_favor_pressed);
        }
        // Both lists come from the same layout and each gets its own adapter. Pull-to-load starts
        // off and is switched on after a refresh. Both lists report to this activity, so onRefresh
        // and onLoadMore cannot tell which list fired.
        listView = (CXListView) getLayoutInflater().inflate(R.layout.frag_interest_video_cxlist, null);
        hotAdapter = new InterestVideoAdapter(this);
        listView.setAdapter(hotAdapter);
        hotAdapter.setItems(hotVideos);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(TopicActivity.this);
        listView2 = (CXListView) getLayoutInflater().inflate(R.layout.frag_interest_video_cxlist, null);
        newAdapter = new InterestVideoAdapter(this);
        listView2.setAdapter(newAdapter);
        newAdapter.setItems(newVideos);
        listView2.setPullLoadEnable(false);
        listView2.setPullRefreshEnable(true);
        listView2.setXListViewListener(TopicActivity.this);
        // The order of views gives pager index 0 to the hot list and index 1 to the new list,
        // matching the values of currentTab.
        List<View> views = new ArrayList<View>();
        views.add(listView);
        views.add(listView2);
        TopicPagerAdapter pagerAdapter = new TopicPagerAdapter(this, views);
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setTabMargin(20);
        tabIndicator.setViewPager(viewPager);
        ViewGroup.LayoutParams rlParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tabIndicator.setLayoutParams(rlParams);
        tabIndicator.setOnPageChangeListener(new TopicPageChangeListener(this));
        bottomRl.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
        viewCountsLl.setOnClickListener(this);
        fansCountsLl.setOnClickListener(this);
        compereIconIv.setOnClickListener(this);
        followIb.setOnClickListener(this);
        favorIb.setOnClickListener(this);
        recordIb.setOnClickListener(this);
        shareIb.setOnClickListener(this);
    }

    /**
     * @Description: 关注
     */
    private void toggleFollow(){
        // Runs on the application's task executor rather than the activity's thread pool, and only
        // once a user is signed in.
        if (checkLogin()) {
            getApp2().getTaskExecutor().execute(followTopicTask);
        }
    }

    private Runnable followTopicTask = new FollowTopicTask(this);
    Runnable followUpdateTask = new FollowUpdateTask(this);

    /**
     * @Description: 切换收藏状态
     */
    private void toggleFavor() {
        if (checkLogin()) {
            // The button stays unclickable while the favor request is pending, so a second tap
            // cannot start an overlapping toggle.
            favorIb.setClickable(false);
            // Example: if favored is true, "unfavor" is logged, and updateFavorState flips
            // favorState to false and shows the normal icon before the request runs.
            favorState = favored;
            if (favorState) {
                YowoApplication.getInstance().appendLog("HomeActivity,interest,unfavor," + titleTv.getText() + ",click;");
            } else {
                YowoApplication.getInstance().appendLog("HomeActivity,interest,dofavor," + titleTv.getText() + ",click;");
            }
            updateFavorState();
            getApp2().getTaskExecutor().execute(favorTask);
        }
    }

    /**
     * Flips favorState and matches the icon to it; two calls bring back both the state and the
     * icon.
     */
    final void updateFavorState() {
        favorState = !favorState;
        if (favorState)  {
            favorIb.setImageResource(R.drawable.icon_favor_pressed);
        } else {
            favorIb.setImageResource(R.drawable.icon_favor_normal);
        }
    }

    private Runnable favorTask = new FavorTask(this);
    Runnable favorUpdateTask = new FavorUpdateTask(this);

    /**
     * @Description:打开录像
     */
    private void startRecord() {
        getApp2().appendLog(getClass().getSimpleName() + ",cameraButton,click;");
        // Recording needs a mounted SD card. Request 1024 is handled in onActivityResult, where
        // RESULT_OK passes the data back to this activity's caller and finishes.
        if (SdCardUtil.isSdCardMounted()) {
            Intent intent = new Intent(this, TakeVideoActivity.class);
            intent.putExtra("interest_id", interestId);
            startActivityForResult(intent, 1024);
        } else { //无SDcard
            ToastUtil.showShortToast(R.string.view_home_record_disable_by_sdcard);
        }
    }

    /**
     * @Description: 检查是否登录，未登录弹出登陆框
     */
    private boolean checkLogin() {
        boolean result = false;
        UserInfo2 userInfo = getApp2().getCurrentDraft();
        if (userInfo != null) {
            result = true;
        } else {
            // With no current user, this opens the login dialog through showLogin and returns
            // false, so the caller's action is skipped this time.
            showLogin();
       }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interestId = getIntent().getStringExtra("interest_id");
        // Sets 10001 as the default result for the caller; only the successful recording path
        // replaces it with RESULT_OK.
        setResult(10001);
        loadTopic();
    }

    /**
     * The stored video is what the video-detail result (6014) later looks up with indexOf to
     * replace or remove a row.
     */
    public void onVideoClicked(VideoInfo video) {
        selectedVideo = video;
    }

    /**
     * The listView parameter hides the field, so this.listView means the hot list, while the last
     * line enables pull-to-load on whichever list was passed in.
     */
    public void onListRefreshed(CXListView listView) {
        runOnUi();
        if (currentTab == 0) {
            hotAdapter.setItems(hotVideos);
            this.listView.stopRefresh();
            this.listView.stopLoadMore();
        } else if (currentTab == 1) {
            newAdapter.setItems(newVideos);
            listView2.stopRefresh();
            listView2.stopLoadMore();
        }
        loadingMore = false;
        listView.setPullLoadEnable(true);
    }

    @Override
    public void onRefresh() {
        showProgress(false);
        getThreadPool().execute(refreshTopicTask);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_topic;
    }

    private Runnable refreshTopicTask = new RefreshTopicTask(this);

    /**
     * Only the list passed in loses pull-to-load; the other tab's list keeps its setting.
     */
    public void onNoMoreData(CXListView cxListView) {
        runOnUi();
        loadingMore = false;
        cxListView.setPullLoadEnable(false);
        Toast.makeText(this, "没有更多了", 1000).show();
    }

    @Override
    public void onLoadMore() {
        // A second pull while a load is running is dropped, not queued.
        if (!loadingMore) {
            loadingMore = true;
            getApp2().getTaskExecutor().execute(loadMoreTopicTask);
        }
    }

    private Runnable loadMoreTopicTask = new LoadMoreTopicTask(this);

    /**
     * Opens the share screen with share type 3 and the topic as a serializable extra; request 6018
     * reaches only super.onActivityResult.
     */
    public void shareInterest() {
        if (checkLogin()) {
            getApp2().setDebugEnabled(true);
            getApp2().setCurrentActivity(this);
            Intent intent = new Intent(this, WXEntryActivity.class);
            intent.putExtra("share_type", 3);
            intent.putExtra("interest_compere_info", interestInfo);
            this.startActivityForResult(intent, 6018);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 32973, 6007 and 6008 are login flows forwarded to loginFragment, which showLogin
        // must already have created.
        if (requestCode == 32973) {
            loginFragment.onAuthResult(requestCode, resultCode, data);
        } else if (requestCode == 6007) {
            if (resultCode == RESULT_OK) {
                loginFragment.notifyLoginResult();
            }
        } else if (requestCode == 6008) {
            if (resultCode == RESULT_OK) {
                loginFragment.notifyLoginResult();
            }
        } else if (requestCode == 6013) {
            if (resultCode == RESULT_OK) {
                // A user page returned the host's follow state; the button is updated by the same
                // rule setupView uses.
                UserInfo2 info = (UserInfo2) data.getSerializableExtra("user_info");
                interestInfo.creatorHasFollowed = info.hasFollowed;
                if (interestInfo.creatorHasFollowed) {
                    followIb.setVisibility(View.INVISIBLE);
                } else {
                    followIb.setVisibility(View.VISIBLE);
                    followIb.setImageResource(R.drawable.btn_attention_normal);
                }
            }
        } else if (requestCode == 6014) {
            // The video-detail result works on the adapter of the current tab. RESULT_OK swaps the
            // selected row for the returned video at the same index: if the selected video sits at
            // index 2, it is removed there and the new one is inserted at 2, so the length is
            // unchanged. Result 10003 only removes the row.
            VideoInfo videoInfo = data != null ? (VideoInfo) data.getSerializableExtra("video_info") : null;
            InterestVideoAdapter adapter = null;
            if (currentTab == 0) {
                adapter = hotAdapter;
            } else if (currentTab == 1) {
                adapter = newAdapter;
            }
            if (resultCode == RESULT_OK) {
                List<VideoInfo> videoInfoList = adapter.getItems();
                if (videoInfoList != null) {
                    int index = videoInfoList.indexOf(selectedVideo);
                    videoInfoList.remove(index);
                    videoInfoList.add(index, videoInfo);
                    adapter.notifyDataSetChanged();
                }
            } else if (resultCode == 10003) { //视频被删除
                List<VideoInfo> videoInfoList = adapter.getItems();
                if (videoInfoList != null) {
                    videoInfoList.remove(videoInfoList.indexOf(selectedVideo));
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == 1024) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
        // Every request code, handled above or not, is passed on to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // Clicks less than 300 ms after the last accepted one are dropped before logging, the
        // switch and super.onClick. Example: with clicks at 1000, 1200 and 1400 ms, the second is
        // dropped, and the third is taken because 1400 - 1000 = 400 and the time is only updated
        // on accepted clicks.
        if (lastClickTime == 0) {
            lastClickTime = System.currentTimeMillis();
        } else {
            if ((System.currentTimeMillis() - lastClickTime) < 300) {
                return;
            } else {
                lastClickTime = System.currentTimeMillis();
            }
        }
        // The view's resource entry name is logged, so only views with an id defined in resources
        // can reach this point.
        String idName = getResources().getResourceEntryName(view.getId());
        getApp2().appendLog(getClass().getSimpleName() + "," + idName + ",click;");
        switch (view.getId()) {
            case R.id.ib_topic_back:
                finish();
                break;
            case R.id.iv_topic_compere_icon:
                if (checkLogin()){
                    UserInfo2 userInfo = getApp2().getCurrentDraft();
                    // Tapping the host icon opens that user's page only when the signed-in user is
                    // not the topic creator; the creator's own tap does nothing.
                    if (!userInfo.userId.equals(interestInfo.creatorId)) {
                        getThreadPool().execute(new TopicOpenUserTask(this));
                    }
                }
                break;
            case R.id.ib_topic_compere_follow:
                toggleFollow();
                break;
            case R.id.ll_topic_view_counts:
                if (checkLogin()) {
                    //查看阅读数
                    Intent intent = new Intent(this, FavorGuysActivity.class);
                    // favor_type 1 opens the reader list, and 2 below opens the list of people who
                    // favored the topic, both for this interestId.
                    intent.putExtra("favor_type", 1);
                    intent.putExtra("interest_id", interestId);
                    this.startActivity(intent);
                }
                break;
            case R.id.ll_topic_fans_counts:
                if (checkLogin()) {
                    //查看累计收藏数
                    Intent intent = new Intent(this, FavorGuysActivity.class);
                    intent.putExtra("favor_type", 2);
                    intent.putExtra("interest_id", interestId);
                    this.startActivity(intent);
                }
                break;
            case R.id.ib_topic_favor:
                toggleFavor();
                break;
            case R.id.ib_topic_record:
                startRecord();
                break;
            case R.id.ib_topic_share:
                shareInterest();
                break;
        }
        // The superclass receives every accepted click after this activity's own handling.
        super.onClick(view);
    }

    public void showLogin() {
        // One LoginFragment is created lazily and reused, while its result listener is set again
        // on each call.
        if (loginFragment == null) {
            loginFragment = new LoginFragment(this);
        }
        loginFragment.setResultListener(new LoginSuccessCallback(this));
        // The dialog is shown only when it is not already added and the activity is not finishing,
        // so repeated taps do not add it twice.
        if (!loginFragment.isAdded() && !isFinishing()) {
            loginFragment.show(getFragmentManager(), null);
        }
    }

    Runnable showRecommendTask = new ShowRecommendTask(this);
}
