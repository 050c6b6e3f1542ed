/*
 * Renders Services_item_new entries as selectable service rows: name, cost, estimated minutes, a
 * hot or new badge, a checkbox and a link to a detail web page. Rows are recycled through a
 * ViewHolder kept in the view tag, so each optional view is set both visible and hidden by its
 * branches to clear state left by the previous item. The checkbox only reflects isIsselect; this
 * adapter never writes it back.
 */
package com.zenravik.car.smart.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenravik.car.smart.R;
import com.zenravik.car.smart.activity.WebViewActivity;
import com.zenravik.car.smart.bean.Services_item_new;

import java.util.List;

public class ServicesItemAdapter extends BaseAdapter {
	private Context mContext;
	private List<Services_item_new> mItem_news;

	/**
	 * The list is kept by reference; changes made by the owner show after notifyDataSetChanged.
	 */
	public ServicesItemAdapter(Context context,
			List<Services_item_new> item_news) {
		this.mContext = context;
		this.mItem_news = item_news;
	}

	@Override
	public int getCount() {
		return mItem_news.size();
	}

	@Override
	public Object getItem(int position) {
		return mItem_news.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertview, ViewGroup parent) {
		ViewHolder holder;
		if (convertview != null) {
			holder = (ViewHolder) convertview.getTag();
		} else {
			holder = new ViewHolder();
			convertview = LayoutInflater.from(mContext).inflate(
					R.layout.item_services_new, null);
			holder.name = (TextView) convertview.findViewById(R.id.name);
			holder.price = (TextView) convertview.findViewById(R.id.price);
			holder.detailsintrdouce = (TextView) convertview
					.findViewById(R.id.detailsintrdouce);
			holder.time = (TextView) convertview.findViewById(R.id.time);
			holder.hotornew = (ImageView) convertview
					.findViewById(R.id.hotornew);
			holder.isselect = (CheckBox) convertview
					.findViewById(R.id.isselect);
			holder.primaryprice = (TextView) convertview
					.findViewById(R.id.primaryprice);
			holder.huodongprice = (TextView) convertview.findViewById(R.id.huodongprice);
			convertview.setTag(holder);
		}
		holder.name.setText(mItem_news.get(position).getRes_name());
		holder.price.setText(mItem_news.get(position).getRes_cost());
		// cost_reduce counts as present unless it is null, empty, "null", or zero written as "0",
		// "0.0" or "0.00"; for example "5" shows the row as "5元" struck through, while "0.000"
		// would still count as present.
		if (mItem_news.get(position).getCost_reduce() != null
				&& !mItem_news.get(position).getCost_reduce().equals("")
				&& !mItem_news.get(position).getCost_reduce().equals("null")
				&& !mItem_news.get(position).getCost_reduce().equals("0") 
				&& !mItem_news.get(position).getCost_reduce().equals("0.0") 
				&& !mItem_news.get(position).getCost_reduce().equals("0.00")) {
			holder.primaryprice.setVisibility(View.VISIBLE);
			holder.huodongprice.setVisibility(View.VISIBLE);
			holder.primaryprice.setText(mItem_news.get(position)
					.getCost_reduce() + "元");
			// setFlags replaces the paint's flags with strike-through only; the flag stays on a
			// recycled row, but the else branch hides the view.
			holder.primaryprice.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);

		} else {
			holder.primaryprice.setVisibility(View.GONE);
			holder.huodongprice.setVisibility(View.GONE);		}
		// Shown in brackets as minutes, for example 30 becomes "(约30分钟)".
		holder.time.setText("(约" + mItem_news.get(position).getRes_time() + "分钟)");
		// A hot item shows only the hot badge even if is_new is also "1".
		if (mItem_news.get(position).getIs_hot() != null
				&& mItem_news.get(position).getIs_hot().equals("1")) {
			holder.hotornew.setVisibility(View.VISIBLE);
			holder.hotornew.setImageResource(R.drawable.hot2x);
		} else if (mItem_news.get(position).getIs_new() != null
				&& mItem_news.get(position).getIs_new().equals("1")) {
			holder.hotornew.setVisibility(View.VISIBLE);
			holder.hotornew.setImageResource(R.drawable.new2x);

		} else {
			holder.hotornew.setVisibility(View.GONE);
		}
		holder.isselect.setChecked(mItem_news.get(position).isIsselect());

		// The listener is reset on every bind so a recycled row opens the detail_url of its
		// current position.
		holder.detailsintrdouce.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("web", mItem_news.get(position).getDetail_url());
				// Starting an activity from a non-Activity context requires a new task, and
				// mContext may not be an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		});

		return convertview;
	}

	class ViewHolder {// adpater的ui界面初始化
		CheckBox isselect;
		TextView name;
		TextView price;
		TextView time;
		TextView detailsintrdouce;
		ImageView hotornew;
		TextView primaryprice;
		TextView huodongprice;
	}

}
