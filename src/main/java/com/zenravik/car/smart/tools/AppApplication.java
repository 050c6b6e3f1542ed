package com.zenravik.car.smart.tools;

import android.app.Application;

import com.zenravik.car.smart.http.VolleyUtil;

/**
 * 应用全局对象：保存微信支付进行中的订单号与支付类型，供 wxapi.WXPayEntryActivity 回调时读取。
 */
public class AppApplication extends Application {

	/** 微信支付的订单号 */
	private String WX_Order_id;
	/** 微信支付的类型："1" 订单，"2" 优惠券，"3" 打赏 */
	private String WX_Order_Coupons_Reward;

	@Override
	public void onCreate() {
		super.onCreate();
		// HttpUtils_volley 在类加载时取请求队列，队列需要应用的 Context
		VolleyUtil.init(this);
	}

	public String getWX_Order_id() {
		return WX_Order_id;
	}

	public void setWX_Order_id(String wX_Order_id) {
		WX_Order_id = wX_Order_id;
	}

	public String getWX_Order_Coupons_Reward() {
		return WX_Order_Coupons_Reward;
	}

	public void setWX_Order_Coupons_Reward(String wX_Order_Coupons_Reward) {
		WX_Order_Coupons_Reward = wX_Order_Coupons_Reward;
	}
}
