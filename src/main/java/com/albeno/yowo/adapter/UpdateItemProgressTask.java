/*
 * Shows a feed download's progress in the playing row when that row's position matches requestId.
 */
package com.albeno.yowo.adapter;

/**
 * 更新进度条
 * 
 */
class UpdateItemProgressTask implements Runnable {
    final ItemDownloadCallback callback;
    final int progress;

    UpdateItemProgressTask(ItemDownloadCallback callback, int progress) {
        this.callback = callback;
        this.progress = progress;
    }

    @Override
    public void run() {
        if (callback.adapter.playingHolder != null && callback.adapter.playingHolder.position == callback.requestId) {
            callback.adapter.playingHolder.progressView.setText(progress + " %");
            // The bar takes a fraction from 0 to 1, so a progress of 80 becomes 0.8f.
            callback.adapter.playingHolder.progressBar.setProgress(progress / 100.0f);
        }
    }
}
