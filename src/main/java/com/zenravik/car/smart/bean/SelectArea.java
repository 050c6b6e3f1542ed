/*
 * Pairs an area name with a selected flag, both passed to the constructor. There is no no-argument
 * constructor, so every instance starts from explicit values.
 */
package com.zenravik.car.smart.bean;

public class SelectArea {
  private String areaname;
  private boolean isselect;
  public String getAreaname() {
	return areaname;
}
public void setAreaname(String areaname) {
	this.areaname = areaname;
}
public boolean isIsselect() {
	return isselect;
}
public void setIsselect(boolean isselect) {
	this.isselect = isselect;
}
public SelectArea(String areaname, boolean isselect) {
	super();
	this.areaname = areaname;
	this.isselect = isselect;
}

}
