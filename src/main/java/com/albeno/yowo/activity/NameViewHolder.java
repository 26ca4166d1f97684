/*
 * Caches one row's text view and position so recycled rows skip findViewById.
 */
package com.albeno.yowo.activity;

import android.widget.TextView;

class NameViewHolder {

	final InputNameActivity activity;

	NameViewHolder(InputNameActivity activity) {
		this.activity = activity;
	}

	public int position;

	public TextView nameText;
}
