/*
 * Summary of one order for an order list: ids, type and status codes, payment, washer name, phone
 * and avatar, booking times and flags, all as strings, plus the order's service items. It shares
 * most field names and code meanings with the detail record. It carries washer contact fields
 * directly instead of a nested washer object, and it has no car or address fields. Every value is
 * set and read through accessors with no checks.
 */
package com.zenravik.car.smart.bean;

import java.util.List;

public class Order_List {
   private  String  order_id;  //订单ID
   private  String  order_type;  //1-普通洗车   2-夜间洗  3-点对点洗   4预约洗
   private  String  order_status; //0待服务 1服务中,2，已经完成 3，用户已取消,4其他原因取消
   private  String  user_id;    //用户ID
   private  String  order_pay;
   private  String  washer_id;   //洗车员ID
   /**
    * Washer contact details are flat strings here rather than a nested object.
    */
   private  String  washer_tel;   //洗车员电话
   private  String  washer_name;
   /**
    * Held as text; nothing here checks that it is a link.
    */
   private  String  avatar;
   private  String  add_time;
   private  String  book_time_area;
   private   String  is_collect;    //该订单收藏 1是 0否
   /**
    * book_time and book_time_area are separate strings, and nothing ties one to the other.
    */
   private  String  book_time;
   private String is_coupon;
    private   String is_reward; //0待评价，1已评价
   
   /**
    * Display text for the status, kept apart from order_status; nothing here derives it from the
    * code.
    */
   private String OrderStatusName;

    private String coupon_no;
    private String vipcode;

    public String getVipcode() {
        return vipcode;
    }

    public void setVipcode(String vipcode) {
        this.vipcode = vipcode;
    }

    public String getCoupon_no() {
        return coupon_no;
    }

    public void setCoupon_no(String coupon_no) {
        this.coupon_no = coupon_no;
    }

    public String getWasher_tel() {
		return washer_tel;
	}
	public void setWasher_tel(String washer_tel) {
		this.washer_tel = washer_tel;
	}
/**
 * Declared among the accessors. It is null until setResource is called, so list code must check it
 * before iterating.
 */
private List<Ordder_servicesitem_child> resource;
	public String getOrder_id() {
		return order_id;
	}
    public String getIs_coupon() {
        return is_coupon;
    }

    public void setIs_coupon(String is_coupon) {
        this.is_coupon = is_coupon;
    }

    public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

    public String getIs_reward() {
        return is_reward;
    }

    public void setIs_reward(String is_reward) {
        this.is_reward = is_reward;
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
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getWasher_id() {
		return washer_id;
	}
	public void setWasher_id(String washer_id) {
		this.washer_id = washer_id;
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
	public String getWasher_name() {
		return washer_name;
	}
	public void setWasher_name(String washer_name) {
		this.washer_name = washer_name;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getOrderStatusName() {
		return OrderStatusName;
	}
	public void setOrderStatusName(String orderStatusName) {
		// Assigns without this because the parameter differs from the capitalised field only in
		// case.
		OrderStatusName = orderStatusName;
	}
	public String getBook_time() {
		return book_time;
	}
	public void setBook_time(String book_time) {
		this.book_time = book_time;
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

}
