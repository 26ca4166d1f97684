package com.albeno.yowo.adapter;

import com.albeno.common.util.ToastUtil;
import com.albeno.yowo.R;
import com.albeno.yowo.model.UserInfo2;

/**
 * 变换关注状态的与服务器交互的线程
 *
 */
class RecommendFollowRequestTask implements Runnable {
    final FriendRecommendAdapter adapter;
    final UserInfo2 target;
    final Runnable toggleFollowTask;
    RecommendFollowRequestTask(FriendRecommendAdapter adapter){
        this.adapter = adapter;
        // The clicked row's user is kept now, since adapter.holder changes with the next click.
        this.target = (UserInfo2) adapter.users.get(adapter.holder.position);
        this.toggleFollowTask = new FollowToggleTask(adapter, target);
    }
    @Override
    public void run() {
        // The state is read before the local flip is posted, so changeFollow gets the old state.
        // On failure, toggleFollowTask runs again to undo the flip.
        boolean hasFollow = target.hasFollowed;
        adapter.fragment.getActivity().runOnUiThread(toggleFollowTask);
        if (!adapter.fragment.getApp().getApiClient().changeFollow(hasFollow,
               target.userId)) {
            ToastUtil.showShortToast(R.string.view_home_hot_follow_faild);
            // 执行失败需要恢复当前的操作显示
            adapter.fragment.getActivity().runOnUiThread(toggleFollowTask);
        }
    }
}
