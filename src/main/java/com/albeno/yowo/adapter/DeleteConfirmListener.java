/*
 * Confirmation callback for deleting a draft. On confirm it removes the entry at the adapter's
 * pendingPosition, redraws the list, lets the fragment refresh its count, deletes the video and
 * thumbnail files and logs the action; cancel does nothing.
 */
package com.albeno.yowo.adapter;

import com.albeno.yowo.frag.dlg.ConfirmListener;
import com.albeno.yowo.model.VideoInfo;
import com.albeno.yowo.util.FileUtils;

class DeleteConfirmListener implements ConfirmListener
{
    final PersonalVideoAdapter owner;
    DeleteConfirmListener(PersonalVideoAdapter owner)
    {
        this.owner = owner;
    }

    @Override
    public void onConfirm()
    {
        // 删除草稿
        VideoInfo video = (VideoInfo)owner.videos.remove(owner.pendingPosition);
        // 刷新列表
        owner.notifyDataSetChanged();
        owner.fragment.refreshCountIfEmpty();
        // delete files
        FileUtils.deleteVideoFiles(video.videoUrl, video.thumbUrl);
        // 统计
        owner.fragment.getApp().appendLog("HomeActivity,draft,delete,success;");
    }

    @Override
    public void onCancel()
    {
    }
}
