/*
 * Flips the detail page video's like flag and count. When the video's user equals the current
 * draft, it mirrors the flip into the drafts and follow lists. It then reloads the users who liked
 * the video.
 */
package com.albeno.yowo.adapter;

import com.albeno.yowo.model.VideoInfo;

/**
 * 切换点赞状态
 * 
 */
class LikeToggleTask implements Runnable {
    final VideoDetailAdapter adapter;

    LikeToggleTask(VideoDetailAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        if (adapter.videoInfo.isFavorite) {
            adapter.videoInfo.isFavorite = false;
            adapter.videoInfo.favoriteCount--;
        } else {
            adapter.videoInfo.isFavorite = true;
            adapter.videoInfo.favoriteCount++;
        }
        // Position 4 skips the drafts copy; a copy found by indexOf is flipped from its own flag,
        // not from the video's new value.
        if (adapter.position != 4 && adapter.videoInfo.user.equals(adapter.activity.getApp2().getCurrentDraft())) {
            int index = adapter.activity.getApp2().getDrafts().indexOf(adapter.videoInfo);
            if (index >= 0) {
                VideoInfo item = adapter.activity.getApp2().getDrafts().get(index);
                if (item != null) {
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
        // Position 2 skips the follow list copy, under the same user check as the drafts.
        if (adapter.position != 2 && adapter.videoInfo.user.equals(adapter.activity.getApp2().getCurrentDraft())) {
            int index = adapter.activity.getApp2().getFollowList().indexOf(adapter.videoInfo);
            if (index >= 0) {
                VideoInfo item = adapter.activity.getApp2().getFollowList().get(index);
                if (item != null) {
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
        // The reload runs after every flip, so the liker list follows the new state.
        adapter.loadFavorUsers();
    }
}
