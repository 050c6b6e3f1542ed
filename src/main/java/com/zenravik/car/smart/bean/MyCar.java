/*
 * Adds a selection flag that starts false; list screens flip it with setIsselect to mark the
 * chosen car.
 */
package com.zenravik.car.smart.bean;

/**
 * 我的车辆列表的一行; isselect is client-side only (false until set).
 */
public class MyCar extends Carhistory_New {
	private boolean isselect;// 是否选中

	public boolean isIsselect() {
		return isselect;
	}

	public void setIsselect(boolean isselect) {
		this.isselect = isselect;
	}
}
