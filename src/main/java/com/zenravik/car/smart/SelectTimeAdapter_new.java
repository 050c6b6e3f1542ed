/*
 * Renders bookable time slots for a ListView from the same list instance the activity fills and
 * mutates, so it reflects changes only when the activity calls notifyDataSetChanged. Each row
 * shows date and time, marks closed slots and shows a tick on the selected one.
 */
package com.zenravik.car.smart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenravik.car.smart.bean.SelectTime_New;

import java.util.List;

public class SelectTimeAdapter_new extends BaseAdapter {
	private List<SelectTime_New> mList;
	private Context mContext;

	public SelectTimeAdapter_new(List<SelectTime_New> mList, Context mContext) {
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
		// The id is just the position; rows carry no stable ids.
		return position;
	}

	class ViewHolder {
		TextView time,status;
		LinearLayout timeitem_lay;
		ImageView isselect;
	}

	@Override
	public View getView(int postion, View convertview, ViewGroup parent) {
		ViewHolder viewHolder;
		// Recycled rows reuse the holder stored as the view's tag, so each branch below must reset
		// every property it sets, or state from another slot would show through.
		if (convertview != null) {
			viewHolder = (ViewHolder) convertview.getTag();
		} else {
			viewHolder = new ViewHolder();
			convertview = LayoutInflater.from(mContext).inflate(
					R.layout.item_selecttime_new, null);
			viewHolder.time = (TextView) convertview.findViewById(R.id.time);
			viewHolder.status=(TextView) convertview.findViewById(R.id.status);
			viewHolder.timeitem_lay=(LinearLayout) convertview.findViewById(R.id.timeitem_lay);
			viewHolder.isselect=(ImageView) convertview.findViewById(R.id.isselect);
			convertview.setTag(viewHolder);
		}
		viewHolder.time.setText(mList.get(postion).getDate()+"  "+mList.get(postion).getTime());
		// A slot counts as closed only when is_open is exactly "0"; null or any other value is
		// treated as open. For closed slots the row layout is made clickable, so it consumes
		// touches over its area and the ListView item click does not fire there.
		if (mList.get(postion).getIs_open()!=null&&mList.get(postion).getIs_open().equals("0")) {
			viewHolder.status.setVisibility(View.VISIBLE);
			viewHolder.timeitem_lay.setBackgroundColor(mContext.getResources().getColor(R.color.gray_light));
			viewHolder.timeitem_lay.setClickable(true);
		}else {
			viewHolder.status.setVisibility(View.GONE);
			viewHolder.timeitem_lay.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			viewHolder.timeitem_lay.setClickable(false);
		}
		// Both branches set the tick's visibility because the row may be recycled from a selected
		// slot.
		if (mList.get(postion).isSelect()) {
			viewHolder.isselect.setVisibility(View.VISIBLE);
		}else {
			viewHolder.isselect.setVisibility(View.GONE);
		}
		return convertview;
	}

}
