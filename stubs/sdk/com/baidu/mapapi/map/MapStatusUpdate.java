// Stand-in for the Baidu map/location/search SDK (com.baidu), written for this project: no registry serves it.
package com.baidu.mapapi.map;

/**
 * A change of the map status, made by MapStatusUpdateFactory.
 */
public class MapStatusUpdate {
	final MapStatus change;

	MapStatusUpdate(MapStatus change) {
		this.change = change;
	}
}
