/*
 * Passes a failed detail download's result to showVideo, but only while the shown holder still has
 * the requested position.
 */
package com.albeno.yowo.adapter;

/**
 * 视频下载失败
 *
 */
class ErrorProgressTask implements Runnable {
    final DownloadProgressCallback callback;
    final String result;

    ErrorProgressTask(DownloadProgressCallback callback, String result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        if (callback.adapter.currentHolder != null && callback.adapter.currentHolder.position == callback.requestId) {
            callback.adapter.showVideo(result);
        }
    }
}
