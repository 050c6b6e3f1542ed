/*
 * Central table of server endpoint addresses and request operation codes, all held as static
 * strings, so the class serves only as a namespace and never needs an instance. Full URLs are used
 * as they stand. The dotted codes at the end have the same shape as the requestMethod value inside
 * DEAL_BUY_all, and UCS.REQUESTMETHOD names that parameter key. Several names hold one identical
 * address, so changing a URL means checking every constant that holds the same string.
 */
package com.zenravik.car.smart.commonucs;

public class PortUrl {

	/**
	 * Same address as AFTERWEIXINPAY, AFTERYINLIANPAYCHECK and AFTERZHAOSHANGPAYCHECK, so every
	 * after-payment check goes to one query endpoint.
	 */
	public static final String AFTERALIPAYTEST = "https://app.vendorapp.example/pay/query/index";

	//微信支付
	public static final String WEIXINPAYPREPARE = "https://app.vendorapp.example/pay/index/createPrePay";
	public static final String AFTERWEIXINPAY = "https://app.vendorapp.example/pay/query/index";

	//银联支付
	public static final String YINLIANPAYPREPARE="https://app.vendorapp.example/pay/index/createPrePay";
	public static final String AFTERYINLIANPAYCHECK="https://app.vendorapp.example/pay/query/index";

	//招商e生活
	public static final String ZHAOSHANGPAYPREPARE="https://app.vendorapp.example/pay/index/createPrePay";
	public static final String AFTERZHAOSHANGPAYCHECK="https://app.vendorapp.example/pay/query/index";

	/**
	 * Points at the prepay creation address, not at the query address that AFTERALIPAYTEST holds.
	 */
	public static final String ALIPAYCHECK ="https://app.vendorapp.example/pay/index/createPrePay";

	/**
	 * Only DEAL_BUY_all builds on this prefix; every other address in the class is absolute and
	 * does not use it.
	 */
	public static final String BASEURL = "https://www.vendorapp.example/api/";

	public static final String SAVECARADDRESS = "https://app.vendorapp.example/App/member/AddAddtress";
	public static final String GETADDRESS = "https://app.vendorapp.example/App/member/myAddtressList";
	public static final String GETCHILDCARBRAND = "https://app.vendorapp.example/App/member/getCarType";
	public static final String GETCARCOLOR = "https://app.vendorapp.example/App/member/getColor";
	public static final String GETSELECTTIME = "https://app.vendorapp.example/App/Order/bookTime";
	public static final String CREATORDER = "https://app.vendorapp.example/App/order/CreateOrder";
	public static final String CANCLEORDER = "https://app.vendorapp.example/app/order/CancelOrder";

	public static final String GETORDERDETAILS = "https://app.vendorapp.example/app/order/OrderDetails";
	public static final String GETORDERLIST = "https://app.vendorapp.example/app/Order/OrderList";
	public static final String ORDERCOMMENT = "https://app.vendorapp.example/app/order/OrderEvaluation";
	public static final String GETBOOKORDERINFOR = "https://app.vendorapp.example/App/order/OrderWeb";
	public static final String NIGHTORDERINFORS = "https://app.vendorapp.example/App/order/Nightorderweb";
	public static final String VIPCODECHECK = "https://app.vendorapp.example/app/order/VipSub";
	public static final String GETCARBRANDS = "https://app.vendorapp.example/App/Member/getCarModels";
	public static final String ADDCAR = "https://app.vendorapp.example/App/Member/addCar";
	public static final String DELETECAR = "https://app.vendorapp.example/App/Member/delCar";
	public static final String MYLOVECAR = "https://app.vendorapp.example/App/Member/myCarList";
	/**
	 * Identical to MYLOVECAR, so both names reach the same list endpoint.
	 */
	public static final String MYHISTORYCAR = "https://app.vendorapp.example/App/Member/myCarList";
	public static final String DELETEADDRESS = "https://app.vendorapp.example/App/Member/delAddtress";
	public static final String GETPERSONINFOR = "https://app.vendorapp.example/App/Member/getMemberInfo";
	/**
	 * Differs from GETSEVERVERSONCODE only in the case of the App path segment; whether the two
	 * reach one handler depends on the server.
	 */
	public static final String GETVERSIONCODE = "https://app.vendorapp.example/App/index/getConfigValue";
	public static final String GETCHECKCODE = "https://app.vendorapp.example/App/Login/sendCode";
	public static final String LOGIN = "https://app.vendorapp.example/App/Login/checkLogin";
	public static final String COLLECTIONWASHER = "https://app.vendorapp.example/App/member/addCollect";
	public static final String COLLECTIONWASHER_LIST = "https://app.vendorapp.example/App/member/myCollectList";
	public static final String	DELETECOLLECTIONWASHER = "https://app.vendorapp.example/App/member/delCollect";
	public static final String GETSEVERVERSONCODE = "https://app.vendorapp.example/app/index/getConfigValue";
	public static final String COUPONSLIST = "https://app.vendorapp.example/app/Coupon/couponList";
	public static final String CREATECOUPONORDER = "https://app.vendorapp.example/app/Coupon/CreateCouponOrder";
	public static final String BUYCOUPONSNEW = "https://app.vendorapp.example/App/Coupon/CouponOrderWeb";
	public static final String EXCHANGECOUPONS = "https://app.vendorapp.example/App/Coupon/exchangeCoupon";
	public static final String NIGHTQUERYWASHER = "https://app.vendorapp.example/app/order/Nightquerywasher";
	public static final String GETREWARDDETAILS= "https://app.vendorapp.example/app/Reward/getRewardList";
	public static final String CREATEREWARDORDER="https://app.vendorapp.example/app/Reward/CreaterRewardOrder";

	/**
	 * Not final, unlike most fields here, so any code can reassign it at run time and readers see
	 * the latest value; it is also never inlined at compile time.
	 */
	public static String HOME="https://app.vendorapp.example/App/index/indexweb";

	/**
	 * Also mutable; the string ends in user_id/, so appending a value produces the final path
	 * segment.
	 */
	public static String EXCHANGECOUPONS_WEBVIEW = "https://mt.vendorapp.example/Coupon/offlinecoupon/user_id/";
	/**
	 * BASEURL plus a fixed query string. Both are compile-time constants, so the compiler joins
	 * them and inlines the result into callers; changing BASEURL requires recompiling any code
	 * that reads this field.
	 */
	public static final String DEAL_BUY_all = BASEURL+"?requestMethod=Resource.Resource.xieyi&aid=11";
	/**
	 * LINK1 to LINK4 and PAGE1 to PAGE3 differ only in the id query value and in the adv versus
	 * img path.
	 */
	public static final String LINK1 = "http://m.vendorapp.example/app/adv?id=1";
	public static final String LINK2 = "http://m.vendorapp.example/app/adv?id=2";
	public static final String LINK3 = "http://m.vendorapp.example/app/adv?id=3";
	public static final String LINK4 = "http://m.vendorapp.example/app/adv?id=4";
	public static final String PAGE1= "http://m.vendorapp.example/app/img?id=1";
	public static final String PAGE2 = "http://m.vendorapp.example/app/img?id=2";
	public static final String PAGE3 = "http://m.vendorapp.example/app/img?id=3";
	public static final String PAGE4 = "http://mmbiz.qpic.cn/mmbiz/ePz1DBeCiaQic4tw3wiaCfQVxlS79fFWMiagvHbrJIgYxqlXOovx5wpC5UUnbicehEFVw599aZ6cNkYYywN3BBjRayw/640?wx_fmt=jpeg&wxfrom=5";
	public static final String COMMONTS="http://mp.weixin.qq.com/s?__biz=MzAwOTAxMzE0OQ==&mid=208508862&idx=1&sn=15e293952e3451ae952282c1a8eb6836#rd";
	/**
	 * Same string as GETADDRESS.
	 */
	public static final String COMMONADDRESS="https://app.vendorapp.example/App/member/myAddtressList";

	/**
	 * 操作码
	 */
	public static String USERCAR = "User.user.carList";
	/**
	 * Holds the same code as the non-final USERCAR above; the two stay equal only while USERCAR is
	 * not reassigned.
	 */
	public static final String DELCAR = "User.user.carDel";
	public static final String CARLIST = "User.user.carList";
	public static final String AROUNDSERVERLIST = "Geo.washers.aroundList4";
	public static final String BOOKTIME = "Order.order.getBookTime";
	public static final String MAPCONTROLLER = "Resource.resource.mapConfig";
	public static final String BUYCOUPONS = "Resource.Resource.couponList";
	public static final String CREATCOUPONORDER = "Order.status.createcoupon";
	public static final String VIEWPAGERIMAGES = "Resource.resource.getBanner";
}
