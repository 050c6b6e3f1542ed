/*
 * Read-only holder filled by Gson. Counts such as carNum, couponNum and collect arrive as strings,
 * and the two flags are compared as text with "0". session_id comes in the same reply as the
 * profile.
 */
package com.zenravik.car.smart.bean;

/**
 * 个人中心 (Gson). is_buyCoupon / isshow: "0" hides the buy-coupon / update entry.
 */
public class PersonalCenter {
	private String session_id;
	private String tel;// 用户手机号
	private String carNum;// 车辆数
	private String couponNum;// 优惠券数
	private String is_buyCoupon;// 是否可购买优惠券
	private String isshow;// 是否显示更新
	private String collect;// 收藏数
	private String phone;// 客服电话

	public String getSession_id() {
		return session_id;
	}

	public String getTel() {
		return tel;
	}

	public String getCarNum() {
		return carNum;
	}

	public String getCouponNum() {
		return couponNum;
	}

	public String getIs_buyCoupon() {
		return is_buyCoupon;
	}

	public String getIsshow() {
		return isshow;
	}

	public String getCollect() {
		return collect;
	}

	public String getPhone() {
		return phone;
	}
}
