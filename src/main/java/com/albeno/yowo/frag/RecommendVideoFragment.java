/*
 * Shows a video feed list for the logged-in user, or an UnloginFragment in its place when the app
 * has no current draft user. loadFromCache decides which: with a user, it hides the logged-out
 * screen, updates the adapter, and either shows the cached follow list or starts the parent
 * class's load with progress shown. The load callbacks then stop the pull indicators, show the
 * empty row, or reveal the list and enable loading more. onLoadStart and onLoadEnd clear the app's
 * follow list and rerun loadFromCache. The search icon opens FindFriendActivity, and when it
 * returns, this list and the personal page are both refreshed.
 */
package com.albeno.yowo.frag;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.albeno.common.widget.ViewInject;
import com.albeno.yowo.R;
import com.albeno.yowo.activity.FindFriendActivity;
import com.albeno.yowo.activity.HomeActivity;
import com.albeno.yowo.adapter.VideoFeedAdapter;
import com.albeno.yowo.widget.CXListView;

/**
 * 找好友界面
 */
public class RecommendVideoFragment extends VideoListFragment implements ListLoadCallback, CXListView.OnScrollIdleListener {

    private UnloginFragment unloginFragment;
    @ViewInject(R.id.iv_home_friend_search)
    private ImageView searchIv;

    @ViewInject(R.id.inc_home_empty_friend)
    private LinearLayout emptyRow;

    @Override
    public int getLayoutId() {
        return R.layout.frag_home_friend;
    }

    @Override
    public void initData() {
        // The list is looked up here by hand, unlike the injected views; pull refresh and load
        // start disabled until onRefreshDone enables loading more.
        listView = (CXListView)contentView.findViewById(R.id.lv_home_friend_recommend);
        searchIv.setOnClickListener(this);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setIdleListener(this);
        // type was already set to 2 in onCreateView, before the parent created the view.
        adapter = new VideoFeedAdapter(this, type);
        listView.setAdapter(adapter);
        setListCallback(this);
        // The header may be missing, so its colour is only set when one exists.
        if (listView.getHeader() != null) {
            listView.getHeader().setBackgroundColor(
                    getResources().getColor(R.color.listview_header_background));
        }
    }

    /**
     * Calls the parent load directly, bypassing this class's check for a current user and for an
     * empty cached list.
     */
    public void reload() {
        emptyRow.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        showProgress();
        super.loadFromCache();
    }

    @Override
    public void loadFromCache() {
        if (getApp().getCurrentDraft() != null) {
            // A fragment that is not added returns before touching the fragment manager or views.
            if (!isAdded()) {
                return;
            }
            if (unloginFragment != null && unloginFragment.isAdded() && isStateSafe()) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.hide(unloginFragment);
                if (isStateSafe()) {
                    transaction.commit();
                }
            }

            updateAdapter();
            // An empty follow list triggers a fresh parent load with progress shown; a non-empty
            // one is shown straight away and the refresh is finished.
            if (getApp().getFollowList().size() == 0) {
                emptyRow.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                showProgress();
                super.loadFromCache();
            } else{
                listView.setVisibility(View.VISIBLE);
                emptyRow.setVisibility(View.GONE);
                finishRefresh();
            }
        } else {
            // Logged-out branch: the list and empty row are hidden, and the UnloginFragment is
            // added once and shown on later calls.
            emptyRow.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            if (isStateSafe()) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                if (unloginFragment == null) {
                    unloginFragment = new UnloginFragment();
                    // RecommendCallbackAdapter receives the login button taps from the logged-out
                    // screen.
                    unloginFragment.setNotifier(new RecommendCallbackAdapter(this));
                    transaction.add(R.id.fl_home_friend_container, unloginFragment);
                } else {
                    transaction.show(unloginFragment);
                }
                if (isStateSafe()) {
                    transaction.commit();
                }
            }
        }
    }

    @Override
    public void onLoadSuccess() {
        listView.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    @Override
    public void onLoadEmpty() {
        // With no results, the empty row replaces the list.
        listView.setVisibility(View.GONE);
        emptyRow.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefreshSuccess() {
        listView.stopRefresh();
    }

    @Override
    public void onRefreshDone() {
        // After a refresh, progress is dismissed, the list is shown, and pulling to load more is
        // enabled.
        dismissProgress();
        listView.setVisibility(View.VISIBLE);
        listView.setPullLoadEnable(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 6000 is the find-friend screen opened from the search icon; it returns 3 when left. Then
        // both this list and the personal page are refreshed.
        if (requestCode == 6000 && resultCode == 3) {
            loadFromCache();
            ((HomeActivity)getActivity()).refreshPersonalFragment();
            return;
        }
    }

    @Override
    public void onIdle() {
        // Autoplay is checked only when the app setting allows it and the list is still idle at
        // that moment.
        if (getApp().isAutoPlayEnabled() && listView.isScrollIdle()) {
            checkAutoPlay();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_home_friend_search:
                Intent intent = new Intent(getActivity(),FindFriendActivity.class);
                // Started through the fragment, so the result returns to this fragment's
                // onActivityResult.
                startActivityForResult(intent,6000);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // type is assigned before delegating, so anything the parent does during view creation
        // already sees 2.
        type = 2;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void scrollToTop() {
        listView.scrollToItem(0);
    }

    @Override
    public void onLoadStart() {
        if (getApp() != null) {
            // Clearing the follow list makes the following loadFromCache take its empty-list
            // branch and load again when a user is present.
            getApp().getFollowList().clear();
            adapter.notifyDataSetChanged();
            listView.setVisibility(View.GONE);
            showProgress();
            loadFromCache();
        }
    }

    @Override
    public void onLoadEnd() {
        if (getApp() != null) {
                // Same as onLoadStart but without hiding the list or showing progress here;
                // loadFromCache's empty-list branch shows progress itself.
                getApp().getFollowList().clear();
            adapter.notifyDataSetChanged();
                loadFromCache();
        }
    }
}
