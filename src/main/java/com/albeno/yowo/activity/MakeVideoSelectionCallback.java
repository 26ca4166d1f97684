/*
 * Stores the chosen music path and name on the activity. The effect is applied and the label
 * updated only after the make view has loaded its effect and seen a surface change.
 */
package com.albeno.yowo.activity;

import com.albeno.yowo.frag.dlg.SongReadyListener;

/* 选择音效结果返回 */
class MakeVideoSelectionCallback implements SongReadyListener {

	final MakeVideoActivity activity;

	MakeVideoSelectionCallback(MakeVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSongReady(String musicPath, String musicName) {
		activity.musicPath = musicPath;
		activity.musicName = musicName;
		if (activity.makeView.isEffectLoaded() && activity.makeView.isSurfaceChanged()) {
			activity.applyEffect();               
            activity.updateMusicLabel();	            
        }							
	}
}
