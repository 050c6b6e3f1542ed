/*
 * Lists CarColor entries by their dic_name and ticks the selected ones, reading isselect on every
 * bind. The list belongs to the caller, so the tick moves when code changes a colour's flag and
 * calls notifyDataSetChanged. Rows are reused through the tagged ViewHolder.
 */
package com.zenravik.car.smart.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenravik.car.smart.R;
import com.zenravik.car.smart.bean.CarColor;

import java.util.List;

/**
 * 车辆颜色列表, 选中的颜色打勾.
 */
public class SelectCarcolorAdapter extends BaseAdapter {
	private List<CarColor> mList;
	private Context mContext;

	public SelectCarcolorAdapter(List<CarColor> mList, Context mContext) {
		this.mList = mList;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		ViewHolder holder;
		if (convertview != null) {
			holder = (ViewHolder) convertview.getTag();
		} else {
			holder = new ViewHolder();
			convertview = LayoutInflater.from(mContext).inflate(R.layout.item_carcolor, null);
			holder.colorname = (TextView) convertview.findViewById(R.id.colorname);
			holder.isselect = (ImageView) convertview.findViewById(R.id.isselect);
			convertview.setTag(holder);
		}
		CarColor carColor = mList.get(position);
		holder.colorname.setText(carColor.getDic_name());
		// Visibility is written in both branches so a recycled row drops the previous colour's
		// tick. INVISIBLE keeps the space so the names line up.
		if (carColor.isIsselect()) {
			holder.isselect.setVisibility(View.VISIBLE);
		} else {
			holder.isselect.setVisibility(View.INVISIBLE);
		}
		return convertview;
	}

	class ViewHolder {
		TextView colorname;// 颜色名称
		ImageView isselect;// 是否选中
	}
}
