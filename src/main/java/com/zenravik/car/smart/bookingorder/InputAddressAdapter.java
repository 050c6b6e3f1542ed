/*
 * Adapts a list of Baidu address suggestions to a ListView and shows each suggestion's key text in
 * one TextView per row. The list is held by reference, so the caller changes its contents and
 * calls notifyDataSetChanged to refresh. Rows are recycled through the ViewHolder stored in each
 * view's tag.
 */
package com.zenravik.car.smart.bookingorder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.sug.SuggestionResult;
import com.zenravik.car.smart.R;

import java.util.List;

/**
 * 输入地址时的联想地址列表 (百度地址建议).
 */
public class InputAddressAdapter extends BaseAdapter {
	private List<SuggestionResult.SuggestionInfo> mList;
	private Context mContext;

	public InputAddressAdapter(List<SuggestionResult.SuggestionInfo> mList, Context mContext) {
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
		// A recycled row already carries its holder in its tag, so findViewById runs only when a
		// row is first inflated.
		if (convertview != null) {
			holder = (ViewHolder) convertview.getTag();
		} else {
			holder = new ViewHolder();
			convertview = LayoutInflater.from(mContext).inflate(R.layout.item_inputaddress, null);
			holder.address = (TextView) convertview.findViewById(R.id.address);
			convertview.setTag(holder);
		}
		holder.address.setText(mList.get(position).key);// 联想地址
		return convertview;
	}

	class ViewHolder {
		TextView address;
	}
}
