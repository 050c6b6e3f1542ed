/*
 * Groups one order's car, its list of services and the user's phone number. The getters return the
 * held objects themselves, so changes made through them reach this order. The service list is null
 * until setServer is called.
 */
package com.zenravik.car.smart.bean;

import java.util.List;

public class Night_Order {
  private Night_Order_car  car;
  private List<Night_Order_server> server;
  private String user_tel;
public String getUser_tel() {
	return user_tel;
}
public void setUser_tel(String user_tel) {
	this.user_tel = user_tel;
}
public List<Night_Order_server> getServer() {
	return server;
}
public void setServer(List<Night_Order_server> server) {
	this.server = server;
}
public Night_Order_car getCar() {
	return car;
}
public void setCar(Night_Order_car car) {
	this.car = car;
}

}
