package com.albeno.yowo.frag;

import com.albeno.yowo.R;

/**
 * Shows new fans and follow counts in the header; runs on the UI thread.
 */
class UpdateCountsTask implements Runnable {

    final UserFragment fragment;
    final int fansCount;
    final int followCount;

    UpdateCountsTask(UserFragment fragment, int fansCount, int followCount) {
        this.fragment = fragment;
        this.fansCount = fansCount;
        this.followCount = followCount;
    }

    @Override
    public void run() {
        fragment.fansTv.setText(fragment.getString(R.string.view_home_personal_fans, fansCount));
        fragment.followTv.setText(fragment.getString(R.string.view_home_personal_follow, followCount));
    }
}
