/*
 * Caches the views of one online row plus the list position it was last bound to.
 * MusicDownloadCallback reaches it through MusicInfo.musicDialog.
 */
package com.albeno.yowo.frag.dlg;

import android.widget.ImageView;
import android.widget.TextView;

import com.albeno.yowo.widget.OnlineMusicCircleProgressBar;

public class MusicOnlineViewHolder {

    public int position;
    public TextView nameView;
    public ImageView stateView;
    public OnlineMusicCircleProgressBar progressBar;

    final MusicFragment fragment;

    public MusicOnlineViewHolder(MusicFragment music){
        fragment = music;
    }
}
