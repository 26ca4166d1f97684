package com.albeno.yowo.activity;

import com.albeno.common.util.ToastUtil;
import com.albeno.yowo.R;

/**
 * Sends the favor toggle of the topic. favored changes only when the server accepts it;
 * favorUpdateTask then brings the icon back in line and re-enables the button.
 */
class FavorTask implements Runnable {

    final TopicActivity activity;

    FavorTask(TopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The state before the click is sent, as FavorToggleTask does.
        boolean success = activity.getApp2().getApiClient().toggleInterestFavor(activity.interestId, activity.favored);
        if (success) {
            activity.favored = !activity.favored;
            activity.interestInfo.isFavor = activity.favored;
        } else if (activity.favorState) {
            ToastUtil.showShortToast(R.string.view_home_interest_favor_faild);
        } else {
            ToastUtil.showShortToast(R.string.view_home_interest_unfavor_faild);
        }
        activity.handler.post(activity.favorUpdateTask);
    }
}
