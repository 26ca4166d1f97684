package com.albeno.yowo.activity;

import com.albeno.common.util.ToastUtil;
import com.albeno.yowo.R;
import com.albeno.yowo.YowoApplication;
import com.albeno.yowo.model.InterestInfo;

/**
 * Follows (or unfollows) the topic's creator.
 */
class FollowTopicTask implements Runnable {

    final TopicActivity activity;

    FollowTopicTask(TopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        InterestInfo info = activity.interestInfo;
        YowoApplication.getInstance().appendLog("TopicActivity,follow," + info.creatorId + ",click;");
        // The state before the click is sent, as the other follow calls do.
        boolean result = activity.getApp2().getApiClient().changeFollow(info.creatorHasFollowed, info.creatorId);
        if (result) {
            info.creatorHasFollowed = !info.creatorHasFollowed;
            activity.handler.post(activity.followUpdateTask);
        } else {
            ToastUtil.showShortToast(R.string.view_home_hot_follow_faild);
        }
    }
}
