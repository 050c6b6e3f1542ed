package com.zenravik.car.smart.tools;

import java.io.Serializable;
import java.util.Map;

/**
 * 用 Bundle.putSerializable 在页面间传递请求参数 Map。
 */
public class SerializableMap implements Serializable {

	private static final long serialVersionUID = 1L;

	private Map<String, String> map;

	public Map<String, String> getMap() {
		return map;
	}

	public void setMap(Map<String, String> map) {
		this.map = map;
	}
}
