/*
 * When run, makes the splash screen's start row visible and attaches the start_alpha_in animation
 * resource to it.
 */
package com.albeno.yowo.activity;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.albeno.yowo.R;

class SplashAnimTask implements Runnable {
	final SplashActivity activity;

	SplashAnimTask(SplashActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.startRow.setVisibility(View.VISIBLE);
		activity.startRow.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.start_alpha_in));
	}

}
