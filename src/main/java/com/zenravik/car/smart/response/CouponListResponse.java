/*
 * Turns a JSON response whose "data" array holds coupon records into a list of Coupon beans, and
 * separately reads an error code from a response string. getList and clear depend on parseData
 * having run first, because list stays null until then.
 */
package com.zenravik.car.smart.response;

import com.zenravik.car.smart.bean.Coupon;
import com.zenravik.car.smart.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券信息
 */
public class CouponListResponse {

	private Coupon bean;
	private ArrayList<Coupon> list;

	public void parseData(String data) throws JSONException {
		JSONObject jsonObj = new JSONObject(data);
		if (jsonObj == null) {
			jsonObj = new JSONObject("JSONArray error");
			return;
		} else {
			JSONArray info = jsonObj.getJSONArray("data");
			// Each parse replaces the previous list instead of adding to it.
			list = new ArrayList<Coupon>();
			for (int i = 0; i < info.length(); i++) {
				// A non-object element or a missing field throws and stops parsing partway,
				// leaving the list partly filled.
				JSONObject obj = (JSONObject) info.get(i);
				bean = new Coupon();
				bean.setCouponId(obj.getString("couponId"));
				bean.setCouponNum(obj.getString("couponNum"));
				bean.setCouponType(obj.getString("couponType"));
				bean.setCouponValue(obj.getString("couponValue"));
				bean.setOutDate(obj.getString("outDate"));
				list.add(bean);
			}
		}

	}

	public ArrayList<Coupon> getList() {
		return list;
	}

	public void clear() {
		list.clear();
	}

	/**
	 * Returns 1 only for data.error_code equal to 1, which is logged. Every other value, such as
	 * 3, a missing key or invalid JSON gives 0.
	 */
	public static int getErrorCode(String str) {
		int code = 0;
		try {
			JSONObject jsonObject = new JSONObject(str);
			code = jsonObject.getJSONObject("data").getInt("error_code");
			if (code == 1) {
				LogUtil.printInfo("session wrong");
			} else {
				code = 0;
			}
		} catch (JSONException e) {
			code = 0;
			e.printStackTrace();
		}
		return code;
	}
}
