package com.albeno.yowo.activity;

import android.view.View;

import com.albeno.yowo.R;

/**
 * Shows the follow button for the creator's new follow state, with the rules of setupView.
 */
class FollowUpdateTask implements Runnable {

    final TopicActivity activity;

    FollowUpdateTask(TopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.interestInfo.creatorHasFollowed) {
            activity.followIb.setVisibility(View.INVISIBLE);
        } else {
            activity.followIb.setVisibility(View.VISIBLE);
            activity.followIb.setImageResource(R.drawable.btn_attention_normal);
        }
    }
}
