package com.albeno.yowo.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeno.yowo.widget.DrawableCenterTextView;
import com.albeno.yowo.widget.FlowLayout;
import com.albeno.yowo.widget.HoloCircularProgressBar;
import com.albeno.yowo.widget.VideoSurface;

/**
 * Views of one video row of VideoFeedAdapter.
 */
class VideoViewHolder {
    final VideoFeedAdapter adapter;
    VideoSurface videoSurface;
    ImageView iconView;
    View topSegment;
    ImageView headView;
    FlowLayout tagFlow;
    HoloCircularProgressBar progressBar;
    ImageButton playButton;
    ImageButton followButton;
    TextView nameView;
    TextView createTimeView;
    RelativeLayout descLayout;
    TextView interestTagView;
    TextView descView;
    TextView progressView;
    DrawableCenterTextView commentView;
    TextView favoriteCountView;
    DrawableCenterTextView shareView;
    ImageView favorView;
    ImageView unfavorLeftView;
    ImageView unfavorRightView;
    RelativeLayout favoriteLayout;
    ImageView favoriteIcon;
    ImageView unfavoriteIcon;
    /**
     * Set once the row's video is prepared and playing.
     */
    boolean prepared;
    /**
     * Index in the adapter's video list of the item this row shows.
     */
    int position;

    VideoViewHolder(VideoFeedAdapter adapter) {
        this.adapter = adapter;
    }
}
