package com.albeno.yowo.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.albeno.yowo.R;

import java.util.List;

/**
 * Pages of the topic screen: the hot list at 0 and the new list at 1, built by the activity.
 */
class TopicPagerAdapter extends PagerAdapter {

    final TopicActivity activity;

    List<View> views;

    TopicPagerAdapter(TopicActivity activity, List<View> views) {
        this.activity = activity;
        this.views = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position), 0);
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The tab indicator reads the tab texts from here.
        return activity.getString(position == 0 ? R.string.view_topic_tab_hot : R.string.view_topic_tab_new);
    }
}
