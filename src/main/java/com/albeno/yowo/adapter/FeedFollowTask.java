/*
 * Follows or unfollows the user of the clicked feed video. It logs the click, flips the UI at once
 * through AttentionToggleTask on the handler, then sends the request and waits for its result
 * here.
 */
package com.albeno.yowo.adapter;

import com.albeno.common.util.ToastUtil;
import com.albeno.yowo.R;
import com.albeno.yowo.YowoApplication;
import com.albeno.yowo.model.VideoInfo;

/**
 * 关注用户
 * 
 */
class FeedFollowTask implements Runnable {
    final VideoFeedAdapter adapter;
    final VideoInfo video;
    final Runnable toggleFollowTask;

    FeedFollowTask(VideoFeedAdapter adapter) {
        this.adapter = adapter;
        // The clicked row is kept now, since currentHolder changes with the next click.
        this.video = adapter.videos.get(adapter.currentHolder.position);
        this.toggleFollowTask = new AttentionToggleTask(adapter, adapter.currentHolder, video.user);
    }

    @Override
    public void run() {
        // The flag is read before the UI flip is posted, so the request sends the state from
        // before the click.
        boolean flag = video.user.hasFollowed;
        // Types 1 and 2 log under the home screen, type 3 under the user detail screen; other
        // types log nothing.
        if (adapter.videoType == 1 || adapter.videoType == 2) {// 关注行为
            YowoApplication.getInstance().appendLog("HomeActivity,follow,"
                    + video.user.userId + ",click;");
        } else if (adapter.videoType == 3) {
            YowoApplication.getInstance().appendLog("UserDetailActivity,follow,"
                    + video.user.userId + ",click;");
        }
        adapter.handler.post(toggleFollowTask);
        boolean result = adapter.activity.getApp2().getApiClient().changeFollow(flag, video.user.userId);
        // On failure, a second flip restores the earlier follow flag and counter.
        if (!result) {
            ToastUtil.showShortToast(R.string.view_home_hot_follow_faild);
            // On failure toggleFollowTask is posted a second time, after the toast.
            adapter.handler.post(toggleFollowTask);
        }
    }
}
