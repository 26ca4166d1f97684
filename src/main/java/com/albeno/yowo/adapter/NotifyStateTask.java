/*
 * Posted to the UI thread when a preview download fails. If a holder is still playing, it passes
 * the failed file path to playVideoIfVisible.
 */
package com.albeno.yowo.adapter;

class NotifyStateTask implements Runnable
{
    final PreviewDownloadListener owner;
    final String message;

    NotifyStateTask(PreviewDownloadListener owner, String message)
    {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run()
    {
        if (this.owner.owner.playingHolder != null) {
            this.owner.owner.playVideoIfVisible(this.message);
        }

    }
}
