package com.albeno.yowo.activity;

import com.albeno.yowo.model.InterestDetail;
import com.albeno.yowo.widget.CXListView;

/**
 * Pull refresh: reloads the shown tab from its start.
 */
class RefreshTopicTask implements Runnable {

    final TopicActivity activity;

    RefreshTopicTask(TopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int tab = activity.currentTab;
        InterestDetail detail = activity.getApp2().getApiClient().requestSession(activity.interestId,
                tab == 0 ? "1" : "0", "", "0");
        // A failed request keeps the shown list; the refresh is stopped either way.
        if (detail != null) {
            if (tab == 0) {
                activity.hotVideos = detail.videos;
            } else {
                activity.newVideos = detail.videos;
            }
        }
        CXListView list = tab == 0 ? activity.listView : activity.listView2;
        activity.handler.sendMessage(activity.handler.obtainMessage(2, list));
    }
}
