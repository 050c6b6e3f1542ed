/*
 * Inflates a layout and makes it the XListView's empty view, adding it to the list's parent as
 * well, since an empty view only shows when it sits in a view hierarchy.
 */
package com.zenravik.car.smart.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenravik.car.smart.view.XListView;

/**
 * 给列表设置无数据时显示的视图。
 */
public class SetEmptyViewUtils {

	public static void setMyEmptyView(Context context, XListView listView, int layoutId) {
		// With a null root the layout's own root size attributes are dropped, which is why
		// full-size params are set on the next line.
		View emptyview = LayoutInflater.from(context).inflate(layoutId, null);
		emptyview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		((ViewGroup) listView.getParent()).addView(emptyview);
		listView.setEmptyView(emptyview);
	}
}
