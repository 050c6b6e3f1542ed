/*
 * Process-wide singleton that makes a blocking HTTP call for a Wash, using GET or POST according
 * to its method type. The URL is BASEURL plus a requestMethod query value, and the Wash map
 * supplies the request parameters. SyncHttpClient runs the callbacks before get or post returns,
 * so the reply is in returnStr by then. A failure message is kept in mszException, and
 * getExceptionMsg maps it to a user-facing constant.
 */
package com.zenravik.car.smart.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.zenravik.car.smart.base.Constants;
import com.zenravik.car.smart.bean.Wash;
import com.zenravik.car.smart.util.LogUtil;
import com.zenravik.car.smart.util.StringUtils;

import org.apache.http.Header;
import org.json.JSONObject;

public class HttpUtils_2 {

	private static SyncHttpClient client;
	private static HttpUtils_2 instance = null;
	private String  mszException = ""; 
	private String returnStr ="";
	static JSONObject jsonObject ;

	/**
	 * The first call creates both the instance and the client; every call replaces the static
	 * jsonObject.
	 */
	public static HttpUtils_2 getInstance() {
		if (instance == null) {
			instance = new HttpUtils_2();
			client = new SyncHttpClient();
		}
		jsonObject = new JSONObject();
		return instance;
	}

	private static void initClient() {
		// 30 * 1000 ms gives a 30-second timeout, applied again before every request.
		client.setTimeout(30 * 1000);
	}

	/**
	 * Synchronized, so requests on this instance run one at a time on the shared client and
	 * returnStr. A null wash returns null without sending anything.
	 */
	public synchronized String getHttpData(Wash wash) throws Exception {
		String result = null;
		try {
			if (wash != null) {
				LogUtil.printInfo("http+method:"+wash.getMethod());
				initClient();
				if (wash.getMethodType().equals(Constants.HTTPGET)) {
					result = get(wash);
				} else {
					result = post(wash);
				}
			}
		} catch (Exception e) {
			if (null == e) {
				mszException = "网络异常";
			} else {
				mszException = e.getMessage();
			}
			// Rethrown wrapped; the caller then reads the saved text through getExceptionMsg.
			throw new Exception(e);
		}
		return result;
	}

	/**
	 * Blank text becomes the fixed fallback. Text containing "timed out" becomes
	 * MSG_ERROR_NET_TIMEOUT, and text with "Host is unresolved" or "Network unreachable" becomes
	 * MSG_ERROR_NET_CONNECT_FAILED. Anything else other than the fallback becomes
	 * MSG_ERROR_NET_UNKNOWN; for example, "connect timed out" maps to the timeout constant.
	 */
	public String getExceptionMsg() {
		if (StringUtils.isBlank(mszException)) {
			mszException = "网络异常";
		} else {
			if (!mszException.equals("网络异常")) {
				if (mszException.indexOf("timed out") != -1) {
					mszException = Constants.MSG_ERROR_NET_TIMEOUT;
				} else if (mszException.indexOf("Host is unresolved") != -1
						|| mszException.indexOf("Network unreachable") != -1) {
					mszException = Constants.MSG_ERROR_NET_CONNECT_FAILED;
				} else {
					mszException = Constants.MSG_ERROR_NET_UNKNOWN;
				}
			}
		}
		return mszException;
	}

	private  String get(Wash wash) {
		LogUtil.printInfo(PortUrl.BASEURL + "?requestMethod=" + wash.getMethod());
		RequestParams params = new RequestParams(wash.getHashMap());
		String url = PortUrl.BASEURL + "?requestMethod=" + wash.getMethod();
		System.out.println("fsfd x信心的西111111悉尼新fgffds");
		System.out.println(PortUrl.BASEURL + "?requestMethod=" + wash.getMethod());

		client.get(url,params, new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				// The body text is used if present; any status other than 200 then replaces it
				// with the fixed fallback.
				returnStr = responseBody == null ? "网络异常" : new String (responseBody);
				if (statusCode!=200){
					returnStr = "网络异常";
				}

				LogUtil.printInfo("code:"+statusCode+"error:"+ returnStr);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// A 204 reply leaves returnStr holding whatever it held before.
				if (statusCode!=204){
					returnStr =new String (responseBody);
					LogUtil.printInfo("http====:"+returnStr);
				}
				super.onSuccess(statusCode, headers, responseBody);

				LogUtil.printInfo(statusCode+"onSuccess");
			}
			@Override
			public void onFinish() {
				super.onFinish();
				LogUtil.printInfo("onFinish");
			}

			@Override
			public void onStart() {
				super.onStart();
				LogUtil.printInfo("onStart");
			}
		});
		// returnStr is never reset between calls, so this returns the latest value any callback
		// stored.
		return returnStr;
	}

	private String post(Wash wash) {
		RequestParams params = new RequestParams(wash.getHashMap());
		System.out.println(params);
		System.out.println("fsfd x信心的西悉尼新fgffds");
		String url = PortUrl.BASEURL + "?requestMethod=" + wash.getMethod();
		client.post(url,params, new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				// Unlike get, a POST failure keeps the body text whatever the status code.
				returnStr = responseBody == null ? "网络异常" : new String (responseBody);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				returnStr =new String (responseBody);
				super.onSuccess(statusCode, headers, responseBody);
			}

		});
		return returnStr;
	}

	/**
	 * Passes the flag through to cancelRequests for every request tied to the given context.
	 */
	public void setCanceled(Context context, boolean cancelReqSent) {
		client.cancelRequests(context, cancelReqSent);
	}

}
