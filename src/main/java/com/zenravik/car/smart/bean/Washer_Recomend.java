/*
 * Read-only once Gson fills it. washer_id is the only identifier, and the other three strings are
 * display text.
 */
package com.zenravik.car.smart.bean;

/**
 * 推荐的洗车员 (Gson): avatar 头像, name 姓名, info 介绍, washer_id.
 */
public class Washer_Recomend {
	private String avatar;
	private String name;
	private String info;
	private String washer_id;

	public String getAvatar() {
		return avatar;
	}

	public String getName() {
		return name;
	}

	public String getInfo() {
		return info;
	}

	public String getWasher_id() {
		return washer_id;
	}
}
