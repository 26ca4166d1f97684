/*
 * When the feed's rise animation ends, it posts the like toggle, drops favorView back to zero
 * offset, re-enables the favorite layout and clears favorClicked.
 */
package com.albeno.yowo.adapter;

import android.animation.Animator;

/**
 * 复位上升动画
 * 
 */
class ResetFieldAnimListener implements Animator.AnimatorListener {
    final VideoFeedAdapter adapter;

    ResetFieldAnimListener(VideoFeedAdapter adapter) {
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
        // toggleLikeTask is posted before the field drops back.
        adapter.handler.post(adapter.toggleLikeTask);
        // The view resets need a current holder; the toggle post and the flag reset run without
        // one.
        if (adapter.currentHolder != null) {
            adapter.currentHolder.favorView.setTranslationY(0);
            adapter.currentHolder.favoriteLayout.setClickable(true);
        }
        adapter.favorClicked = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }
}
