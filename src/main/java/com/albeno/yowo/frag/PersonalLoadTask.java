/*
 * Fetches the current user's videos with empty paging arguments and posts them to PersonalHandler
 * as 2500, where they are added after the local drafts.
 */
package com.albeno.yowo.frag;

import android.os.Message;

import com.albeno.yowo.model.VideoInfo;

import java.util.List;

/**
 * 初始化数据线程
 * @see PersonalHandler
 */
class PersonalLoadTask implements Runnable{
    
    final PersonalFragment fragment;
    
    PersonalLoadTask(PersonalFragment fragment){
        this.fragment = fragment;
    }
    
    @Override
    public void run() {
        // getCurrentDraft() is dereferenced directly, so a current user must already be set.
        List<VideoInfo> videos = fragment.getApp().getApiClient().getUserVideos(fragment.getApp().getCurrentDraft().userId, "", "");
        Message msg = fragment.handler.obtainMessage(2500, videos);
        fragment.handler.sendMessage(msg);
    }
    
}
