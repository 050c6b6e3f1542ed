/*
 * Shows ResourceBean entries as rows of a caller-supplied layout, each with the service name, its
 * cost and a checkbox that is ticked when the bean's type is "1". As in the car history list, rows
 * are recycled and every field is refilled on each bind.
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
import com.zenravik.car.smart.bean.ResourceBean;

import java.util.ArrayList;

public class ResourceWashAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<ResourceBean> lists;
	private int layout;

	/**
	 * The layout must hold cb_wash_status, tv_wash_content and tv_wash_price, because getView
	 * casts each lookup directly.
	 */
	public ResourceWashAdapter(Context context, ArrayList<ResourceBean> arrLists,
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
		
		if (convertView == null) {
			convertView = inflater.inflate(layout, null);
		}
		CheckBox cb_wash_status = (CheckBox) convertView
				.findViewById(R.id.cb_wash_status);
		TextView tv_wash_content = (TextView) convertView.findViewById(R.id.tv_wash_content);
		TextView tv_wash_price = (TextView) convertView
				.findViewById(R.id.tv_wash_price);
		ResourceBean bean = lists.get(position);
		tv_wash_content.setText(bean.getResName());//洗车服务名称
		tv_wash_price.setText(bean.getResCost());//价格
		// The literal comes first, so a null type counts like any value other than "1" and
		// unchecks the box, which a recycled row needs.
		if ("1".equals(bean.getType())) {
			cb_wash_status.setChecked(true);
		} else {
			cb_wash_status.setChecked(false);
		}
	
		return convertView;
	}
}
