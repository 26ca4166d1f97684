/*
 * Fetches the next page of the current user's videos and posts the result to PersonalHandler as
 * 2502. The videoId of the last entry in the app's draft list is used as the earlist_id cursor.
 */
package com.albeno.yowo.frag;

import android.os.Message;

import com.albeno.yowo.model.VideoInfo;

import java.util.List;

/**
 * 加载更多
 * @see PersonalHandler
 */
class PersonalMoreTask implements Runnable{
    
    final PersonalFragment fragment;
    
    PersonalMoreTask(PersonalFragment fragment){
        this.fragment = fragment;
    }
    
    @Override
    public void run() {
        List<VideoInfo> videos;
        // An empty list sends an empty cursor, which avoids calling get(-1).
        if (fragment.getApp().getDrafts().size() - 1 >= 0) {
            String earId = fragment.getApp().getDrafts().get(fragment.getApp().getDrafts().size() - 1).videoId;
            videos = fragment.getApp().getApiClient().getUserVideos(fragment.getApp().getCurrentDraft().userId, "earlist_id", earId);
        } else {
            videos = fragment.getApp().getApiClient().getUserVideos(fragment.getApp().getCurrentDraft().userId, "earlist_id", "");
        }
        Message msg = fragment.handler.obtainMessage(2502, videos);
        fragment.handler.sendMessage(msg);
    }
}
