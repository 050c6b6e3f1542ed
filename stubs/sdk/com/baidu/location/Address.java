// Stand-in for the Baidu map/location/search SDK (com.baidu), written for this project: no registry serves it.
package com.baidu.location;

/**
 * The street address of a location fix; the fields are null when the address was not asked for
 * (LocationClientOption.setIsNeedAddress).
 */
public class Address {
	public final String street;
	public final String streetNumber;

	Address(String street, String streetNumber) {
		this.street = street;
		this.streetNumber = streetNumber;
	}
}
