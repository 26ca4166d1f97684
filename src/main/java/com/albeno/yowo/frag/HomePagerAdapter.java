/*
 * Serves the home pager's pages from the owning fragment's fragmentList and gives the first three
 * positions fixed titles.
 */
package com.albeno.yowo.frag;

import android.app.Fragment;
import android.app.FragmentManager;

/**
 * 首页ViewPager适配器
 * @see HomePagerFragment
 */
public class HomePagerAdapter extends BaseFragmentAdapter {
    
    final HomePagerFragment fragment;
    
    public HomePagerAdapter(HomePagerFragment fragment,FragmentManager fm) {
        super(fm);
        this.fragment = fragment;
    }

    @Override
    public Fragment getItem(int index) {
        // An index past the end of the list falls back to the first page, so getItem still returns
        // a fragment as long as the list is not empty.
        if(index < fragment.fragmentList.size()){
            return (Fragment)fragment.fragmentList.get(index);
        }
        return (Fragment)fragment.fragmentList.get(0);
    }

    @Override
    public int getCount() {
        // The count is read from fragmentList on every call, so the fallback above only matters if
        // a caller asks past this count.
        return fragment.fragmentList.size();
    }
    
    @Override
    public CharSequence getPageTitle(int position){
        if(position == 0){
            return "热门";
        }else if(position == 1){
            return "兴趣";
        }else if(position == 2){
            return "关注";
        }
        // Positions from 3 up get the base adapter's title.
        return super.getPageTitle(position);
    }

}
