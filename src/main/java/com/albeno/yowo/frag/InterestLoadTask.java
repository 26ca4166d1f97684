/*
 * Fetches the first page of interests in the background and posts the result, which may be null,
 * to the fragment's handler as 4002, the initial-load case.
 */
package com.albeno.yowo.frag;

import android.os.Message;

import com.albeno.yowo.model.HomeData;

class InterestLoadTask implements Runnable{
    
    final InterestFragment fragment;
    
    InterestLoadTask(InterestFragment fragment){
        this.fragment = fragment;
    }
    
    @Override
    public void run() {
        HomeData video = fragment.getApp().getApiClient().loadInterests("1", "1", "");
        Message msg = fragment.handler.obtainMessage(4002, video);
        fragment.handler.sendMessage(msg);
    }
}
