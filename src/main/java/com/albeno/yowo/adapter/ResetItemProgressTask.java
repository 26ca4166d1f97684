/*
 * Prepares the feed's playing row for a new download on the UI thread: progress reads 0 %, the bar
 * shows, and the play button is hidden.
 */
package com.albeno.yowo.adapter;

import android.view.View;

/**
 * 重置进度条和百分比
 * 
 */
class ResetItemProgressTask implements Runnable {
    final ItemDownloadCallback callback;

    ResetItemProgressTask(ItemDownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.adapter.playingHolder != null && callback.adapter.playingHolder.position == callback.requestId) {
            // If the video surface is showing and a cover image is loaded, the surface becomes
            // INVISIBLE, which keeps its layout space, and the cover shows in its place.
            if (callback.adapter.playingHolder.videoSurface.getVisibility() == View.VISIBLE
                    && callback.adapter.playingHolder.iconView.getDrawable() != null) {
                callback.adapter.playingHolder.videoSurface.clearAnimation();
                callback.adapter.playingHolder.videoSurface.setVisibility(View.INVISIBLE);
                callback.adapter.playingHolder.iconView.setVisibility(View.VISIBLE);
            }
            callback.adapter.playingHolder.progressView.setText("0 %");
            callback.adapter.playingHolder.progressBar.setProgress(0.0f);
            // The percent text is hidden, so only the bar shows progress.
            callback.adapter.playingHolder.progressView.setVisibility(View.GONE);
            callback.adapter.playingHolder.progressBar.setVisibility(View.VISIBLE);
            callback.adapter.playingHolder.playButton.setVisibility(View.GONE);
        }
    }
}
