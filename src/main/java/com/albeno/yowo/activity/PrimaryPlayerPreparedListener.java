/*
 * Starts playback as soon as the player finishes preparing, so preparing the player is enough to
 * play it.
 */
package com.albeno.yowo.activity;

import android.media.MediaPlayer;

class PrimaryPlayerPreparedListener implements MediaPlayer.OnPreparedListener {

	final MakeVideoActivity activity;

	PrimaryPlayerPreparedListener(MakeVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
	}
}
