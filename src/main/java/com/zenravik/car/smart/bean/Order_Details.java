/*
 * Full record of one wash order for its detail view: order, user, car and location fields as
 * strings, the list of booked service items, and the washer's info and the user's comment as
 * nested objects. No method derives or checks anything; each getter returns the field as it was
 * set, and list or nested fields stay null until their setters run. Codes such as status and car
 * type are strings holding digits, so any comparison must be done on text.
 */
package com.zenravik.car.smart.bean;

import java.util.List;

public class Order_Details {
   private  String  order_id;  //订单ID
   /**
    * A type code string; a value outside 1 to 4 is stored unchanged.
    */
   private  String  order_type;  //1-普通洗车   2-夜间洗  3-点对点洗   4预约洗
   /**
    * The status as a digit string. OrderStatusName holds its display text separately, and nothing
    * here keeps the two in agreement.
    */
   private  String  order_status; //0待服务 1服务中,2，已经完成 3，用户已取消,4其他原因取消
/**
 * Capitalised, unlike the other fields. Its setter assigns it without this because the parameter
 * name differs from it only in case.
 */
private String OrderStatusName;
   /**
    * The payment amount as text; no currency or format is enforced.
    */
   private  String order_pay;
   private  String washer_id;   //洗车员ID
   private  String  user_id;    //用户ID
   private  String  user_tel;    //用户电话
   private  String  user_car_id;    //用户添加车的ID
   private  String  car_no;    //车号
   /**
    * A size code as a digit string, for example "2" for medium per the comment; nothing rejects
    * other values.
    */
   private  String  car_type;    //车型:1大,2中,3小,4跑车
   private  String  car_color;    //车颜色
   private  String  wash_addr; //洗车点地址
   private  String  wash_info; //洗车点名称
   /**
    * Uses the same 1/0 convention as the location beans, held as a string.
    */
   private  String  is_underground; //是否是地下车库 1是 0否
   private  String  add_time;
   private  String  book_time_area;
   private String  remark;//备注
   private String  is_collect;//该订单服务是否被用户收藏 1是 0否
   /**
    * The order's service items. The list is null until setResource is called, so callers must
    * check it before iterating.
    */
   private List<Ordder_servicesitem_child> resource;
/**
 * A flag string with no documented values, compared as text.
 */
private String is_coupon;
   private   String is_reward; //0待评价，1已评价
   //*************************************************************//
   private Washer_infor washer_info;//洗车员信息
   /**
    * Nested objects are returned by reference, so changes made through a returned Comment or
    * washer object show up in this order.
    */
   private Comment comment;//评论详情
   /**
    * coupon_no and vipcode have their accessors placed first in the class; both are plain strings
    * and null until set.
    */
   private String  coupon_no;
   private String vipcode;

    public String getCoupon_no() {
        return coupon_no;
    }

    public void setCoupon_no(String coupon_no) {
        this.coupon_no = coupon_no;
    }

    public String getVipcode() {
        return vipcode;
    }

    public void setVipcode(String vipcode) {
        this.vipcode = vipcode;
    }

    public String getIs_coupon() {
        return is_coupon;
    }

    public void setIs_coupon(String is_coupon) {
        this.is_coupon = is_coupon;
    }

    public String getIs_reward() {
        return is_reward;
    }

    public void setIs_reward(String is_reward) {
        this.is_reward = is_reward;
    }
	  public String getOrder_id() {
		return order_id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public String getOrder_type() {
		return order_type;
	}
	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}
	public String getOrder_status() {
		return order_status;
	}
	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}
	public String getOrder_pay() {
		return order_pay;
	}
	public void setOrder_pay(String order_pay) {
		this.order_pay = order_pay;
	}
	public String getWasher_id() {
		return washer_id;
	}
	public void setWasher_id(String washer_id) {
		this.washer_id = washer_id;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getUser_tel() {
		return user_tel;
	}
	public void setUser_tel(String user_tel) {
		this.user_tel = user_tel;
	}
	public String getUser_car_id() {
		return user_car_id;
	}
	public void setUser_car_id(String user_car_id) {
		this.user_car_id = user_car_id;
	}
	public String getCar_no() {
		return car_no;
	}
	public void setCar_no(String car_no) {
		this.car_no = car_no;
	}
	public String getCar_type() {
		return car_type;
	}
	public void setCar_type(String car_type) {
		this.car_type = car_type;
	}
	public String getCar_color() {
		return car_color;
	}
	public void setCar_color(String car_color) {
		this.car_color = car_color;
	}
	public String getWash_addr() {
		return wash_addr;
	}
	public void setWash_addr(String wash_addr) {
		this.wash_addr = wash_addr;
	}
	public String getWash_info() {
		return wash_info;
	}
	public void setWash_info(String wash_info) {
		this.wash_info = wash_info;
	}
	public String getIs_underground() {
		return is_underground;
	}
	public void setIs_underground(String is_underground) {
		this.is_underground = is_underground;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public String getBook_time_area() {
		return book_time_area;
	}
	public void setBook_time_area(String book_time_area) {
		this.book_time_area = book_time_area;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getOrderStatusName() {
		return OrderStatusName;
	}
	public void setOrderStatusName(String orderStatusName) {
		// Assigns the capitalised field directly; a parameter with exactly the same spelling would
		// shadow it.
		OrderStatusName = orderStatusName;
	}
	public String getIs_collect() {
		return is_collect;
	}
	public void setIs_collect(String is_collect) {
		this.is_collect = is_collect;
	}
	public List<Ordder_servicesitem_child> getResource() {
		return resource;
	}
	public void setResource(List<Ordder_servicesitem_child> resource) {
		this.resource = resource;
	}

	public Washer_infor getWasher_info() {
		return washer_info;
	}
	public void setWasher_info(Washer_infor washer_info) {
		this.washer_info = washer_info;
	}
	public Comment getComment() {
		return comment;
	}
	public void setComment(Comment comment) {
		this.comment = comment;
	}

}
