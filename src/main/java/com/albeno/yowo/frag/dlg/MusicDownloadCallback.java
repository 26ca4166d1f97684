/*
 * Receives the download events for one MusicInfo, mirrors progress onto that item's row in the
 * online list, and on a result or failure copies the file at the reported path to the item's
 * filePath. After a copy that succeeds or is skipped, it stores the url and file name in the app
 * database and posts a MusicListUpdater to the UI thread. A failed copy stops there. The flag
 * passed to copyFile is 0 for onResult and 1 for onFailed, and it picks both the state written to
 * isNew and the way the copy is done.
 */
package com.albeno.yowo.frag.dlg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import com.albeno.yowo.model.MusicInfo;
import com.albeno.yowo.util.DownloadListener;

class MusicDownloadCallback implements DownloadListener {

    final MusicFragment fragment;

    public MusicInfo item;

    public MusicDownloadCallback(MusicFragment music, MusicInfo info){
        fragment = music;
        item = info;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onProgress(int progress) {
        try {
            // The holder stored on the item may have been recycled for another row, so the row at
            // its position is matched by musicId before the bar is touched. Any exception here is
            // caught, for example when the item has no holder yet or the position lies outside the
            // list.
            MusicInfo info = fragment.onlineMusicList.get(item.musicDialog.position);
            if (info.musicId.equals(item.musicId)) {
                item.musicDialog.progressBar.setProgress(progress);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        // Progress is stored even when no bar was updated, so getView can redraw it from status
        // later.
        item.status = progress;
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onResult(String result) {
        copyFile(item, result,0);
    }

    @Override
    public void onFailed(String errorMessage) {
        copyFile(item,errorMessage,1);
    }

    private void copyFile(MusicInfo musicInfo, String srcPath, int flag) {
        if(flag==0){
            // MusicListUpdater removes the online entries in state 4 after a result (action 0), or
            // those in state 0 after a failure (action 1).
            musicInfo.isNew =4;//已下载，准备切换。
        }else{
            musicInfo.isNew = 0;//已下载未选中
        }
        File src = new File(srcPath);
        File des = new File(musicInfo.filePath);
        switch (flag) {
            case 0:
                FileInputStream in;
                try {
                    in = new FileInputStream(src);
                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(des);
                        int len;
                        // The file is copied in 8 KB chunks until read returns -1 at end of
                        // stream.
                        byte[] buffer = new byte[8192];
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    } finally {
                        // The nested finally closes the input stream even if closing the output
                        // stream throws.
                        try {
                            if (out != null) {
                                out.close();
                            }
                        } finally {
                            in.close();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Returning here skips the database write and the list update, so the item
                    // stays in the online list in state 2.
                    copyFailed(musicInfo, des);
                    return;
                }
                break;
            case 1:
                // only copy when the target file is not there yet
                if (!des.exists()) {

                    try {
                        in = new FileInputStream(src);
                        FileOutputStream out = null;
                        try {
                            out = new FileOutputStream(des);
                            int len;
                            byte[] buffer = new byte[8192];
                            while ((len = in.read(buffer)) != -1) {
                                out.write(buffer, 0, len);
                            }
                        } finally {
                            try {
                                if (out != null) {
                                    out.close();
                                }
                            } finally {
                                in.close();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        copyFailed(musicInfo, des);
                        return;
                    }
                }
                break;
        }
        // This is reached only after a successful copy, or after a flag-1 copy skipped because the
        // target already existed.
        fragment.getApp().getDatabase().saveUrl(musicInfo.musicUrl, musicInfo.fileName);
        // The updater touches views, so it is posted only while the activity exists and is not
        // finishing.
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()){
            fragment.getActivity().runOnUiThread(new MusicListUpdater(this, flag, musicInfo));
        }
    }

    /**
     * A failed copy leaves the item not downloaded (2), so a tap downloads it again, and removes
     * the partial file so it is not taken as a copy later.
     */
    private void copyFailed(MusicInfo musicInfo, File des) {
        des.delete();
        musicInfo.isNew = 2;
    }
}
