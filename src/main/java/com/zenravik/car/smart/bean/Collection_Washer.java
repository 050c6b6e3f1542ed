/*
 * Read-only holder that Gson fills by field name, so renaming a field breaks the mapping. Level,
 * times and grade arrive as strings and must be parsed before any arithmetic.
 */
package com.zenravik.car.smart.bean;

/**
 * 收藏的洗车员 (Gson). level "1" 为最低等级; grade 评分, 如 "4.5".
 */
public class Collection_Washer {
	private String washer_id;// 洗车员id
	private String washer_name;// 洗车员姓名
	private String level;// 等级
	private String times;// 服务次数
	private String grade;// 评分
	private String avatar;// 头像地址

	public String getWasher_id() {
		return washer_id;
	}

	public String getWasher_name() {
		return washer_name;
	}

	public String getLevel() {
		return level;
	}

	public String getTimes() {
		return times;
	}

	public String getGrade() {
		return grade;
	}

	public String getAvatar() {
		return avatar;
	}
}
