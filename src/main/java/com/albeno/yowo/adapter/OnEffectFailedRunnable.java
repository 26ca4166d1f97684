/*
 * Runs on the UI thread after onComplete, showing the row's download icon again and hiding its
 * progress bar so the row looks downloadable.
 */
package com.albeno.yowo.adapter;

import android.view.View;

class OnEffectFailedRunnable
        implements Runnable {
    final EffectDownloadCallback callback;

    OnEffectFailedRunnable(EffectDownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.holder != null) {
            callback.holder.downloadIcon.setVisibility(View.VISIBLE);
            callback.holder.progressBar.setVisibility(View.INVISIBLE);
        }
    }
}
