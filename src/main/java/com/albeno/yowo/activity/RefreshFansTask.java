/*
 * Syncs FansActivity's list view with items on the UI thread. A null or empty items shows the
 * empty row; otherwise the adapter receives the items and pull-to-load depends on how many there
 * are.
 */
package com.albeno.yowo.activity;

import android.view.View;

class RefreshFansTask implements Runnable {

	final FansActivity activity;
	
	RefreshFansTask(FansActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		if (activity.items == null) {
		    activity.emptyRow.setVisibility(View.VISIBLE);
		    activity.fansListView.setVisibility(View.GONE);
		} else if (activity.items.size() == 0) {
			activity.emptyRow.setVisibility(View.VISIBLE);
			activity.fansListView.setVisibility(View.GONE);
		} else {
			activity.emptyRow.setVisibility(View.GONE);
			activity.fansListView.setVisibility(View.VISIBLE);
			// For example, 19 items disables load-more and 20 enables it.
			if (activity.items.size() < 20) {
				activity.fansListView.setPullLoadEnable(false);
			} else {
				activity.fansListView.setPullLoadEnable(true);
			}
			activity.adapter.setUsers(activity.items);
			activity.adapter.notifyDataSetChanged();
			// Stops the footer only when a load-more was running.
			if (activity.loading) {
				activity.loading = false;
				activity.fansListView.stopLoadMore();
			}
		}
	}
	
}
