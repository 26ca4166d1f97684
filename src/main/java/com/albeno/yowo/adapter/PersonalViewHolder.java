/*
 * Holds the views of one personal-video row. bindViews fills it after inflation, and bindItem
 * reuses it when the row view is recycled.
 */
package com.albeno.yowo.adapter;

import android.widget.ImageButton;
import android.widget.ImageView;

class PersonalViewHolder
{
    final PersonalVideoAdapter owner;
    PersonalViewHolder(PersonalVideoAdapter owner)
    {
        this.owner = owner;
    }

    ImageView icon;
    ImageView cover;
    ImageView draftCover;
    ImageButton deleteButton;
    ImageButton repeatButton;
}
