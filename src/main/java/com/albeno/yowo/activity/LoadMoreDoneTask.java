/*
 * Ends a load-more that brought no new page. On the UI thread it stops the loading footer of the
 * current tab's list and turns pull-to-load off for that list. It then clears the activity's
 * loading flag so another load can start.
 */
package com.albeno.yowo.activity;

/**
 * 加载更多结束任务
 */
class LoadMoreDoneTask implements Runnable {
    final LoadMoreTask parent;

    LoadMoreDoneTask(LoadMoreTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (parent.activity.tabIndex == 0) {
            parent.activity.searchListView.stopLoadMore();
            parent.activity.searchListView.setPullLoadEnable(false);
        } else if (parent.activity.tabIndex == 1) {
            parent.activity.recommendListView.stopLoadMore();
            parent.activity.recommendListView.setPullLoadEnable(false);
        } else {
            parent.activity.rankingListView.stopLoadMore();
            parent.activity.rankingListView.setPullLoadEnable(false);
        }
        parent.activity.loading = false;
    }
}
