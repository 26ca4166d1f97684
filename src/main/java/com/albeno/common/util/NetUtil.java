/*
 * Connectivity checks through the application's ConnectivityManager: whether the active network is
 * available, and whether a Wi-Fi network is available.
 */
package com.albeno.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.albeno.common.AlbenoApplication;

public class NetUtil {

	/**
	 * Returns false when there is no active network or when any exception is thrown, which is
	 * logged.
	 */
	public static boolean isNetworkAvailable() {
		try {
			AlbenoApplication app = AlbenoApplication.getInstance();
			ConnectivityManager connectivity = (ConnectivityManager) app
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo network = connectivity.getActiveNetworkInfo();
				if (network != null) {
					return network.isAvailable();
				}
			}
		} catch (Exception e) {
			Log.e("===NetUtil===", e.getMessage());
		}
		return false;
	}

	/**
	 * Unlike isNetworkAvailable, this method lets exceptions reach the caller. isAvailable reports
	 * whether connecting is possible, not whether a connection exists.
	 */
	public static boolean isWifiAvailable() {
		AlbenoApplication app = AlbenoApplication.getInstance();
		ConnectivityManager connectivity = (ConnectivityManager) app
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivity
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (networkInfo != null) {
			return networkInfo.isAvailable();
		} else {
			return false;
		}
	}
}
