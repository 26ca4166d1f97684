/*
 * Simulates a tap on the play button in the detail header, taken as the container's child at index
 * 1, through the adapter's triggerClick. If that child or the button is missing, nothing happens.
 */
package com.albeno.yowo.activity;

import android.view.View;
import android.widget.ImageButton;

import com.albeno.yowo.R;

class PlayButtonTask implements Runnable {

	final VideoDetailActivity activity;
	
	PlayButtonTask(VideoDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		final View headerView = activity.containerView.getChildAt(1);
		if (headerView != null) {
			final ImageButton playBtn = (ImageButton)headerView.findViewById(R.id.ib_video_detail_play);
			if (playBtn != null) {
				activity.adapter.triggerClick(playBtn);
			}
		}
	}

}
