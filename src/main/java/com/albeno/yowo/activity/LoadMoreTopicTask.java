package com.albeno.yowo.activity;

import com.albeno.yowo.model.InterestDetail;
import com.albeno.yowo.model.VideoInfo;
import com.albeno.yowo.widget.CXListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Next page of the shown tab. The id of the last video shown is the paging cursor.
 */
class LoadMoreTopicTask implements Runnable {

    final TopicActivity activity;

    LoadMoreTopicTask(TopicActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    @Override
    public void run() {
        int tab = activity.currentTab;
        List current = tab == 0 ? activity.hotVideos : activity.newVideos;
        String lastId = "";
        if (current != null && current.size() > 0) {
            lastId = ((VideoInfo) current.get(current.size() - 1)).videoId;
        }
        InterestDetail detail = activity.getApp2().getApiClient().requestSession(activity.interestId,
                tab == 0 ? "1" : "0", lastId, "0");
        CXListView list = tab == 0 ? activity.listView : activity.listView2;
        if (detail != null && detail.videos != null && detail.videos.size() > 0) {
            // A new list is handed to the adapter on the UI thread, so the shown one is not
            // changed from here.
            List videos = current != null ? new ArrayList(current) : new ArrayList();
            videos.addAll(detail.videos);
            if (tab == 0) {
                activity.hotVideos = videos;
            } else {
                activity.newVideos = videos;
            }
            activity.handler.sendMessage(activity.handler.obtainMessage(2, list));
        } else {
            activity.handler.sendMessage(activity.handler.obtainMessage(3, list));
        }
    }
}
