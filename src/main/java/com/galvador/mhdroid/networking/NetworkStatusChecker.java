/*
 * Reports whether the device has a connected active network, using the system ConnectivityManager.
 */
package com.galvador.mhdroid.networking;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Sprawdza, czy urzadzenie ma polaczenie z siecia.
 */
public class NetworkStatusChecker {

	private final Context mContext;

	public NetworkStatusChecker(Context context) {
		mContext = context;
	}

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager or no active network both give false.
		NetworkInfo info = (cm != null) ? cm.getActiveNetworkInfo() : null;
		return info != null && info.isConnected();
	}
}
