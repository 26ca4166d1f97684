/*
 * Starts playback as soon as the player finishes preparing, so preparing the player is enough to
 * play it.
 */
package com.albeno.yowo.activity;

import android.media.MediaPlayer;

class SecondaryPlayerPreparedListener implements MediaPlayer.OnPreparedListener {

	final MakeVideoActivity activity;

	SecondaryPlayerPreparedListener(MakeVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
	}
}
