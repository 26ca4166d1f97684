package com.albeno.yowo.wxapi;

/**
 * Sends an event share to the WeChat timeline off the main thread, since building it waits for
 * the thumbnail download.
 */
class EventShareTask implements Runnable {
    final WXEntryActivity activity;

    EventShareTask(WXEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.shareWechat(true);
    }
}
