package com.albeno.yowo.adapter;

import android.view.SurfaceView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeno.yowo.widget.FlowLayout;
import com.albeno.yowo.widget.HoloCircularProgressBar;

/**
 * Views of the video header row of the detail list. Download tasks act only while position
 * matches their request id.
 */
class TagViewHolder {
    /** row index, also the download request id */
    public int position;
    /** playback position in ms saved by pausePlayback */
    public int playbackPosition;

    public SurfaceView surfaceView;
    public ImageView iconView;
    public ImageView headView;
    public ImageView shareIcon;
    public ImageView favorIcon;
    public ImageView unfavorLeftIcon;
    public ImageView unfavorRightIcon;
    public ImageView favoriteIcon;
    public ImageView unfavoriteIcon;
    public FlowLayout flowLayout;
    public LinearLayout photoFlow;
    public HoloCircularProgressBar progressCircle;
    public ImageButton playButton;
    public ImageButton followButton;
    public TextView nameView;
    public TextView createView;
    public TextView interestTagView;
    public TextView descView;
    public TextView progressText;
    public RelativeLayout descLayout;
    public RelativeLayout favoriteLayout;

    final VideoDetailAdapter adapter;

    TagViewHolder(VideoDetailAdapter adapter) {
        this.adapter = adapter;
    }
}
