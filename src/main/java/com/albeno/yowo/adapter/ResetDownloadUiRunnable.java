/*
 * Puts an effect row into its downloading look when a download starts: download icon hidden,
 * progress bar shown and reset to 0.
 */
package com.albeno.yowo.adapter;

import android.view.View;

class ResetDownloadUiRunnable implements Runnable {
    final EffectDownloadCallback callback;

    ResetDownloadUiRunnable(EffectDownloadCallback callback) { //开始下载时显示进度条
        this.callback = callback;
    }

    @Override
    public void run() {
        // UpdateProgressRunnable only sets progress, so showing the bar here is what makes later
        // updates visible.
        if (callback.holder != null) {
            callback.holder.downloadIcon.setVisibility(View.INVISIBLE);
            callback.holder.progressBar.setVisibility(View.VISIBLE);
            callback.holder.progressBar.setProgress(0);
        }
    }
}
