package com.albeno.yowo.wxapi;

import com.albeno.yowo.YowoApplication;

/**
 * Loads the share text templates (/var/sharetext) into the app, off the UI thread, for
 * WXEntryActivity.formatShareText.
 */
class ShareTextLoadTask implements Runnable {
    final YowoApplication app;

    ShareTextLoadTask(YowoApplication app) {
        this.app = app;
    }

    @Override
    public void run() {
        app.setResultLists(app.getApiClient().fetchResultLists());
    }
}
