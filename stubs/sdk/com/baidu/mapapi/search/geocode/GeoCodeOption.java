// Stand-in for the Baidu map/location/search SDK (com.baidu), written for this project: no registry serves it.
package com.baidu.mapapi.search.geocode;

/**
 * An address to find; the city is not used.
 */
public class GeoCodeOption {
	String address;

	/**
	 * The Baidu SDK uses this city to narrow the search; this stub drops the argument.
	 */
	public GeoCodeOption city(String city) {
		return this;
	}

	public GeoCodeOption address(String address) {
		this.address = address;
		return this;
	}
}
