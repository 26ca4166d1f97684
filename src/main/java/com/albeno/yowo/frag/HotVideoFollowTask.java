/*
 * Background task that sends a follow change for the video the hot list's adapter marked for
 * following, passing that user's current hasFollowed flag and userId to the API client.
 */
package com.albeno.yowo.frag;

import com.albeno.common.util.Logger;
import com.albeno.yowo.model.VideoInfo;

class HotVideoFollowTask implements Runnable{
    
    final HotVideoFragment fragment;
    
    HotVideoFollowTask(HotVideoFragment fragment){
        this.fragment = fragment;
    }
    
    @Override
    public void run() {
        VideoInfo info = fragment.adapter.getFollowVideo();
        if(info!=null){
            boolean status2 = info.user.hasFollowed;
            boolean result = fragment.getApp().getApiClient().changeFollow(status2, info.user.userId);
            // A failed change is only logged, and the local follow state is left as it was.
            if(!result){
                Logger.logDebug("followTask4Login... result = "+result);
            }
        }
    }
    
}
