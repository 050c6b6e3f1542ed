/*
 * Serializable record of one previously used car-wash location. Every value, coordinates included,
 * is held as a string. It is built through the six-argument constructor and then read or changed
 * through plain getters and setters.
 */
package com.zenravik.car.smart.bean;

import java.io.Serializable;

public class AddressHistory_new_washcar implements Serializable {

    /**
     * 历史收洗车点
     */

    private static final long serialVersionUID = 1L;

    private String wash_addr;// 洗车点地址
    private String wash_info;// 洗车点名称
    private String area_id;// 区域id
    /**
     * Coordinates stay as strings, so callers must parse them before doing any arithmetic with
     * them.
     */
    private String wash_lng;// 洗车点地址经度
    private String wash_lat;// 洗车点地址纬度
    /**
     * Kept as a string. Address_new documents 1 for underground and 0 otherwise, but nothing here
     * checks the value.
     */
    private String is_underground;// 是否地下车库

    /**
     * The argument order differs from the field order: longitude and latitude come before area_id,
     * and is_underground comes last, so a caller who follows field order puts values in the wrong
     * fields.
     */
    public AddressHistory_new_washcar(String wash_addr, String wash_info, String wash_lng, String wash_lat, String area_id, String is_underground) {
        this.wash_addr = wash_addr;
        this.wash_info = wash_info;
        this.wash_lng = wash_lng;
        this.wash_lat = wash_lat;
        this.area_id = area_id;
        this.is_underground = is_underground;
    }

    public String getIs_underground() {
        return is_underground;
    }

    public void setIs_underground(String is_underground) {
        this.is_underground = is_underground;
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

    public String getWash_lng() {
        return wash_lng;
    }

    public void setWash_lng(String wash_lng) {
        this.wash_lng = wash_lng;
    }

    public String getWash_lat() {
        return wash_lat;
    }

    public void setWash_lat(String wash_lat) {
        this.wash_lat = wash_lat;
    }

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

}
