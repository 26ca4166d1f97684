/*
 * Holds one recommend row's views and the list position that row shows now; getView sets position
 * on each bind, and the follow button carries this holder as its tag.
 */
package com.albeno.yowo.adapter;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/** 缓存视图容器类 **/
class RecommendViewHolder
{
    public int position;
    public ImageView headImage;
    public TextView nameText;
    public TextView videoText;
    public ImageButton followButton;
    final FriendRecommendAdapter adapter;

    RecommendViewHolder(FriendRecommendAdapter adapter)
    {
        this.adapter = adapter;
    }
}
