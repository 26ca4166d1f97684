/*
 * Receives the interest tasks' results on the handler's thread and applies them to
 * InterestFragment. Message 4000 replaces the data after a pull refresh, 4001 appends a further
 * page, and 4002 delivers the initial load. Each case casts msg.obj to the type its sending task
 * posts.
 */
package com.albeno.yowo.frag;

import android.os.Handler;
import android.os.Message;

import com.albeno.yowo.model.HomeData;
import com.albeno.yowo.model.InterestItem;

import java.util.List;

class InterestHandler extends Handler {

    final InterestFragment fragment;

    InterestHandler(InterestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // loading is cleared for every message except the initial load result, unknown codes included.
        if (msg.what != 4002) {
            fragment.loading = false;
        }
        switch (msg.what) {
            case 4000:
                HomeData home = (HomeData) msg.obj;
                fragment.refreshData(home);
                fragment.stopRefreshing();
                break;
            case 4001:
                List<InterestItem> list = (List<InterestItem>) msg.obj;
                // The list may be null when there is nothing to append, and loadMoreData receives
                // it as is.
                fragment.loadMoreData(list);
                fragment.stopLoadingMore();
                break;
            case 4002:
                HomeData video = (HomeData) msg.obj;
                fragment.loadData(video);
                // The initial load ends by hiding the loading view instead of stopping a refresh
                // or a load-more.
                fragment.hideLoading();
                break;
        }

    }

}
