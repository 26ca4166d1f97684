/*
 * Caches one upload row's views for HomeVideoUploadAdapter, which stores the holder as the row's
 * tag; video is reset on each bind and read when the row is tapped. Share, remove and retry
 * buttons get the MediaFile as their own tags instead.
 */
package com.albeno.yowo.adapter;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeno.yowo.model.MediaFile;

class UploadViewHolder {
    MediaFile video;

    ImageView icon;
    RelativeLayout shareContainer;
    ImageButton weiboButton;
    ImageButton qzoneButton;
    ImageButton pyqButton;
    ImageButton wechatButton;
    TextView shareText;
    TextView tipText;
    ProgressBar progressBar;
    Button repeatButton;
    ImageButton removeButton;
    final HomeVideoUploadAdapter adapter;

    UploadViewHolder(HomeVideoUploadAdapter adapter) {
        this.adapter = adapter;
    }
}
