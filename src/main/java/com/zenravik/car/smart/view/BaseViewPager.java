/*
 * Plain ViewPager subclass with pass-through constructors; the two-argument one lets XML layouts
 * inflate it.
 */
package com.zenravik.car.smart.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 页面中使用的 ViewPager（首页轮播图、订单分页）。
 */
public class BaseViewPager extends ViewPager {

	public BaseViewPager(Context context) {
		super(context);
	}

	public BaseViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
