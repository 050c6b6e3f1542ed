/*
 * Holder for one car-colour choice, stored as a name, value and key triple, with an isselect flag
 * that starts false and marks the chosen colour.
 */
package com.zenravik.car.smart.bean;

public class CarColor {
    private String dic_name;
    private String dic_value;
    private String dic_key;
    private boolean isselect;

    public String getDic_name() {
        return dic_name;
    }

    public void setDic_name(String dic_name) {
        this.dic_name = dic_name;
    }


    public String getDic_value() {
        return dic_value;
    }

    public void setDic_value(String dic_value) {
        this.dic_value = dic_value;
    }

    public String getDic_key() {
        return dic_key;
    }

    public void setDic_key(String dic_key) {
        this.dic_key = dic_key;
    }

    public boolean isIsselect() {
        return isselect;
    }

    public void setIsselect(boolean isselect) {
        this.isselect = isselect;
    }
}
