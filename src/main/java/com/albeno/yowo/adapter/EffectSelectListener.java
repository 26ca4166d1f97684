package com.albeno.yowo.adapter;

import com.albeno.yowo.frag.dlg.IntPairListener;
import com.albeno.yowo.model.EffectItem;
import com.albeno.yowo.util.MediaDownloadManager;
import com.albeno.yowo.util.MediaType;

/**
 * 选中了效果
 * 
 */
class EffectSelectListener implements IntPairListener {
    final EffectClickListener clickListener;

    EffectSelectListener(EffectClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onProgress(int position, int itemId) {
        // itemId indexes the effects list; position is the row, and both go to the download
        // callback.
        EffectItem item = clickListener.adapter.effects.get(itemId);
        // The click is reported before any download starts.
        clickListener.adapter.onEffectClicked(item.id);
        EffectDownloadCallback callback = new EffectDownloadCallback(clickListener.adapter,
                clickListener.adapter.pendingHolder, position, itemId);
        // Only type 2 effects download; other types stop after the click.
        if (item.type == 2) {
            MediaDownloadManager.getInstance().download(item.url, MediaType.EFFECT, callback);
        }
    }
}
