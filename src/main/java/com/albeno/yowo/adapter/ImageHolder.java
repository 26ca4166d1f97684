/*
 * Holds one image view and its list position for a feed row, tied to its adapter.
 */
package com.albeno.yowo.adapter;

import android.widget.ImageView;

/**
 * 图片视图缓存
 * 
 */
class ImageHolder {
    public ImageView imageView;
    public int position;
    final VideoFeedAdapter adapter;

    ImageHolder(VideoFeedAdapter adapter) {
        this.adapter = adapter;
    }
}
