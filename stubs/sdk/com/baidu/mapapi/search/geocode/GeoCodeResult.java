// Stand-in for the Baidu map/location/search SDK (com.baidu), written for this project: no registry serves it.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * The point found for an address.
 */
public class GeoCodeResult extends SearchResult {
	private final LatLng location;

	GeoCodeResult(ERRORNO error, LatLng location) {
		this.error = error;
		this.location = location;
	}

	public LatLng getLocation() {
		return location;
	}
}
