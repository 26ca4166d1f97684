/*
 * Holds the views of one interest-video row, looked up once when the row is inflated. It also
 * holds position, which bindItem rewrites on every bind and onClick reads to find the video.
 */
package com.albeno.yowo.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeno.yowo.widget.XCRoundAndOvalImageView;

class InterestViewHolder
{
    final InterestVideoAdapter owner;
    InterestViewHolder(InterestVideoAdapter owner)
    {
        this.owner = owner;
    }

    ImageView icon;
    ImageView cover;

    XCRoundAndOvalImageView creatorPhoto;
    View textCover;
    TextView tagText;

    int position;
}
