package com.zenravik.car.smart.personalcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenravik.car.smart.R;
import com.zenravik.car.smart.bean.CommonAddress;

import java.util.List;

/**
 * 常用地址列表 (旧接口).
 */
public class CommonAddressAdapter extends BaseAdapter {
	private List<CommonAddress> mList;
	private Context mContext;

	public CommonAddressAdapter(List<CommonAddress> mList, Context mContext) {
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
			convertview = LayoutInflater.from(mContext).inflate(R.layout.item_commonaddress, null);
			holder.address = (TextView) convertview.findViewById(R.id.address);
			holder.addressdetails = (TextView) convertview.findViewById(R.id.addressdetails);
			convertview.setTag(holder);
		}
		CommonAddress address = mList.get(position);
		holder.address.setText(address.getWash_addr());// 洗车点地址
		holder.addressdetails.setText(address.getWash_info());// 洗车点名称
		return convertview;
	}

	class ViewHolder {
		TextView address;
		TextView addressdetails;
	}
}
