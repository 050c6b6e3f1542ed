/*
 * Shared string keys for request parameters, response fields and stored preferences, plus a few
 * fixed values, so the same spelling is used wherever a map or preference is read or written. Keys
 * are case-sensitive, and several near-duplicates differ only in style, such as sessionId versus
 * session_id and userCarId versus user_car_id, so each must match the exact form the other side
 * expects. Every field is static and final, and the class has no methods.
 */
package com.zenravik.car.smart.commonucs;

public class UCS {
	
	/**********************ucs字段名***********************/
	//sessionId 
	//userSession 
	public static final String USERSESSION = "userSession";
	public static final String SESSIONID = "sessionId";
	/**
	 * LAT and LNG are the general coordinate keys; WASH_LAT and WASH_LNG below are separate keys
	 * for the wash location.
	 */
	public static final String LAT = "lat";
	public static final String LNG = "lng";
	public static final String ADDRESSID = "addressId";
	public static final String LIST = "list";
	public static final String PAGESIZE = "pagesize";
	public static final String AVAILABLETIME = "availabletime";
	//requestMethod
	//common/CMD码
	public static final String REQUESTMETHOD = "requestMethod";
	public static final String COMMON = "common";
	public static final String	FLAG = "flag";
	
	
	/***********************sharedPreferences*************************/
    public static final String IMG = "img";
    public static final String CONFIG = "config";
    public static final String WEB = "web";
    public static final String ADDRESSINFOR = "addressinfor";
    public static final String WEATHER_DATA = "weather_data";
    public static final String USERINFOR = "userinfor";
    public static final String SERVER_RESOURCE = "server_resource";
    /**
     * Holds the same text as WASH_INFO below, so both names address one key.
     */
    public static final String WASH_INFOR = "wash_info";


    /**********************网络请求回调返回的key*******************/
	public static final String DATA = "data";
	/**
	 * Declared as Object, so although it holds the string 0 it is not a compile-time constant and
	 * cannot serve as a switch case label. Compare with CODE_OK.equals(value), which dispatches to
	 * String.equals and matches any String equal to 0.
	 */
	public static final Object CODE_OK = "0";
    public static final String TIME = "time";
    public static final String CODE = "code";
    public static final String RESULT = "result";

    /**********************网络请求前参数的key*******************/
  
  public static final String TOKEN = "token";
  public static final String AREA = "area";
    public static final String CMB_MSG = "cmb_msg";
    public static final String CMB_MSG_2 = "cmb_msg_2";
    public static final String CMB_MSG_3 = "cmb_msg_3";
  public static final String CMB_DISCOUNT = "cmb_discount";
    public static final String CMB_DISCOUNT_VALUE = "cmb_discount_value";
    public static final String SESSION_ID = "session_id";
    public static final String USER_ID = "user_id";
    public static final String USER_CAR_ID = "user_car_id";
    public static final String ADDRESS = "address";
      public static final String RES_ID = "res_id";
      public static final String ORDER_ID = "order_id";
      public static final String USER_TEL = "user_tel";

      public static final String WASHER_ID = "washer_id";
      public static final String WASHER_TEL = "washer_tel";

      public static final String RED= "red";
      public static final String BLUE = "blue";
      public static final String GRAY = "gray";

    public static final String TEL = "tel";
    
    public static final String MODEL_ID = "model_id";
    public static final String COLOR = "color";
    public static final String BOOKDAY = "bookday";
    /**
     * Shares its name with PortUrl.BOOKTIME, which holds an operation code rather than a key;
     * static imports of both classes make the simple name ambiguous.
     */
    public static final String BOOKTIME = "booktime";
    
    public static final String REMARK = "remark";
    
    
    public static final String ORDER_TYPE = "order_type";
    public static final String AREA_ID = "area_id";
    public static final String WASH_LNG = "wash_lng";
    public static final String WASH_LAT = "wash_lat";
    public static final String WASH_INFO = "wash_info";
    
    public static final String ARRIVAL = "arrival";
    /**
     * Capitalised, unlike the other keys, and distinct from IS_UNDERGROUND; lookups must use this
     * exact case.
     */
    public static final String UNDERGROUND = "Underground";
    public static final String REG_SRC = "reg_src";
    
    public static final String COUPONSCODE = "couponscode";
    public static final String PAY_TYPE = "pay_type";
    
  public static final String ORDER_PAY = "order_pay";

  public static final String CAR_ID = "car_id";
  public static final String IS_DEL = "is_del";
  public static final String OPEN_CMB_OFF = "open_cmb_off";
  public static final String CAR = "car";
  //用户车牌号
  public static final String CAR_NO = "car_no";

  public static final String COUPONLIST = "couponList";
  public static final String COUPONSVALUE = "couponsvalue";
  public static final String CAR_TYPE = "car_type";
  public static final String SIGN = "sign";
  public static final String ATTACHSIGN = "attachSign";
  public static final String SELECTTIME = "selecttime";
  public static final String ISVIP = "isvip";
  /**
   * CARNO, CARID, WASHERID and USERCARID are camel or lowercase variants of CAR_NO, CAR_ID,
   * WASHER_ID and USER_CAR_ID; each pair names two different keys.
   */
  public static final String CARNO = "carNo";
  public static final String CARID = "carid";
  public static final String WASHERID = "washerId";
  public static final String BOOKWASHERID = "bookwasherid";
  public static final String USERCARID = "userCarId";
  public static final String CARNUM = "carnum";
  public static final String PARTNER_ID = "YOUR_PARTNER_ID";
  public static final String CARBRANDMODLE = "carbrandmodle";
    public static final String STOCK = "stock";
    public static final String BODY = "body";

    public static final String ORDER_ID_REWARD = "order_id_reward";
    public static final String REWARD_ORDER_ID = "reward_order_id";
    public static final String REWARD = "reward";
    public static final String AVAILABLEWASHER = "availablewasher";
    public static final String REWARD_ID = "reward_id";
    public static final String COUPON_NO= "coupon_no";
    public static final String COUPON= "coupon";
    public static final String ISHASCOUPON = "ishascoupon";
    public static final String VIPCODE = "vipcode";
    public static final String MYORDERLISTONRESURT = "MYORDERLISTONRESURT";
    public static final String ISREWARD = "isreward";
    public static final String SERVER = "server";
    public static final String CONTENT = "content";
    public static final String PAGE = "page";
    public static final String MSG = "msg";
    public static final String WORK_COMPLISH = "work_complish";
    public static final String OPEN_CMB_ACTIVITY = " open_cmb_activity";
    /**
     * Kept as a String, unlike CODE_OK, so it is a compile-time constant that can serve as a
     * switch label; a code read as a number must be turned into text before comparing.
     */
    public static final String CODE_TOLOGIN ="100001";
    public static final String IS_LOGIN = "is_login";
    public static final String IS_LOCATION = "is_location";

    public static final String ISMAP = "ismap";


    public static final String NAME = "name";
    public static final String MAP = "map";
    public static final String WASH_ADDR = "wash_addr";
    /**
     * Value for the CHANNEL key, kept as the text 1 rather than an int.
     */
    public static final String CHANNEL_Val ="1";
    public static final String CHANNEL = "channel";
    public static final String LANG = "lang";
    public static final String TYPE = "type";
    public static final String VERSION = "version";

    public static final String SERVICE_ATTITUDE = "service_attitude";
    /**
     * Page size stored as text, not a number, so it fits a string parameter under PAGESIZE; use
     * Integer.parseInt wherever arithmetic is needed.
     */
    public static final String PAGESIZE_VAL = "15";
    public static final String ISSHOW_NIGHTORDER_PROMPT ="isshow_nightorder_prompt";


    /**
     * Order-type values are uppercase and compared as exact strings, so BOOK, NIGHT and RT are the
     * only spellings defined here.
     */
    public static final String ORDER_TYPE_Book ="BOOK";
    public static final String ORDER_TYPE_night ="NIGHT";

    public static final String ORDER_TYPE_rt ="RT";//即刻洗车

    public static final String IS_NEW ="is_new";
    public static final String DEFAULT_PAGESIZE = null;

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    public static final String APPKEY_SIGN = "YOUR_APP_SIGN_KEY";

    public static final String IS_BUY = "is_buy";
    public static final String IS_UNDERGROUND = "is_underground";

    public static final String IS_BUY_COUPON =  "is_buy_coupon";
    public static final String OFFLINECOUPON_ON ="offlinecoupon_on";
}
