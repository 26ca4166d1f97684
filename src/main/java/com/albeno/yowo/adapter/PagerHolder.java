/*
 * Groups a ViewPager with its CirclePageIndicator and keeps a reference to an InterestAdapter.
 */
package com.albeno.yowo.adapter;

import android.support.v4.view.ViewPager;

import com.albeno.yowo.widget.vpi.CirclePageIndicator;

class PagerHolder
{
    final InterestAdapter owner;
    PagerHolder(InterestAdapter owner)
    {
        this.owner = owner;
    }

    ViewPager pager;
    CirclePageIndicator indicator;
}
