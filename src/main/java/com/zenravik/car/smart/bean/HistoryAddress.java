/*
 * Plain holder for a past car-wash address: the address and name, with coordinates as strings,
 * plus a selection flag.
 */
package com.zenravik.car.smart.bean;

public class HistoryAddress {
	private  boolean isselect;   //是否选中
   private  String wash_addr;//洗车点地址信息
   private  String wash_info;//洗车点名称
   private  String wash_lng;//经度
   private  String wash_lat;//纬度
public boolean isIsselect() {
	return isselect;
}
public void setIsselect(boolean isselect) {
	this.isselect = isselect;
}

 
   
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
/**
 * Leaves all strings null and isselect false, to be filled in by the setters.
 */
public HistoryAddress() {
	super();
}
/**
 * Takes the address, name, longitude and latitude in that order. isselect is not a parameter and
 * stays false.
 */
public HistoryAddress(String wash_addr, String wash_info, String wash_lng, String wash_lat) {
	super();
	this.wash_addr = wash_addr;
	this.wash_info = wash_info;
	this.wash_lng = wash_lng;
	this.wash_lat = wash_lat;
}

}
