/*
 * Ends the feed's right unfavor animation: the right view is hidden and moved back to zero offset,
 * and favorClicked is cleared.
 */
package com.albeno.yowo.adapter;

import android.animation.Animator;
import android.view.View;

/**
 * 动画回调
 * 
 */
class HideTagAnimListener implements Animator.AnimatorListener {
    final VideoFeedAdapter adapter;

    HideTagAnimListener(VideoFeedAdapter adapter) {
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
        if (adapter.currentHolder != null) {
            adapter.currentHolder.unfavorRightView.setVisibility(View.GONE);
            adapter.currentHolder.unfavorRightView.setTranslationX(0);
            adapter.currentHolder.unfavorRightView.setTranslationY(0);
        }
        // Unlike HideGroupAnimListener, it posts no like toggle and leaves the favorite layout's
        // clickable state unchanged.
        adapter.favorClicked = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }
}
