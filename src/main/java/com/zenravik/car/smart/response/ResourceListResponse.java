/*
 * Parses an array of resource packages, splitting them into one base package and a list of the
 * rest. An entry whose resType is "BASE" is stored in base, with onSale and onSaleString mapped to
 * a first-pay flag and text. Every other entry goes into the list with base set to false and type
 * "0". The list is rebuilt on each parse, but base is replaced only when a BASE entry appears, so
 * it can keep a value from an earlier call.
 */
package com.zenravik.car.smart.response;

import com.zenravik.car.smart.bean.ResourceBean;
import com.zenravik.car.smart.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResourceListResponse {

	private ResourceBean bean;
	/**
	 * If the array has several BASE entries, the last one wins.
	 */
	private ResourceBean base;
	private ArrayList<ResourceBean> list;
	
	/**
	 * 资源包response
	 * @param data
	 * @throws JSONException
	 */
	public void parseData(String data) throws JSONException{
		JSONArray jsonData= new JSONArray(data);
		
		if (jsonData == null){
			new JSONObject("JSONArray error");
		}else{
			
			list = new ArrayList<ResourceBean>();
			
			for (int i=0;i<jsonData.length();i++){
				
				JSONObject jsonObject = (JSONObject) jsonData.get(i);
				
				// A bean is created for every entry but is added to the list only in the non-base
				// branch.
				bean = new ResourceBean();
								
				if ("BASE".equals(jsonObject.getString("resType"))){
					base = new ResourceBean();
					base.setBase(true);
					base.setCostReduce(jsonObject.getString("costReduce"));
					base.setResCost(jsonObject.getString("resCost"));
					base.setResId(jsonObject.getString("resId"));
					base.setResName(jsonObject.getString("resName"));
					base.setResTime(jsonObject.getString("resTime"));
					base.setResType(jsonObject.getString("resType"));				
					// First pay is set only when onSale is present, not null and reads as "1"; a
					// numeric 1 also reads as "1" through getString.
					if (!jsonObject.isNull("onSale")&&"1".equals(jsonObject.getString("onSale"))){
						base.setFirstPay(true);
					}else{
						base.setFirstPay(false);
					}	
					// A missing or null onSaleString becomes an empty string, so after this parse
					// the text is never null.
					if (!jsonObject.isNull("onSaleString")){
						base.setFirstPayString(jsonObject.getString("onSaleString"));
					}else{
						base.setFirstPayString("");
					}
						
				}else{	
					bean.setCostReduce(jsonObject.getString("costReduce"));
					bean.setResCost(jsonObject.getString("resCost"));
					bean.setResId(jsonObject.getString("resId"));
					bean.setResName(jsonObject.getString("resName"));
					bean.setResTime(jsonObject.getString("resTime"));
					bean.setResType(jsonObject.getString("resType"));
					bean.setBase(false);
					bean.setType("0");	
					list.add(bean);
				}
			}	
		}
	} 
	
	public ResourceBean getBase(){
		return base;
	}
	
	public ArrayList<ResourceBean> getList(){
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
