package com.albeno.common.widget.waterfall;

/**
 * Called by XListView when the header is released past its height and when more rows are asked for.
 */
public interface XListViewListener {
	public void onRefresh();

	public void onLoadMore();
}
