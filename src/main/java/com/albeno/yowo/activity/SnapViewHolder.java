/*
 * Caches a snapshot cell's ImageView so that SnapAdapter skips repeated lookups.
 */
package com.albeno.yowo.activity;

import android.widget.ImageView;

class SnapViewHolder {
	public ImageView icon;

	final PreMakeActivity activity;

	SnapViewHolder(PreMakeActivity activity) {
		super();
		this.activity = activity;
	}

}
