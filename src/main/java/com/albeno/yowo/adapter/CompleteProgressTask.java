/*
 * Runs on the UI thread after a preview download reports its result. If the playing holder still
 * belongs to this request, it fills the progress display to full and hands the result message to
 * playVideoIfVisible.
 */
package com.albeno.yowo.adapter;

class CompleteProgressTask implements Runnable
{
    final PreviewDownloadListener owner;
    final String message;

    CompleteProgressTask(PreviewDownloadListener owner, String message)
    {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run()
    {
        // With no holder playing there is no card to update, so the result is dropped.
        if (null == this.owner.owner.playingHolder) {
            return;
        }

        // 只处理当前请求
        if (owner.owner.playingHolder.requestId != this.owner.requestId) {
            return;
        }

        // progressRing takes a fraction, so 1.0f is a full ring, matching the "100 %" text.
        this.owner.owner.playingHolder.progressText.setText("100 %");
        this.owner.owner.playingHolder.progressRing.setProgress(1.0f);
        this.owner.owner.playVideoIfVisible(this.message);
    }
}
