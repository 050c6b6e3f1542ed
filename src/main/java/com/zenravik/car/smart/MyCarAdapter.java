/*
 * Feeds a list of the user's cars to a list view. Each row shows the car's number, type and
 * colour, plus a marker that is visible only when the car's isselect flag is set. Rows are
 * recycled through a tagged view holder.
 */
package com.zenravik.car.smart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenravik.car.smart.bean.MyCar;

import java.util.List;

public class MyCarAdapter extends BaseAdapter {

	/**
	 * Keeps a reference to the caller's list, not a copy. Changes the caller makes appear after
	 * notifyDataSetChanged.
	 */
	public MyCarAdapter(List<MyCar> mList, Context mContext) {
		this.mList = mList;
		this.mContext = mContext;
	}

	private List<MyCar> mList;
	private Context mContext;

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int pos) {
		return mList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// Uses the position as the id, so ids change when the list order changes.
		return pos;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		viewholder holder = null;
		// A recycled row already carries its holder in its tag, so findViewById runs only when a
		// row is first inflated.
		if (convertview != null) {
			holder = (viewholder) convertview.getTag();
		} else {
			holder = new viewholder();
			convertview = LayoutInflater.from(mContext).inflate(
					R.layout.item_mycar_new, null);
			holder.carnum = (TextView) convertview.findViewById(R.id.carnum_new);
			holder.carcolor = (TextView) convertview.findViewById(R.id.carcolor);
			holder.carbrand = (TextView) convertview.findViewById(R.id.carbrand);
			holder.isselect = (ImageView) convertview.findViewById(R.id.isselect);

			convertview.setTag(holder);
		}
		holder.carnum.setText(mList.get(position).getCar_no());
		holder.carbrand.setText(mList.get(position).getCar_type());
		holder.carcolor.setText(mList.get(position).getCar_color());

		if (mList.get(position).isIsselect()) {
			holder.isselect.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the marker's space, so rows stay aligned whether or not a car is
			// selected.
			holder.isselect.setVisibility(View.INVISIBLE);
		}
		return convertview;
	}

	class viewholder {
		TextView carnum;
		TextView carbrand;
		TextView carcolor;
		ImageView isselect;
	}
}
