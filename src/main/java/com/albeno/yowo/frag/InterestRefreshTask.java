package com.albeno.yowo.frag;

import android.os.Message;

import com.albeno.common.util.Logger;
import com.albeno.yowo.model.HomeData;

/**
 * Makes the same request as InterestLoadTask but sends 4000, so the handler refreshes and stops
 * the pull refresh.
 */
class InterestRefreshTask implements Runnable{
    
    final InterestFragment fragment;
    
    InterestRefreshTask(InterestFragment fragment){
        this.fragment = fragment;
    }
    
    @Override
    public void run() {
        Logger.logDebug("getRefreshTask");
        HomeData home = fragment.getApp().getApiClient().loadInterests("1", "1", "");
        Message msg = fragment.handler.obtainMessage(4000, home);
        fragment.handler.sendMessage(msg);
    }
}
