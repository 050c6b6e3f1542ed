/*
 * Coupon holder with two fill paths: reflection by field name, and hand-written setters. coupon_no
 * and is_Be_overdue have no setters, so a coupon filled by hand keeps them null.
 */
package com.zenravik.car.smart.bean;

/**
 * 优惠券. Gson fills the snake_case fields (new API); CouponListResponse (old API) fills it by
 * hand through the camelCase setters, whose value and expiry date go to the same fields.
 */
public class Coupon {
	private String coupon_no;// 优惠券编号
	private String coupon_value;// 面额
	private String out_date;// 过期时间
	private String is_Be_overdue;// "0" 已过期
	private String couponId;
	private String couponNum;
	private String couponType;

	public Coupon() {
	}

	public String getCoupon_no() {
		return coupon_no;
	}

	public String getCoupon_value() {
		return coupon_value;
	}

	public String getOut_date() {
		return out_date;
	}

	public String getIs_Be_overdue() {
		return is_Be_overdue;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	public void setCouponNum(String couponNum) {
		this.couponNum = couponNum;
	}

	public void setCouponType(String couponType) {
		this.couponType = couponType;
	}

	/**
	 * Writes the snake_case field, so getCoupon_value works for coupons from either API;
	 * setOutDate does the same for out_date.
	 */
	public void setCouponValue(String couponValue) {
		this.coupon_value = couponValue;
	}

	public void setOutDate(String outDate) {
		this.out_date = outDate;
	}
}
