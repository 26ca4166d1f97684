/*
 * Hosts the personal page. loadData checks whether the app holds a current draft user and, in the
 * same container, shows either a UserFragment or an UnloginFragment, toggling the settings icon
 * and video list to match. The UserFragment reports back through onUserLoaded, which stores the
 * user and queues loadVideosRunnable on the app's task executor; showVideoList, refreshUi and
 * refreshCountIfEmpty then update the list, counts and empty row. A ConnectionChangeReceiver is
 * registered while the page is resumed or unhidden and unregistered on pause, hide and destroy,
 * but registering does nothing until initData has created it.
 */
package com.albeno.yowo.frag;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.albeno.common.util.DensityUtil;
import com.albeno.common.util.Logger;
import com.albeno.common.widget.ViewInject;
import com.albeno.common.widget.waterfall.OnScrollStateListener;
import com.albeno.common.widget.waterfall.OnTouchListener;
import com.albeno.yowo.R;
import com.albeno.yowo.activity.HomeActivity;
import com.albeno.yowo.activity.SettingActivity;
import com.albeno.yowo.adapter.PersonalVideoAdapter;
import com.albeno.yowo.model.UserInfo2;
import com.albeno.yowo.widget.PullListView;

/**
 * 个人信息界面
 */
public class PersonalFragment extends BaseFragment implements OnTouchListener,
        OnScrollStateListener, VideoListCallback, LoadCallback {

    @ViewInject(R.id.lv_home_personal_container)
    PullListView personalListView;
    PersonalVideoAdapter videoAdapter;
    UserFragment userFragment;
    private UnloginFragment unloginFragment;
    /**
     * View id returned by userFragment.hitTest on touch down, or 0 when the touch began outside
     * the fans, follow and head regions; onTouchUp clicks this id.
     */
    private int touchArea;
    ActionCallback callback;

    private ConnectionChangeReceiver connectionReceiver;
    private IntentFilter intentFilter;
    /**
     * Written by loadData on every call and read by ConnectionChangeReceiver to choose between
     * reconnecting and reloading.
     */
    boolean loggedIn = false;
    /**
     * Guards against registering the receiver twice or unregistering it when it is not registered,
     * which Context.unregisterReceiver rejects with an IllegalArgumentException.
     */
    private boolean receiverRegistered = false;
    /**
     * Set on each registration and cleared by the receiver's first broadcast, so that broadcast is
     * ignored.
     */
    boolean awaitingReconnect = false;
    Handler handler = new PersonalHandler(this);
    private Runnable loadMoreRunnable = new PersonalMoreTask(this);
    private Runnable loadVideosRunnable = new PersonalLoadTask(this);
    /**
     * Set once by onLoadMore and never reset here, so loadMoreRunnable is queued at most once.
     */
    boolean dataRequested;

    @ViewInject(R.id.iv_user_detail_title_set)
    private ImageView titleSetIv;

    private HomeActivity homeActivity;

    public PersonalFragment() {
    }

    public PersonalFragment(HomeActivity ac) {
        homeActivity = ac;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (homeActivity == null) {
            homeActivity = (HomeActivity) getActivity();
        }
    }

    /**
     * Queued by ConnectionChangeReceiver when a network is connected while loggedIn is false.
     */
    Runnable reconnectRunnable = new PersonalAutoLoginTask(this);

    @Override
    public void onLoadStart() {
        loadData(false);
    }

    @Override
    public void onLoadEnd() {
        // The app's drafts list is cleared before the reload, so showVideoList and
        // refreshCountIfEmpty see it as empty until it is filled again.
        getApp().getDrafts().clear();
        loadData(false);
    }

    /**
     * Reloads only while a user is set and the logged-out screen is still showing, as happens
     * right after signing in from it. A fragment that was only just added loads by itself in
     * initData.
     */
    public void reloadIfVisible() {
        if (isAdded() && getApp().getCurrentDraft() != null
                && unloginFragment != null
                && unloginFragment.isVisible()) {
            loadData(false);
        }
    }

    /**
     * With a current user, loadData shows the user page and the settings icon; without one, it
     * shows the logged-out page and hides the list. The fragment transactions are only built and
     * committed when isStateSafe() allows, but the flags and views above them are updated either
     * way.
     */
    public void loadData(boolean showProgress) {
        Logger.logDebug("PersonalFragment loadData:"+getApp().getCurrentDraft());
        if (getApp().getCurrentDraft() != null) {
            loggedIn = true;
            titleSetIv.setVisibility(View.VISIBLE);
            if (isStateSafe()) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                // The first load creates the UserFragment with isSelf true; it queues its own user
                // load in onActivityCreated, so setUserId is only needed on later loads.
                if (userFragment == null) {
                    userFragment = new UserFragment(getApp().getCurrentDraft().userId, true);
                    userFragment.setCallback(this);
                    transaction.add(R.id.fl_home_personal_user, userFragment);
                } else if (userFragment.isAdded()) {
                    // Reusing the fragment: setUserId hides its views and reloads the user. One
                    // whose add is still pending (two loads in a row) loads the user itself.
                    userFragment.setUserId(getApp().getCurrentDraft().userId);
                    transaction.show(userFragment);
                }
                // Only a fragment that is already added can be hidden here; one created in this
                // same pass is not hidden.
                if (unloginFragment != null && unloginFragment.isAdded()) {
                    transaction.hide(unloginFragment);
                }
                // isStateSafe() is checked again right before commit, after the transaction was
                // built.
                if (isStateSafe()) {
                    transaction.commit();
                }
            }

            // 显示loading图标
            if (showProgress) {
                showProgress();
            }

        } else {
            // Logged-out branch: any pending progress is dismissed, because no user load will
            // follow to dismiss it.
            loggedIn = false;
            titleSetIv.setVisibility(View.GONE);
            dismissProgress();
            personalListView.setVisibility(View.GONE);
            if (isStateSafe()) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                // The UnloginFragment is created once and shown again on later calls;
                // PersonalCallback receives its login button taps.
                if (unloginFragment == null) {
                    unloginFragment = new UnloginFragment();
                    unloginFragment.setNotifier(new PersonalCallback(this));
                    transaction.add(R.id.fl_home_personal_user, unloginFragment);
                } else {
                    transaction.show(unloginFragment);
                }
                if (userFragment != null && userFragment.isAdded()) {
                    transaction.hide(userFragment);
                }
                if (isStateSafe()) {
                    transaction.commit();
                }
            }
        }
    }

    @Override
    public void onUserLoaded(UserInfo2 user) {
        // Pull-to-load-more is enabled only above 10 videos, for example 11 enables it while 10
        // leaves it disabled as initData set it; nothing here disables it again.
        if (user.videoCount > 10) {
            personalListView.setPullLoadEnable(true);
        }
        // Stores the loaded user as the app's current draft, so later count updates and loadData
        // calls read this object.
        getApp().setCurrentDraft(user);
        // Alpha 0 gives a fully transparent cover.
        userFragment.setCoverAlpha(0);
        getApp().getTaskExecutor().execute(loadVideosRunnable);
    }

    @Override
    public void onHeaderScroll(float distance) {
        // distance is used directly as the alpha, which setCoverAlpha scales by 255; for example
        // 0.5 gives an alpha of 127.
        if (userFragment != null) {
            userFragment.setCoverAlpha(distance);
        }
    }

    @Override
    public void onTouchDown(float x, float y) {
        touchArea = userFragment.hitTest(x, y);
        // A touch outside every region is handed to the list as out of the header.
        if (touchArea == 0) {
            personalListView.setTouchOutOfView(true);
        }
    }

    @Override
    public void onTouchMove(float x, float y) {
        int area = userFragment.hitTest(x, y);
        // A move also counts as out of view once it crosses into a different region, for example
        // going down on the fans row and then moving over the head.
        if (touchArea != area || touchArea == 0) {
            personalListView.setTouchOutOfView(true);
        }
    }

    @Override
    public void onTouchUp(float x, float y) {
        // Clicks the region that was hit at touch down, even if the finger has since moved away;
        // clickViewById does nothing if no view has that id.
        userFragment.clickViewById(touchArea);
    }

    /**
     * 有视频时显示列表,只有一个视频时可重置头部位置
     */
    public void showVideoList(boolean resetHeader) {
        if (userFragment != null && userFragment.isAdded()) {
            if (getApp().getDrafts().size() > 0) {
                userFragment.hideEmptyRow();
                personalListView.setVisibility(View.VISIBLE);
                // With exactly one draft, the list is moved to 250dp (500 px at density 2) and the
                // header is offset by the status bar height.
                if (getApp().getDrafts().size() == 1 && resetHeader) {
                    personalListView.setRawY(DensityUtil.dpToPx(getActivity(), 250.0F));
                    personalListView.setHeaderOffset(DensityUtil.getStatusBarHeight(getActivity()));
                }
            }
            // The adapter is reloaded even when there are no drafts, so an empty list is rebound
            // too.
            videoAdapter.reloadVideos();
        }
    }

    @Override
    public void onScrollStart() {

    }

    @Override
    public void onScrollIdle() {
    }

    public void setCallback(ActionCallback callback) {
        this.callback = callback;
    }

    /**
     * Runs on the UI thread via refreshUi, reading counts from the current draft, which must be
     * non-null at that point.
     */
    private class PersonalInitTask implements Runnable {

        @Override
        public void run() {
            userFragment.updateCounts(getApp().getCurrentDraft().fansCount, getApp().getCurrentDraft().followCount);
            videoAdapter.reloadVideos();
            dismissProgress();
        }
    }

    public void refreshUi() {
        if (userFragment != null && userFragment.isAdded()) {
            // runOnUiThread lets refreshUi be called from a worker thread; nothing runs while
            // userFragment is not added.
            getActivity().runOnUiThread(new PersonalInitTask());
        }
    }

    @Override
    public void onEmpty() {
        homeActivity.refreshHomeFeed();
    }

    public void refreshCountIfEmpty() {
        // Shows the empty row and hides the list only when the drafts list is empty; it assumes
        // userFragment exists.
        if (getApp().getDrafts().size() == 0) {
            userFragment.showEmptyRow();
            personalListView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_home_personal;
    }

    @Override
    public void initData() {
        titleSetIv.setOnClickListener(this);
        videoAdapter = new PersonalVideoAdapter(this);
        // Pull-to-load and pull-to-refresh start off; onUserLoaded enables loading more once the
        // user has enough videos.
        personalListView.setPullLoadEnable(false);
        personalListView.setPullRefreshEnable(false);
        personalListView.setXListViewListener(this);
        personalListView.setHeaderListener(this);
        personalListView.setAdapter(videoAdapter);

        intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // The receiver is only created here; onResume or onHiddenChanged registers it.
        connectionReceiver = new ConnectionChangeReceiver(this);

        // The first load shows progress, which PersonalInitTask or the logged-out branch
        // dismisses.
        loadData(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request and result pair is handled; video_pos defaults to 0 when absent, which
        // passes the range check.
        if (requestCode == 6019 && resultCode == 10003) {
            int pos = data.getIntExtra("video_pos", 0);
            onVideoPosChanged(pos);
        }
    }

    private void onVideoPosChanged(int pos) {
        // pos is accepted from 0 up to and including the drafts size, so with 3 drafts the values
        // 0 to 3 are accepted.
        if (pos >= 0 && pos <= getApp().getDrafts().size()) {
            videoAdapter.reloadVideos();
            userFragment.decrementVideos();
            // The list is hidden only when both the user's video count and the drafts list are
            // zero.
            if (getApp().getCurrentDraft().videoCount == 0) {
                if (getApp().getDrafts().size() == 0) {
                    personalListView.setVisibility(View.GONE);
                }
            }
            ((HomeActivity) getActivity()).refreshHomeFeed();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (isClickAllowed()) {
            switch (v.getId()) {
                case R.id.iv_user_detail_title_set:
                    Intent intent1 = new Intent(getActivity(), SettingActivity.class);
                    // Started through the activity rather than the fragment, so the result goes to
                    // the activity's onActivityResult, not this one.
                    getActivity().startActivityForResult(intent1, 3000);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterWifiReceiver();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible, the receiver is registered again and the fan and follow counts are
        // refreshed from the current draft if both the UserFragment and a user exist.
        if (!hidden) {
            registerWifiReceiver();
            if (userFragment != null && userFragment.isAdded() && getApp().getCurrentDraft() != null) {
                userFragment.updateCounts(getApp().getCurrentDraft().fansCount,
                        getApp().getCurrentDraft().followCount);
            }
        } else {
            unregisterWifiReceiver();
        }
    }

    private void registerWifiReceiver() {
        if (connectionReceiver != null && !receiverRegistered) {
            // Both flags are set before registerReceiver, so the sticky broadcast delivered on
            // registration already finds awaitingReconnect true.
            receiverRegistered = true;
            awaitingReconnect = true;
            getActivity().registerReceiver(connectionReceiver, intentFilter);
            Logger.logError("register wify");
        }
    }

    private void unregisterWifiReceiver() {
        if (connectionReceiver != null && receiverRegistered) {
            receiverRegistered = false;
            getActivity().unregisterReceiver(connectionReceiver);
            Logger.logError("cancel register wify");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterWifiReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        registerWifiReceiver();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onLoadMore() {
        // Queues loadMoreRunnable only on the first call.
        if (!dataRequested) {
            dataRequested = true;
            getApp().getTaskExecutor().execute(loadMoreRunnable);
        }
    }
}
