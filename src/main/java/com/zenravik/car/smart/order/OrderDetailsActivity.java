/*
 * Shows one car-wash order: every time the screen resumes it posts the order id and a signed
 * session to the server, parses the reply's body into an Order_Details, and fills the washer,
 * order, car, comment and reward views from it. UpdateUI chooses the labels of the two bottom
 * buttons from the order status, and onClick later decides what to launch by comparing those
 * labels, so the label strings act as shared state between the two methods. Collecting or
 * uncollecting the washer posts a request and then fetches the details again, which redraws the
 * collect icon from the server's answer.
 */
package com.zenravik.car.smart.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.zenravik.car.smart.CancleOrderActivity;
import com.zenravik.car.smart.PayActivity;
import com.zenravik.car.smart.R;
import com.zenravik.car.smart.activity.OrderCommentActivity;
import com.zenravik.car.smart.base.BaseActivity;
import com.zenravik.car.smart.bean.Ordder_servicesitem_child;
import com.zenravik.car.smart.bean.Order_Details;
import com.zenravik.car.smart.commonucs.UCS;
import com.zenravik.car.smart.http.HttpUtils_volley;
import com.zenravik.car.smart.tools.BaseDialog;
import com.zenravik.car.smart.tools.SignUtils;
import com.zenravik.car.smart.tools.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 * 
 */
@ContentView(R.layout.activity_order)
public class OrderDetailsActivity extends BaseActivity {
	/**
	 * Read from the launching intent's "order_id" extra and sent with the details request; it is
	 * also passed on to the reward, cancel, comment and pay screens. It stays null if the intent
	 * carried no extras.
	 */
	private String order_id;
	@ViewInject(R.id.washer_image)
	private ImageView washer_image;// 清洗师图像头像
	@ViewInject(R.id.washername)
	private TextView washername;// 清洗师姓名
	@ViewInject(R.id.washer_lelve)
	private TextView washer_lelve;// 清洗师级别
	@ViewInject(R.id.washtimes)
	private TextView washtimes;// 服务次数
	@ViewInject(R.id.ratingbar_washer)
	private RatingBar ratingbar_washer;// 清洗师分数
	@ViewInject(R.id.ratingbarcounts)
	private TextView ratingbarcounts;
	@ViewInject(R.id.collection_image)
	private ImageView collection_image;
	@ViewInject(R.id.collection_tv)
	private TextView collection_tv;// 收藏
	@ViewInject(R.id.washer_tel)
	private TextView washer_tel;// 清洗师电话

	@ViewInject(R.id.orderstatusname)
	private TextView orderstatusname;
	@ViewInject(R.id.ordernum)
	private TextView ordernum;
	@ViewInject(R.id.addtime)
	private TextView addtime;
	@ViewInject(R.id.servicesitem)
	private TextView servicesitem;
	@ViewInject(R.id.booktime)
	private TextView booktime;
	@ViewInject(R.id.money)
	private TextView money;
	@ViewInject(R.id.usertel)
	private TextView usertel;
	@ViewInject(R.id.cartype)
	private TextView cartype;
	@ViewInject(R.id.carnum)
	private TextView carnum;
	@ViewInject(R.id.carcolor)
	private TextView carcolor;
	@ViewInject(R.id.wash_address)
	private TextView wash_address;

	@ViewInject(R.id.isunderground)
	private TextView isunderground;// 是否停车场
	@ViewInject(R.id.remark)
	private TextView remark;

	// 评论
	@ViewInject(R.id.comment_ratingbar)
	private RatingBar comment_ratingbar;
	@ViewInject(R.id.comment_tv)
	private TextView comment_tv;
	@ViewInject(R.id.commenttime)
	private TextView commenttime;
	/**
	 * The text set on this button in UpdateUI is what onClick compares to pick an action, so
	 * renaming a label here means changing the matching comparison too; leftbtn works the same
	 * way.
	 */
	@ViewInject(R.id.rightbtn)
	private Button rightbtn;
	@ViewInject(R.id.leftbtn)
	private Button leftbtn;

	@ViewInject(R.id.reward_status)
	private TextView reward_status;

	@ViewInject(R.id.btn_layout)
	private LinearLayout btn_layout;
	@ViewInject(R.id.comment_lay)
	private LinearLayout comment_lay;// 评论View
	@ViewInject(R.id.washerinfor_layout)
	private LinearLayout washerinfor_layout;// 清洗师信息

	/**
	 * Null until the first successful details reply; the collect and right-button handlers return
	 * early while it is null, because they need the washer id and coupon or vip flags from it.
	 */
	private Order_Details order_Details;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills every @ViewInject field, so it must run before initview or any other code touches
		// a view.
		ViewUtils.inject(this);
		initview();
		// Sets order_id here in onCreate, before the lifecycle calls onResume, which is where the
		// details request first reads it.
		getintentdate();

	}

	@Override
	public void initview() {
		super.initview();
		basetitle.setText("订单详情");

	}

	@Override
	public void getintentdate() {
		super.getintentdate();
		if (getIntent().getExtras() != null) {
			order_id = getIntent().getExtras().getString("order_id");
		}

	}

	/**
	 * Posts the session id and order id and, on a reply whose code matches UCS.CODE_OK, turns the
	 * "body" object into order_Details and redraws the screen. A login code opens the login
	 * screen, any other reply with a "msg" shows that message, and malformed JSON is only printed.
	 */
	private void getOrderDetails() {
		Map<String, String> map = new HashMap<String, String>();
		// The session id falls back to null when the "userinfor" preferences hold no "session_id".
		map.put("userSession", getSharedPreferences("userinfor",
				Context.MODE_PRIVATE).getString("session_id", null));
		map.put("order_id", order_id);
		// The sign is computed over the map before "sign" itself is added, so it covers only
		// userSession and order_id.
		map.put("sign", SignUtils.getSign(map));
		HttpUtils_volley.postRequest(OrderDetailsActivity.this,
				"https://app.autoclean.example/app/order/OrderDetails", map,
				new HttpUtils_volley.BackJSON() {

			@Override
			public void backjson(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					if (jsonObject.has("code")
							&& jsonObject.getString("code").equals(UCS.CODE_OK)) {

						JSONObject body = jsonObject.getJSONObject("body");
						order_Details = new Gson().fromJson(body.toString(),
								Order_Details.class);
						// Both calls read the reply: UpdateUI takes the parsed object and
						// initRewardStatus reads the order_Details field assigned just above.
						UpdateUI(order_Details);
						initRewardStatus(body);

					} else if (jsonObject.has("code")
							&& jsonObject.getString("code").equals(UCS.CODE_TOLOGIN)) {

						IntentToLoginActivity();
					} else if (jsonObject.has("msg")) {
						ToastUtils.TextToast(getApplicationContext(),
								jsonObject.getString("msg"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Fills every section from the parsed order and hides the washer and comment blocks when the
	 * server sends none. A null argument only shows the weak-network toast.
	 */
	private void UpdateUI(Order_Details order_Details) {

		if (order_Details != null) {

			// 清洗师
			if (order_Details.getWasher_info() != null) {
				washerinfor_layout.setVisibility(View.VISIBLE);
				BitmapUtils bitmapUtils = new BitmapUtils(
						getApplicationContext());
				bitmapUtils.display(
						washer_image,
						order_Details.getWasher_info().getAvatar());
				washername.setText(order_Details.getWasher_info().getName());

				// Levels "1", "2" and "3" map to junior, middle and senior titles; any other value
				// is shown as-is before the suffix, e.g. "4" becomes "4级师傅".
				if (order_Details.getWasher_info().getLevel() != null
						&& order_Details.getWasher_info().getLevel()
								.equals("1")) {

					washer_lelve.setText("初级师傅");

				} else if (order_Details.getWasher_info().getLevel() != null
						&& order_Details.getWasher_info().getLevel()
								.equals("2")) {
					washer_lelve.setText("中级师傅");

				} else if (order_Details.getWasher_info().getLevel() != null
						&& order_Details.getWasher_info().getLevel()
								.equals("3")) {
					washer_lelve.setText("高级师傅");

				} else {
					washer_lelve.setText(order_Details.getWasher_info()
							.getLevel() + "级师傅");
				}

				washtimes.setText("服务次数"
						+ order_Details.getWasher_info().getServertimes() + "次");

				// The grade arrives as a decimal string, e.g. "4.5" gives four and a half stars
				// and the text 4.5 beside them.
				ratingbar_washer.setRating(Float.parseFloat(order_Details
						.getWasher_info().getGrade()));
				ratingbarcounts.setText(order_Details.getWasher_info()
						.getGrade());

				washer_tel.setText(order_Details.getWasher_info().getWork_tel());
			} else {
				// Hidden until a refresh brings the washer; UpdateUI runs again on every refresh.
				washerinfor_layout.setVisibility(View.GONE);
			}

			// Only "0" means not collected; null or any other value shows the collected icon and
			// the cancel-collect label that onClick reads.
			if (order_Details.getIs_collect() != null
					&& order_Details.getIs_collect().equals("0")) {
				collection_image.setImageResource(R.drawable.collection_no2x);
				collection_tv.setText("收藏师傅");
			} else {
				collection_image.setImageResource(R.drawable.collect2x);
				collection_tv.setText("取消收藏");
			}

			orderstatusname.setText(order_Details.getOrderStatusName());
			ordernum.setText(order_Details.getOrder_id());
			addtime.setText(order_Details.getAdd_time());
			List<Ordder_servicesitem_child> item = order_Details.getResource();

			// The service names are joined with no separator, e.g. "Wash" and "Wax" display as
			// "WashWax".
			String ser = "";
			for (int i = 0; i < item.size(); i++) {
				ser = ser + item.get(i).getRes_name();
			}
			servicesitem.setText(ser);
			booktime.setText(order_Details.getBook_time_area());

			money.setText(order_Details.getOrder_pay());// 支付金额
			usertel.setText(order_Details.getUser_tel());// 用户电话
			cartype.setText(order_Details.getCar_type());// 车型
			carnum.setText(order_Details.getCar_no());// 车牌号
			carcolor.setText(order_Details.getCar_color());

			// The address and the extra location text are joined directly, with no space between
			// them.
			wash_address.setText(order_Details.getWash_addr()
					+ order_Details.getWash_info());

			// 是否停车场
			if (order_Details.getIs_underground() != null
					&& !order_Details.getIs_underground().equals("0")) {

				Drawable drawable = getResources().getDrawable(
						R.drawable.carport2x);
				// setCompoundDrawables draws using the drawable's own bounds, so they are set to
				// its minimum size first or the icon would not appear.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				isunderground.setCompoundDrawables(null, null, null, drawable);

			} else {
				isunderground.setCompoundDrawables(null, null, null, null);
			}

			remark.setText(order_Details.getRemark());

			if (order_Details.getComment() != null) {
				comment_lay.setVisibility(View.VISIBLE);

				// The comment grade is parsed the same way as the washer grade, as a decimal
				// string.
				comment_ratingbar.setRating(Float.parseFloat(order_Details
						.getComment().getGrade()));
				comment_tv.setText(order_Details.getComment().getContent());
				commenttime.setText(order_Details.getComment().getAdd_time());

			} else {
				comment_lay.setVisibility(View.GONE);
			}

			// NOT_PAY offers cancel and pay, PAY offers only cancel, and FINISH offers only the
			// review button. Every other known status hides both buttons; the labels set before
			// hiding are not shown on screen.
			if (order_Details.getOrder_status() != null) {
				if (order_Details.getOrder_status().equals("NOT_PAY")) {
					leftbtn.setText("取消订单");
					leftbtn.setClickable(true);

					rightbtn.setText("前往支付");
					rightbtn.setClickable(true);

				} else if (order_Details.getOrder_status().equals("PAY")) {

					leftbtn.setText("取消订单");
					leftbtn.setClickable(true);

					rightbtn.setVisibility(View.GONE);

				} else if (order_Details.getOrder_status().equals("FINISH")) {
					leftbtn.setVisibility(View.GONE);

					rightbtn.setText("我要评价");
					rightbtn.setClickable(true);
					rightbtn.setVisibility(View.VISIBLE);

				} else if (order_Details.getOrder_status()
						.equals("REFUNDING")) {
					rightbtn.setText("退款中");
					rightbtn.setVisibility(View.GONE);
					leftbtn.setVisibility(View.GONE);

				} else if (order_Details.getOrder_status().equals("REFUNDED")) {
					rightbtn.setText("已退款");
					leftbtn.setVisibility(View.GONE);
					rightbtn.setVisibility(View.GONE);

				} else if (order_Details.getOrder_status().equals("SERVER")) {
					rightbtn.setText("服务中");
					rightbtn.setVisibility(View.GONE);
					leftbtn.setVisibility(View.GONE);

				} else if (order_Details.getOrder_status().equals("COMMENT")) {
					leftbtn.setText("已评论");
					leftbtn.setVisibility(View.GONE);
					rightbtn.setVisibility(View.GONE);

				} else if (order_Details.getOrder_status().equals("CANCEL")) {
					leftbtn.setText("已取消");
					leftbtn.setVisibility(View.GONE);
					rightbtn.setVisibility(View.GONE);

				} else {
					ToastUtils.TextToast(getApplicationContext(), "订单状态异常");
					btn_layout.setVisibility(View.GONE);
				}

			} else {
				ToastUtils.TextToast(getApplicationContext(), "订单状态异常");
				btn_layout.setVisibility(View.GONE);
			}
		} else {
			ToastUtils.TextToast(getApplicationContext(), "网络不给力");
		}

	}

	/**
	 * The reward tag appears only for FINISH or COMMENT orders: is_reward "1" shows it as already
	 * rewarded with grey-on-white colours, "0" shows the tappable reward label, and any other
	 * value hides it.
	 */
	private void initRewardStatus(JSONObject body) {

		if (order_Details.getOrder_status() != null) {
			if (order_Details.getOrder_status().equals("FINISH")
					|| order_Details.getOrder_status().equals("COMMENT")) {
				reward_status.setVisibility(View.VISIBLE);
				if (order_Details.getIs_reward() != null
						&& order_Details.getIs_reward().equals("1")) {
					reward_status.setText("已打赏");
					reward_status.setTextColor(getResources().getColor(
							R.color.yellow_gray_bg));
					reward_status.setBackgroundColor(getResources().getColor(
							R.color.white));
				} else if (order_Details.getIs_reward() != null
						&& order_Details.getIs_reward().equals("0")) {
					reward_status.setText("打赏");
				} else {
					reward_status.setVisibility(View.GONE);
				}

			} else {
				reward_status.setVisibility(View.GONE);
			}

		} else {
			reward_status.setVisibility(View.GONE);
		}

	}

	/**
	 * Clicks on the collect area, washer phone, reward tag and both bottom buttons arrive here
	 * after the base class has seen them.
	 */
	@Override
	@OnClick({ R.id.collection_lay, R.id.washer_tel, R.id.rightbtn,
			R.id.leftbtn, R.id.reward_status })
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.reward_status: {
			// Only the unrewarded label opens the reward screen; the already-rewarded label does
			// nothing on tap.
			if (reward_status.getText().equals("打赏")) {
				Intent intent = new Intent(getApplicationContext(),
						RewardActivity.class);
				intent.putExtra("order_id", order_id);
				startActivity(intent);

			}
			break;
		}
		case R.id.collection_lay: {
			// nothing to collect before the details have answered
			if (order_Details == null) break;

			// The current label decides the request: the collect label adds the washer, any other
			// label removes it.
			if (collection_tv.getText().equals("收藏师傅")) {
				CollectionWasher();
			} else {
				DeleteCollectWasher();
			}

			break;
		}
		case R.id.washer_tel: {
			// 拨打电话
			BaseDialog.showDialogforCall_MYCUSTOM(
					OrderDetailsActivity.this,
					washer_tel.getText().toString(),
					new BaseDialog.DoselectOk() {

						@Override
						public void doselectok() {
							Uri uri = Uri.parse("tel:" + washer_tel.getText());
							Intent it = new Intent(Intent.ACTION_DIAL, uri);
							startActivity(it);
						}
					});

			break;
		}
		case R.id.leftbtn: {

			Intent intent;
			// Only the cancel-order label starts an action; the intent is built on the application
			// context, which needs FLAG_ACTIVITY_NEW_TASK to start an activity.
			if (leftbtn.getText().equals("取消订单")) {
				intent = new Intent(getApplicationContext(),
						CancleOrderActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("order_id", order_id);
				startActivity(intent);
			}

			break;
		}
		case R.id.rightbtn: {
			if (order_Details == null) break;

			Intent intent;
			// The review screen gets the order id and washer id; the pay screen gets the order id
			// plus coupon, vip and order-type extras.
			if (rightbtn.getText().equals("我要评价")) {

				intent = new Intent(getApplicationContext(),
						OrderCommentActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("order_id", order_id);
				intent.putExtra("washer_id", order_Details.getWasher_id());
				startActivity(intent);
			} else if (rightbtn.getText().equals("前往支付")) {
				intent = new Intent(getApplicationContext(), PayActivity.class);
				intent.putExtra("order_id", order_id);
				// Only "1" means a coupon applies; null or anything else sends false.
				if (order_Details.getIs_coupon() != null
						&& order_Details.getIs_coupon().equals("1")) {

					intent.putExtra("ishascoupon", true);

				} else {
					intent.putExtra("ishascoupon", false);
				}

				// Only "0" means not a vip; null or any other value sends true.
				if (order_Details.getVipcode() != null
						&& order_Details.getVipcode().equals("0")) {
					intent.putExtra("isvip", false);
				} else {
					intent.putExtra("isvip", true);
				}
				intent.putExtra("order_type", "order");
				startActivity(intent);

			}

			break;
		}

		default:
			break;
		}

	}

	/**
	 * Posts the washer id to the add-collect endpoint; on success it fetches the details again so
	 * the icon and label come from the server.
	 */
	private void CollectionWasher() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userSession", getSharedPreferences("userinfor",
				Context.MODE_PRIVATE).getString("session_id", null));
		map.put("washerId", order_Details.getWasher_id());

		map.put("sign", SignUtils.getSign(map));
		HttpUtils_volley.postRequest(this,
				"https://app.autoclean.example/App/member/addCollect",
				map, new HttpUtils_volley.BackJSON() {

					@Override
					public void backjson(String json) {
						try {
							JSONObject jsonObject = new JSONObject(json);
							if (jsonObject.has("code")
									&& jsonObject.getString("code").equals(
											UCS.CODE_OK)) {
								ToastUtils.TextToast(getApplicationContext(),
										"收藏成功");
								// Reloading redraws the collect label, so the next tap sends the
								// opposite request.
								getOrderDetails();

							} else if (jsonObject.has("code")
									&& jsonObject.getString("code").equals(
											UCS.CODE_TOLOGIN)) {

								IntentToLoginActivity();
							} else if (jsonObject.has("msg")) {
								ToastUtils.TextToast(getApplicationContext(),
										jsonObject.getString("msg"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

	}

	/**
	 * Same request shape as CollectionWasher but to the delete-collect endpoint, also reloading
	 * the details on success.
	 */
	private void DeleteCollectWasher() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userSession", getSharedPreferences("userinfor",
				Context.MODE_PRIVATE).getString("session_id", null));
		map.put("washerId", order_Details.getWasher_id());

		map.put("sign", SignUtils.getSign(map));

		HttpUtils_volley.postRequest(this,
				"https://app.autoclean.example/App/member/delCollect",
				map, new HttpUtils_volley.BackJSON() {

					@Override
					public void backjson(String json) {
						try {
							JSONObject jsonObject = new JSONObject(json);
							if (jsonObject.has("code")
									&& jsonObject.getString("code").equals(
											UCS.CODE_OK)) {
								ToastUtils.TextToast(getApplicationContext(),
										"已取消收藏");
								getOrderDetails();

							} else if (jsonObject.has("code")
									&& jsonObject.getString("code").equals(
											UCS.CODE_TOLOGIN)) {

								IntentToLoginActivity();
							} else if (jsonObject.has("msg")) {
								ToastUtils.TextToast(getApplicationContext(),
										jsonObject.getString("msg"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

	}


	@Override
	protected void onResume() {
		super.onResume();
		// Fetching on every resume means returning from the pay, cancel, comment or reward screens
		// shows the updated status.
		getOrderDetails();
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the onResume call so the analytics library can time this screen.
		MobclickAgent.onPause(this);

	}
}
