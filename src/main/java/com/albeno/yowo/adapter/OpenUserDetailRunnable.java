/*
 * Handles an avatar click. The view's tag gives the row position, and the row's messager is looked
 * up through the API client. If a user comes back, UserDetailActivity opens for a result with that
 * user info.
 */
package com.albeno.yowo.adapter;

import android.content.Intent;
import android.view.View;

import com.albeno.yowo.activity.UserDetailActivity;
import com.albeno.yowo.model.MessageInfo;
import com.albeno.yowo.model.UserInfo2;

class OpenUserDetailRunnable implements Runnable {

    final UserMsgAdapter adapter;
    final View           view;

    OpenUserDetailRunnable(UserMsgAdapter adapter, View view) {
        this.adapter = adapter;
        this.view = view;
    }

    public void run() {

        int position = (Integer) view.getTag();
        final MessageInfo msg = (MessageInfo) adapter.msgList.get(position);
        // Set before the lookup, so it changes even when the lookup returns null.
        adapter.selectedMsg = msg;
        UserInfo2 user = adapter.activity.getApp2().getApiClient()
                .getUserInfo(msg.messagerId);
        if (user != null) {

            Intent intent = new Intent(adapter.activity, UserDetailActivity.class);
            intent.putExtra("user_info", user);
            adapter.activity.startActivityForResult(intent, 6016);
        }
    }

}
