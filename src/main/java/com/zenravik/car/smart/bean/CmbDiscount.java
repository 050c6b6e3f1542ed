/*
 * Holds a user's bank promotion settings: switch flags and message texts, all stored as strings
 * with no parsing or checks.
 */
package com.zenravik.car.smart.bean;

public class CmbDiscount {
   /**
    * A text flag that must be compared as a string; per its comment, 1 means enabled and 0 means
    * not.
    */
   private String  open_cmb_activity; //是否开通招行推广活动  1为开通，0未开通
   /**
    * Stored as text with no format check, so any numeric use must parse it first.
    */
   private String  cmb_discount_value; //用户招行打折信息
   private String  cmb_msg ;//招行白金卡
   private String  cmb_msg_2;//招行推广活动信息
   private String  cmb_msg_3;//招行免费服务信息
/**
 * Has no comment. Like the other fields, it is plain text with a getter and setter and no default.
 */
private String  open_cmb_off;



public String getCmb_msg_3() {
	return cmb_msg_3;
}

public void setCmb_msg_3(String cmb_msg_3) {
	this.cmb_msg_3 = cmb_msg_3;
}

public String getOpen_cmb_off() {
	return open_cmb_off;
}

public void setOpen_cmb_off(String open_cmb_off) {
	this.open_cmb_off = open_cmb_off;
}

public String getOpen_cmb_activity() {
	return open_cmb_activity;
}

public void setOpen_cmb_activity(String open_cmb_activity) {
	this.open_cmb_activity = open_cmb_activity;
}

public String getCmb_msg() {
	return cmb_msg;
}

public void setCmb_msg(String cmb_msg) {
	this.cmb_msg = cmb_msg;
}

public String getCmb_msg_2() {
	return cmb_msg_2;
}

public void setCmb_msg_2(String cmb_msg_2) {
	this.cmb_msg_2 = cmb_msg_2;
}

public String getCmb_discount_value() {
	return cmb_discount_value;
}

public void setCmb_discount_value(String cmb_discount_value) {
	this.cmb_discount_value = cmb_discount_value;
}

}
