/*
 * A tip option as Gson reads it from JSON. Only isselect can be changed, so the list screen tracks
 * its selection on these objects while the id, name and amount stay as received.
 */
package com.zenravik.car.smart.bean;

/**
 * 打赏 (小费) 项目 (Gson): id, name 名称, money 金额. isselect is client-side (multi-select).
 */
public class Reward_pay {
	private String id;
	private String name;// 打赏名称
	private String money;// 打赏金额(元)
	private boolean isselect;// 是否选中

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getMoney() {
		return money;
	}

	public boolean isIsselect() {
		return isselect;
	}

	public void setIsselect(boolean isselect) {
		this.isselect = isselect;
	}
}
