/*
 * Caches one find-user row's views, including the cover and rank-badge images set only in ranking
 * mode, plus the position FindUserAdapter reads on click.
 */
package com.albeno.yowo.adapter;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

class FindUserHolder{
	public int position;  
	public ImageView head;
	public ImageView headCover;
	public ImageView rankBadge;
	public TextView name;
	public TextView videoCount;
	public ImageButton followButton;
	final FindUserAdapter adapter;

	FindUserHolder(FindUserAdapter adapter) {
		this.adapter = adapter;
	}
}
