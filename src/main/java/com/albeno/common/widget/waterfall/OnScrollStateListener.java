package com.albeno.common.widget.waterfall;

/**
 * Scroll state of an XListViewNoRefresh and its request for more rows.
 */
public interface OnScrollStateListener {
	public void onScrollStart();

	public void onScrollIdle();

	public void onLoadMore();
}
