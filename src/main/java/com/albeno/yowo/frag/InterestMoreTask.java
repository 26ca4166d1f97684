package com.albeno.yowo.frag;

import android.os.Message;

import com.albeno.yowo.model.HomeData;
import com.albeno.yowo.model.InterestItem;

import java.util.List;

class InterestMoreTask implements Runnable{
    
    final InterestFragment fragment;
    
    InterestMoreTask(InterestFragment fragment){
        this.fragment = fragment;
    }
    
    @Override
    public void run() {
        List<InterestItem> list = fragment.interestAdapter.getItems();
        // The id of the last shown interest is the paging cursor. With no items shown there is no
        // cursor, so nothing is sent to append.
        if (list.isEmpty()) {
            fragment.handler.sendMessage(fragment.handler.obtainMessage(4001, null));
            return;
        }
        String interestId = list.get(list.size() - 1).interestId;
        HomeData video = fragment.getApp().getApiClient().loadInterests("1", "0", interestId);
        // With no new interests, or a failed request, nothing is sent to append.
        if (video == null) {
            list = null;
        } else if(video.interests != null){
            list = video.interests;
        } else {
            list = null;
        }
        Message msg = fragment.handler.obtainMessage(4001, list);
        fragment.handler.sendMessage(msg);
    }
    
}
