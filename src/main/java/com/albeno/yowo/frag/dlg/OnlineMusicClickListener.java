/*
 * Starts a download when an online music entry is tapped. Only entries at isNew 2 react. They move
 * to 1, swap the state icon for a progress bar and pass a MusicDownloadCallback to
 * MediaDownloadManager. Every tap is logged, whatever the state.
 */
package com.albeno.yowo.frag.dlg;

import android.view.View;
import android.widget.AdapterView;

import com.albeno.common.util.Logger;
import com.albeno.yowo.model.MusicInfo;
import com.albeno.yowo.util.MediaDownloadManager;
import com.albeno.yowo.util.MediaType;

class OnlineMusicClickListener implements AdapterView.OnItemClickListener {
	final MusicFragment musicFragment;

	OnlineMusicClickListener(MusicFragment musicFragment) {
		this.musicFragment = musicFragment;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int selectIndex, long id) {
		Logger.logDebug("\n\n MUSICDBG===> musicListViewOnLine onItemClick");
		musicFragment.selectedOnlineHolder = (MusicOnlineViewHolder) view.getTag();
		MusicInfo item = (MusicInfo) musicFragment.onlineMusicList.get(selectIndex);
		switch (item.isNew) {
			case 2: {
				// Setting 1 before the download starts means a second tap on the same row starts
				// no second download.
				item.isNew = 1;
				musicFragment.selectedOnlineHolder.stateView.setVisibility(View.GONE);
				musicFragment.selectedOnlineHolder.progressBar.setVisibility(View.VISIBLE);
				MusicDownloadCallback downloadCB = new MusicDownloadCallback(musicFragment, item);
				MediaDownloadManager.getInstance().download(item.musicUrl, MediaType.MUSIC, downloadCB);
				break;
			}
			default: break;
		}
		musicFragment.getApp().appendLog(getClass().getSimpleName() + ",chooseMusic," + item.musicId + ";");
	}
}
