/*
 * Pager adapter whose pages are the given views themselves, each added to the pager when shown and
 * removed when dropped.
 */
package com.zenravik.car.smart.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 首页轮播图的适配器，每页是 views 中对应位置的视图。
 */
public class BaseViewpagerAdapter extends PagerAdapter {

	private List<View> views;

	public BaseViewpagerAdapter(List<View> views, Context context) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so identity is enough here.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removal is needed because a view can have only one parent, and it is added again when
		// the page comes back.
		container.removeView((View) object);
	}
}
