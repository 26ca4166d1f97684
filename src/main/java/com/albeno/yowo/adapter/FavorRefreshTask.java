/*
 * Calls toggleFavor on the adapter only when favored differs from wasFavored, then makes the
 * current holder's badge clickable again.
 */
package com.albeno.yowo.adapter;

class FavorRefreshTask
    implements Runnable
{
    final InterestAdapter manager;

    FavorRefreshTask(InterestAdapter interestAdapter)
    {
        manager = interestAdapter;
    }

    public void run()
    {
        if (manager.favored != manager.wasFavored)
        {
            manager.toggleFavor();
        }
        manager.currentHolder.badge.setClickable(true);
    }
}
