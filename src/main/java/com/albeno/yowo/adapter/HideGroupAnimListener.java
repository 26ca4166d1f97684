/*
 * When the feed's left unfavor animation ends, it posts the like toggle, hides the left view and
 * zeroes its offsets, and makes the favorite layout clickable again.
 */
package com.albeno.yowo.adapter;

import android.animation.Animator;
import android.view.View;

/**
 * 消失动画
 * 
 */
class HideGroupAnimListener implements Animator.AnimatorListener {
    final VideoFeedAdapter adapter;

    HideGroupAnimListener(VideoFeedAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // toggleLikeTask is posted before the group is reset.
        adapter.handler.post(adapter.toggleLikeTask);
        if (adapter.currentHolder != null) {
            adapter.currentHolder.unfavorLeftView.setVisibility(View.GONE);
            adapter.currentHolder.unfavorLeftView.setTranslationX(0);
            adapter.currentHolder.unfavorLeftView.setTranslationY(0);
            // Clicks on the favorite layout are turned back on only here, after the animation.
            adapter.currentHolder.favoriteLayout.setClickable(true);
        }
        // favorClicked is cleared even when no holder is current.
        adapter.favorClicked = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }
}
