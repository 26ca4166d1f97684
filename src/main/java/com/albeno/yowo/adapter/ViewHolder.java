/*
 * Holds the child views of one message row and the position last bound to it. UserMsgAdapter
 * stores it as the row's tag and as the follow button's tag.
 */
package com.albeno.yowo.adapter;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ViewHolder {

    
        /**
         * Rewritten on each bind, so it follows view reuse.
         */
        public int    position;
        public ImageView    headImage;
        public ImageView    favorImage;
        public ImageView    extraImage;
        public ImageView    extraCover;
        public TextView     nameText;
        public TextView     contentText;
        public TextView     dateText;
        public ImageButton  followButton;
        public RelativeLayout  contentLayout;
        
        final UserMsgAdapter adapter;
        
        ViewHolder(UserMsgAdapter adapter) {
            this.adapter = adapter;
        }
        
    }
