package com.albeno.common.widget.waterfall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Base of the waterfall lists; the scroll callbacks of OnXScrollListener are typed with it.
 */
public class PLA_AbsListView extends ListView {

	public PLA_AbsListView(Context context) {
		super(context);
	}

	public PLA_AbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PLA_AbsListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
