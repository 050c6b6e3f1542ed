/*
 * Serves pages straight from the caller's fragment list. Position n shows fragments.get(n), and
 * the page count is the size of the list at the moment getCount is called.
 */
package com.zenravik.car.smart.order;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 我的订单的三个标签页 (未完成/待评价/历史订单), one page per fragment in the given order.
 */
public class OrderFragmentViewpagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;

	public OrderFragmentViewpagerAdapter(FragmentManager fm, List<Fragment> fragments, Context mContext) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
