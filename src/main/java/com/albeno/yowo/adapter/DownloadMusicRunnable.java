/*
 * Looks up a music entry by id in the app's cached list and asks the API client to download it
 * into the app's external "music" directory.
 */
package com.albeno.yowo.adapter;

import com.albeno.yowo.model.MusicItem;

import java.io.File;
import java.util.List;

class DownloadMusicRunnable implements Runnable {
    final EffectAdapter effectAdapter;
    final String musicId;

    DownloadMusicRunnable(EffectAdapter effectAdapter, String musicId) {
        this.effectAdapter = effectAdapter;
        this.musicId = musicId;
    }

    @Override
    public void run() {
        List musicList = effectAdapter.activity.getApp2().getCacheList();  //musicList
        // The scan stops at the first entry whose effectMusicId equals musicId, and with no match
        // nothing is downloaded. Example: musicName "rain" is saved in the music directory as
        // rain.mp3.
        for (MusicItem item : (List<MusicItem>) musicList) {  //遍历music
            if (item.effectMusicId.equals(musicId)) {
                File path = effectAdapter.activity.getExternalFilesDir("music");
                String fileName = item.musicName + ".mp3";
                String filePath = path + File.separator + fileName;
                effectAdapter.activity.getApp2().getApiClient().downloadFile(item.musicUrl, filePath);
                break;
            }
        }
    }
}
