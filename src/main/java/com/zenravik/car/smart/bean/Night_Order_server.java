/*
 * Plain string holder for one service item offered with an order. No field is parsed or checked,
 * so numeric values such as cost and cost reduction stay text.
 */
package com.zenravik.car.smart.bean;

public class Night_Order_server {
 private String res_id;
 private String res_type; 
 private String res_name; 
 private String res_cost; 
 private String res_time; 
 /**
  * Stored as given; nothing here checks that it is a valid link.
  */
 private String detail_url; 
 /**
  * Declared last although its getter and setter come first; it is null until setCost_reduce is
  * called.
  */
 private String cost_reduce;
public String getCost_reduce() {
	return cost_reduce;
}
public void setCost_reduce(String cost_reduce) {
	this.cost_reduce = cost_reduce;
}
public String getRes_id() {
	return res_id;
}
public void setRes_id(String res_id) {
	this.res_id = res_id;
}
public String getRes_type() {
	return res_type;
}
public void setRes_type(String res_type) {
	this.res_type = res_type;
}
public String getRes_name() {
	return res_name;
}
public void setRes_name(String res_name) {
	this.res_name = res_name;
}
public String getRes_cost() {
	return res_cost;
}
public void setRes_cost(String res_cost) {
	this.res_cost = res_cost;
}
public String getRes_time() {
	return res_time;
}
public void setRes_time(String res_time) {
	this.res_time = res_time;
}
public String getDetail_url() {
	return detail_url;
}
public void setDetail_url(String detail_url) {
	this.detail_url = detail_url;
}

}
