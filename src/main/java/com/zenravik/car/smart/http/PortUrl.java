/*
 * Server endpoint constants: full page and image addresses, the API base address, and method
 * names. HttpUtils_2 appends a method name to BASEURL as the requestMethod query value.
 */
package com.zenravik.car.smart.http;

public class PortUrl {


	/**
	 * LINK1 to LINK4 and PAGE1 to PAGE3 differ only in their id value; PAGE4 points to a separate
	 * image host.
	 */
	public static final String LINK1 = "http://m.service-api.example/app/adv?id=1";

	public static final String LINK2 = "http://m.service-api.example/app/adv?id=2";

	public static final String LINK3 = "http://m.service-api.example/app/adv?id=3";

	public static final String LINK4 = "http://m.service-api.example/app/adv?id=4";

	public static final String PAGE1 = "http://m.service-api.example/app/img?id=1";

	public static final String PAGE2 = "http://m.service-api.example/app/img?id=2";

	public static final String PAGE3 = "http://m.service-api.example/app/img?id=3";

	public static final String PAGE4 = "http://mmbiz.qpic.cn/mmbiz/ePz1DBeCiaQic4tw3wiaCfQVxlS79fFWMiagvHbrJIgYxqlXOovx5wpC5UUnbicehEFVw599aZ6cNkYYywN3BBjRayw/640?wx_fmt=jpeg&wxfrom=5";


    /**
     * A request URL is this base followed by "?requestMethod=" and a method name, such as
     * User.user.carList.
     */
    public static final String BASEURL = "https://www.service-api.example/api/";

	//获取用户洗车地址列表
	public static final String COMMONADDRESS = "User.user.addrList";

	/**
	 * Holds the same value as CARLIST but is not final, so it can be reassigned at runtime.
	 */
	public static String USERCAR = "User.user.carList";

	//删除车辆信息
	public static final String DELCAR = "User.user.carDel";
	
	//计算预约时间
	public static final String BOOKTIME = "Order.order.getBookTime";
	
	//获取车辆信息列表
	public static final String CARLIST = "User.user.carList";
	
	//获取轮播页地址
	public static final String VIEWPAGERIMAGES = "Resource.resource.getBanner";
	//获取服务器版本
	public static final String GETSEVERVERSONCODE = "Resource.resource.get_version";
	//获得洗车机列表
	public static final String AROUNDSERVERLIST = "Geo.washers.aroundList4";
	
	//获得优惠券列表
	public static final String BUYCOUPONS="Resource.Resource.couponList";
	
	//兑换优惠券
	public static final String EXCHANGECOUPONS ="Coupon.coupon.ExchangeCoupon";
	/**
	 * A full web address rather than a method name, and not final.
	 */
	public static String EXCHANGECOUPONS_WEBVIEW= "https://mt.service-api.example/Coupon/offlinecoupon/user_id/";
	//创建用券订单
	public static final String CREATCOUPONORDER="Order.status.createcoupon";
	
	//地图配置
	public static final String MAPCONTROLLER = "Resource.resource.mapConfig";
}
