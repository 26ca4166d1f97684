package com.albeno.common.widget.waterfall;

import android.view.View;

/**
 * Scroll events of XListView. A scroll state of 0 means the list came to rest.
 */
public interface OnXScrollListener {
	public void onScroll(PLA_AbsListView listview, int firstVisibleItem, int visibleItemCount, int totalItemCount);

	public void onScrollStateChanged(PLA_AbsListView listview, int scrollState);

	/**
	 * Called while the header is pulled.
	 */
	public void onXScrolling(View v);
}
