/*
 * Shows a list of UserCar records in rows built from a caller-supplied layout. Each row gets the
 * car's plate, type and colour texts, and its checkbox is ticked when the car's status is "1". The
 * list is stored as passed, not copied, so later changes to it appear the next time rows are
 * bound.
 */
package com.zenravik.car.smart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenravik.car.smart.R;
import com.zenravik.car.smart.bean.UserCar;

import java.util.ArrayList;

public class CarHistoryAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<UserCar> lists;
	private int layout;

	/**
	 * The layout must contain views with the ids iv_car_status, tv_car_no, tv_car_name and
	 * tv_car_color, because getView casts each lookup without checking it.
	 */
	public CarHistoryAdapter(Context context, ArrayList<UserCar> arrLists,
			int layoutId) {
		inflater = LayoutInflater.from(context);
		this.lists = arrLists;
		this.layout = layoutId;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return lists.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Only new rows are inflated; recycled rows are refilled below, so every field, the
		// checkbox included, must be set on each call.
		if (convertView == null) {
			convertView = inflater.inflate(layout, null);
		}
		CheckBox iv_car_status = (CheckBox) convertView
				.findViewById(R.id.iv_car_status);
		TextView tv_car_no = (TextView) convertView.findViewById(R.id.tv_car_no);
		TextView tv_car_name = (TextView) convertView
				.findViewById(R.id.tv_car_name);
		TextView tv_car_color = (TextView) convertView
				.findViewById(R.id.tv_car_color);
		UserCar bean = lists.get(position);
		tv_car_no.setText(bean.getCarNo());
		tv_car_name.setText(bean.getCarType());
		tv_car_color.setText(bean.getCarColor());
		// Comparing from the literal keeps a null status from throwing; null or any value other
		// than "1", such as "0", leaves the box unchecked.
		if ("1".equals(bean.getStatus())) {
			iv_car_status.setChecked(true);
		} else {
			iv_car_status.setChecked(false);
		}
		return convertView;
	}
}
