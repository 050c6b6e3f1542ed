/*
 * Parses an array of orders into OrderBean objects holding the id, car number, a recoded order
 * type, the date and the status. parseData builds a fresh list on each call, replacing the
 * previous one, and getList returns null before any parse. getErrorCode returns 1 only when
 * data.error_code is 1, and 0 in every other case.
 */
package com.zenravik.car.smart.response;

import com.zenravik.car.smart.bean.OrderBean;
import com.zenravik.car.smart.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderResponse {
	private ArrayList<OrderBean> list;
	private OrderBean bean;
	public void parseData(String data) throws JSONException {
		JSONArray jsonDatas = new JSONArray(data);
		if (jsonDatas == null) {
			new JSONArray("JSONArray error");
		}
		list = new ArrayList<OrderBean>();
		for (int i = 0; i < jsonDatas.length(); i++) {
			JSONObject jsonObject = (JSONObject) jsonDatas.get(i);
			bean = new OrderBean();
			bean.setOrderId(jsonObject.getString("orderId"));
			bean.setNumber(jsonObject.getString("carNo"));
			// The order type is recoded: "BOOK" becomes "1", "RT" becomes "0", and any other value
			// becomes a single space, so the bean never holds the raw type.
			if ("BOOK".equals(jsonObject.getString("orderType"))) {
				bean.setOrderType("1");
			} else if ("RT".equals(jsonObject.getString("orderType"))) {
				bean.setOrderType("0");
			} else {
				bean.setOrderType(" ");
			}
			bean.setDate(jsonObject.getString("addTime"));
			bean.setStatus(jsonObject.getString("orderStatus"));
			list.add(bean);
		}
	}

	public ArrayList<OrderBean> getList() {
		return list;
	}

	public static int getErrorCode(String response) {
		int errorCode = 0;
		try {
			JSONObject responseObject = new JSONObject(response);
			JSONObject errorInfoObject = responseObject.getJSONObject("data");
			errorCode = errorInfoObject.getInt("error_code");
			if (errorCode == 1) {
				LogUtil.printInfo("session wrong");
			} else {
				errorCode = 0;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return errorCode;
	}
}
