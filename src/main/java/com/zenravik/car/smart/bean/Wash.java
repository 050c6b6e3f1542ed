/*
 * Holds one old-API request as mutable state: the method name, the GET/POST selector and the
 * parameter map. getHashMap returns null until setHashMap is called, so a caller must set a map
 * before adding parameters.
 */
package com.zenravik.car.smart.bean;

import java.util.HashMap;

/**
 * 旧接口的一次请求: requestMethod (如 "User.user.addCar"), methodType ("1" = GET, 其他 = POST)
 * and the request parameters.
 */
public class Wash {
	private String method;
	private String methodType;
	private HashMap<String, String> hashMap;

	public Wash() {
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getMethodType() {
		return methodType;
	}

	public void setMethodType(String methodType) {
		this.methodType = methodType;
	}

	public HashMap<String, String> getHashMap() {
		return hashMap;
	}

	public void setHashMap(HashMap<String, String> hashMap) {
		this.hashMap = hashMap;
	}
}
