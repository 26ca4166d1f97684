package com.albeno.yowo.server;

import com.qiniu.android.storage.UpProgressHandler;

/**
 * Qiniu upload progress for the UploadListener. The listener has 10 once the token is fetched and
 * 100 once the video is published, so the upload itself covers 10 to 99.
 */
class UploadProgress implements UpProgressHandler {
    final YowoApiClient client;
    final UploadListener listener;

    UploadProgress(YowoApiClient client, UploadListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void progress(String key, double percent) {
        listener.onProgress(10 + (int) (percent * 89));
    }
}
