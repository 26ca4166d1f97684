/*
 * Caches a title view and a progress bar for one detail-page row, tied to its adapter.
 */
package com.albeno.yowo.adapter;

import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 控件缓存
 * 
 */
class ProgressHolder {
    public TextView titleView;
    public ProgressBar progressBar;
    final VideoDetailAdapter adapter;

    ProgressHolder(VideoDetailAdapter adapter) {
        this.adapter = adapter;
    }
}
