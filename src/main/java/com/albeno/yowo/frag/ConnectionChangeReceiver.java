/*
 * Handles connectivity broadcasts for one PersonalFragment, reading and clearing its
 * awaitingReconnect flag. When a mobile or Wi-Fi network is connected, it either queues the
 * fragment's reconnectRunnable (not logged in) or reloads its data with progress shown (logged
 * in). Otherwise it shows a short toast.
 */
package com.albeno.yowo.frag;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.albeno.common.util.Logger;
import com.albeno.common.util.ToastUtil;
import com.albeno.yowo.R;

public class ConnectionChangeReceiver extends BroadcastReceiver {
    final PersonalFragment personalFragment;

    public ConnectionChangeReceiver(PersonalFragment fragment) {
        personalFragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.logError("personalFragment ConnectionChangeReceiver onReceive:" + this.personalFragment.awaitingReconnect);
        // The first broadcast after each registration is skipped and clears the flag.
        // registerWifiReceiver sets it, and Android delivers the current sticky connectivity state
        // as soon as the receiver is registered, so without this every show or resume would
        // trigger a reload.
        if (this.personalFragment.awaitingReconnect) {
            this.personalFragment.awaitingReconnect = false;
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Types 0 and 1 are ConnectivityManager.TYPE_MOBILE and TYPE_WIFI; a device without a
        // mobile radio has no info for type 0.
        NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A null NetworkInfo counts as not connected, so a device with only Wi-Fi still reaches
        // the connected branch.
        if ((mobileInfo != null && mobileInfo.isConnected()) || (wifiInfo != null && wifiInfo.isConnected())) {
            // loggedIn holds the result of the fragment's last loadData call, not a fresh check of
            // the current user.
            if (!this.personalFragment.loggedIn) {
                this.personalFragment.getApp().getTaskExecutor().execute(this.personalFragment.reconnectRunnable);
                return;
            } else {
                this.personalFragment.loadData(true);
                return;
            }
        }
        ToastUtil.showShortToast(R.string.msg_network_not_available);
    }
}
