/*
 * Holds the views of one preview card of InterestAdapter, along with a download request id and a
 * ready flag. The download tasks compare requestId with their listener's id before they touch
 * progressText, progressRing, surface, thumbnail or playButton.
 */
package com.albeno.yowo.adapter;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeno.yowo.widget.HoloCircularProgressBar;
import com.albeno.yowo.widget.VideoSurface;

class PreviewHolder
{
    final InterestAdapter owner;

    PreviewHolder(InterestAdapter owner)
    {
        this.owner = owner;
    }

    /** 当前下载请求id */
    int requestId;
    boolean ready = false;

    RelativeLayout panel;
    VideoSurface surface;
    ImageView thumbnail;
    HoloCircularProgressBar progressRing;
    // 进度数字
    TextView progressText;

    LinearLayout cardLayout;
    TextView viewCountText;
    TextView contentText;
    TextView unreadText;

    ImageButton playButton;

    TextView titleText;

    ImageView badge;

    TextView videoCountText;
}
