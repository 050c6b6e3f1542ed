/*
 * Adapter for a brand's model list, one row per CarBrand showing only its getName text. It holds
 * the caller's list by reference, so changes there appear after notifyDataSetChanged.
 */
package com.zenravik.car.smart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenravik.car.smart.lettersort.CarBrand;

import java.util.List;

/**
 * 某品牌下的车型列表 ("品牌  车型").
 */
public class SelectCarModleAdapter extends BaseAdapter {
	private List<CarBrand> mList;
	private Context mContext;

	public SelectCarModleAdapter(List<CarBrand> mList, Context mContext) {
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
		// Position serves as the id, so ids shift when items are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row brings the holder stored in its tag, so findViewById runs once per row
		// view.
		if (convertview != null) {
			holder = (ViewHolder) convertview.getTag();
		} else {
			holder = new ViewHolder();
			convertview = LayoutInflater.from(mContext).inflate(R.layout.item_selectchildcarbrand, null);
			holder.name = (TextView) convertview.findViewById(R.id.name);
			convertview.setTag(holder);
		}
		holder.name.setText(mList.get(position).getName());
		return convertview;
	}

	class ViewHolder {
		TextView name;// 车型名称
	}
}
