/*
 * Flips one user's follow flag on the UI thread, moves the current draft's followCount by one in
 * the same direction, copies the flag into the matching messages entry, and redraws.
 */
package com.albeno.yowo.adapter;

import com.albeno.yowo.model.UserInfo;
import com.albeno.yowo.model.UserInfo2;

class ToggleFollowUiRunnable  implements Runnable {
    final FindUserAdapter2 adapter;
    UserInfo user;

    public ToggleFollowUiRunnable(FindUserAdapter2 adapter, UserInfo user) {
        this.adapter = adapter;
        this.user = user;
    }

    @Override
    public void run() {
        //更新本地数据
        user.hasFollowed = !user.hasFollowed;
        // Running it twice restores both values: followCount 5 becomes 6 after a follow, then 5
        // again when a failed request flips it back.
        if (user.hasFollowed) {
            adapter.activity.getApp2().getCurrentDraft().followCount += 1;
        }else {
            adapter.activity.getApp2().getCurrentDraft().followCount -= 1;
        }
        if (adapter.activity.getApp2().getMessages().contains(user)) {
            int i = adapter.activity.getApp2().getMessages().indexOf(user);
            adapter.activity.getApp2().getMessages().get(i).hasFollowed = user.hasFollowed;
        }
        adapter.notifyDataSetChanged();
    }
}
