package com.zenravik.car.smart.personalcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenravik.car.smart.R;
import com.zenravik.car.smart.bean.UserCar;

import java.util.List;

/**
 * 我的爱车列表: 车牌号, 车型, 颜色.
 */
public class MyCarsAdapter extends BaseAdapter {
	private List<UserCar> mList;
	private Context mContext;

	public MyCarsAdapter(List<UserCar> mList, Context mContext) {
		this.mList = mList;
		this.mContext = mContext;
	}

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
		return pos;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		ViewHolder holder;
		if (convertview != null) {
			holder = (ViewHolder) convertview.getTag();
		} else {
			holder = new ViewHolder();
			convertview = LayoutInflater.from(mContext).inflate(R.layout.item_mycar, null);
			holder.carno = (TextView) convertview.findViewById(R.id.carno);
			holder.cartype = (TextView) convertview.findViewById(R.id.cartype);
			holder.cartcolor = (TextView) convertview.findViewById(R.id.cartcolor);
			convertview.setTag(holder);
		}
		UserCar car = mList.get(position);
		holder.carno.setText(car.getCar_no());
		holder.cartype.setText(car.getCar_type());
		holder.cartcolor.setText(car.getCar_color());
		return convertview;
	}

	class ViewHolder {
		TextView carno;// 车牌号
		TextView cartype;// 车型
		TextView cartcolor;// 颜色
	}
}
