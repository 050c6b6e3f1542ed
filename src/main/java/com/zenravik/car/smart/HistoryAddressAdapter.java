/*
 * Adapter that shows saved addresses, one row per Address_new, with a tick on rows whose isselect
 * flag is set. It keeps the caller's list by reference, not a copy, so the caller changes items or
 * selection in that list and then calls notifyDataSetChanged to redraw.
 */
package com.zenravik.car.smart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenravik.car.smart.bean.Address_new;

import java.util.List;

/**
 * 我的地址簿 (车辆停放地址) 列表, 选中的地址打勾.
 */
public class HistoryAddressAdapter extends BaseAdapter {
	private Context mContext;
	private List<Address_new> mList;

	public HistoryAddressAdapter(Context mContext, List<Address_new> mList) {
		this.mContext = mContext;
		this.mList = mList;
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
		// Row position doubles as the id, so ids shift when items are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its ViewHolder in its tag, stored below when the row was
		// first inflated, so findViewById runs once per row view.
		if (convertview != null) {
			holder = (ViewHolder) convertview.getTag();
		} else {
			holder = new ViewHolder();
			convertview = LayoutInflater.from(mContext).inflate(R.layout.item_historyaddress, null);
			holder.address = (TextView) convertview.findViewById(R.id.address);
			holder.addressdetails = (TextView) convertview.findViewById(R.id.addressdetails);
			holder.isselect = (ImageView) convertview.findViewById(R.id.isselect);
			convertview.setTag(holder);
		}
		Address_new address = mList.get(position);
		holder.address.setText(address.getWash_addr());// 地址
		holder.addressdetails.setText(address.getWash_info());// 详细位置
		if (address.isIsselect()) {
			holder.isselect.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the tick's space so the text does not shift; both branches are
			// needed because a reused row keeps whatever visibility it had last.
			holder.isselect.setVisibility(View.INVISIBLE);
		}
		return convertview;
	}

	class ViewHolder {
		TextView address;// 地址
		TextView addressdetails;// 详细位置
		ImageView isselect;// 是否选中
	}
}
