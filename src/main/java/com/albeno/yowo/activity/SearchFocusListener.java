package com.albeno.yowo.activity;

import android.view.View;

/**
 * 焦点监听
 */
class SearchFocusListener implements View.OnFocusChangeListener {

    final FindFriendActivity activity;

    SearchFocusListener(FindFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.nameEt.setCursorVisible(true);

            // The INVISIBLE check makes this switch happen once. After it, searchTv is visible, so
            // later focus gains only show the cursor.
            if (activity.searchTv.getVisibility() == View.INVISIBLE) {
                activity.hideEmptyView();
                activity.searchTv.setVisibility(View.VISIBLE);

                activity.llRecommendAndRanking.setVisibility(View.GONE);
                activity.searchListView.setVisibility(View.VISIBLE);
                // Index 0 is the search tab, which the other tasks use to pick searchResults.
                activity.tabIndex = 0;
            }
        }
    }
}
