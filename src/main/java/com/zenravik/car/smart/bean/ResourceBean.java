/*
 * Serializable service item holding id, type, name, cost, duration and cost-reduction strings and
 * a category code. It also has two in-app flags: whether it is a base service, and whether it is
 * the first order of a discount package, with text to show for that first order. The flags start
 * false and firstPayString starts null; all are set through setters.
 */
package com.zenravik.car.smart.bean;

import java.io.Serializable;

/**
 * 服务项目
 * 
 */
public class ResourceBean implements Serializable {

	private String costReduce;

	private String resCost;

	private String resId;

	private String resName;

	private String resTime;

	private String resType;
	
	/**
	 * The category as text: 0 regular, 1 special price, 2 booked, per its comment. This is
	 * separate from resType, which has no documented codes.
	 */
	private String type;//类型    0为普通项目 2为预约项目  1为特价项目

	public String getResId() {
		return resId;
	}

	public void setResId(String resId) {
		this.resId = resId;
	}

	public String getResType() {
		return resType;
	}

	public void setResType(String resType) {
		this.resType = resType;
	}

	public String getResName() {
		return resName;
	}

	public void setResName(String resName) {
		this.resName = resName;
	}

	public String getResCost() {
		return resCost;
	}

	public void setResCost(String resCost) {
		this.resCost = resCost;
	}

	public String getResTime() {
		return resTime;
	}

	public void setResTime(String resTime) {
		this.resTime = resTime;
	}

	public String getCostReduce() {
		return costReduce;
	}

	public void setCostReduce(String costReduce) {
		this.costReduce = costReduce;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	/**
	 * Its accessors are isBase and setBase, which drop the "is" prefix of the field name.
	 */
	private boolean isBase ;  //是否是基础 服务

	public boolean isBase() {
		return isBase;
	}

	public void setBase(boolean isBase) {
		this.isBase = isBase;
	}
	/**
	 * 是否是优惠套餐第一次订单
	 */
	private boolean isFirstPay;
	
	/**
	 * Text shown alongside the first-pay flag; nothing ties its presence to isFirstPay being true.
	 */
	private String firstPayString;

	public String getFirstPayString() {
		return firstPayString;
	}

	public void setFirstPayString(String firstPayString) {
		this.firstPayString = firstPayString;
	}

	public boolean isFirstPay() {
		return isFirstPay;
	}

	public void setFirstPay(boolean isFirstPay) {
		this.isFirstPay = isFirstPay;
	}

}
