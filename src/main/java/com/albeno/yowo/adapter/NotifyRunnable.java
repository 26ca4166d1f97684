/*
 * Redraws the adapter's list; setMsgList posts it to the UI thread.
 */
package com.albeno.yowo.adapter;

class NotifyRunnable implements Runnable{
    final UserMsgAdapter adapter;

    NotifyRunnable(UserMsgAdapter adapter) {
        this.adapter = adapter;
    }

    public void run() {
        adapter.notifyDataSetChanged();
    }

}
