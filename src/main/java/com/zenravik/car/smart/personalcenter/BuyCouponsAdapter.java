/*
 * Backs a list of coupon packages with one row per BuyCoupons entry, reusing inflated rows through
 * a ViewHolder stored in each row's tag. The caller owns the list, and each row shows the entry's
 * count, price, total, selection flag and a usage text built from price and validity.
 */
package com.zenravik.car.smart.personalcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenravik.car.smart.R;
import com.zenravik.car.smart.bean.BuyCoupons;

import java.util.List;

public class BuyCouponsAdapter extends BaseAdapter{
	private List<BuyCoupons> mList;
	private Context mContext;

	public BuyCouponsAdapter(List<BuyCoupons> mList, Context context) {
		this.mList = mList;
		this.mContext = context;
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
		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		ViewHolder holder;

		if (convertview != null) {
			// A recycled row already carries its holder, so findViewById runs only when a row is
			// first inflated.
			holder = (ViewHolder) convertview.getTag();
		} else {
			holder = new ViewHolder();
			convertview = LayoutInflater.from(mContext).inflate(R.layout.item_buycoupons, null);
			holder.ischeck = (CheckBox)convertview.findViewById(R.id.ischeck);
			holder.price = (TextView)convertview.findViewById(R.id.price);
			holder.counts = (TextView)convertview.findViewById(R.id.counts);
			holder.totalprice = (TextView)convertview.findViewById(R.id.totalprice);
			holder.details = (TextView)convertview.findViewById(R.id.details);
			convertview.setTag(holder);
		}
		BuyCoupons buycoupons = mList.get(position);
		// A coupon number of 5 shows as "x5张".
		holder.counts.setText("x"+buycoupons.getCoupon_number()+"张");//数量
		String pricestr = buycoupons.getCoupon_price();
		holder.price.setText(pricestr);//面额，价格
		holder.totalprice.setText(buycoupons.getRes_cost()+"元");//总价
		// The checkbox only mirrors the model flag, and nothing here writes a toggle back to the
		// model.
		holder.ischeck.setChecked(buycoupons.isIsselect());//是否选中
		//优惠券描述，详情
		holder.details.setText("每次使用可从订单中抵扣"+pricestr+"元,有效期为"+buycoupons.getValidity_period()+"天");
		return convertview;
	}

	class ViewHolder {
		CheckBox ischeck;//选择框
		TextView price;//面额，价格
		TextView counts;//数量
		TextView totalprice;//总价
		TextView details;//优惠券描述，详情
	}
}
