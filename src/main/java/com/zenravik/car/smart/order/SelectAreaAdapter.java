/*
 * Shows each SelectArea's name, with a tick when its isselect flag is true. The adapter does not
 * enforce a single choice; it draws every flag as it finds it. Whoever changes the flags must
 * clear the others before calling notifyDataSetChanged.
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
import com.zenravik.car.smart.bean.SelectArea;

import java.util.List;

/**
 * 区域列表, 单选: 选中的区域打勾.
 */
public class SelectAreaAdapter extends BaseAdapter {
	private List<SelectArea> mList;
	private Context mContext;

	public SelectAreaAdapter(List<SelectArea> mList, Context mContext) {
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
			convertview = LayoutInflater.from(mContext).inflate(R.layout.item_selectarea, null);
			holder.name = (TextView) convertview.findViewById(R.id.name);
			holder.isselect = (ImageView) convertview.findViewById(R.id.isselect);
			convertview.setTag(holder);
		}
		SelectArea area = mList.get(position);
		holder.name.setText(area.getAreaname());
		// Both branches set visibility because a reused row may still carry the tick of the area
		// it showed before. INVISIBLE keeps the row's layout unchanged.
		if (area.isIsselect()) {
			holder.isselect.setVisibility(View.VISIBLE);
		} else {
			holder.isselect.setVisibility(View.INVISIBLE);
		}
		return convertview;
	}

	class ViewHolder {
		TextView name;// 区域名称
		ImageView isselect;// 是否选中
	}
}
