/*
 * Fields are protected so the subclasses' extra keys and these four come from one JSON object;
 * Gson also fills fields declared in superclasses. With no setters, the values change only through
 * reflection.
 */
package com.zenravik.car.smart.bean;

/**
 * 用户车辆 (夜间洗车订单里的车). Gson fills the fields by their JSON keys.
 * Carhistory_New, MyCar and UserCar extend it with more keys of the same car record.
 */
public class Night_Order_car {
	protected String car_type;// 车型(品牌)
	protected String car_no;// 车牌号
	protected String car_color;// 车颜色
	protected String user_car_id;// 用户车辆id

	public String getCar_type() {
		return car_type;
	}

	public String getCar_no() {
		return car_no;
	}

	public String getCar_color() {
		return car_color;
	}

	public String getUser_car_id() {
		return user_car_id;
	}
}
