/*
 * Turns a JSON response whose "data" array holds car records into a list of UserCar beans, and
 * separately reads an error code from a response string. getList and clear depend on parseData
 * having run first, because list stays null until then.
 */
package com.zenravik.car.smart.response;

import com.zenravik.car.smart.bean.UserCar;
import com.zenravik.car.smart.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史车辆信息
 */
public class CarHistoryListResponse {

	private UserCar bean ;
	private ArrayList<UserCar> list;
	public void parseData(String data) throws JSONException{
		JSONObject job = new JSONObject(data);
		if (job == null) {
			job = new JSONObject("JSONArray error");
			return;
		} else {
			JSONArray info = job.getJSONArray("data");
			// Each parse builds a fresh list, so earlier results are discarded.
			list = new ArrayList<UserCar>();
			for (int i = 0; i < info.length(); i++) {
				// A non-object element or any missing key throws and aborts the whole parse.
				JSONObject obj = (JSONObject) info.get(i);
				bean = new UserCar();
				// Every parsed car gets status "0"; it is not read from the JSON.
				bean.setStatus("0");
				bean.setCarColor(obj.getString("carColor"));
				bean.setCarColorId(obj.getString("carColorId"));
				bean.setCarNo(obj.getString("carNo"));
				bean.setCarSeats(obj.getString("carSeats"));
				bean.setCarSeatsId(obj.getString("carSeatsId"));
				bean.setCarType(obj.getString("carType"));
				bean.setCarTypeId(obj.getString("carTypeId"));
				bean.setUserCarId(obj.getString("userCarId"));
				list.add(bean);
			}
		}
		
	}
	
	public ArrayList<UserCar> getList() {
		return list;
	}

	public void clear(){
		list.clear();
	}
	
	/**
	 * Returns 1 only when data.error_code is 1, which is logged as a session error. Any other code
	 * (for example 2), a missing key or bad JSON yields 0.
	 */
	public static int getErrorCode(String str) {
		int code = 0;
		try {
			JSONObject jsonObject = new JSONObject(str);
			code = jsonObject.getJSONObject("data").getInt("error_code");
			if (code==1) {
				LogUtil.printInfo("session wrong");
			} else {
				code = 0;
			}
		} catch (JSONException e) {
			code=0;
			e.printStackTrace();
		}
		return code;
	}
}
