/*
 * Order-detail screen that also receives WeChat SDK callbacks. onCreate reads the intent extras,
 * binds the views and starts an "Order.order.detail" request through the inherited
 * wash/startServer pair, with handler as the reply target. The handler branches on the method name
 * set on wash. A detail reply goes to UpdateUi, which turns the order status into a btnType code
 * and lets refluse pick which buttons and notices show. The click listener then reads the fields
 * UpdateUi filled in (btnType, orderCancelType, contactTel, pay) to choose between cancelling,
 * paying, dialling the washer and commenting. WeChat replies reach onResp through
 * api.handleIntent, called from onCreate and onNewIntent.
 */
package com.zenravik.car.smart.wxapi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenravik.car.smart.R;
import com.zenravik.car.smart.activity.AddOrderCommentActivity;
import com.zenravik.car.smart.activity.MainHomeActivity02;
import com.zenravik.car.smart.activity.OrderDetailTimeActivity;
import com.zenravik.car.smart.base.Constants;
import com.zenravik.car.smart.base.RootActivity;
import com.zenravik.car.smart.order.MainPayToolsActivity;
import com.zenravik.car.smart.util.ImageManager2;
import com.zenravik.car.smart.util.LogUtil;
import com.zenravik.car.smart.util.Util;
import com.zenravik.car.smart.util.WXUtil;
import com.zenravik.car.smart.view.CustomDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 订单详情
 * 
 * */
public class WXEntryActivity extends RootActivity implements IWXAPIEventHandler {
	/**
	 * Created in onCreate only after the detail request has started; onNewIntent and the share
	 * button use it afterwards.
	 */
	private IWXAPI api;
	/**
	 * Passed unchanged as the last argument of WXUtil.updateWXStatus when a gift reply arrives.
	 */
	private boolean isQ = false;
	/**
	 * Built without an explicit Looper, so it is bound to the thread that constructs the activity,
	 * the main thread, and may touch views directly.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Any other code is a failure, and msg.obj then holds the text shown in the toast.
			if (msg.what == Constants.SUCCESS_NET) {
				// Replies are routed by the method name currently set on wash; every request site
				// sets that name just before calling startServer.
				if ("Order.order.detail".equals(wash.getMethod())) {
					try {
						// Any exception thrown while filling the screen is caught here and, like a
						// failed detail load, closes the screen.
						UpdateUi((String) msg.obj);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(WXEntryActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
						finish();
					}
				} else if ("Order.status.cancel".equals(wash.getMethod())) {
					// 取消订单
					try {
						JSONObject json = new JSONObject((String) msg.obj);
						String result = json.getString("result");
						// A result of "1" counts as success; refluse("9") matches no case, so it
						// hides the pay, cancel and main buttons.
						if ("1".equals(result)) {
							refluse("9");
							tv_order_book_status.setText("已取消");
							tv_order_detail_type.setText("已取消");
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if ("Coupon.gift.create".equals(wash.getMethod())) {
					JSONObject json;
					try {
						json = new JSONObject((String) msg.obj);
						// The gift_id from the reply is forwarded to WXUtil together with the app
						// name and isQ.
						String gift_id = json.getString("gift_id");
						new WXUtil(WXEntryActivity.this, api).updateWXStatus(gift_id,
								getResources().getString(R.string.app_name), isQ);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			} else {
				Toast.makeText(WXEntryActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				// Only a failed detail load closes the screen, because nothing can be shown
				// without it; a failed cancel or gift request leaves the screen open.
				if ("Order.order.detail".equals(wash.getMethod())) {
					finish();
				}
			}
		}
	};

	private TextView tv_server_name;
	private TextView tv_server_content;
	private TextView tv_server_orderId;
	private TextView tv_server_arrive_time;
	private TextView tv_washer_times;
	private TextView tv_server_rt_time;
	private TextView tv_order_car_number;
	private TextView tv_order_car_size;
	private TextView tv_order_car_color;
	private TextView tv_order_order_model;
	private TextView tv_order_amount;
	private TextView tv_order_book_info, tv_order_book_status;

	private LinearLayout ll_order_rt_up;

	private LinearLayout ll_order_book_up;

	private Button btn_order_cancel;
	private Button btn_order_pay;
	private Button btn_order_1;

	private ImageView iv_head;
	private LinearLayout layout_ratings;
	/**
	 * Raw status string from the detail reply; it is read again near the end of UpdateUi.
	 */
	private String orderStatus;
	/**
	 * Code "1" to "8" that UpdateUi derives from orderStatus; it first comes from the "btnType"
	 * extra. Both refluse and the main button's click read it.
	 */
	private String btnType;// 状态
	/**
	 * Amount text from "orderPay"; it stays null until a detail reply arrives, and the pay button
	 * calls toString on it.
	 */
	private String pay;
	private String orderId;
	private Button btn_call_driver;
	/**
	 * Washer phone number, assigned only when the order has a washer; every dial action builds a
	 * "tel:" URI from it.
	 */
	private String contactTel;
	/**
	 * Copy of "washerId" passed to the comment screen.
	 */
	private String washerId;

	private TextView tv_order_comment_content, tv_order_comment_time;
	private TextView tv_notice;
	private LinearLayout comment_layout_ratings;
	private Button btn_order_share;
	/**
	 * The value "myorderlist" makes Back simply finish; any other value, including null, sends the
	 * user to the home screen.
	 */
	private String backFlag;
	private TextView tv_order_time_temp;
	private TextView tv_washer_age, tv_order_detail_type;
	private String avatar_path;
	/**
	 * Read by refluse for code "4", so UpdateUi assigns it before calling refluse.
	 */
	private String washerid;
	private TextView notitopay;
	private String orderstatus;
	/**
	 * Set to "1" only when no washer is assigned; otherwise it stays null, and the cancel paths
	 * dial the washer instead of sending a cancel request.
	 */
	private String orderCancelType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		initTitle(R.string.title_activity_my_order_detail);
		// The network setup runs first because the detail request below depends on it.
		initNetwork();
		getintentdate();
		initView();
		// initView must run before this, because tv_server_orderId is bound there.
		tv_server_orderId.setText(orderId);

		wash.setMethodType(Constants.HTTPGET);
		wash.setMethod("Order.order.detail");
		// The session token comes from the "sessionId" setting and defaults to an empty string
		// when it is absent.
		addParams("orderId", orderId);
		addParams("userSession", mSettings.getString("sessionId", ""));
		startServer(getResources().getString(R.string.loading), handler);
		// If the launching intent carries a WeChat payload, handleIntent dispatches it to onReq or
		// onResp on this activity.
		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, true);
		api.handleIntent(getIntent(), this);

		api.registerApp(Constants.APP_ID);
	}

	private void getintentdate() {
		// Without extras, orderId, btnType and backFlag stay null, and the request sends a null
		// orderId.
		if (getIntent().getExtras() != null) {
			orderId = getIntent().getStringExtra("orderId");
			btnType = getIntent().getStringExtra("btnType");
			backFlag = getIntent().getExtras().getString("backflag");
		}
	}

	/**
	 * Only sets visibility, text and colour. Nothing is restored between calls, so effects pile
	 * up: refluse("3") after refluse("1") hides pay and cancel as well.
	 */
	private void refluse(String btnType) {
		LogUtil.printInfo("===btnType=====" + btnType);
		// Code "1" is NOT_PAY: the pay and cancel buttons keep their layout visibility and a
		// ten-minute payment notice appears.
		if ("1".equals(btnType)) {
			btn_order_1.setVisibility(View.GONE);
			tv_notice.setVisibility(View.VISIBLE);
			notitopay.setVisibility(View.VISIBLE);
			notitopay.setText("请在十分钟内完成付款，我们将尽快为您派遣师傅");
			tv_notice.setText("如您不需要订单，请及时取消，谢谢配合，期待以后为您服务！");
		} else if ("2".equals(btnType)) {
			btn_order_pay.setVisibility(View.GONE);
			btn_order_cancel.setVisibility(View.GONE);
			btn_order_1.setTextColor(0xFFFF8400);
			btn_order_1.setBackgroundResource(R.drawable.bg_order_comment);
			btn_order_share.setVisibility(View.GONE);
		} else if ("3".equals(btnType)) {
			btn_order_pay.setVisibility(View.GONE);
			btn_order_cancel.setVisibility(View.GONE);
			btn_order_1.setText("取消并退款");
			btn_order_1.setTextColor(0xFFFE4444);
			btn_order_1.setBackgroundResource(R.drawable.bg_order_must_cancel);
			tv_notice.setVisibility(View.VISIBLE);
			tv_notice.setText("师傅可能已在路上了,需要先与师傅沟通后取消");
		} else if ("4".equals(btnType)) {
			btn_order_pay.setVisibility(View.GONE);
			btn_order_cancel.setVisibility(View.GONE);
			btn_order_1.setText("有急事取消");
			btn_order_1.setVisibility(View.GONE);
			btn_call_driver.setVisibility(View.VISIBLE);
			btn_order_1.setTextColor(0xFFFE4444);
			btn_order_1.setBackgroundResource(R.drawable.bg_order_must_cancel);
			tv_notice.setVisibility(View.VISIBLE);
			tv_notice.setTextColor(getResources().getColor(R.color.yellow_gray_bg));
			if (!washerid.equals("") && !washerid.equals("0")) {
				tv_notice.setText("已经为您分配师傅，师傅正在路途中。");
			} else {
				tv_notice.setText("正在为您加紧分配师傅，请留意短信通知");
				btn_call_driver.setVisibility(View.GONE);
			}
		} else if ("6".equals(btnType)) {
			btn_order_pay.setVisibility(View.GONE);
			btn_order_cancel.setVisibility(View.GONE);
			btn_order_1.setVisibility(View.GONE);
			btn_order_share.setVisibility(View.GONE);
		} else if ("8".equals(btnType)) {
			btn_call_driver.setVisibility(View.VISIBLE);
			btn_order_pay.setVisibility(View.GONE);
			btn_order_cancel.setVisibility(View.GONE);
			btn_order_1.setText("有急事取消");
			btn_order_1.setVisibility(View.GONE);
			btn_call_driver.setVisibility(View.VISIBLE);
			btn_order_1.setTextColor(0xFFFE4444);
			btn_order_1.setBackgroundResource(R.drawable.bg_order_must_cancel);
			tv_notice.setVisibility(View.VISIBLE);
			tv_notice.setTextColor(getResources().getColor(R.color.yellow_gray_bg));
			tv_notice.setText("已经为您分配师傅，师傅正在路途中。");
		} else if ("7".equals(btnType)) {
			btn_order_pay.setVisibility(View.GONE);
			btn_order_cancel.setVisibility(View.GONE);
			btn_order_1.setVisibility(View.GONE);
		} else if ("5".equals(btnType)) {
			btn_order_pay.setVisibility(View.GONE);
			btn_order_cancel.setVisibility(View.GONE);
			btn_order_1.setVisibility(View.GONE);
		} else {
			btn_order_pay.setVisibility(View.GONE);
			btn_order_cancel.setVisibility(View.GONE);
			btn_order_1.setVisibility(View.GONE);
		}
	}

	private void initView() {
		notitopay = (TextView) findViewById(R.id.notitopay);
		tv_washer_age = (TextView) findViewById(R.id.tv_washer_age);
		tv_server_name = (TextView) findViewById(R.id.tv_server_name);
		tv_server_content = (TextView) findViewById(R.id.tv_server_content);
		tv_server_orderId = (TextView) findViewById(R.id.tv_server_orderId);
		tv_server_arrive_time = (TextView) findViewById(R.id.tv_server_arrive_time);
		tv_washer_times = (TextView) findViewById(R.id.tv_washer_times);
		tv_server_rt_time = (TextView) findViewById(R.id.tv_server_rt_time);

		tv_order_car_number = (TextView) findViewById(R.id.tv_order_car_number);
		tv_order_amount = (TextView) findViewById(R.id.tv_order_amount);
		tv_order_order_model = (TextView) findViewById(R.id.tv_order_order_model);
		tv_order_car_size = (TextView) findViewById(R.id.tv_order_car_size);
		tv_order_car_color = (TextView) findViewById(R.id.tv_order_car_color);

		tv_order_detail_type = (TextView) findViewById(R.id.tv_order_detail_type);
		tv_order_book_info = (TextView) findViewById(R.id.tv_order_book_info);
		tv_order_book_status = (TextView) findViewById(R.id.tv_order_book_status);

		tv_order_comment_content = (TextView) findViewById(R.id.tv_order_comment_content);
		tv_order_comment_time = (TextView) findViewById(R.id.tv_order_comment_time);

		tv_order_time_temp = (TextView) findViewById(R.id.tv_order_time_temp);
		tv_notice = (TextView) findViewById(R.id.tv_notice);

		comment_layout_ratings = (LinearLayout) findViewById(R.id.comment_layout_ratings);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		layout_ratings = (LinearLayout) findViewById(R.id.layout_ratings);
		ll_order_rt_up = (LinearLayout) findViewById(R.id.ll_order_rt_up);
		ll_order_book_up = (LinearLayout) findViewById(R.id.ll_order_book_up);

		btn_order_1 = (Button) findViewById(R.id.btn_order_1);
		btn_order_share = (Button) findViewById(R.id.btn_order_share);
		btn_order_cancel = (Button) findViewById(R.id.btn_order_cancel);
		btn_order_pay = (Button) findViewById(R.id.btn_order_pay);
		btn_call_driver = (Button) findViewById(R.id.btn_call_driver);

		// All five buttons share one listener, which tells them apart by reference.
		btn_call_driver.setOnClickListener(clickListener);
		btn_order_cancel.setOnClickListener(clickListener);
		btn_order_pay.setOnClickListener(clickListener);
		btn_order_1.setOnClickListener(clickListener);
		btn_order_share.setOnClickListener(clickListener);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == btn_order_cancel) {
				// The cancel request starts only after the user confirms; the handler's cancel
				// branch updates the labels on success.
				new AlertDialog.Builder(WXEntryActivity.this).setMessage("您确定要取消订单")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								wash.setMethodType(Constants.HTTPGET);
								wash.setMethod("Order.status.cancel");
								addParams("orderId", orderId);
								addParams("userSession", mSettings.getString("sessionId", ""));
								startServer(getResources().getString(R.string.loading), handler);

							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
			} else if (v == btn_order_pay) {
				// 去支付
				Intent intent = new Intent(WXEntryActivity.this, MainPayToolsActivity.class);
				// Payment uses the amount text from the last detail reply.
				intent.putExtra("pay", pay.toString());
				intent.putExtra("orderId", orderId);
				startActivity(intent);
			} else if (v == btn_order_1) {
				// For code "4", confirming sends a cancel request when no washer is assigned
				// (orderCancelType "1"); otherwise it opens the dialer with the washer's number.
				if ("4".equals(btnType)) {
					new AlertDialog.Builder(WXEntryActivity.this).setMessage("师傅可能已经在路上了")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									if ("1".equals(orderCancelType)) {
										wash.setMethodType(Constants.HTTPGET);
										wash.setMethod("Order.status.cancel");
										addParams("orderId", orderId);
										addParams("userSession", mSettings.getString("sessionId", ""));
										startServer(getResources().getString(R.string.loading), handler);
									} else {
										Uri uri = Uri.parse("tel:" + contactTel.toString());
										Intent intent = new Intent(Intent.ACTION_DIAL, uri);
										startActivity(intent);
									}
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).show();

				} else if ("3".equals(btnType)) {
					// Code "3" follows the same rule: cancel directly when no washer is assigned,
					// otherwise ask and dial.
					if ("1".equals(orderCancelType)) {
						new AlertDialog.Builder(WXEntryActivity.this).setMessage("您确定要取消么？")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										wash.setMethodType(Constants.HTTPGET);
										wash.setMethod("Order.status.cancel");
										addParams("orderId", orderId);
										addParams("userSession", mSettings.getString("sessionId", ""));
										startServer(getResources().getString(R.string.loading), handler);
									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {

										dialog.dismiss();
									}
								}).show();
					} else {
						new AlertDialog.Builder(WXEntryActivity.this).setMessage("师傅可能已经在路上了")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										Uri uri = Uri.parse("tel:" + contactTel.toString());
										Intent intent = new Intent(Intent.ACTION_DIAL, uri);
										startActivity(intent);
									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {

										dialog.dismiss();
									}
								}).show();
					}

				} else {
					// Every other code, such as "2" for FINISH, opens the comment screen for this
					// order and washer.
					Intent intent = new Intent(WXEntryActivity.this, AddOrderCommentActivity.class);
					intent.putExtra("washerId", washerId);
					intent.putExtra("orderId", orderId);
					startActivity(intent);
				}
			} else if (v == btn_call_driver) {
				Uri uri = Uri.parse("tel:" + contactTel.toString());
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
			} else if (R.id.iv_next == v.getId() || R.id.iv_1 == v.getId()) {
				Intent indent = new Intent(WXEntryActivity.this, OrderDetailTimeActivity.class);
				indent.putExtra("orderId", orderId);
				startActivity(indent);
			} else if (btn_order_share == v) {
				// The share button only registers the app again and shows a notice dialog; it
				// sends nothing to WeChat.
				api.registerApp(Constants.APP_ID);
				CustomDialog.Builder builder = new CustomDialog.Builder(WXEntryActivity.this);
				builder.setTitle("提示");
				builder.setMessage("红包将在近期推出，届时可以给朋友发优惠券哦，敬请期待！！");
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		}

	};

	/**
	 * Every getString and getJSONObject call throws JSONException when a key is missing; the
	 * handler catches it and closes the screen.
	 */
	private void UpdateUi(String result) throws JSONException {
		JSONObject order = new JSONObject(result);

		// PAY 已支付 NOT_PAY 未支付 SERVER 服务中 FINISH 已完成 COMMENT 已评价 CANCEL
		// 已取消 REFUNDING 退款流程中 REFUNDED 退款成功
		washerid = order.getString("washerId");
		// Mapping: NOT_PAY to "1", PAY to "4", SERVER to "8", FINISH to "2", COMMENT to "6",
		// CANCEL and REFUNDING to "5", REFUNDED to "7". An unknown status keeps the btnType from
		// the intent.
		orderStatus = order.getString("orderStatus");
		if ("NOT_PAY".equals(orderStatus)) {
			btnType = "1";
		} else if ("PAY".equals(orderStatus)) {
			btnType = "4";
		} else if ("SERVER".equals(orderStatus)) {
			btnType = "8";
		} else if ("FINISH".equals(orderStatus)) {
			btnType = "2";
		} else if ("COMMENT".equals(orderStatus)) {
			btnType = "6";
		} else if ("CANCEL".equals(orderStatus) || "REFUNDING".equals(orderStatus)) {
			btnType = "5";
		} else if ("REFUNDED".equals(orderStatus)) {
			btnType = "7";
		}
		refluse(btnType);
		// A washerId of "0" or "" means no washer yet, so the booking panel shows instead of the
		// washer panel.
		if ("0".equals(order.getString("washerId")) || "".equals(order.getString("washerId"))) {
			ll_order_rt_up.setVisibility(View.GONE);
			ll_order_book_up.setVisibility(View.VISIBLE);
			tv_order_book_status.setText(order.getString("orderStatusName"));
			if ("PAY".equals(order.getString("orderStatus"))) {
				tv_order_book_info.setText("预约成功后,系统将自动安排师傅给您洗车。");
			} else {
				tv_order_book_info.setText("请在10分钟内完成支付,否则订单将会被取消。");
			}

			// Marks the order as directly cancellable.
			orderCancelType = "1";
			tv_server_arrive_time.setText(order.getString("bookTimeArea"));
		} else {

			// washerInfo must be present whenever washerId is set.
			JSONObject washer = order.getJSONObject("washerInfo");
			ll_order_rt_up.setVisibility(View.VISIBLE);
			ll_order_book_up.setVisibility(View.GONE);

			tv_server_name.setText(washer.getString("name"));// 师傅姓名
			tv_washer_age.setText(washer.getString("age"));// 师傅年龄
			tv_server_rt_time.setText(order.getString("addTime"));
			avatar_path = washer.getString("avatar");
			ImageManager2.from(this).displayImage(iv_head, avatar_path, R.drawable.icon, 100, 100);
			tv_washer_times.setText(washer.getString("washTimes"));// 已帮助多少人洗车
			// BOOK shows the booked time window. RT shows "已到达" once the order is serving,
			// finished or commented, and washTime otherwise. Any other type clears the field.
			String bookOrRT = order.getString("orderType");
			if ("BOOK".equals(bookOrRT)) {
				tv_server_arrive_time.setText(order.getString("bookTimeArea"));
			} else if ("RT".equals(bookOrRT)) {
				// 服务中,完成,评价
				if (orderStatus.equals("FINISH") || orderStatus.equals("COMMENT") || orderStatus.equals("SERVER")) {
					tv_server_arrive_time.setText("已到达");
				} else {
					tv_server_arrive_time.setText(order.getString("washTime"));
				}
			} else {
				tv_server_arrive_time.setText("");
			}
			contactTel = washer.getString("contactTel");

			String grade = washer.getString("grade");
			// Worked example: grade "3.5" lights children 0 to 2 in the loop and then child 3,
			// four stars in total. Grade "4.2" has no ".5", so the loop runs while i < 4.2 and
			// lights five. layout_ratings needs at least that many ImageView children.
			if (!"".equals(grade)) {
				// 按评分点亮星星，半星时多点亮一颗
				int j = 0;
				boolean isHalf = false;
				if (grade.contains(".5")) {
					isHalf = true;
				}
				Float f = Float.parseFloat(grade);
				if (isHalf) {
					for (int i = 0; i <= f - 1; i++) {
						((ImageView) layout_ratings.getChildAt(i)).setImageResource(R.drawable.icon_star_s);
						j = i;
					}
					((ImageView) layout_ratings.getChildAt(j + 1)).setImageResource(R.drawable.icon_star_s);
				} else {
					for (int i = 0; i < f; i++) {
						((ImageView) layout_ratings.getChildAt(i)).setImageResource(R.drawable.icon_star_s);
					}
				}

			}
		}
		// Car and price fields are filled in both washer cases.
		tv_server_content.setText(order.getString("orderResourcesNames"));
		tv_order_car_number.setText(order.getString("carNo"));
		tv_order_car_color.setText(order.getString("carColor"));// 车颜色
		tv_order_car_size.setText(order.getString("carSeats"));// 座位
		tv_order_order_model.setText(order.getString("carType"));// 型号
		pay = order.getString("orderPay");
		tv_order_amount.setText(pay + "元");// 付款多少
		// 订单详情类型
		tv_order_detail_type.setText(order.getString("orderStatusName"));
		// Read again so the refund overrides below check the same status.
		orderStatus = order.getString("orderStatus");
		washerId = order.getString("washerId");
		// Refund states replace the server's status name in both labels.
		if ("REFUNDING".equals(orderStatus)) {
			tv_order_detail_type.setText("退款流程中");
			tv_order_book_status.setText("退款流程中");
		}
		if ("REFUNDED".equals(orderStatus)) {
			tv_order_detail_type.setText("退款成功");
			tv_order_book_status.setText("退款成功");
		}
		// getJSONArray throws when "comments" is absent; only the first comment is shown, and the
		// comment block is revealed only when one exists.
		JSONArray comments = order.getJSONArray("comments");
		if (comments != null && comments.length() != 0) {
			JSONObject commentobj = comments.getJSONObject(0);

			this.findViewById(R.id.include_comment).setVisibility(View.VISIBLE);
			tv_order_comment_content.setText(commentobj.getString("content"));
			tv_order_comment_time.setText(commentobj.getString("addTime"));
			String gradeS = commentobj.getString("grade");
			if (!"".equals(gradeS)) {
				// 按评分点亮星星，半星时多点亮一颗
				int j = 0;
				boolean isHalf = false;
				if (gradeS.contains(".5")) {
					isHalf = true;
				}
				Float f = Float.parseFloat(gradeS);

				if (isHalf) {
					// Same star rule as the washer grade, applied to the comment's own grade and
					// its star row.
					for (int i = 0; i <= f - 1; i++) {
						((ImageView) comment_layout_ratings.getChildAt(i)).setImageResource(R.drawable.icon_star_s);
						j = i;
					}
					((ImageView) comment_layout_ratings.getChildAt(j + 1)).setImageResource(R.drawable.icon_star_s);
				} else {
					for (int i = 0; i < f; i++) {
						((ImageView) comment_layout_ratings.getChildAt(i)).setImageResource(R.drawable.icon_star_s);
					}
				}
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A PAY_SUCCESS result switches the buttons to code "3" and labels the order as paid
		// locally, without reloading the detail.
		if (resultCode == Constants.PAY_SUCCESS) {
			refluse("3");
			tv_order_book_status.setText("支付成功");
			tv_order_detail_type.setText("支付成功");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the newest intent before the SDK parses it.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	/**
	 * 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
	 */
	@Override
	public void onResp(BaseResp resp) {
		String result = "";
		// Turns the WeChat error code into a toast; codes not listed fall to the generic
		// gift-error text.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = "发送红包成功";
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = "发送红包取消";
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = "发送红包失败";
			break;
		default:
			result = "出现红包异常";
			break;
		}
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles Back on key-down only; it returns false and does not call super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (null != backFlag && backFlag.equals("myorderlist")) {
				finish();
			} else {
				Intent intent = new Intent(getApplicationContext(), MainHomeActivity02.class);
				// CLEAR_TOP removes the activities above an existing home instance instead of
				// stacking a new home screen on top.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		}
		return false;
	}

	/**
	 * Builds a webpage message with the app icon as its thumbnail. isWC true posts to the timeline
	 * scene; false sends it to a chat.
	 */
	private void wxShare(boolean isWC, String shareurl) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareurl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		msg.title = "WebPage ng";
		msg.description = "WebPage Descriptio ery Long";
		Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
		msg.thumbData = Util.bmpToByteArray(thumb, true);
		req.message = msg;
		if (isWC) {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		} else {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}
		LogUtil.printInfo("111111111111");
		req.openId = "YOUR_WECHAT_APP_ID";
		api.sendReq(req);
	}

	/**
	 * For example, "webpage" yields "webpage" followed by the current milliseconds; a null type
	 * yields the milliseconds alone.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: (type + System.currentTimeMillis());
	}

	private void getRed() {
		// Requests a gift coupon; this call uses the key "order_id" rather than "orderId", and the
		// handler's Coupon.gift.create branch handles the reply.
		wash.setMethodType(Constants.HTTPGET);
		wash.setMethod("Coupon.gift.create");
		addParams("order_id", orderId);
		addParams("userSession", mSettings.getString("sessionId", ""));
		startServer(getResources().getString(R.string.loading), handler);
	}
}
