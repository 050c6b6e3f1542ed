/*
 * Plain holder filled one setter at a time after the no-arg constructor. Every value is a string
 * as received, and any field never set stays null.
 */
package com.zenravik.car.smart.bean;

/**
 * 洗车员的一条评论 (旧接口, filled by hand in CommentListResponse).
 */
public class CommentBean {
	private String content;// 评论内容
	private String grade;// 评分
	private String date;// 评论时间
	private String mobile;// 评论用户电话

	public CommentBean() {
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
