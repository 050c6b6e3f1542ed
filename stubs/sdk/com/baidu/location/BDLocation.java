// Stand-in for the Baidu map/location/search SDK (com.baidu), written for this project: no registry serves it.
package com.baidu.location;

/**
 * A location fix.
 */
public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final int locType;
	private final Address address;

	BDLocation(double latitude, double longitude, int locType, Address address) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.locType = locType;
		this.address = address;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** 161: a fix found through the network. */
	public int getLocType() {
		return locType;
	}

	public Address getAddress() {
		return address;
	}
}
