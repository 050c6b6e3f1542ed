/*
 * Read-only weather text parsed by Gson. The temperatures and the wash index are strings shown as
 * received, and they are null when absent.
 */
package com.zenravik.car.smart.bean;

/**
 * 首页天气 (Gson): 最低/最高温度, 天气 (含 "雨" 时显示雨天图标), 洗车指数.
 */
public class Weatherdate {
	private String low;
	private String high;
	private String weather;
	private String wash_index;

	public String getLow() {
		return low;
	}

	public String getHigh() {
		return high;
	}

	public String getWeather() {
		return weather;
	}

	public String getWash_index() {
		return wash_index;
	}
}
