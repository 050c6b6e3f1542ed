/*
 * Parses a top-level JSON array of orders into OrderBean objects, one per entry in array order,
 * kept until the next parseData replaces the list. Required keys such as orderId, addTime and
 * washerId throw JSONException when absent. By contrast, washName, tel and avatar are copied only
 * when present and not JSON null. getErrorCode returns 1 only when data.error_code is 1, and
 * returns 0 otherwise.
 */
package com.zenravik.car.smart.response;

import com.zenravik.car.smart.bean.OrderBean;
import com.zenravik.car.smart.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListResponse{

	private OrderBean bean;
	private ArrayList<OrderBean> list;
	
	/**
	 * 订单列表response
	 * @param data
	 * @throws JSONException
	 */
	public void parseData(String data) throws JSONException{
		JSONArray jsonDatas= new JSONArray(data);
		
		if (jsonDatas == null){
			new JSONArray("JSONArray error");
		}else{
			list = new ArrayList<OrderBean>();
			
			//由jsonDatas组装返回订单的信息
			for (int i=0;i<jsonDatas.length();i++){
				// The cast throws ClassCastException if an array entry is not a JSON object.
				JSONObject jsonObject = (JSONObject) jsonDatas.get(i);
										
				bean = new OrderBean();
				bean.setOrderId(jsonObject.getString("orderId"));
				bean.setCarNum(jsonObject.getString("carNo"));
				bean.setOrderType(jsonObject.getString("orderType"));
				// isNull is true for both a missing key and an explicit null, so in either case
				// the bean field keeps its default.
				if(!jsonObject.isNull("washName")){
					bean.setDriverName(jsonObject.getString("washName"));
				}
				if(!jsonObject.isNull("tel")){
					bean.setMobile(jsonObject.getString("tel"));
				}
				if (!jsonObject.isNull("avatar")){
					bean.setAvatar(jsonObject.getString("avatar"));				
				}
				bean.setDate(jsonObject.getString("addTime"));
				bean.setStatus(jsonObject.getString("orderStatus"));
				bean.setAmount(jsonObject.getString("orderPay"));
				bean.setWashId(jsonObject.getString("washerId"));
				list.add(bean);
					
			}	
		}
	} 
	
	public ArrayList<OrderBean> getList(){
		return list;	
	}
	
	
	public void clear(){
		list.clear();
	}
	
	public static int getErrorCode(String response){
		int errorCode=0;
		try {
			JSONObject responseObject=new JSONObject(response);
			JSONObject errorInfoObject=responseObject.getJSONObject("data");
			errorCode=errorInfoObject.getInt("error_code");
			if (errorCode==1){
				LogUtil.printInfo("session wrong");
			}else{
				errorCode=0;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return errorCode;
	}
}
