/*
 * Inflates the footer layout into this LinearLayout and keeps handles to its content, progress bar
 * and hint; PLA_AbsListView drives it through setState, show and hide.
 */
package com.albeno.common.widget.waterfall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.albeno.common.Id;
import com.albeno.common.Layout;
import com.albeno.common.StringRes;

/**
 * Load-more footer. States are 0 normal, 1 ready to load and 2 loading.
 */
public class WaterfallFooter extends LinearLayout {

	protected View mContentView;
	protected ProgressBar mProgressBar;
	protected TextView mHintView;

	public WaterfallFooter(Context context) {
		super(context);
		LinearLayout moreView = (LinearLayout) LayoutInflater.from(context).inflate(Layout.inc_random_footer, null);
		// The layout is inflated without a parent, so its size is set here; the lookups below then
		// search the footer's own tree.
		addView(moreView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mContentView = findViewById(Id.xlistview_footer_content);
		mProgressBar = (ProgressBar) findViewById(Id.xlistview_footer_progressbar);
		mHintView = (TextView) findViewById(Id.xlistview_footer_hint_textview);
	}

	public void setState(int state) {
		// Loading swaps the hint for the spinner; INVISIBLE rather than GONE keeps each view's
		// space in the layout.
		if (state == 2) {
			mHintView.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			mProgressBar.setVisibility(View.INVISIBLE);
			mHintView.setVisibility(View.VISIBLE);
			// Any state other than 1 or 2, such as 0 or an unknown value, shows the normal hint.
			mHintView.setText(state == 1 ? StringRes.water_fall_footer_hint_ready : StringRes.water_fall_footer_hint_normal);
		}
	}

	/**
	 * Hides the footer's content; the footer keeps no height while hidden.
	 */
	public void hide() {
		mContentView.setVisibility(View.GONE);
	}

	public void show() {
		mContentView.setVisibility(View.VISIBLE);
	}
}
