/*
 * Holds custom permission names as string constants that code can pass to permission checks.
 */
package com.zenravik.car.smart;

public final class Manifest {

	public static final class permission {

		public static final String JPUSH_MESSAGE = "com.zenravik.car.smart.permission.JPUSH_MESSAGE";
		public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
	}
}
