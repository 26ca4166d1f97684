/*
 * Holds the views of one tag row and its current list position; TagAdapter.getView fills it and
 * reuses it.
 */
package com.albeno.yowo.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.albeno.yowo.widget.CircleTextView;

class TagViewHolder {
	public CircleTextView colorView;

	public ImageView icon;

	public ImageView deleteIcon;

	public TextView nameView;

	public int position;
	
	final PreMakeActivity activity;

	TagViewHolder(PreMakeActivity activity) {
		super();
		this.activity = activity;
	}
	
}
