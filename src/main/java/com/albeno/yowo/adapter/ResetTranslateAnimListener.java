/*
 * When the detail page's rise animation ends, it posts toggleLikeTask to the handler and returns
 * favorIcon to zero vertical offset.
 */
package com.albeno.yowo.adapter;

import android.animation.Animator;

/**
 * 复位上升动画
 * 
 */
class ResetTranslateAnimListener implements Animator.AnimatorListener {
    final VideoDetailAdapter adapter;

    ResetTranslateAnimListener(VideoDetailAdapter adapter) {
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
        adapter.handler.post(adapter.toggleLikeTask);
        // The icon is reset only when a holder is current; the post happens regardless.
        if (adapter.currentHolder != null) {
            adapter.currentHolder.favorIcon.setTranslationY(0);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }
}
