/*
 * Blank check built on trim, which treats only characters up to U+0020 as whitespace.
 */
package com.zenravik.car.smart.util;

/**
 * 字符串工具。
 */
public class StringUtils {

	/**
	 * null、空串或只含空白字符时为 true
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}
}
