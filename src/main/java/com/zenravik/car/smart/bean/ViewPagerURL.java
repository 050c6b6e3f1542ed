/*
 * A banner entry as Gson parses it. With no setters, both strings stay exactly as parsed.
 */
package com.zenravik.car.smart.bean;

/**
 * 首页轮播图 (Gson): img_url 图片地址, img_link 点击打开的网页.
 */
public class ViewPagerURL {
	private String img_url;
	private String img_link;

	public String getImg_url() {
		return img_url;
	}

	public String getImg_link() {
		return img_link;
	}
}
