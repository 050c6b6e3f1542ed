// Stand-in for the Baidu map/location/search SDK (com.baidu), written for this project: no registry serves it.
package com.baidu.location;

/**
 * Receives location fixes on the main thread. onReceivePoi is a default method because some of
 * the app's listeners override it and some do not.
 */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	default void onReceivePoi(BDLocation location) {
	}
}
