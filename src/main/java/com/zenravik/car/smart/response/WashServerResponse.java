/*
 * Parses a list of available washers into ServerBean objects and records whether any were
 * returned. parseData first checks for the literal text "[]", which sets isServer to false and
 * leaves servers unchanged. Otherwise it fills a new list in array order.
 */
package com.zenravik.car.smart.response;

import com.zenravik.car.smart.bean.ServerBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WashServerResponse {
	public boolean isServer = true;
	private ArrayList<ServerBean> servers;
	public void parseData(String data) throws JSONException {
		 // Only the exact string "[]" counts as empty, so "[ ]" with a space is parsed instead and
		 // yields an empty list with isServer true.
		 if("[]".equals(data)){
			 isServer = false;
		 }else{
			 JSONArray array = new JSONArray(data);
			 servers = new ArrayList<ServerBean>();
			 isServer = true;
			 for (int i = 0; i < array.length(); i++) {
				ServerBean bean  = new ServerBean();
				JSONObject object = array.getJSONObject(i);
				
				bean.setArriveTime(object.getString("arriveTime"));
				bean.setAvatar(object.getString("avatar"));
				bean.setAge(object.getString("age"));
				bean.setGrade(object.getString("grade"));
				bean.setLat(object.getString("lat"));
				bean.setLng(object.getString("lng"));
				bean.setServerOrders(object.getString("serverOrders"));
				bean.setName(object.getString("name"));
				bean.setWasherId(object.getString("washerId"));
				bean.setWashTimes(object.getString("washTimes"));
				servers.add(bean);
			}
		 }
	}
	public ArrayList<ServerBean> getServers() {
		return servers;
	}
	
	
	
}
