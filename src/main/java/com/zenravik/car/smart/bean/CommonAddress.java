/*
 * Plain holder for one saved wash location: address text, extra info, and longitude and latitude
 * kept as strings.
 */
package com.zenravik.car.smart.bean;

public class CommonAddress {
	private String wash_addr;
	private String wash_info;
	private String wash_lng;
	private String wash_lat;
	public String getWash_addr() {
		return wash_addr;
	}

	public void setWash_addr(String wash_addr) {
		this.wash_addr = wash_addr;
	}

	public String getWash_info() {
		return wash_info;
	}

	public void setWash_info(String wash_info) {
		this.wash_info = wash_info;
	}

	public String getWash_lng() {
		return wash_lng;
	}

	public void setWash_lng(String wash_lng) {
		this.wash_lng = wash_lng;
	}

	public String getWash_lat() {
		return wash_lat;
	}

	public void setWash_lat(String wash_lat) {
		this.wash_lat = wash_lat;
	}

	public CommonAddress(){}

	/**
	 * Arguments run address, info, longitude, latitude, with longitude before latitude.
	 */
	public CommonAddress(String addr,String info,String lng,String lat){
		super();
		wash_addr = addr;
		wash_info = info;
		wash_lng = lng;
		wash_lat = lat;
	}

}
