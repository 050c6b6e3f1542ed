/*
 * Mutable holder for a saved car-wash address: its id, area id, underground flag and coordinates
 * as strings, plus a selection flag. It has only the default constructor, so every string starts
 * null and isselect starts false until set.
 */
package com.zenravik.car.smart.bean;

public class Address_new {
  /**
   * Declared apart from the other fields but behaves the same way: it stays null until
   * setAddress_id is called.
   */
  private  String address_id;              //地址id
  
  public String getAddress_id() {
	return address_id;
}

public void setAddress_id(String address_id) {
	this.address_id = address_id;
}

private  String  wash_addr;              //地址
  private  String  wash_info;              //地址名称 
  private  String  wash_lng;              //经度
  private  String  wash_lat;              //纬度
  private  String  is_underground;        //是否是地下车库 1是 0否
  private  String  area_id;               //区域id
  /**
   * Not part of the address data itself. It is toggled through setIsselect to mark this entry as
   * chosen and defaults to false; the getter name isIsselect comes from the field name.
   */
  private  boolean  isselect;               //是否选中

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

public String getIs_underground() {
	return is_underground;
}

public void setIs_underground(String is_underground) {
	this.is_underground = is_underground;
}

public String getArea_id() {
	return area_id;
}

public void setArea_id(String area_id) {
	this.area_id = area_id;
}

public boolean isIsselect() {
	return isselect;
}

public void setIsselect(boolean isselect) {
	this.isselect = isselect;
}

}
