package com.albeno.yowo.widget;

import android.content.Context;

import com.albeno.common.widget.waterfall.WaterfallHeader;

/**
 * Pull-to-refresh header of CXListView; the list sets its colours.
 */
public class RefreshListViewHeader extends WaterfallHeader {

	public RefreshListViewHeader(Context context) {
		super(context);
	}
}
