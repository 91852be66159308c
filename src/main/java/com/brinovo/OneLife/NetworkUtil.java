/*
 * Maps the active network from ConnectivityManager to a code, checking that the network is
 * connected before looking at its type.
 */
package com.brinovo.OneLife;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells how the device is connected: 1 on Wi-Fi, 2 on mobile data, 0 with no connection.
 */
public class NetworkUtil {

	public static int getConnectivityStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		if (network != null && network.isConnected()) {
			if (network.getType() == ConnectivityManager.TYPE_WIFI)
				return 1;
			if (network.getType() == ConnectivityManager.TYPE_MOBILE)
				return 2;
		}
		// This line is also reached when the device is connected by another type, such as
		// Ethernet, so 0 doesn't always mean offline.
		return 0;
	}
}
