/*
 * Backs a ViewPager with a fixed list of prebuilt views. Each page is the view at its position: it
 * is added to the container when instantiated and removed when destroyed. The view object itself
 * serves as the page key, which is why isViewFromObject compares by identity.
 */
package com.albeno.yowo.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

class FindFriendPagerAdapter extends PagerAdapter {
	
	final FindFriendActivity activity;
	
	List views;

	public FindFriendPagerAdapter(FindFriendActivity activity, List views) {
		this.activity = activity;
		this.views = views;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) views.get(position));
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView((View) views.get(position), 0);
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
}
