/*
 * Makes the tip image visible and starts the take-video tip animation, storing the loaded
 * animation in the activity's animation field.
 */
package com.albeno.yowo.activity;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.albeno.yowo.R;

class ShowTipRunnable implements Runnable {

	final HomeActivity activity;

	ShowTipRunnable(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.tipIv.setVisibility(View.VISIBLE);
		activity.animation = AnimationUtils.loadAnimation(
				activity, R.anim.take_video_tip_trans);
		activity.tipIv.startAnimation(activity.animation);
	}
}
