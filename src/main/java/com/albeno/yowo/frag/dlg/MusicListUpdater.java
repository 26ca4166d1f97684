/*
 * Runs on the UI thread after a copy and moves the finished item from the online list to the head
 * of the local list. The first item to finish (while autoSelectDone is false) becomes the selected
 * song and is handed to the listener. Later items are marked with a red dot (5), which is also
 * persisted in preferences under the musicId. Both adapters are then refreshed and the list
 * scrolls to the selected row.
 */
package com.albeno.yowo.frag.dlg;

import android.content.SharedPreferences;

import com.albeno.yowo.model.MusicInfo;

class MusicListUpdater implements Runnable {

    /**
     * This is the flag from copyFile: 0 after onResult and 1 after onFailed.
     */
    final int action;
    final MusicInfo item;
    final MusicDownloadCallback owner;

    MusicListUpdater(MusicDownloadCallback callback, int i, MusicInfo musicInfo){
        owner = callback;
        action = i;
        item = musicInfo;
    }

    @Override
    public void run() {
        // Backwards, so a removal does not skip the entry after it.
        for (int i = owner.fragment.onlineMusicList.size() - 1; i >= 0; i--) {
            MusicInfo info = owner.fragment.onlineMusicList.get(i);
            // Every entry in the matching state is removed, not only this item.
            if ((action==0&&info.isNew == 4) || (action==1&&info.isNew == 0)) {
                owner.fragment.onlineMusicList.remove(i);
            }
        }
        if (!owner.fragment.autoSelectDone) {
            // Any earlier selection (3) is cleared to 0 so that only the new item shows as
            // selected. The index is read before the new item shifts the list.
            if (owner.fragment.selectedIndex >= 0
                    && owner.fragment.localMusicList.get(owner.fragment.selectedIndex).isNew == 3) {
                owner.fragment.localMusicList.get(owner.fragment.selectedIndex).isNew = 0;
            }
            try {
                owner.fragment.localMusicList.add(0, item);
            }catch (Exception e) {
                e.printStackTrace();
            }
            owner.fragment.musicSelectListener.onSongReady(item.filePath, item.fileName);
            item.isNew = 3;//标志选中。
            owner.fragment.autoSelectDone = true;
        }
        else {
            item.isNew = 5;//直接标志成红点。
            // commit writes synchronously on the UI thread.
            SharedPreferences.Editor editor = owner.fragment.playingPrefs.edit();
            editor.putInt(item.musicId, 5);
            editor.commit();
            try {
                owner.fragment.localMusicList.add(0, item);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        owner.fragment.localAdapter.notifyDataSetChanged();
        owner.fragment.onlineAdapter.notifyDataSetChanged();
        //移到该有选择光标的地方
        for (int i = 0; i < owner.fragment.localMusicList.size(); i++) {
            if (owner.fragment.localMusicList.get(i).isNew == 3) {
                owner.fragment.musicListView.requestFocusFromTouch();
                int selectIndex = i;
                if (i >= 2) {
                    selectIndex = i - 2;
                }
                owner.fragment.musicListView.setSelection(selectIndex);
            }
        }
    }
}
