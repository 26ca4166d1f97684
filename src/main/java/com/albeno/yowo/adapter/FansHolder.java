/*
 * Holds one fans row's views and its current position, which FansAdapter refreshes on each bind
 * and reads on click to index users.
 */
package com.albeno.yowo.adapter;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

class FansHolder {
    public int position;
    public ImageView head; 
    public TextView name;
    public TextView videoCount;  
    public ImageButton followButton; 
    final FansAdapter adapter;

    FansHolder(FansAdapter adapter) {
        this.adapter = adapter;
    }
}
