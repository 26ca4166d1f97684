/*
 * Flips the like state of the feed video in the current holder and shows the new count. For the
 * user detail screen it syncs the change back to the activity. When the video's user equals the
 * current draft, it also flips the matching drafts entry.
 */
package com.albeno.yowo.adapter;

import com.albeno.yowo.activity.UserDetailActivity;
import com.albeno.yowo.model.VideoInfo;

/**
 * 切换点赞状态
 * 
 */
class LikeTask implements Runnable {
    final VideoFeedAdapter adapter;

    LikeTask(VideoFeedAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        VideoInfo item = adapter.videos.get(adapter.currentHolder.position);
        if (item.isFavorite) {
            item.isFavorite = false;
            item.favoriteCount--;
            // A count of zero or less shows blank text instead of a number; for example, removing
            // 1 like gives 0 and an empty label.
            if (item.favoriteCount > 0) {
                adapter.currentHolder.favoriteCountView.setText(String.valueOf(item.favoriteCount));
            } else {
                adapter.currentHolder.favoriteCountView.setText("");
            }
        } else {
            item.isFavorite = true;
            item.favoriteCount++;
            adapter.currentHolder.favoriteCountView.setText(String.valueOf(item.favoriteCount));
        }
        if (adapter.videoType == 3) {
            ((UserDetailActivity) adapter.activity).syncVideoInfo(item, false);
        }
        // likeInProgress is cleared after the local flip and before the drafts copy is updated.
        adapter.likeInProgress = false;// 取消点赞进行中状态
        if (item.user.equals(adapter.activity.getApp2().getCurrentDraft())) {
            int index = adapter.activity.getApp2().getDrafts().indexOf(item);
            if (index >= 0) {
                item = adapter.activity.getApp2().getDrafts().get(index);
                if (item != null) {
                    // The drafts entry flips from its own flag, not from the feed item's new
                    // value.
                    if (item.isFavorite) {
                        item.isFavorite = false;
                        item.favoriteCount--;
                    } else {
                        item.isFavorite = true;
                        item.favoriteCount++;
                    }
                }
            }
        }
    }
}
