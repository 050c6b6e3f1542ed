package com.zenravik.car.smart.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析旧接口的返回 {"status":..,"msg":..,"data":..}。status 为 "0" 表示成功；
 * data 保存为它的 JSON 原文（字符串值保存为字符串本身）。
 */
public class HttpDataParse {

	private String status;
	private String msg;
	private String data;

	public void parseData(String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		status = object.getString("status");
		msg = object.optString("msg");
		data = object.isNull("data") ? null : object.get("data").toString();
	}

	public String getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
