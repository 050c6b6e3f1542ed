/*
 * Renders SelectTime entries as rows with a selection mark, a time label and a status, recycling
 * rows through a ViewHolder kept in the view tag. The list is held by reference, so its owner
 * changes entries and calls notifyDataSetChanged to redraw.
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
import com.zenravik.car.smart.bean.SelectTime;

import java.util.List;

public class SelectTimeAdapter extends BaseAdapter {
	private List<SelectTime> mList;
	private Context mContext;
	private LayoutInflater inflater;

	public SelectTimeAdapter(List<SelectTime> list, Context context) {
		mList = list;
		mContext = context;
		inflater = LayoutInflater.from(mContext);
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
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(final int position, View convertview, ViewGroup parent) {
		ViewHolder holder;
		if (convertview != null) {
			// A recycled row already carries its holder in the tag, so no view lookups are
			// repeated.
			holder = (ViewHolder) convertview.getTag();
		} else {
			holder = new ViewHolder();
			convertview = LayoutInflater.from(mContext).inflate(R.layout.item_selecttime, null);
			holder.isselect = (ImageView) convertview.findViewById(R.id.isselect);
			holder.time = (TextView) convertview.findViewById(R.id.time);
			holder.status = (TextView) convertview.findViewById(R.id.status);
			convertview.setTag(holder);
		}
		SelectTime selectTime = mList.get(position);
		// INVISIBLE rather than GONE keeps the mark's space, so time labels stay aligned whether
		// or not a row is selected.
		if (null != selectTime && selectTime.isIsselect())
			holder.isselect.setVisibility(View.VISIBLE);
		else
			holder.isselect.setVisibility(View.INVISIBLE);

		if (selectTime.getTime() != null) {
			holder.time.setText(selectTime.getTime());
		}
		// Applied after getTime, so time_str wins when both are set.
		if (selectTime.getTime_str() != null) {
			holder.time.setText(selectTime.getTime_str());
		}
		// An is_use of "0" shows the slot as full in a lighter colour; any other value, null
		// included, clears the status and restores the normal colour, which a recycled row needs.
		if (selectTime.getIs_use() != null && selectTime.getIs_use().equals("0")) {
			holder.status.setText("已排满");
			holder.time.setTextColor(mContext.getResources().getColor(R.color.LIGHT_GRAY));
		} else {
			holder.status.setText("");
			holder.time.setTextColor(mContext.getResources().getColor(R.color.FONT_GRAY));
		}
		return convertview;
	}

	class ViewHolder {// adpater的ui界面初始化
		ImageView isselect;
		TextView time;
		TextView status;
	}

}
