/*
 * Ends the detail page's left unfavor icon animation: it posts toggleLikeTask to the handler, then
 * hides the icon and zeroes its offsets.
 */
package com.albeno.yowo.adapter;

import android.animation.Animator;
import android.view.View;

/**
 * 动画结束后隐藏并复位图标
 * 
 */
class HideIconAnimListener implements Animator.AnimatorListener {
    final VideoDetailAdapter adapter;

    HideIconAnimListener(VideoDetailAdapter adapter) {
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
        // The like toggle is posted whether or not a holder is current; only the view reset needs
        // one.
        adapter.handler.post(adapter.toggleLikeTask);
        if (adapter.currentHolder != null) {
            adapter.currentHolder.unfavorLeftIcon.setVisibility(View.GONE);
            adapter.currentHolder.unfavorLeftIcon.setTranslationX(0);
            adapter.currentHolder.unfavorLeftIcon.setTranslationY(0);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }
}
