/*
 * Shows one progress percent on an effect row's bar on the UI thread, keeping the download icon
 * hidden; the bar's visibility is left unchanged.
 */
package com.albeno.yowo.adapter;

import android.view.View;

class UpdateProgressRunnable implements Runnable {
    final EffectDownloadCallback callback;
    final int progress;

    UpdateProgressRunnable(EffectDownloadCallback callback, int progress) {
        this.callback = callback;
        this.progress = progress;
    }

    @Override
    public void run() {
        if (callback.holder != null) {
            callback.holder.downloadIcon.setVisibility(View.INVISIBLE);
            callback.holder.progressBar.setProgress(progress);
        }
    }
}
