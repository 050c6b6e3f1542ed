/*
 * Turns a caller-owned list of Night_order_Time rows into views that show the slot time and an
 * availability label. Each row is recycled through a ViewHolder kept in the view's tag. Both the
 * text and the colour are set on every call, so a recycled row never keeps the previous slot's
 * state.
 */
package com.zenravik.car.smart.bookingorder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenravik.car.smart.R;
import com.zenravik.car.smart.bean.Night_order_Time;

import java.util.List;

/**
 * 夜间洗车员的可预约时间段 (横向列表); stock "1" 可预约, 否则已排满.
 */
public class NightOrder_TimesAdapter extends BaseAdapter {
	private List<Night_order_Time> mList;
	private Context mContext;

	public NightOrder_TimesAdapter(List<Night_order_Time> mList, Context mContext) {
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
			// Inflating with a null parent means the layout parameters of the row's root element
			// are not applied.
			convertview = LayoutInflater.from(mContext).inflate(R.layout.item_nightorder_time, null);
			holder.time = (TextView) convertview.findViewById(R.id.time);
			holder.status = (TextView) convertview.findViewById(R.id.status);
			convertview.setTag(holder);
		}
		Night_order_Time time = mList.get(position);
		holder.time.setText(time.getTime());
		// Only the exact string "1" counts as available. A null, "0" or any other value takes the
		// full branch, so a slot with no stock value shows 已排满.
		if ("1".equals(time.getStock())) {
			holder.status.setText("可预约");
			holder.time.setTextColor(mContext.getResources().getColor(R.color.FONT_GRAY));
		} else {
			holder.status.setText("已排满");
			holder.time.setTextColor(mContext.getResources().getColor(R.color.LIGHT_GRAY));
		}
		return convertview;
	}

	class ViewHolder {
		TextView time;// 时间段
		TextView status;// 是否可预约
	}
}
