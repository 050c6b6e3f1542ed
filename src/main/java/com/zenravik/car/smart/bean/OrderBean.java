/*
 * Mutable order holder filled one setter at a time after a no-arg constructor; every value is a
 * string and stays null until set. btnType does not come from the reply and stays null until the
 * list adapter assigns it.
 */
package com.zenravik.car.smart.bean;

/**
 * 订单 (旧接口), filled by hand in OrderListResponse/OrderResponse. btnType is set by
 * OrderAdapter ("0".."8") from the status and tells the detail screen which buttons to show.
 */
public class OrderBean {
	private String orderId;// 订单号
	private String carNum;// 车牌号
	private String orderType;// 订单类型
	private String driverName;// 洗车员姓名
	private String mobile;// 洗车员电话
	private String avatar;// 洗车员头像
	private String date;// 下单时间
	private String status;// 订单状态
	private String amount;// 金额
	private String washId;// 洗车员id
	private String btnType;

	public OrderBean() {
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getCarNum() {
		return carNum;
	}

	public void setCarNum(String carNum) {
		// setNumber below writes this same field, so whichever setter runs last wins.
		this.carNum = carNum;
	}

	/**
	 * 车牌号 (OrderResponse names it number); the same field as carNum.
	 */
	public void setNumber(String number) {
		this.carNum = number;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getWashId() {
		return washId;
	}

	public void setWashId(String washId) {
		this.washId = washId;
	}

	public String getBtnType() {
		return btnType;
	}

	public void setBtnType(String btnType) {
		this.btnType = btnType;
	}
}
