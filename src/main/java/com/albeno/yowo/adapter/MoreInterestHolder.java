/*
 * Holds one interest row's icon and text views plus the bound interest name and id, which
 * MoreInterestAdapter reads on click.
 */
package com.albeno.yowo.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class MoreInterestHolder {
	ImageView icon;
	TextView content;
	String name;
	String key;
	final MoreInterestAdapter adapter;

	MoreInterestHolder(MoreInterestAdapter adapter) {
		this.adapter = adapter;
	}
}
