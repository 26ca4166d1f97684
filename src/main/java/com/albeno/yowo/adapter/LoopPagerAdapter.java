package com.albeno.yowo.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 轮询适配器
 */
class LoopPagerAdapter extends PagerAdapter
{
    final InterestAdapter owner;
    LoopPagerAdapter(InterestAdapter owner)
    {
        this.owner = owner;
    }

    @Override
    public int getCount() {
    	// Integer.MAX_VALUE pages make the banner look endless. Positions wrap by modulo, so with
    	// 3 banners page 7 shows bannerViews[1].
    	return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
		// Each page object is the banner view itself.
		return view == object;
	}
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    	// bannerViews must not be empty, or the modulo throws ArithmeticException.
    	container.removeView(this.owner.bannerViews[position % this.owner.bannerViews.length]);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
    	container.addView(this.owner.bannerViews[position % this.owner.bannerViews.length]);
        return this.owner.bannerViews[position % this.owner.bannerViews.length];
	}
}
