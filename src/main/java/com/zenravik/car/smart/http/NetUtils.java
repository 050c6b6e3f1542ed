/*
 * Adapts HttpUtils_volley's GET calls to the simpler BackJson interface, using an anonymous
 * BackJSON that forwards the response string untouched. Each overload builds its own error
 * listener, so the VolleyError itself never reaches the caller.
 */
package com.zenravik.car.smart.http;

import android.app.Activity;

import com.android.volley.VolleyError;
import com.zenravik.car.smart.tools.ToastUtils;

import java.util.Map;

/**
 * 旧接口（?requestMethod=...）的 GET 请求。参数 map 拼到 url 后面，成功时把返回的原文交给 BackJson，
 * 回调在主线程执行。
 */
public class NetUtils {

	/**
	 * 显示等待框；失败时提示“网络异常”，不回调。activity 为 null 时不发请求。
	 */
	public static void getRequest(final Activity activity, String url, Map<String, String> map, final BackJson backJson) {
		HttpUtils_volley.getRequest(activity, url, map, new HttpUtils_volley.BackJSON() {
			@Override
			public void backjson(String s) {
				// The text is passed on as is and not parsed, so checking any response code is
				// left to backJson.
				backJson.backJson(s);
			}
		}, new HttpUtils_volley.MyErrorListener() {
			@Override
			public void myerrorlistener(VolleyError volleyError) {
				ToastUtils.TextToast(activity, "网络异常");
			}
		});
	}

	/**
	 * 不显示等待框；失败时不回调。
	 */
	public static void getRequest(String url, Map<String, String> map, final BackJson backJson) {
		HttpUtils_volley.getRequest(url, map, new HttpUtils_volley.BackJSON() {
			@Override
			public void backjson(String s) {
				backJson.backJson(s);
			}
		}, new HttpUtils_volley.MyErrorListener() {
			@Override
			public void myerrorlistener(VolleyError volleyError) {
			}
		});
	}

	/**
	 * 接收返回的原文
	 */
	public interface BackJson {
		void backJson(String json);
	}
}
