/*
 * Parses a comment list reply into CommentBean objects. parseData reads the "data" array of the
 * reply object and copies content, grade, addTime and userTel from each entry in order into a new
 * list. getList returns that list, which is null before the first parse, and clear empties it.
 * getErrorCode separately reads data.error_code and keeps only the value 1.
 */
package com.zenravik.car.smart.response;

import com.zenravik.car.smart.bean.CommentBean;
import com.zenravik.car.smart.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentListResponse{

	private CommentBean bean;
	private ArrayList<CommentBean> list;
	
	// 解析评论列表
	public void parseData(String data) throws JSONException{
		JSONObject jsonData= new JSONObject(data);
		
		if (jsonData == null){
			new JSONObject("JSONArray error");
		}else{
			JSONArray jsonDatas=jsonData.getJSONArray("data");
			
			list = new ArrayList<CommentBean>();
			
			for (int i=0;i<jsonDatas.length();i++){
				
				JSONObject jsonObject = (JSONObject) jsonDatas.get(i);
				
				bean = new CommentBean();
				bean.setContent(jsonObject.getString("content"));
				bean.setGrade(jsonObject.getString("grade"));
				bean.setDate(jsonObject.getString("addTime"));
				bean.setMobile(jsonObject.getString("userTel"));
				list.add(bean);
			}	
		}
	} 
	
	public ArrayList<CommentBean> getList(){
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
			// Any value other than 1 is reported as 0, and so is a parse failure, such as "data"
			// being an array rather than an object.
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
