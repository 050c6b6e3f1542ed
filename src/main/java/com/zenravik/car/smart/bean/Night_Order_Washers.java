/*
 * Read-only holder filled by Gson. latitude and longitude must be parsed as numbers before use as
 * coordinates, and night_stock must be checked for null before iterating.
 */
package com.zenravik.car.smart.bean;

import java.util.List;

/**
 * 附近的夜间洗车员 (Gson). latitude/longitude are numeric strings; night_stock is null when the
 * reply has none.
 */
public class Night_Order_Washers {
	private String washer_id;// 洗车员id
	private String name;// 洗车员姓名
	private String latitude;// 纬度
	private String longitude;// 经度
	private List<Night_order_Time> night_stock;// 可预约时间段

	public String getWasher_id() {
		return washer_id;
	}

	public String getName() {
		return name;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public List<Night_order_Time> getNight_stock() {
		return night_stock;
	}
}
