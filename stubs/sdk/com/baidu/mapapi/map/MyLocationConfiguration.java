// Stand-in for the Baidu map/location/search SDK (com.baidu), written for this project: no registry serves it.
package com.baidu.mapapi.map;

/**
 * How the map shows the device position. The app only declares a field of type LocationMode.
 */
public class MyLocationConfiguration {

	public enum LocationMode {
		/**
		 * The Baidu SDK also has FOLLOWING and COMPASS; this stub has only NORMAL.
		 */
		NORMAL
	}
}
