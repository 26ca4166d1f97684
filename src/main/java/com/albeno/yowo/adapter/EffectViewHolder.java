/*
 * Holds the views of one effect row for EffectAdapter; the download runnables reach it through
 * EffectDownloadCallback.holder and skip their work when it is null.
 */
package com.albeno.yowo.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;

class EffectViewHolder {
    public ImageView thumbnail;
    public ImageView badge;           //特效角标
    public ProgressBar progressBar;
    public ImageView downloadIcon;    //下载图标
    public int position;         //下标
    final EffectAdapter adapter;

    EffectViewHolder(EffectAdapter adapter) {
        this.adapter = adapter;
    }
}
