/*
 * Draws each order of a shared list as one row of an order list and turns the row's buttons into
 * screen launches or favorite requests. getView fills a recycled row through its ViewHolder,
 * choosing labels, colors and visibility from the order's status, reward flag and favorite flag.
 * The click handlers then read a button's current text back to decide what to open, so the label
 * is the only state carried from drawing to clicking. The favorite methods post a signed request,
 * change is_collect on the order inside the caller's list and call notifyDataSetChanged so the row
 * redraws with the new label.
 */
package com.zenravik.car.smart.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.zenravik.car.smart.CancleOrderActivity;
import com.zenravik.car.smart.PayActivity;
import com.zenravik.car.smart.R;
import com.zenravik.car.smart.activity.OrderCommentActivity;
import com.zenravik.car.smart.bean.Ordder_servicesitem_child;
import com.zenravik.car.smart.bean.Order_List;
import com.zenravik.car.smart.commonucs.UCS;
import com.zenravik.car.smart.http.HttpUtils_volley;
import com.zenravik.car.smart.tools.SignUtils;
import com.zenravik.car.smart.tools.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderListAdapter extends BaseAdapter {
	/**
	 * The caller's own list object, not a copy; getView and every click handler index it by row
	 * position at the moment they run.
	 */
	private List<Order_List> mList;
	private Context mContext;
	/**
	 * Created once per adapter, so every row loads its avatar through the same instance.
	 */
	private BitmapUtils bitmapUtils;
	/**
	 * Used for shared preferences, HTTP posts and toasts, and to start the cancel screen; mContext
	 * serves inflation, resources and the other screen launches.
	 */
	private Activity activity;

	public MyOrderListAdapter(List<Order_List> mList, Context mContext,
			Activity activity) {
		super();
		this.mList = mList;
		this.mContext = mContext;
		this.activity = activity;
		this.bitmapUtils = new BitmapUtils(mContext);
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
		// The id is just the position, so it names a different order once the list is cleared and
		// refilled.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Final so the click listeners created below can read this row's labels when they are
		// clicked.
		final ViewHolder holder;
		// A recycled row keeps every text, color and visibility from the order it last showed, so
		// each branch below has to set every property it relies on.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_order, null);
			holder.washerimageview = (ImageView) convertView
					.findViewById(R.id.washerimageview);
			holder.ordernum = (TextView) convertView.findViewById(R.id.ordernum);
			holder.orderstatus = (TextView) convertView
					.findViewById(R.id.orderstatus);
			holder.washername = (TextView) convertView
					.findViewById(R.id.washername);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.serviceitem = (TextView) convertView
					.findViewById(R.id.serviceitem);
			holder.collectiontv = (TextView) convertView
					.findViewById(R.id.collectiontv);
			holder.money = (TextView) convertView.findViewById(R.id.money);
			holder.leftbtn = (TextView) convertView.findViewById(R.id.leftbtn);
			holder.rightbtn = (TextView) convertView.findViewById(R.id.rightbtn);
			holder.collectionimg = (ImageView) convertView
					.findViewById(R.id.collectionimg);
			holder.collection_lay = (LinearLayout) convertView
					.findViewById(R.id.collection_lay);
			holder.isreward = (TextView) convertView.findViewById(R.id.isreward);

			// The tag keeps the holder so a recycled row skips the findViewById lookups.
			convertView.setTag(holder);
		}

		final Order_List order_List = mList.get(position);
		// A null order leaves the row as recycled, but the listeners below are still attached to
		// it.
		if (order_List != null) {
			bitmapUtils.display(holder.washerimageview,
					order_List.getAvatar());
			holder.ordernum.setText(order_List.getOrder_id());
			holder.orderstatus.setText(order_List.getOrderStatusName());
			holder.washername.setText(order_List.getWasher_name());
			holder.time.setText(order_List.getBook_time_area());
			holder.money.setText(order_List.getOrder_pay());
			List<Ordder_servicesitem_child> childs = order_List.getResource();
			// Service names are joined with no separator: names "Wash" and "Wax" show as
			// "WashWax"; an empty resource list shows empty text.
			String valuse = "";
			for (int i = 0; i < childs.size(); i++) {
				valuse += childs.get(i).getRes_name();
			}
			holder.serviceitem.setText(valuse);
			// A washer_id of exactly "0" hides the favorite controls; a null washer_id takes the
			// else branch and shows them.
			if (order_List.getWasher_id() != null
					&& order_List.getWasher_id().equals("0")) {
				holder.collectiontv.setVisibility(View.GONE);
				holder.collectionimg.setVisibility(View.GONE);
			} else {
				holder.collectiontv.setVisibility(View.VISIBLE);
				holder.collectionimg.setVisibility(View.VISIBLE);
				// Any is_collect other than "0" gets the remove label; the collection_lay handler
				// compares against the add label to choose which request to send.
				if (order_List.getIs_collect().equals("0")) {
					holder.collectiontv.setText("收藏师傅");
					holder.collectionimg
							.setImageResource(R.drawable.collection_no2x);
				} else {
					holder.collectiontv.setText("取消收藏");
					holder.collectionimg.setImageResource(R.drawable.collect2x);
				}
			}

			// The reward badge appears only for FINISH or COMMENT orders; is_reward "1" shows the
			// done badge, any other value, null included, shows the clickable reward badge.
			if (order_List.getOrder_status().equals("FINISH")
					|| order_List.getOrder_status().equals("COMMENT")) {
				if (order_List.getIs_reward() != null
						&& order_List.getIs_reward().equals("1")) {
					holder.isreward.setVisibility(View.VISIBLE);
					holder.isreward.setText("已打赏");
					holder.isreward.setTextColor(mContext.getResources()
							.getColor(R.color.yellow_gray_bg));
					// A solid color replaces the rounded drawable that a recycled row may still
					// carry from the other branch.
					holder.isreward.setBackgroundColor(mContext.getResources()
							.getColor(R.color.white));

				} else {
					holder.isreward.setVisibility(View.VISIBLE);
					holder.isreward.setText("打赏");
					holder.isreward.setTextColor(mContext.getResources()
							.getColor(R.color.white));
					holder.isreward.setBackground(mContext.getResources()
							.getDrawable(R.drawable.btnstyleyelloround));

				}
			} else {
				holder.isreward.setVisibility(View.GONE);
			}
			// The handler decides by the badge text, so changing either badge string means
			// changing the matching comparison here as well.
			holder.isreward.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// an already rewarded order opens nothing
					if (holder.isreward.getText() != null
							&& holder.isreward.getText().equals("已打赏")) {

					} else if (holder.isreward.getText() != null
							&& holder.isreward.getText().equals("打赏")) {
						Intent intent = new Intent(mContext,
								RewardActivity.class);
						// The flag lets startActivity run from mContext even when it is not an
						// Activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("order_id", mList.get(position)
								.getOrder_id());

						mContext.startActivity(intent);
					}
				}
			});
			// The status picks the left button's label, color and background; in every branch
			// shown the right button gets the details label.
			if (order_List.getOrder_status().equals("NOT_PAY")) {
				holder.leftbtn.setVisibility(View.VISIBLE);
				holder.leftbtn.setText("前往支付");
				holder.leftbtn
						.setBackgroundResource(R.drawable.bg_order_cancel);
				holder.leftbtn.setTextColor(0xFFB58D64);
				holder.rightbtn.setText("查看详情");
				holder.rightbtn
						.setBackgroundResource(R.drawable.bg_order_detail);
				holder.rightbtn.setTextColor(0xFF4691FF);
			} else if (order_List.getOrder_status().equals("PAY")) {
				holder.leftbtn.setText("取消订单");
				holder.leftbtn.setVisibility(View.VISIBLE);
				holder.leftbtn.setTextColor(0xFFFE4444);
				holder.leftbtn
						.setBackgroundResource(R.drawable.bg_order_must_cancel);

				holder.rightbtn.setText("查看详情");
				holder.rightbtn.setTextColor(0xFF4691FF);
				holder.rightbtn
						.setBackgroundResource(R.drawable.bg_order_detail);
			} else if (order_List.getOrder_status().equals("SERVER")) {
				holder.leftbtn.setTextColor(0xFF44DA44);
				holder.leftbtn.setText("服务中");

				holder.leftbtn.setVisibility(View.VISIBLE);
				holder.leftbtn
						.setBackgroundResource(R.drawable.bg_order_must_cancel);

				holder.rightbtn.setText("查看详情");
				holder.rightbtn.setTextColor(0xFF4691FF);
				holder.rightbtn
						.setBackgroundResource(R.drawable.bg_order_detail);
			} else if (order_List.getOrder_status().equals("FINISH")) {
				holder.leftbtn.setText("我要评价");

				holder.leftbtn.setVisibility(View.VISIBLE);
				holder.leftbtn.setTextColor(0xFFFF8400);
				holder.leftbtn
						.setBackgroundResource(R.drawable.bg_order_must_cancel);

				holder.rightbtn.setText("查看详情");
				holder.rightbtn.setTextColor(0xFF4691FF);
				holder.rightbtn
						.setBackgroundResource(R.drawable.bg_order_detail);

			} else if (order_List.getOrder_status().equals("COMMENT")) {
				holder.leftbtn.setText("已评价");

				holder.leftbtn.setVisibility(View.VISIBLE);
				holder.leftbtn.setTextColor(0xFF44DA44);
				holder.leftbtn
						.setBackgroundResource(R.drawable.bg_order_must_cancel);

				holder.rightbtn.setText("查看详情");
				holder.rightbtn.setTextColor(0xFF4691FF);
				holder.rightbtn
						.setBackgroundResource(R.drawable.bg_order_detail);
			} else if (order_List.getOrder_status().equals("CANCEL")) {
				holder.leftbtn.setTextColor(0xFFB58D64);
				holder.leftbtn.setText("已取消");

				holder.leftbtn
						.setBackgroundResource(R.drawable.bg_order_must_cancel);
				// INVISIBLE keeps the left button's space in the layout, unlike GONE.
				holder.leftbtn.setVisibility(View.INVISIBLE);

				holder.rightbtn.setText("查看详情");
				holder.rightbtn.setTextColor(0xFF4691FF);
				holder.rightbtn
						.setBackgroundResource(R.drawable.bg_order_detail);
			} else if (order_List.getOrder_status().equals("REFUNDED")) {
				holder.leftbtn.setTextColor(0xFFB58D64);
				holder.leftbtn.setText("退款成功");

				holder.leftbtn
						.setBackgroundResource(R.drawable.bg_order_must_cancel);
				holder.leftbtn.setVisibility(View.INVISIBLE);
				holder.leftbtn.setTextColor(0xFF44DA44);

				holder.rightbtn.setText("查看详情");
				holder.rightbtn.setTextColor(0xFF4691FF);
				holder.rightbtn
						.setBackgroundResource(R.drawable.bg_order_detail);
			} else if (order_List.getOrder_status().equals("REFUNDING")) {
				holder.leftbtn.setTextColor(0xFFFF8502);
				holder.leftbtn.setText("退款中");

				holder.leftbtn.setVisibility(View.VISIBLE);
				holder.leftbtn
						.setBackgroundResource(R.drawable.bg_order_must_cancel);

				holder.rightbtn.setText("查看详情");
				holder.rightbtn.setTextColor(0xFF4691FF);
				holder.rightbtn
						.setBackgroundResource(R.drawable.bg_order_detail);
			}
		}
		// Dispatches on the right button's current label: the pay label opens PayActivity with
		// coupon and vip flags, the details label opens OrderDetailsActivity, and the review label
		// opens the comment screen.
		holder.rightbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (holder.rightbtn.getText().equals("前往支付")) {
					Intent intent = new Intent(mContext, PayActivity.class);
					intent.putExtra("order_id", mList.get(position)
							.getOrder_id());
					// ishascoupon is true only when is_coupon is exactly "1"; isvip is false only
					// when vipcode is exactly "0", so a null vipcode is sent as true.
					if (mList.get(position).getIs_coupon() != null
							&& mList.get(position).getIs_coupon()
									.equals("1")) {
						intent.putExtra("ishascoupon", true);
					} else {
						intent.putExtra("ishascoupon", false);
					}

					if (mList.get(position).getVipcode() != null
							&& mList.get(position).getVipcode()
									.equals("0")) {
						intent.putExtra("isvip", false);
					} else {
						intent.putExtra("isvip", true);
					}
					intent.putExtra("order_type", "order");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				} else if (holder.rightbtn.getText().equals("查看详情")) {
					Intent intent = new Intent(mContext,
							OrderDetailsActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("order_id", mList.get(position)
							.getOrder_id());
					mContext.startActivity(intent);
				} else if (holder.rightbtn.getText().equals("我要评价")) {
					Intent intent = new Intent(mContext,
							OrderCommentActivity.class);

					intent.putExtra("order_id", mList.get(position)
							.getOrder_id());
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			}
		});

		// Dispatches on the left button's current label: the cancel label opens the cancel screen,
		// the review label opens the comment screen with the order and washer ids, and the pay
		// label opens PayActivity with the same extras as the right button.
		holder.leftbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (holder.leftbtn.getText().equals("取消订单")) {

					Intent intent = new Intent(mContext,
							CancleOrderActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("order_id", mList.get(position)
							.getOrder_id());
					// This screen is started through activity rather than mContext.
					activity.startActivity(intent);
				} else if (holder.leftbtn.getText().equals("我要评价")) {
					Intent intent = new Intent(mContext,
							OrderCommentActivity.class);

					intent.putExtra("order_id", mList.get(position)
							.getOrder_id());
					// Only this review launch passes washer_id; the one on the right button sends
					// just order_id.
					intent.putExtra("washer_id", mList.get(position)
							.getWasher_id());
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				} else if (holder.leftbtn.getText().equals("前往支付")) {
					Intent intent = new Intent(mContext, PayActivity.class);
					intent.putExtra("order_id", mList.get(position)
							.getOrder_id());
					intent.putExtra("order_type", "order");
					if (mList.get(position).getIs_coupon() != null
							&& mList.get(position).getIs_coupon()
									.equals("1")) {
						intent.putExtra("ishascoupon", true);
					} else {
						intent.putExtra("ishascoupon", false);
					}

					if (mList.get(position).getVipcode() != null
							&& mList.get(position).getVipcode()
									.equals("0")) {
						intent.putExtra("isvip", false);
					} else {
						intent.putExtra("isvip", true);
					}
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			}
		});

		// The add label sends an add request; any other text, including the remove label, sends a
		// delete request.
		holder.collection_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (holder.collectiontv.getText().equals("收藏师傅")) {
					CollectionWasher(position);
				} else {
					DeleteCollectWasher(position);
				}
			}
		});

		return convertView;
	}

	/**
	 * Posts the session and washer id to delCollect; on CODE_OK it sets is_collect to "0" and
	 * redraws so the row shows the add label again. Otherwise it shows the server's msg if there
	 * is one, and a reply that fails to parse shows a generic toast.
	 */
	private void DeleteCollectWasher(final int position) {
		Map<String, String> map = new HashMap<>();
		// Reads session_id from the "userinfor" preferences; if it is missing, null goes into the
		// map.
		map.put("userSession", activity.getSharedPreferences("userinfor", Context.MODE_PRIVATE)
				.getString("session_id", null));
		map.put("washerId", mList.get(position).getWasher_id());
		// The sign is computed over the entries already in the map, so any new parameter has to be
		// put before this line to be covered.
		map.put("sign", SignUtils.getSign(map));
		String url = "https://backend.example/App/member/delCollect";
		HttpUtils_volley.postRequest(activity, url, map,
				new HttpUtils_volley.BackJSON() {
					@Override
					public void backjson(String json) {
						try {
							JSONObject jsonObject = new JSONObject(json);
							if (jsonObject.has("code")
									&& jsonObject.getString("code").equals(
											UCS.CODE_OK)) {
								ToastUtils.TextToast(activity, "删除成功");
								mList.get(position).setIs_collect("0");
								// The redraw runs getView again, which reads the changed flag and
								// swaps the label and icon.
								notifyDataSetChanged();
							} else if (jsonObject.has("msg")) {
								ToastUtils.TextToast(activity,
										jsonObject.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtils.TextToast(activity, "数据异常");
						}
					}
				});
	}

	/**
	 * Mirrors DeleteCollectWasher against addCollect; on success it sets is_collect to "1" so the
	 * row switches to the remove label.
	 */
	private void CollectionWasher(final int position) {

		Map<String, String> map = new HashMap<>();
		map.put("userSession", activity.getSharedPreferences("userinfor", Context.MODE_PRIVATE)
				.getString("session_id", null));
		map.put("washerId", mList.get(position).getWasher_id());
		// Signed last, over the session and washer id entries.
		map.put("sign", SignUtils.getSign(map));
		String url = "https://backend.example/App/member/addCollect";
		HttpUtils_volley.postRequest(activity, url, map,
				new HttpUtils_volley.BackJSON() {
					@Override
					public void backjson(String json) {
						try {
							JSONObject jsonObject = new JSONObject(json);
							if (jsonObject.has("code")
									&& jsonObject.getString("code").equals(
											UCS.CODE_OK)) {
								ToastUtils.TextToast(activity, "收藏成功");
								mList.get(position).setIs_collect("1");

								notifyDataSetChanged();

							} else if (jsonObject.has("msg")) {
								ToastUtils.TextToast(activity,
										jsonObject.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtils.TextToast(activity, "数据异常");
						}

					}
				});
	}

	/**
	 * Holds the row's child views, found once when the row is inflated and reused for every later
	 * order drawn in that row.
	 */
	class ViewHolder {
		ImageView washerimageview;
		TextView ordernum;
		TextView orderstatus;
		TextView washername;
		TextView time;
		TextView serviceitem;
		TextView collectiontv;
		TextView money;
		TextView leftbtn;
		TextView rightbtn;
		ImageView collectionimg;
		LinearLayout collection_lay;
		TextView isreward;
	}
}
