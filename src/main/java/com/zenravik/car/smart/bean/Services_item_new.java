/*
 * Adds fields that Gson fills from the same JSON object to the Night_Order_server service item. Of
 * these, only isselect is ever changed by the client.
 */
package com.zenravik.car.smart.bean;

import java.util.List;

/**
 * 预约洗车的服务项目 (Gson): the service item of Night_Order_server plus hot/new flags ("1"),
 * the VIP discount, the ids of the items it includes (is_rejection: choosing it deselects them)
 * and the client-side selection.
 */
public class Services_item_new extends Night_Order_server {
	private String is_hot;// 热门
	private String is_new;// 新品
	private String discount;// 折扣
	private List<String> is_rejection;// 互斥项目id
	private boolean isselect;// 是否选中

	public String getIs_hot() {
		return is_hot;
	}

	public String getIs_new() {
		return is_new;
	}

	public String getDiscount() {
		return discount;
	}

	public List<String> getIs_rejection() {
		// Null when the JSON has no is_rejection key, because Gson leaves absent fields at their
		// default.
		return is_rejection;
	}

	public boolean isIsselect() {
		return isselect;
	}

	public void setIsselect(boolean isselect) {
		this.isselect = isselect;
	}
}
