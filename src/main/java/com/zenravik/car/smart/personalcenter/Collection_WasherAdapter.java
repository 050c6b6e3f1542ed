/*
 * Renders each saved washer as a row with name, level label, service count, rating text, stars and
 * avatar. It reads the list it was given by reference, so the owning screen changes rows by
 * editing that list and notifying. getView reuses recycled rows through a ViewHolder kept in each
 * view's tag and refills every field on each call.
 */
package com.zenravik.car.smart.personalcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.zenravik.car.smart.R;
import com.zenravik.car.smart.bean.Collection_Washer;

import java.util.List;

public class Collection_WasherAdapter extends BaseAdapter {

	private Context mContext;
	private List<Collection_Washer> mList;
	/**
	 * Loads each avatar into its ImageView.
	 */
	private BitmapUtils bitmapUtils;

	public Collection_WasherAdapter(Context mContext, List<Collection_Washer> mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		bitmapUtils = new BitmapUtils(mContext);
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
		// The row id is just the position, so ids do not stay stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		ViewHolder holder;
		if (convertview != null) {
			// A recycled row already carries its holder from creation, so the child views are not
			// looked up again.
			holder = (ViewHolder) convertview.getTag();
		} else {
			holder = new ViewHolder();
			convertview = LayoutInflater.from(mContext).inflate(
					R.layout.item_collection_washer, null);
			holder.washername = (TextView) convertview
					.findViewById(R.id.washername);
			holder.washer_lelve = (TextView) convertview
					.findViewById(R.id.washer_lelve);
			holder.ratingbarcounts = (TextView) convertview
					.findViewById(R.id.ratingbarcounts);
			holder.counts = (TextView) convertview.findViewById(R.id.counts);
			holder.washer_image = (ImageView) convertview
					.findViewById(R.id.washer_image);
			holder.ratingbar_washer = (RatingBar) convertview
					.findViewById(R.id.ratingbar_washer);
			convertview.setTag(holder);
		}
		holder.washername.setText(mList.get(position).getWasher_name());
		// Levels "1" to "3" get fixed labels; any other value, for example "4", becomes "4级师傅".
		if(mList.get(position).getLevel().equals("1")){
			holder.washer_lelve.setText("初级师傅");
		}else if(mList.get(position).getLevel().equals("2")){
			holder.washer_lelve.setText("中级师傅");
		}else if(mList.get(position).getLevel().equals("3")){
			holder.washer_lelve.setText("高级师傅");
		}else{
			holder.washer_lelve.setText(mList.get(position).getLevel()+"级师傅");
		}
		holder.counts.setText("服务次数:" + mList.get(position).getTimes()+"次");
		holder.ratingbarcounts.setText(mList.get(position).getGrade());
		// A null or empty grade shows 5 stars by default; "4.5" shows 4.5 stars.
		if (mList.get(position).getGrade() != null
				&& !mList.get(position).getGrade().equals("")) {
			holder.ratingbar_washer.setRating(Float.parseFloat(mList.get(
					position).getGrade()));
		} else {
			holder.ratingbar_washer.setRating(5.0f);
		}
		// Both branches set the image, so a recycled row never keeps the previous washer's
		// picture.
		if (mList.get(position).getAvatar() != null) {
			bitmapUtils.display(holder.washer_image, mList.get(position)
					.getAvatar());
		} else {
			holder.washer_image.setImageResource(R.drawable.icon);
		}
		return convertview;
	}

	class ViewHolder {
		/** 师傅姓名 */
		TextView washername;

		/** 师傅级别 */
		TextView washer_lelve;

		/** 评分 */
		TextView ratingbarcounts;

		/**服务次数*/
		TextView counts;
		
		ImageView washer_image;

		/** 技师评级的评级 */
		RatingBar ratingbar_washer;
	}

}
