package com.albeno.yowo.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.albeno.yowo.R;

/**
 * 轮询适配器
 */
class LoopPagerAdapter extends PagerAdapter
{
    final InterestAdapter owner;
    LoopPagerAdapter(InterestAdapter owner)
    {
        this.owner = owner;
        // One view serves every page of its banner, so fewer than 3 banners (the shown page and
        // both neighbours) do not loop. Taken once: the pager requires a stable count.
        this.count = owner.bannerViews.length < 3 ? owner.bannerViews.length : Integer.MAX_VALUE;
    }

    private final int count;

    @Override
    public int getCount() {
    	// Integer.MAX_VALUE pages make the banner look endless. Positions wrap by modulo, so with
    	// 3 banners page 7 shows bannerViews[1].
    	return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
		// Each page object is the banner view itself.
		return view == object;
	}
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    	// A view already moved to a newer page stays there.
    	View view = (View) object;
    	if (Integer.valueOf(position).equals(view.getTag(R.id.vp_home_interest_title))) {
    		container.removeView(view);
    	}
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
    	View view = this.owner.bannerViews[position % this.owner.bannerViews.length];
    	// The view may still sit on a page the pager has not destroyed yet; it moves to this one.
    	if (view.getParent() != null) {
    		((ViewGroup) view.getParent()).removeView(view);
    	}
    	view.setTag(R.id.vp_home_interest_title, position);
    	container.addView(view);
        return view;
	}
}
