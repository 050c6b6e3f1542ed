/*
 * Feeds a list of Coupon objects into a list view, one row per coupon, in list order. getView
 * reuses recycled rows through a ViewHolder stored as the row's tag, so the four child-view
 * lookups run only when a row is first inflated. Each bound row shows the coupon value and the
 * expiry date. It also shows a status label whose text and background are chosen from the coupon's
 * overdue flag.
 */
package com.zenravik.car.smart.personalcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenravik.car.smart.R;
import com.zenravik.car.smart.bean.Coupon;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyCouponsAdapter extends BaseAdapter{
	private List<Coupon> mList ;
	private LayoutInflater inflater;
	private Context mContext;
	private String currentdate;
	/**
	 * The list is held, not copied, so getCount and getView read whatever it contains at the
	 * moment they are called.
	 */
	public MyCouponsAdapter(List<Coupon> mList,Context mContext){
		this.mList=mList;
		this.mContext=mContext;
		inflater=LayoutInflater.from(mContext);
		//获取当前日期
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
		currentdate = df.format(new Date());
	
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// A recycled row already carries its ViewHolder as its tag, set below when that row was
		// first built.
		if(convertView!=null){
			holder=(ViewHolder) convertView.getTag();
		}else{
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.item_mycoupons, null);
			
			holder.coupon=(TextView) convertView.findViewById(R.id.coupons);
			holder.money=(TextView) convertView.findViewById(R.id.money);
			holder.outtime=(TextView) convertView.findViewById(R.id.outtime);
			holder.status=(TextView) convertView.findViewById(R.id.status);
			convertView.setTag(holder);
		}
		Coupon coupon=mList.get(position);
		holder.money.setText(coupon.getCoupon_value());
		String outtime = coupon.getOut_date();
		holder.outtime.setText(outtime);
		
		// Only the exact string "0" picks the grey style with the stacked inactive label; null or
		// any other value, such as "1", shows the blue usable label.
		if(mList.get(position).getIs_Be_overdue()!= null && mList.get(position).getIs_Be_overdue().equals("0")){
			holder.status.setText("无\n效");
			holder.status.setBackgroundResource(R.drawable.btnstylegary);
		}else{
			holder.status.setText("使\n用");
			holder.status.setBackgroundResource(R.drawable.btnstyleblueround);
		}
		return convertView;
	}
	private class ViewHolder{
		private TextView coupon;
		private TextView outtime;
		private TextView status;
		private TextView money;
	}

}
