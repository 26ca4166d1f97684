package com.albeno.yowo.adapter;

import com.albeno.common.util.ToastUtil;
import com.albeno.yowo.R;
import com.albeno.yowo.model.InterestItem;

/**
 * Runs the favor toggle off the UI thread. The item's flag is flipped only after the API call
 * succeeds. manager.favorRefreshTask is posted on success and on failure alike, also while the
 * activity is paused.
 */
class FavorToggleTask implements Runnable
{
    final InterestAdapter manager;

    FavorToggleTask(InterestAdapter interestAdapter)
    {
        manager = interestAdapter;
    }

    public void run()
    {
        InterestItem item = (InterestItem)manager.items.get(manager.currentHolder.requestId);
        boolean success = manager.activity.getApp2().getApiClient().toggleInterestFavor(item.interestId, item.isFavor);
        if (success)
        {
            item.isFavor = !item.isFavor;
            manager.wasFavored = item.isFavor;
            manager.scrollHandler.post(manager.favorRefreshTask);
        } else
        {
            // The failure toast is shown only while the activity is resumed.
            if (manager.activity.isActivityResumed())
            {
                if (manager.favored)
                {
                    ToastUtil.showShortToast(R.string.view_home_interest_favor_faild);
                } else
                {
                    ToastUtil.showShortToast(R.string.view_home_interest_unfavor_faild);
                }
            }
            manager.scrollHandler.post(manager.favorRefreshTask);
        }
    }
}
