/*
 * Maps the active network to a code: 0 when none is connected or there is no ConnectivityManager,
 * 1 for Wi-Fi, 2 for mobile, and 3 for any other type.
 */
package com.zenreren.talk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态：0无网络，1 WIFI，2移动网络，3其它
 */
public class NetworkStateUtil {

	public static int getNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 3;
	}
}
