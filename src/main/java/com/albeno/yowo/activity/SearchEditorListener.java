/*
 * Starts a friend search when the keyboard's search or done action fires on the name field.
 */
package com.albeno.yowo.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * 编辑监听
 */
class SearchEditorListener implements TextView.OnEditorActionListener {

    final FindFriendActivity activity;

    SearchEditorListener(FindFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
            activity.startSearch();
        }
        // Returning false reports the action as not consumed, so the platform's default handling
        // still runs.
        return false;
    }
}
