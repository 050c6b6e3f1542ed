/*
 * Shared compile-time values used across the app: preference file and key names, payment
 * identifiers, server URLs, request-method and network-result codes with their user-facing error
 * messages, and app-wide flags.
 */
package com.zenravik.car.smart.base;

public class Constants {
	
	/**
	 * The file name BaseActivity passes to getSharedPreferences to fill mSettings.
	 */
	public static final String SETTINGS = "wash_settings";		//程序配置文件  
	
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";		            //微信APPID
	public static final String PARTNER_ID = "YOUR_PARTNER_ID";			//微信商户号
	
	
	public static final String ACCOUNT = "ACCOUNT";				//用户帐号
	
	public static final String LOGINING = "login"; 				 //正在登录
	
	
	public static final String HISTORYLOC = "historyLoc";
	
	
	public static final String USERID = "userId";				//id 
	public static final String ORDERID = "orderId";				//id 
	public static final String MOBILE = "MOBILE";
	
	public static final String SESSIONID = "sessionId";
	
	public static final String ISWORK = "isWork";                    //是否开工
	

	public static final String ISREGIST= "ISREGIST";				//是否已注册
	

	public static final String UPDATElOC = "updataLoc";				 //定位信息更新
	
    /**
     * 极光别名
     */
    public static final String JPUSH = "jpush";

	public static final boolean NEEDLOGIN = true;      				 //是否需要登录  
	
////////////////////////////////// 网络常量 /////////////////////////////////////////////////////////////
	
	
	/** 数据接口URL */ 
	public static final String BASE_URL = "https://service.example/api/";

	
	/** 主域名 */
       public static final String MAIN_URL =  "https://service.example/api/?requestMethod=";

	/**
	 * Request methods are coded as the strings "1" and "2", not as HTTP verb names, so any check
	 * against them must use string equality.
	 */
	public static final String HTTPGET = "1";
	public static final String HTTPPOST = "2";

	/**
	 * 网络状态
	 */

	public static final int SUCCESS_NET = 999;

	/**
	 * SUCCESS_NET (999) and FAIL_NET (888) are plain ints with no link to HTTP status codes.
	 */
	public static final int FAIL_NET = 888;

	/**
	 * These messages are user-facing Chinese text for a connect failure, a server error, a timeout
	 * and an unknown network error.
	 */
	public static final String MSG_ERROR_NET_CONNECT_FAILED = "网络连接失败,请检查网络设置";

	public static final String MSG_ERROR_NET_SERVER = "服务器响应异常";

	public static final String MSG_ERROR_NET_TIMEOUT = "操作超时,请检查网络设置";

	public static final String MSG_ERROR_NET_UNKNOWN = "网络连接异常,请检查网络设置";
	
	
	
	
	/**
	 * A compile-time constant, so code guarded by an if on it is compiled out while it is false.
	 */
	public static final boolean  DEBUG =  false;

	public static final int quit = 1234;


	/**
	 * Separate from SUCCESS_NET: 9999 here against 999 there.
	 */
	public static final int PAY_SUCCESS = 9999;    //微信付款成功


	/**
	 * 启动加载页面持续时间
	 */
	public static final int LOADINGTIME = 1000;


}
