/*
 * Posted on the UI thread for each progress callback. When the playing holder still matches the
 * request, it shows the percentage as text and on the ring.
 */
package com.albeno.yowo.adapter;

class UpdateProgressTask implements Runnable
{
    final PreviewDownloadListener owner;
    final int i;

    UpdateProgressTask(PreviewDownloadListener owner, int i)
    {
        this.owner = owner;
        this.i = i;
    }

    @Override
    public void run()
    {
        if (null != this.owner.owner.playingHolder
                && owner.owner.playingHolder.requestId == this.owner.requestId) {
            this.owner.owner.playingHolder.progressText.setText(this.i + " %");
            // i is a percentage, so 45 becomes the text "45 %" and a ring value of 0.45f.
            this.owner.owner.playingHolder.progressRing.setProgress(this.i / 100.0f);
        }
    }
}
