/*
 * Only onPageSelected acts here. LoadMoreTopicTask and RefreshTopicTask read currentTab to choose
 * which list, cursor and request flag to use.
 */
package com.albeno.yowo.activity;

import android.support.v4.view.ViewPager;

/**
 * Keeps TopicActivity.currentTab on the page shown: 0 hot, 1 new.
 */
class TopicPageChangeListener implements ViewPager.OnPageChangeListener {

    final TopicActivity activity;

    TopicPageChangeListener(TopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        activity.currentTab = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
