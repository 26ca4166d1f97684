/*
 * MusicListUpdater calls onSongReady with the finished item's file path and name when it
 * auto-selects a download.
 */
package com.albeno.yowo.frag.dlg;

/**
 * 选中新音乐后切换
 *
 */
public interface SongReadyListener {

    public void onSongReady(String filePath, String fileName);
}
