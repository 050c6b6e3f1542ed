/*
 * Renders the caller's list of CarNumEdit keys as grid cells. Each cell is a TextView that shows
 * the key's name, with a background chosen from its colour string. Cells are recycled through a
 * tagged ViewHolder, and the background is reset on every call so a reused cell takes the current
 * key's style.
 */
package com.zenravik.car.smart.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenravik.car.smart.R;
import com.zenravik.car.smart.bean.CarNumEdit;

import java.util.List;

/**
 * 车牌键盘: 省份/字母键灰色, 数字键蓝色, 删除键红色.
 */
public class CarNumGridViewAdapter extends BaseAdapter {
	private List<CarNumEdit> mList;
	private Context mContext;

	public CarNumGridViewAdapter(List<CarNumEdit> mList, Context mContext) {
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
			convertview = LayoutInflater.from(mContext).inflate(R.layout.item_carnumedit, null);
			holder.name = (TextView) convertview.findViewById(R.id.name);
			convertview.setTag(holder);
		}
		CarNumEdit numEdit = mList.get(position);
		holder.name.setText(numEdit.getName());
		// Colour matching is exact and case-sensitive. "blue" and "red" pick their own drawables,
		// and anything else, including null or "Blue", gets the grey style.
		if ("blue".equals(numEdit.getColor())) {
			holder.name.setBackgroundResource(R.drawable.btnstyleblueround);
		} else if ("red".equals(numEdit.getColor())) {
			holder.name.setBackgroundResource(R.drawable.btnstylered);
		} else {
			holder.name.setBackgroundResource(R.drawable.btnstylegary);
		}
		return convertview;
	}

	class ViewHolder {
		TextView name;// 键上的字符
	}
}
