/*
 * Cleans up after the detail page's right-side unfavor icon animation: when it ends, the icon is
 * hidden and its offsets are zeroed, so the next run starts from its layout place.
 */
package com.albeno.yowo.adapter;

import android.animation.Animator;
import android.view.View;

/**
 * 动画结束后隐藏并复位标记
 * 
 */
class HideBadgeAnimListener implements Animator.AnimatorListener {
    final VideoDetailAdapter adapter;

    HideBadgeAnimListener(VideoDetailAdapter adapter) {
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
        // Nothing is reset when no holder is current; the other callbacks do nothing.
        if (adapter.currentHolder != null) {
            adapter.currentHolder.unfavorRightIcon.setVisibility(View.GONE);
            adapter.currentHolder.unfavorRightIcon.setTranslationX(0);
            adapter.currentHolder.unfavorRightIcon.setTranslationY(0);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }
}
