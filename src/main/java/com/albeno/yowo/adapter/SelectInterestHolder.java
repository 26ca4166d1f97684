/*
 * Holds one interest cell's views, its bound name and id read on click, and its position, which
 * getView uses to spot the "more" cell.
 */
package com.albeno.yowo.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class SelectInterestHolder {
	ImageView icon;
	ImageView moreButton;
	TextView content;
	String name;
	String key;
	int position;
	final SelectInterestAdapter adapter;

	SelectInterestHolder(SelectInterestAdapter adapter) {
		this.adapter = adapter;
	}
}
