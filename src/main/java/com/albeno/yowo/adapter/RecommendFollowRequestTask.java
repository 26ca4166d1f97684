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
    RecommendFollowRequestTask(FriendRecommendAdapter adapter){
        this.adapter = adapter;
    }
    @Override
    public void run() {
        // The state is read before the local flip is posted, so changeFollow gets the old state.
        // On failure, toggleFollowTask runs again to undo the flip.
        UserInfo2 target = (UserInfo2) adapter.users.get(adapter.holder.position);
        boolean hasFollow = target.hasFollowed;
        adapter.fragment.getActivity().runOnUiThread(adapter.toggleFollowTask);
        if (!adapter.fragment.getApp().getApiClient().changeFollow(hasFollow,
               target.userId)) {
            ToastUtil.showShortToast(R.string.view_home_hot_follow_faild);
            // 执行失败需要恢复当前的操作显示
            adapter.fragment.getActivity().runOnUiThread(adapter.toggleFollowTask);
        }
    }
}
