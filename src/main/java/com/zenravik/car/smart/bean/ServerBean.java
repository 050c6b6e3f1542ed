/*
 * Carries one washer's profile as strings plus a numeric distance, with a setter for every field
 * so response code can fill it one field at a time. Because it is Serializable it can travel in an
 * Intent extra. Its LatLng is not stored but rebuilt on every getLatLng call, so changing lat or
 * lng through the setters changes the next position returned.
 */
package com.zenravik.car.smart.bean;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

/**
 * 洗车员 (旧接口), filled by hand in WashServerResponse and passed between screens as a
 * Serializable extra. diatance is the client-side distance to the user, used for sorting.
 */
public class ServerBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String washerId;// 洗车员id
	private String name;// 姓名
	private String age;// 工龄
	private String avatar;// 头像
	private String grade;// 评分
	private String lat;// 纬度
	private String lng;// 经度
	private String arriveTime;// 到达时间
	private String serverOrders;// 正在服务的订单数
	private String washTimes;// 洗车次数
	private double diatance;// 与用户的距离

	public ServerBean() {
	}

	public String getWasherId() {
		return washerId;
	}

	public void setWasherId(String washerId) {
		this.washerId = washerId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	/**
	 * 评分 as shown beside the stars: the grade.
	 */
	public String getRating() {
		// Reads the same grade field as getGrade, so setGrade changes both.
		return grade;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	/**
	 * The position from the current lat/lng strings.
	 */
	public LatLng getLatLng() {
		// Double.parseDouble throws NullPointerException when lat or lng is null and
		// NumberFormatException when either is not a number, so call this only once both hold
		// numeric text such as "39.9" and "116.4".
		return new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
	}

	public String getArriveTime() {
		return arriveTime;
	}

	public void setArriveTime(String arriveTime) {
		this.arriveTime = arriveTime;
	}

	public String getServerOrders() {
		return serverOrders;
	}

	public void setServerOrders(String serverOrders) {
		this.serverOrders = serverOrders;
	}

	public String getWashTimes() {
		return washTimes;
	}

	public void setWashTimes(String washTimes) {
		this.washTimes = washTimes;
	}

	public double getDiatance() {
		return diatance;
	}

	public void setDiatance(double diatance) {
		this.diatance = diatance;
	}
}
