/*
 * Read-only washer details parsed by Gson. The counts and the grade stay text, so any arithmetic
 * needs parsing first, and a key missing from the JSON leaves its field null.
 */
package com.zenravik.car.smart.bean;

/**
 * 订单详情里的洗车员信息 (Gson, Order_Details.washer_info).
 */
public class Washer_infor {
	private String avatar;// 头像
	private String name;// 姓名
	private String level;// 等级
	private String servertimes;// 服务次数
	private String grade;// 评分
	private String work_tel;// 工作电话

	public String getAvatar() {
		return avatar;
	}

	public String getName() {
		return name;
	}

	public String getLevel() {
		return level;
	}

	public String getServertimes() {
		return servertimes;
	}

	public String getGrade() {
		return grade;
	}

	public String getWork_tel() {
		return work_tel;
	}
}
