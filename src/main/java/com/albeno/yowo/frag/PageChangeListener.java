package com.albeno.yowo.frag;

import android.support.v4.view.ViewPager;

/**
 * Home pager page changes: playback on the other pages stops, the selected page loads and may
 * start playing.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {

	final HomePagerFragment fragment;

	PageChangeListener(HomePagerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		fragment.refreshAll();
		if (position == 0) {
			fragment.currentFragment = fragment.hotVideoFragment;
		} else if (position == 1) {
			fragment.loadInterest();
		} else if (position == 2) {
			fragment.currentFragment = fragment.recommendVideoFragment;
			// Logged out, this shows the page's login screen.
			fragment.recommendVideoFragment.loadFromCache();
		}
		fragment.refreshCurrentPage();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
