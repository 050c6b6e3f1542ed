/*
 * Extends the MyCar fields with the extra data of the old API: the seat count, the dictionary ids
 * of colour, seats and type, and a selection status kept as text. The camelCase accessors hold no
 * fields of their own, so each value exists once however the object was filled.
 */
package com.zenravik.car.smart.bean;

/**
 * 用户车辆. Filled either by Gson from the snake_case keys of MyCar (car_no, car_type, car_color,
 * user_car_id, is_del) or by hand through the camelCase setters of the old API. The camelCase
 * accessors of number, type, colour and id read and write the same fields as the snake_case ones.
 */
public class UserCar extends MyCar {
	private String carSeats;// 座位数
	private String carColorId;
	private String carSeatsId;
	private String carTypeId;
	private String status;// "1" 选中, "0" 未选中

	public UserCar() {
	}

	/**
	 * Reads MyCar's car_no directly, so this returns null for a car whose JSON had no car_no and
	 * that was never set by hand.
	 */
	public String getCarNo() {
		return car_no;
	}

	public void setCarNo(String carNo) {
		this.car_no = carNo;
	}

	public String getCarType() {
		return car_type;
	}

	public void setCarType(String carType) {
		this.car_type = carType;
	}

	public String getCarColor() {
		return car_color;
	}

	public void setCarColor(String carColor) {
		this.car_color = carColor;
	}

	public String getUserCarId() {
		return user_car_id;
	}

	public void setUserCarId(String userCarId) {
		this.user_car_id = userCarId;
	}

	public String getCarSeats() {
		return carSeats;
	}

	public void setCarSeats(String carSeats) {
		this.carSeats = carSeats;
	}

	public void setCarColorId(String carColorId) {
		this.carColorId = carColorId;
	}

	public void setCarSeatsId(String carSeatsId) {
		this.carSeatsId = carSeatsId;
	}

	public void setCarTypeId(String carTypeId) {
		this.carTypeId = carTypeId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
