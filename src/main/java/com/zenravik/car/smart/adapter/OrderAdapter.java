/*
 * Binds OrderBean records to list rows and wires the clicks of two buttons in each row. The text,
 * colour and background of those buttons are chosen from the order's washer id, order type and
 * status. Binding and clicking are linked through the bean itself: getView writes a button-type
 * code into each bean, and the right-hand button later forwards that code when it opens the detail
 * screen. The left-hand button routes by status to a comment screen, to a cancel confirmation
 * handled by the hosting MYOrderListActivity, or to a phone dial; the right-hand one opens payment
 * or details. setData swaps the whole list and redraws.
 */
package com.zenravik.car.smart.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenravik.car.smart.R;
import com.zenravik.car.smart.activity.AddOrderCommentActivity;
import com.zenravik.car.smart.activity.MYOrderListActivity;
import com.zenravik.car.smart.bean.OrderBean;
import com.zenravik.car.smart.order.MainPayToolsActivity;
import com.zenravik.car.smart.util.ImageManager2;
import com.zenravik.car.smart.util.LogUtil;
import com.zenravik.car.smart.wxapi.WXEntryActivity;

import java.util.ArrayList;

public class OrderAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<OrderBean> lists;
	private int layout;
	/**
	 * Kept apart from the Context because it launches screens and dialogs and is cast to
	 * MYOrderListActivity when cancelling.
	 */
	private Activity activity;

	/**
	 * The activity must be a MYOrderListActivity whenever a row can be cancelled, since both
	 * cancel dialogs cast it to that class.
	 */
	public OrderAdapter(Activity activity, Context context,
			ArrayList<OrderBean> arrLists, int layoutId) {
		this.activity = activity;
		inflater = LayoutInflater.from(context);
		this.lists = arrLists;
		this.layout = layoutId;
	}

	/**
	 * Replaces the list reference rather than copying its entries, then notifies the view so every
	 * visible row is bound again.
	 */
	public void setData(ArrayList<OrderBean> arrLists) {
		this.lists = arrLists;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	/**
	 * Ids come from the bean's hashCode rather than from the position.
	 */
	@Override
	public long getItemId(int position) {
		return lists.get(position).hashCode();
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder caches only the icon view; the other views are looked up again on every call.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(layout, null);
			holder.iv_order_icon = (ImageView) convertView
					.findViewById(R.id.iv_order_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TextView tv_order_id = (TextView) convertView
				.findViewById(R.id.tv_order_id);// 订单号
		TextView tv_driver_name = (TextView) convertView
				.findViewById(R.id.tv_driver_name);// 司机
		TextView tv_car_num = (TextView) convertView
				.findViewById(R.id.tv_car_num);// 车牌号
		TextView tv_amount = (TextView) convertView
				.findViewById(R.id.tv_amount);// 订单金额
		Button btn_order_1 = (Button) convertView
				.findViewById(R.id.btn_order_1);// 订单左按钮
		Button btn_order_2 = (Button) convertView
				.findViewById(R.id.btn_order_2);// 订单右按钮
		// Clears any background left from the order this view last showed; branches below that set
		// none, such as SERVER or COMMENT, leave the left button without one.
		btn_order_1.setBackgroundResource(0);// 下面可设置
		final OrderBean bean = lists.get(position);
		tv_order_id.setText(bean.getOrderId());// 订单号
		// Visibility is set in both branches because a recycled view may still be hidden or shown
		// from an earlier order.
		if (bean.getDriverName() != null) {
			tv_driver_name.setVisibility(View.VISIBLE);
			tv_driver_name.setText(bean.getDriverName());// 司机姓名
		} else {
			tv_driver_name.setVisibility(View.GONE);
		}
		if (bean.getCarNum() != null) {
			tv_car_num.setVisibility(View.VISIBLE);
			tv_car_num.setText(bean.getCarNum());// 车牌号码
		} else {
			tv_car_num.setVisibility(View.GONE);
		}
		tv_amount.setText(bean.getAmount());

		// The cached icon view, the bean's avatar value, R.drawable.icon and two values of 100 are
		// handed to ImageManager2 for display.
		ImageManager2.from(activity).displayImage(holder.iv_order_icon,
				bean.getAvatar(), R.drawable.icon, 100, 100);

		// Every bind resets the code to "0" before the branches pick one, so a bean whose status
		// matches no branch keeps "0". For example, washer id "12" with status "PAY" gives "4",
		// while washer id "0" with a BOOK order type and status "PAY" gives "3".
		bean.setBtnType("0");
		// A washer id of "0" sends the order to the else branch; any other value, null included,
		// is treated as having a washer.
		if (!"0".equals(bean.getWashId())) {
			// 有洗车工
			if (bean.getStatus().equals("NOT_PAY")) {
				bean.setBtnType("1");
				btn_order_1.setText("取消订单");
				btn_order_1.setBackgroundResource(R.drawable.bg_order_cancel);
				LogUtil.printInfo(bean.getOrderType());
				btn_order_1.setTextColor(0xFFB58D64);

				btn_order_2.setText("前往支付");
				btn_order_2.setBackgroundResource(R.drawable.bg_order_pay);
				btn_order_2.setTextColor(0xFFFFA60A);
			} else if (bean.getStatus().equals("PAY")) {
				bean.setBtnType("4");
				btn_order_1.setText("有急事取消");
				btn_order_1.setTextColor(0xFFFE4444);
				btn_order_1.setBackgroundResource(R.drawable.bg_order_must_cancel);

				btn_order_2.setText("查看详情");
				btn_order_2.setTextColor(0xFF4691FF);
				btn_order_2.setBackgroundResource(R.drawable.bg_order_detail);
				// 正在服务中
			} else if (bean.getStatus().equals("SERVER")) {
				bean.setBtnType("8");
				btn_order_1.setTextColor(0xFF44DA44);
				btn_order_1.setText("正在服务中");

				btn_order_2.setText("查看详情");
				btn_order_2.setTextColor(0xFF4691FF);
				btn_order_2.setBackgroundResource(R.drawable.bg_order_detail);
			} else if (bean.getStatus().equals("FINISH")) {
				bean.setBtnType("2");
				btn_order_1.setText("我要评价");
				btn_order_1.setTextColor(0xFFFF8400);
				btn_order_1
						.setBackgroundResource(R.drawable.bg_order_comment);

				btn_order_2.setText("查看详情");
				btn_order_2.setTextColor(0xFF4691FF);
				btn_order_2.setBackgroundResource(R.drawable.bg_order_detail);
			} else if (bean.getStatus().equals("COMMENT")) {
				bean.setBtnType("6");
				btn_order_1.setText("已做出评价");
				btn_order_1.setTextColor(0xFF44DA44);

				btn_order_2.setText("查看详情");
				btn_order_2.setTextColor(0xFF4691FF);
				btn_order_2.setBackgroundResource(R.drawable.bg_order_detail);
			} else if (bean.getStatus().equals("CANCEL")) {
				bean.setBtnType("5");
				btn_order_1.setTextColor(0xFFB58D64);
				btn_order_1.setText("订单已取消");

				btn_order_2.setText("查看详情");
				btn_order_2.setTextColor(0xFF4691FF);
				btn_order_2.setBackgroundResource(R.drawable.bg_order_detail);
			} else if (bean.getStatus().equals("REFUNDED")) {
				bean.setBtnType("7");
				btn_order_1.setTextColor(0xFFB58D64);
				btn_order_1.setText("退款成功");

				btn_order_1.setTextColor(0xFF44DA44);

				btn_order_2.setText("查看详情");
				btn_order_2.setTextColor(0xFF4691FF);
				btn_order_2.setBackgroundResource(R.drawable.bg_order_detail);
			} else if (bean.getStatus().equals("REFUNDING")) {
				btn_order_1.setTextColor(0xFFFF8502);
				bean.setBtnType("5");
				btn_order_1.setText("退款流程中");

				btn_order_2.setText("查看详情");
				btn_order_2.setTextColor(0xFF4691FF);
				btn_order_2.setBackgroundResource(R.drawable.bg_order_detail);
			}
		} else {
			// 洗车工为空
			if (bean.getOrderType().contains("BOOK")) {
				if (bean.getStatus().equals("PAY")) {
					// 已支付 等待服务
					bean.setBtnType("3");
					btn_order_1.setText("取消并退款");
					btn_order_1.setTextColor(0xFFFE4444);
					btn_order_1
							.setBackgroundResource(R.drawable.bg_order_must_cancel);

					btn_order_2.setText("查看详情");
					btn_order_2.setTextColor(0xFF4691FF);
					btn_order_2.setBackgroundResource(R.drawable.bg_order_detail);
				} else if (bean.getStatus().equals("NOT_PAY")) {
					bean.setBtnType("1");
					btn_order_1.setText("取消订单");
					btn_order_1
							.setBackgroundResource(R.drawable.bg_order_cancel);
					LogUtil.printInfo(bean.getOrderType());
					btn_order_1.setTextColor(0xFFB58D64);

					btn_order_2.setText("前往支付");
					btn_order_2
							.setBackgroundResource(R.drawable.bg_order_pay);
					btn_order_2.setTextColor(0xFFFFA60A);
				} else if (bean.getStatus().equals("CANCEL")) {
					btn_order_1.setTextColor(0xFFB58D64);
					// Unlike the other branches, this one gives the left button a transparent
					// background colour instead of a drawable.
					btn_order_1.setBackgroundColor(Color.TRANSPARENT);
					bean.setBtnType("5");
					btn_order_1.setText("订单已取消");

					btn_order_2.setText("查看详情");
					btn_order_2.setTextColor(0xFF4691FF);
					btn_order_2.setBackgroundResource(R.drawable.bg_order_detail);

				} else if (bean.getStatus().equals("REFUNDING")) {
					btn_order_1.setTextColor(0xFFFF8502);
					bean.setBtnType("5");
					btn_order_1.setText("退款流程中");
					btn_order_2.setText("查看详情");
					btn_order_2.setTextColor(0xFF4691FF);
					btn_order_2.setBackgroundResource(R.drawable.bg_order_detail);
				}
			}

		}

		// Button订单按钮事件
		btn_order_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener reads the bean's status at click time, not the code chosen during
				// binding. Only FINISH, any status containing NOT_PAY, and PAY do anything, so
				// clicks on other statuses are ignored.
				if (bean.getStatus().equals("FINISH")) {
					// 评价订单
					Intent intent = new Intent(activity,
							AddOrderCommentActivity.class);
					intent.putExtra("washerId", bean.getWashId());
					intent.putExtra("orderId", bean.getOrderId());
					activity.startActivity(intent);
				} else if (bean.getStatus().contains("NOT_PAY")) {
					// 确定取消
					new AlertDialog.Builder(activity)
							.setMessage("您确定要取消订单")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										// Cancelling an unpaid order is delegated to the hosting
										// activity's isUsestock with the order id; the adapter
										// itself changes neither the bean nor the list.
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											((MYOrderListActivity) activity)
													.isUsestock(bean
															.getOrderId());

										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).show();
				} else if (bean.getStatus().equals("PAY")) {
					new AlertDialog.Builder(activity)
							.setMessage("真的要残忍的取消么？")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// A paid order with no washer goes through the same
											// cancel path as an unpaid one. Once a washer is set,
											// confirming only opens the dialer on the bean's
											// mobile number; ACTION_DIAL prefills the number and
											// does not place the call.
											if ("0".equals(bean.getWashId())) {
												((MYOrderListActivity) activity)
														.isUsestock(bean
																.getOrderId());
											} else {
												Uri uri = Uri.parse("tel:"
														+ bean.getMobile());
												Intent call = new Intent(
														Intent.ACTION_DIAL, uri);
												activity.startActivity(call);

											}

										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).show();
				}

			}
		});
		// Button第二个按钮事件
		btn_order_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent;
				// NOT_PAY opens the payment screen with the amount under "pay". Every other status
				// opens WXEntryActivity with the btnType code written during getView, so this
				// listener relies on getView having bound the bean first. Both intents carry the
				// order id.
				if (bean.getStatus().equals("NOT_PAY")) {
					intent = new Intent(activity, MainPayToolsActivity.class);
					intent.putExtra("pay", bean.getAmount());
				} else {
					intent = new Intent(activity, WXEntryActivity.class);
					intent.putExtra("btnType", bean.getBtnType());
				}
				intent.putExtra("orderId", bean.getOrderId());
				activity.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Attached to each newly inflated row with setTag so that recycled rows reuse the icon view
	 * already found.
	 */
	private final class ViewHolder {
		ImageView iv_order_icon;
		private TextView tv_order_id;// 订单号
		private TextView tv_driver_name;// 司机
		private TextView tv_car_num;// 车牌号
		private TextView tv_amount;// 订单金额
		private Button btn_order_1;// 订单左按钮
		private Button btn_order_2;// 订单右按钮
	}
}
