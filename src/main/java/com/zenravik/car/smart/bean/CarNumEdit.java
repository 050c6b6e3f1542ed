/*
 * Both values are set once in the constructor and only read afterwards.
 */
package com.zenravik.car.smart.bean;

/**
 * 车牌键盘上的一个键: 显示的字符和键的颜色 ("gray" 省份/字母, "blue" 数字, "red" 删除).
 */
public class CarNumEdit {
	private String name;// 键上的字符
	private String color;// 键的颜色

	public CarNumEdit(String name, String color) {
		this.name = name;
		this.color = color;
	}

	public String getName() {
		return name;
	}

	public String getColor() {
		return color;
	}
}
