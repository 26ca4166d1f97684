/*
 * Flips one user's follow flag on the main thread and keeps the current draft's follow counter and
 * the row's follow button in step with it. Following swaps in the selected image and fades the
 * button out over 600 ms, and HideAttentionAnimListener then hides it. Unfollowing only shows the
 * button again.
 */
package com.albeno.yowo.adapter;

import android.animation.ObjectAnimator;
import android.view.View;

import com.albeno.yowo.R;
import com.albeno.yowo.model.UserInfo2;

/**
 * 切换关注状态
 * 
 */
class AttentionToggleTask implements Runnable {
    final VideoFeedAdapter adapter;
    final VideoViewHolder holder;
    final UserInfo2 info;

    AttentionToggleTask(VideoFeedAdapter adapter, VideoViewHolder holder, UserInfo2 info) {
        this.adapter = adapter;
        this.holder = holder;
        this.info = info;
    }

    @Override
    public void run() {
        // Needs the clicked row's holder; the user is the one of the video clicked in it.
        if (holder != null) {
            if (info.hasFollowed) {
                // The counter moves by one with each flip, so running the task twice leaves it
                // where it started.
                adapter.activity.getApp2().getCurrentDraft().followCount--;
                info.hasFollowed = false;
                holder.followButton.setVisibility(View.VISIBLE);
            } else {
                adapter.activity.getApp2().getCurrentDraft().followCount++;
                info.hasFollowed = true;
                holder.followButton.setImageResource(R.drawable.btn_attention_selected);
                ObjectAnimator animator = ObjectAnimator.ofFloat(holder.followButton,
                        "alpha", 1, 0);
                animator.setDuration(600);
                animator.addListener(new HideAttentionAnimListener(this));
                animator.start();
            }
        }
    }
}
