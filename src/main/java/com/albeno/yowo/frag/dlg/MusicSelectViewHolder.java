/*
 * Caches the views of one local-list row and the position it was last bound to, as filled in by
 * MusicSelectAdapter.
 */
package com.albeno.yowo.frag.dlg;

import android.widget.ImageView;
import android.widget.TextView;

public class MusicSelectViewHolder {
    public int position;
    public TextView tagView;
    public TextView nameView;
    public ImageView stateView;
    public ImageView redDotView;

    final MusicFragment fragment;

    public MusicSelectViewHolder(MusicFragment music){
        fragment = music;
    }
}
