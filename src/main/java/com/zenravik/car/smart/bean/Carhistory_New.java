/*
 * Adds is_del to the inherited car fields; with no setter, only reflection such as Gson's fills
 * it.
 */
package com.zenravik.car.smart.bean;

/**
 * 历史车辆 (预约洗车时带出的上次的车). is_del "0" = 车辆信息完整, "1" = 不完整.
 */
public class Carhistory_New extends Night_Order_car {
	protected String is_del;

	public String getIs_del() {
		return is_del;
	}
}
