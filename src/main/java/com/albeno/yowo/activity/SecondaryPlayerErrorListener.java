/*
 * Resets the failed player to idle and returns false, so the player then also calls its completion
 * listener, if one is set.
 */
package com.albeno.yowo.activity;

import android.media.MediaPlayer;

class SecondaryPlayerErrorListener implements MediaPlayer.OnErrorListener {

	final MakeVideoActivity activity;

	SecondaryPlayerErrorListener(MakeVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		mp.reset();
		return false;
	}
}
