/*
 * Hands a failed feed download's result to showVideo on the UI thread.
 */
package com.albeno.yowo.adapter;

/**
 * 视频下载失败
 * 
 */
class ErrorItemTask implements Runnable {
    final ItemDownloadCallback callback;
    final String result;

    ErrorItemTask(ItemDownloadCallback callback, String result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        // Only a null check here; ItemDownloadCallback.onFailed has already matched the position
        // before posting.
        if (callback.adapter.playingHolder != null) {
            callback.adapter.showVideo(result);
        }
    }
}
