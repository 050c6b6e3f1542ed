/*
 * Both values are strings, so stock is compared with "1" as text, not as a number.
 */
package com.zenravik.car.smart.bean;

/**
 * 夜间洗车员的一个时间段 (Gson). stock "1" = 可预约, otherwise 已排满.
 */
public class Night_order_Time {
	private String time;// 时间段
	private String stock;// 是否有空

	public String getTime() {
		return time;
	}

	public String getStock() {
		return stock;
	}
}
