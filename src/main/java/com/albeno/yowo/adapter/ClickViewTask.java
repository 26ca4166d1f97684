/*
 * Replays a click on one image view, so the view's click listener can be run from a posted
 * Runnable.
 */
package com.albeno.yowo.adapter;

import android.widget.ImageView;

/**
 * 视图点击事件
 * 
 */
class ClickViewTask implements Runnable {
    final VideoFeedAdapter adapter;
    final ImageView view;
    
    ClickViewTask(VideoFeedAdapter adapter, ImageView view) {
        this.adapter = adapter;
        this.view = view;
    }
    
    @Override
    public void run() {
        view.callOnClick();
    }
}
