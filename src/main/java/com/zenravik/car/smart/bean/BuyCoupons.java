/*
 * Holder for one coupon offer that can be bought: id, cost, face value, count and validity text,
 * all strings, plus a selection flag that starts false.
 */
package com.zenravik.car.smart.bean;

public class BuyCoupons {
  private String res_id;
  /**
   * Prices and counts are strings, so any arithmetic requires parsing, and a null or unparsable
   * value fails at that point rather than here.
   */
  private String res_cost;
  private String coupon_price;
  private String coupon_number;
  private String validity_period;
  /**
   * Set only through setIsselect; it defaults to false.
   */
  private boolean isselect;
public String getRes_id() {
	return res_id;
}
public void setRes_id(String res_id) {
	this.res_id = res_id;
}
public String getRes_cost() {
	return res_cost;
}
public void setRes_cost(String res_cost) {
	this.res_cost = res_cost;
}
public String getCoupon_price() {
	return coupon_price;
}
public void setCoupon_price(String coupon_price) {
	this.coupon_price = coupon_price;
}
public String getCoupon_number() {
	return coupon_number;
}
public void setCoupon_number(String coupon_number) {
	this.coupon_number = coupon_number;
}
public String getValidity_period() {
	return validity_period;
}
public void setValidity_period(String validity_period) {
	this.validity_period = validity_period;
}
public boolean isIsselect() {
	return isselect;
}
public void setIsselect(boolean isselect) {
	this.isselect = isselect;
}

}
