/*
 * Read-only holder filled by Gson by field name; grade stays a string and add_time is kept as
 * sent.
 */
package com.zenravik.car.smart.bean;

/**
 * 订单详情里的评论 (Gson, Order_Details.comment).
 */
public class Comment {
	private String grade;// 评分, 如 "4.5"
	private String content;// 评论内容
	private String add_time;// 评论时间

	public String getGrade() {
		return grade;
	}

	public String getContent() {
		return content;
	}

	public String getAdd_time() {
		return add_time;
	}
}
