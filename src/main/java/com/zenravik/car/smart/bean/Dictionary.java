/*
 * Plain holder with a getter and setter per field and a no-arg constructor, filled one field at a
 * time. Any field not set stays null, and all four values are kept as strings.
 */
package com.zenravik.car.smart.bean;

/**
 * 数据字典的一项 (车颜色/车型/座位数, 旧接口 Dictionary.dic.list), filled by hand.
 */
public class Dictionary {
	private String id;
	private String dicName;// 显示名称
	private String dicKey;
	private String dicValue;

	public Dictionary() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDicName() {
		return dicName;
	}

	public void setDicName(String dicName) {
		this.dicName = dicName;
	}

	public String getDicKey() {
		return dicKey;
	}

	public void setDicKey(String dicKey) {
		this.dicKey = dicKey;
	}

	public String getDicValue() {
		return dicValue;
	}

	public void setDicValue(String dicValue) {
		this.dicValue = dicValue;
	}
}
