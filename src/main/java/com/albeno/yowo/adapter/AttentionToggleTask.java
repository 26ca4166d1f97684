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

    AttentionToggleTask(VideoFeedAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        // Needs a current holder; the user comes from the video at its position.
        if (adapter.currentHolder != null) {
            UserInfo2 info = adapter.videos.get(adapter.currentHolder.position).user;
            // followCount moves with the flag: unfollow decrements, follow increments.
            if (info.hasFollowed) {
                adapter.activity.getApp2().getCurrentDraft().followCount--;
                info.hasFollowed = false;
                // Unfollowing shows the attention icon again.
                adapter.currentHolder.followButton.setVisibility(View.VISIBLE);
            } else {
                adapter.activity.getApp2().getCurrentDraft().followCount++;
                info.hasFollowed = true;
                adapter.currentHolder.followButton.setImageResource(R.drawable.btn_attention_selected);
                // Following fades the icon from alpha 1 to 0 over 600 ms; the listener hides it
                // afterward.
                ObjectAnimator animator = ObjectAnimator.ofFloat(adapter.currentHolder.followButton,
                        "alpha", 1, 0);
                animator.setDuration(600);
                animator.addListener(new HideAttentionAnimListener(this));
                animator.start();
            }
        }
    }
}
