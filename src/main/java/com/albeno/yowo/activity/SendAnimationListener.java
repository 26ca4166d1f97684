/*
 * Swaps the send button's image while its animation plays: the pressed drawable at the start and
 * the normal selector drawable at the end, so the button looks pressed for the animation's whole
 * length.
 */
package com.albeno.yowo.activity;

import android.graphics.drawable.Drawable;
import android.view.animation.Animation;

import com.albeno.yowo.R;

class SendAnimationListener implements Animation.AnimationListener {

	final VideoDetailActivity activity;
	
	SendAnimationListener(VideoDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		final Drawable drawable = activity.getResources().getDrawable(R.drawable.btn_video_detail_send_selector);
		activity.sendBtn.setImageDrawable(drawable);
	}

	/**
	 * Repeats need no change, because the pressed image stays in place until the end.
	 */
	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		final Drawable drawable = activity.getResources().getDrawable(R.drawable.btn_send_pressed);
		activity.sendBtn.setImageDrawable(drawable);
	}

}
