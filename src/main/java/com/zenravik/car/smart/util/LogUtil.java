/*
 * Writes info-level log lines under one shared tag and prints a null message as "null" instead of
 * throwing.
 */
package com.zenravik.car.smart.util;

import android.util.Log;

/**
 * 统一的日志输出。
 */
public class LogUtil {

	private static final String TAG = "carwash";

	public static void printInfo(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}
}
