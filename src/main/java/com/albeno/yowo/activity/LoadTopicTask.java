package com.albeno.yowo.activity;

import com.albeno.yowo.model.InterestDetail;
import com.albeno.yowo.server.ApiClient;

/**
 * First load of a topic: its info with the hot list, then the new list.
 */
class LoadTopicTask implements Runnable {

    final TopicActivity activity;

    LoadTopicTask(TopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ApiClient api = activity.getApp2().getApiClient();
        InterestDetail hot = api.requestSession(activity.interestId, "1", "", "1");
        InterestDetail latest = api.requestSession(activity.interestId, "0", "", "0");
        // setupView needs the info, so without it only the progress is dismissed.
        if (hot != null && hot.info != null) {
            activity.interestInfo = hot.info;
            activity.hotVideos = hot.videos;
            activity.newVideos = latest != null ? latest.videos : null;
            activity.dataLoaded = true;
            activity.handler.sendEmptyMessage(1);
        } else {
            activity.runOnUi();
        }
    }
}
