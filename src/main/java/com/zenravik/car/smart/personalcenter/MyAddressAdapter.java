package com.zenravik.car.smart.personalcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenravik.car.smart.R;
import com.zenravik.car.smart.bean.Address_new;

import java.util.List;

/**
 * 常用地址 (我的地址簿) 列表.
 */
public class MyAddressAdapter extends BaseAdapter {
	private List<Address_new> mList;
	private Context mContext;

	public MyAddressAdapter(List<Address_new> mList, Context mContext) {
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
			convertview = LayoutInflater.from(mContext).inflate(R.layout.item_address, null);
			holder.address = (TextView) convertview.findViewById(R.id.address);
			holder.addressdetails = (TextView) convertview.findViewById(R.id.addressdetails);
			convertview.setTag(holder);
		}
		Address_new address = mList.get(position);
		holder.address.setText(address.getWash_addr());// 地址
		holder.addressdetails.setText(address.getWash_info());// 详细位置
		return convertview;
	}

	class ViewHolder {
		TextView address;
		TextView addressdetails;
	}
}
