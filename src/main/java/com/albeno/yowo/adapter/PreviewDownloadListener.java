/*
 * Receives callbacks for one preview download, tagged with the request id it was created with.
 * Each callback is moved to the UI thread as a small task (reset, update, complete or failure)
 * that checks this id against InterestAdapter's playingHolder, so callbacks from an older request
 * leave the current preview alone.
 */
package com.albeno.yowo.adapter;

import com.albeno.yowo.util.DownloadListener;

/**
 * 预览下载监听器
 */
class PreviewDownloadListener implements DownloadListener
{
    final InterestAdapter owner;
    public PreviewDownloadListener(InterestAdapter owner, int requestId)
    {
        this.owner = owner;
        this.requestId = requestId;
    }

    public int requestId;

    @Override
    public void onStart()
    {
        this.owner.activity.runOnUiThread(new ResetProgressTask(this));
    }

    @Override
    public void onProgress(int i)
    {
        this.owner.activity.runOnUiThread(new UpdateProgressTask(this, i));
    }

    /**
     * Completion is shown through onResult, which posts CompleteProgressTask with the result
     * message.
     */
    @Override
    public void onComplete()
    {
    }

    @Override
    public void onFailed(String filePath)
    {
        // The request id is compared before posting, since NotifyStateTask itself only checks that
        // a holder exists.
        if (null != this.owner.playingHolder && owner.playingHolder.requestId == this.requestId) {
            this.owner.activity.runOnUiThread(new NotifyStateTask(this, filePath));
        }
    }

    @Override
    public void onResult(final String message)
    {
        this.owner.activity.runOnUiThread(new CompleteProgressTask(this, message));
    }
}
