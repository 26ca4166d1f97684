package com.albeno.yowo.frag;

/**
 * Outcome of a VideoListFragment load. A first page ends in onRefreshSuccess and onRefreshDone, a
 * later page in onLoadSuccess; onLoadEmpty when no video came back.
 */
public interface ListLoadCallback {
	public void onLoadSuccess();

	public void onRefreshSuccess();

	public void onLoadEmpty();

	public void onRefreshDone();
}
