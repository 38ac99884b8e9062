/*
 * Reports whether the device has an active network that is connected, asking the system
 * connectivity service; a missing service or no active network both count as offline.
 */
package cn.raltero.courtyard.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtil {

	/** 当前是否有可用的网络连接 */
	public static boolean isConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
