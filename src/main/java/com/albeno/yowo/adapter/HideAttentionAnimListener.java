package com.albeno.yowo.adapter;

import android.animation.Animator;
import android.view.View;

/**
 * 隐藏关注图标动画
 * 
 */
class HideAttentionAnimListener implements Animator.AnimatorListener {
    final AttentionToggleTask task;

    HideAttentionAnimListener(AttentionToggleTask task) {
        this.task = task;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (task.holder != null) {
            // Once faded, the icon is set GONE so it takes no space; skipped when the task has no
            // holder.
            task.holder.followButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }
}
