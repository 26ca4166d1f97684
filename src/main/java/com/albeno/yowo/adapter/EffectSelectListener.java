/*
 * Handles the pick of an effect in a dialog: it looks the effect up by itemId, makes sure the
 * effect's music is fetched, and downloads the effect's config when needed.
 */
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
    final EffectClickRunnable clickListener;

    EffectSelectListener(EffectClickRunnable clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onProgress(int position, int itemId) {
        EffectItem item = clickListener.downloader.effects.get(itemId);
        // The music check runs for every pick, whatever the effect's state.
        clickListener.downloader.ensureMusicDownloaded(item.musicId);
        // The callback is built before the state check, although only a download uses it.
        EffectDownloadCallback callback = new EffectDownloadCallback(clickListener.downloader,
                clickListener.downloader.pendingHolder, position, itemId);
        // Only state 2 (not downloaded) effects download; other states stop after the click.
        if (item.state == 2) {
            MediaDownloadManager.getInstance().download(item.configPath, MediaType.EFFECT, callback);
        }
    }
}
