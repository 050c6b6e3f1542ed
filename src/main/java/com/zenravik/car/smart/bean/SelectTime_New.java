/*
 * Holds one dated slot as received. setSelect is the only mutator, so the list screen marks the
 * chosen slot here and reads the rest unchanged.
 */
package com.zenravik.car.smart.bean;

/**
 * 预约时间段 (新接口, Gson): date 日期, time 时间段, is_open 是否可约. select is client-side.
 */
public class SelectTime_New {
	private String date;
	private String time;
	private String is_open;
	private boolean select;

	public String getDate() {
		return date;
	}

	public String getTime() {
		return time;
	}

	public String getIs_open() {
		return is_open;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
