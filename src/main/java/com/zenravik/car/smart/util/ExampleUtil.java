/*
 * Reports whether a network is connected by asking the system connectivity service on every call,
 * with nothing cached.
 */
package com.zenravik.car.smart.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具。
 */
public class ExampleUtil {

	/**
	 * 当前是否有可用的网络连接
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conn.getActiveNetworkInfo();
		// A null result means no network is active, and that counts as not connected.
		return info != null && info.isConnected();
	}
}
