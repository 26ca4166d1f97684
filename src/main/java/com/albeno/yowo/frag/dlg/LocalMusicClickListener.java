/*
 * Handles taps on MusicFragment's local list. It first clears the isNew value 3 from the previous
 * entry and from every other entry. An entry keeps 5 when playingPrefs holds 5 for its id. It then
 * marks the tapped entry with 3, shows the choose icon, passes the entry's path and name to the
 * song listener and logs the tap.
 */
package com.albeno.yowo.frag.dlg;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import com.albeno.yowo.model.MusicInfo;

class LocalMusicClickListener implements AdapterView.OnItemClickListener {
	final MusicFragment musicFragment;

	LocalMusicClickListener(MusicFragment musicFragment) {
		this.musicFragment = musicFragment;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int selectIndex, long id) {
		// -1 means no earlier tap; the earlier entry drops straight to 0, so the loop below no
		// longer sees it.
		if (musicFragment.selectedIndex != -1
				&& ((MusicInfo)musicFragment.localMusicList.get(musicFragment.selectedIndex)).isNew == 3) {
			((MusicInfo)musicFragment.localMusicList.get(musicFragment.selectedIndex)).isNew = 0;
		}
		for (int i = 0; i < musicFragment.localMusicList.size(); i++) {
			// Other entries still marked 3 go back to 5 if playingPrefs stores 5 for their id,
			// else to 0.
			if (((MusicInfo)musicFragment.localMusicList.get(i)).isNew == 3 && 
				(musicFragment.playingPrefs.getInt(((MusicInfo)musicFragment.localMusicList.get(i)).musicId, -1)
					== 5)) {
				((MusicInfo)musicFragment.localMusicList.get(i)).isNew = 5;
			} else if (((MusicInfo)musicFragment.localMusicList.get(i)).isNew == 3) {
				((MusicInfo)musicFragment.localMusicList.get(i)).isNew = 0;
			}
		}
		musicFragment.selectedIndex = selectIndex;
		musicFragment.selectedLocalHolder = (MusicSelectViewHolder) view.getTag();
		MusicInfo selectedItem = (MusicInfo) musicFragment.localMusicList.get(selectIndex);
		// Only entries at 0, 4 or 5 become selected; any other value leaves the entry as it is,
		// but the tap is still logged below.
		switch (selectedItem.isNew) {
			case 0:
			case 4:
			case 5: {
				// Selecting an entry shown as 5 stores 0 for its id, so loadMusicFromDir shows it
				// as 0 on the next load.
				if (selectedItem.isNew == 5) {
					SharedPreferences.Editor editor = musicFragment.playingPrefs.edit();
					editor.putInt(((MusicInfo)musicFragment.localMusicList.get(selectIndex)).musicId, 0);
					editor.commit();
				}
				selectedItem.isNew = 3;
				musicFragment.selectedLocalHolder.stateView.setVisibility(View.VISIBLE);
				musicFragment.selectedLocalHolder.stateView.setImageDrawable(musicFragment.chooseIcon);
				if (musicFragment.musicSelectListener != null) {
					musicFragment.musicSelectListener.onSongReady(selectedItem.filePath, selectedItem.fileName);
				}
				musicFragment.localAdapter.notifyDataSetChanged();
				break;
			}
			default: break;
		}
		musicFragment.getApp().appendLog(getClass().getSimpleName() + ",chooseMusic," + selectedItem.musicId + ";");
	}
}
