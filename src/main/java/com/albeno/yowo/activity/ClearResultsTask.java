/*
 * Runs on the UI thread when a friend query yields nothing: for the tab in tabIndex it hides that
 * tab's list view and empties its backing list.
 */
package com.albeno.yowo.activity;

import android.view.View;

/**
 * 无结果时隐藏并清空当前列表
 */
class ClearResultsTask implements Runnable {
    final FindFriendActivity activity;

    ClearResultsTask(FindFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Tab 0 is search, 1 is recommendations, and any other value is ranking; only the search
        // tab also shows its empty-result text.
        if (activity.tabIndex == 0) {
            activity.searchListView.setVisibility(View.GONE);
            activity.searchResults.clear();
            activity.searchEmptyTv.setVisibility(View.VISIBLE);
        } else if (activity.tabIndex == 1) {
            activity.recommendListView.setVisibility(View.GONE);
            activity.recommendList.clear();
        } else {
            activity.rankingListView.setVisibility(View.GONE);
            activity.rankingList.clear();
        }
    }
}
