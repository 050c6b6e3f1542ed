/*
 * Binds each HistoryAddress from the caller's list to a row with two texts and a tick image. The
 * list is held by reference, so setting an address's flag and calling notifyDataSetChanged redraws
 * the ticks. Rows are reused through the tagged ViewHolder.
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
import com.zenravik.car.smart.bean.HistoryAddress;

import java.util.List;

/**
 * 历史洗车地址列表, 选中的地址打勾.
 */
public class HistoryAddressAdapter extends BaseAdapter {
	private List<HistoryAddress> mList;
	private Context mContext;

	public HistoryAddressAdapter(List<HistoryAddress> mList, Context mContext) {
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
			// A null parent means the row root's layout parameters are not applied.
			convertview = LayoutInflater.from(mContext).inflate(R.layout.item_historyaddress, null);
			holder.address = (TextView) convertview.findViewById(R.id.address);
			holder.addressdetails = (TextView) convertview.findViewById(R.id.addressdetails);
			holder.isselect = (ImageView) convertview.findViewById(R.id.isselect);
			convertview.setTag(holder);
		}
		HistoryAddress address = mList.get(position);
		holder.address.setText(address.getWash_addr());// 洗车点地址
		holder.addressdetails.setText(address.getWash_info());// 洗车点名称
		// Visibility is set in both branches because a recycled row may still show the previous
		// item's tick.
		if (address.isIsselect()) {
			holder.isselect.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the tick's space, so the row text stays aligned
			// whether or not the row is selected.
			holder.isselect.setVisibility(View.INVISIBLE);
		}
		return convertview;
	}

	class ViewHolder {
		TextView address;
		TextView addressdetails;
		ImageView isselect;
	}
}
