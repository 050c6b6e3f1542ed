/*
 * Binds the caller's Reward_pay list to rows made of a checkbox, a name and an amount. The adapter
 * only displays the isselect flags: multi-selection comes from whatever code changes those flags
 * and calls notifyDataSetChanged. Rows are reused through the tagged ViewHolder.
 */
package com.zenravik.car.smart.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenravik.car.smart.R;
import com.zenravik.car.smart.bean.Reward_pay;

import java.util.List;

/**
 * 打赏项目列表, 可多选.
 */
public class RewardAdapter extends BaseAdapter {
	private List<Reward_pay> mList;
	private Context mContext;

	public RewardAdapter(List<Reward_pay> mList, Context mContext) {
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
			convertview = LayoutInflater.from(mContext).inflate(R.layout.item_reward, null);
			holder.checkBox = (CheckBox) convertview.findViewById(R.id.checkBox);
			holder.name = (TextView) convertview.findViewById(R.id.name);
			holder.money = (TextView) convertview.findViewById(R.id.money);
			convertview.setTag(holder);
		}
		Reward_pay reward = mList.get(position);
		holder.name.setText(reward.getName());// 打赏名称
		// The amount is shown as received with 元 appended, so "5" becomes "5元" and a null amount
		// shows "null元".
		holder.money.setText(reward.getMoney() + "元");// 金额
		// The box is set from isselect on every bind, so a recycled row never keeps another item's
		// tick. No listener is attached here.
		holder.checkBox.setChecked(reward.isIsselect());// 是否选中
		return convertview;
	}

	class ViewHolder {
		CheckBox checkBox;
		TextView name;
		TextView money;
	}
}
