/*
 * Posted on the UI thread when a preview download starts. If the playing holder still belongs to
 * this request, it swaps a visible video surface back to the thumbnail, zeroes the progress ring
 * and text, shows the ring with the text hidden, and hides the play button.
 */
package com.albeno.yowo.adapter;

import android.view.View;

class ResetProgressTask implements Runnable
{
    final PreviewDownloadListener owner;
    ResetProgressTask(PreviewDownloadListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {

        if (null != this.owner.owner.playingHolder
                && owner.owner.playingHolder.requestId == this.owner.requestId) {

            // The swap needs a thumbnail drawable; without one the surface stays as it is rather
            // than showing an empty image.
            if (this.owner.owner.playingHolder.surface.getVisibility() == View.VISIBLE
                    && null != this.owner.owner.playingHolder.thumbnail.getDrawable())
            {
                // 隐藏视频画面，显示缩略图
                this.owner.owner.playingHolder.surface.clearAnimation();
                this.owner.owner.playingHolder.surface.setVisibility(View.INVISIBLE);
                this.owner.owner.playingHolder.thumbnail.setVisibility(View.VISIBLE);
            }

            // 复位进度
            this.owner.owner.playingHolder.progressText.setText("0 %");
            this.owner.owner.playingHolder.progressRing.setProgress(0.0f);
            // 准备下载，隐藏
            this.owner.owner.playingHolder.progressText.setVisibility(View.GONE);
            this.owner.owner.playingHolder.progressRing.setVisibility(View.VISIBLE);
            // 隐藏取消按钮
            this.owner.owner.playingHolder.playButton.setVisibility(View.GONE);

        }
    }
}
