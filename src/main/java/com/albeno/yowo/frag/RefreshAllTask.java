package com.albeno.yowo.frag;

/**
 * Posted after the automatic login to refresh the home pages.
 */
class RefreshAllTask implements Runnable {

	final HomePagerFragment fragment;

	RefreshAllTask(HomePagerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.isAdded()) {
			fragment.refreshAll();
		}
	}
}
