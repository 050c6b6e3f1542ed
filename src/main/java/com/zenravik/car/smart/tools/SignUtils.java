/*
 * getSign builds the exact string to sign and hands it to md5, its only caller shown, which
 * returns the digest as text. Key order is fixed by a TreeMap, so the same parameters always give
 * the same signature whatever map type the caller used.
 */
package com.zenravik.car.smart.tools;

import com.zenravik.car.smart.commonucs.UCS;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名：除 "sign" 外所有值不为 null 的参数按键名排序，拼成 k1=v1&k2=v2，
 * 末尾加 "&key=" + UCS.APPKEY_SIGN，取 UTF-8 的 MD5（小写十六进制）。
 */
public class SignUtils {

	public static String getSign(Map<String, String> map) {
		// TreeMap sorts by String.compareTo, so uppercase keys come before lowercase ones; for
		// example {b=2, a=1, sign=x} yields "a=1&b=2" before the key suffix.
		TreeMap<String, String> sorted = new TreeMap<String, String>();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			if (entry.getKey() != null && entry.getValue() != null && !"sign".equals(entry.getKey())) {
				sorted.put(entry.getKey(), entry.getValue());
			}
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : sorted.entrySet()) {
			// The separator goes before every pair except the first; if no pairs survive the
			// filter, the string begins directly with "&key=".
			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append(entry.getKey()).append("=").append(entry.getValue());
		}
		sb.append("&key=").append(UCS.APPKEY_SIGN);
		return md5(sb.toString());
	}

	private static String md5(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : bytes) {
				// Masking gives 0..255, printed as exactly two hex digits per byte, so the 16-byte
				// digest always becomes 32 characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			// Rethrown unchecked so callers of getSign need no checked-exception handling.
			throw new IllegalStateException(e);
		}
	}
}
