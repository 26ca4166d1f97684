/*
 * Keeps the find-friend tabs in step with the pager. When the ranking tab is current and no
 * ranking is loaded, it starts a fetch. Otherwise it hides the empty view if the selected page
 * already holds data.
 */
package com.albeno.yowo.activity;

import android.support.v4.view.ViewPager;

class FindFriendPageListener implements ViewPager.OnPageChangeListener {

	final FindFriendActivity activity;
	
	FindFriendPageListener(FindFriendActivity activity) {
		this.activity = activity;
	}
	
	public void onPageScrollStateChanged(int state) {

	}

	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	public void onPageSelected(int position) {
		activity.selectTab(position);

		// tabIndex is read after selectTab has run. When it is 2 and rankingList is empty, the
		// empty view is hidden and searchTask fetches the ranking on the thread pool.
		if (activity.tabIndex == 2 && activity.rankingList.size() == 0) {
			activity.hideEmptyView();
			// 下载排名
			activity.getThreadPool().execute(activity.searchTask);
		} else {
			if (position == 0) {
				// 展示推荐页
				if (activity.recommendList.size() > 0) {
					activity.hideEmptyView();
				}
			} else {
				if (position == 1) {
					// 排名
					if (activity.rankingList.size() > 0) {
						activity.hideEmptyView();
					}
				}
			}
		}
	}
}
