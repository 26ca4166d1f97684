/*
 * Caches the views of one detail-page list row, such as avatar, name, date, content and count,
 * together with the row's position.
 */
package com.albeno.yowo.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 控件缓存
 * 
 */
class ItemHolder {
    public ImageView avatar;
    public RelativeLayout contentLayout;
    public RelativeLayout topLayout;
    public TextView dateView;
    public TextView contentView;
    public TextView nameView;
    public TextView countView;
    public int position;
    final VideoDetailAdapter adapter;

    ItemHolder(VideoDetailAdapter adapter) {
        this.adapter = adapter;
    }
}
