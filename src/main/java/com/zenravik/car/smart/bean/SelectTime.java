/*
 * One bookable time slot. The no-argument constructor lets Gson fill every field, while the
 * two-argument one sets only time and the flag and leaves time_str and is_use null.
 */
package com.zenravik.car.smart.bean;

/**
 * 预约时间段 (旧接口). Gson fills time/time_str/is_use (is_use "0" = 已排满); the activity also
 * builds rows from a plain time string. isselect is client-side.
 */
public class SelectTime {
	private String time;
	private String time_str;
	private String is_use;
	private boolean isselect;

	public SelectTime() {
	}

	public SelectTime(String time, boolean isselect) {
		this.time = time;
		this.isselect = isselect;
	}

	public String getTime() {
		return time;
	}

	public String getTime_str() {
		return time_str;
	}

	public String getIs_use() {
		return is_use;
	}

	public boolean isIsselect() {
		return isselect;
	}

	public void setIsselect(boolean isselect) {
		this.isselect = isselect;
	}
}
