/*
 * Shows an order's number and amount and pays it through WeChat. onCreate fills the fields from
 * the intent extras, then initdate loads the amount: from order details for "order", otherwise
 * from a WeChat pre-pay request whose reply already carries it. Pressing pay asks the server for a
 * fresh pre-pay bill, stores the order id and kind on the application object, launches WeChat Pay
 * and closes the screen. Every server call sends the saved session and a sign, and a
 * login-required code sends the user to the login screen.
 */
package com.zenravik.car.smart;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.zenravik.car.smart.base.BaseActivity;
import com.zenravik.car.smart.commonucs.PortUrl;
import com.zenravik.car.smart.commonucs.UCS;
import com.zenravik.car.smart.http.HttpUtils_volley;
import com.zenravik.car.smart.tools.AppApplication;
import com.zenravik.car.smart.tools.SignUtils;
import com.zenravik.car.smart.tools.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付界面：支付已有的订单(order)、购券订单(coupon)或打赏订单(reward)。
 * 点支付后向后台要微信预支付单，记下订单号和种类("1"订单, "2"购券, "3"打赏)供 WXPayEntryActivity 使用，再调起微信支付。
 * PayActivity_forBookingOrder 先下单再用本界面支付。
 */
@ContentView(R.layout.activity_pay)
public class PayActivity extends BaseActivity {

	@ViewInject(R.id.ordernum)
	protected TextView ordernum;// 订单编号
	@ViewInject(R.id.money)
	protected TextView money;// 支付金额
	@ViewInject(R.id.moneytype)
	protected TextView moneytype;// 金额说明(VIP、优惠券)

	protected String order_id;
	protected String order_type;// order / coupon / reward
	protected boolean ishascoupon;
	protected boolean isvip;
	// 打赏时：被打赏的订单
	protected String order_id_reward;
	protected boolean isreward;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// getintentdate must run before initdate, because initdate branches on order_type read
		// from the extras.
		initview();
		getintentdate();
		initdate();
	}

	@Override
	public void initview() {
		super.initview();
		basetitle.setText("支付");
	}

	@Override
	public void getintentdate() {
		super.getintentdate();
		// With no extras every field keeps its default of null or false, so initdate takes the
		// pre-pay branch with a null order_id.
		if (getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras();
			order_id = bundle.getString("order_id");
			order_type = bundle.getString("order_type");
			ishascoupon = bundle.getBoolean("ishascoupon", false);
			isvip = bundle.getBoolean("isvip", false);
			order_id_reward = bundle.getString("order_id_reward");
			isreward = bundle.getBoolean("isreward", false);
		}
	}

	@Override
	public void initdate() {
		super.initdate();
		// Example: order_type "order" reads the amount from order details; "coupon", "reward" or
		// null request a pre-pay bill without paying.
		if ("order".equals(order_type)) {
			getOrderPay();
		} else {
			// 购券单、打赏单：金额由预支付单给出
			getPrePay(false);
		}
	}

	/**
	 * 显示订单号、金额和金额说明
	 */
	protected void showOrder(String order_pay) {
		ordernum.setText(order_id);
		// A null amount leaves the previous money text unchanged.
		if (order_pay != null) {
			money.setText(order_pay + "元");
		}
		String type = null;
		// The first match wins: order_type "order" with isvip and ishascoupon both true shows
		// "VIP订单", not the coupon text. moneytype is only ever made visible here, never hidden.
		if ("reward".equals(order_type)) {
			type = "打赏";
		} else if ("coupon".equals(order_type)) {
			type = "购买优惠券";
		} else if (isvip) {
			type = "VIP订单";
		} else if (ishascoupon) {
			type = getCouponText();
		}
		if (type != null) {
			moneytype.setText(type);
			moneytype.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Subclasses override this to say how much the coupon took off.
	 */
	protected String getCouponText() {
		return "已使用优惠券";
	}

	/**
	 * 已有订单：取订单详情里的金额
	 */
	private void getOrderPay() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userSession", getSharedPreferences("userinfor",
				Context.MODE_PRIVATE).getString("session_id", null));
		map.put("order_id", order_id);
		// getSign is called once every other parameter is in the map, so any new parameter must be
		// put above this line.
		map.put("sign", SignUtils.getSign(map));
		HttpUtils_volley.postRequest(this, PortUrl.GETORDERDETAILS, map,
				new HttpUtils_volley.BackJSON() {

			@Override
			public void backjson(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					// A reply without "code" falls through to the msg toast, or to nothing when
					// msg is missing too; a malformed reply or a missing body field is only
					// logged.
					if (jsonObject.has("code")
							&& jsonObject.getString("code").equals(UCS.CODE_OK)) {
						JSONObject body = jsonObject.getJSONObject("body");
						showOrder(body.getString("order_pay"));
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

	@Override
	@OnClick(R.id.pay_btn)
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.pay_btn:
			// Presses are ignored until order_id is known.
			if (order_id != null) {
				getPrePay(true);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 向后台要微信预支付单，显示其金额；pay 时调起微信支付
	 */
	private void getPrePay(final boolean pay) {
		// Each call is a new server request, so the shown amount is refreshed both on load and
		// again on pay.
		Map<String, String> map = new HashMap<String, String>();
		map.put("userSession", getSharedPreferences("userinfor",
				Context.MODE_PRIVATE).getString("session_id", null));
		map.put("order_id", order_id);
		map.put("order_type", order_type);
		map.put("pay_type", "WEIXIN");
		map.put("sign", SignUtils.getSign(map));
		HttpUtils_volley.postRequest(this, PortUrl.WEIXINPAYPREPARE, map,
				new HttpUtils_volley.BackJSON() {

			@Override
			public void backjson(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					if (jsonObject.has("code")
							&& jsonObject.getString("code").equals(UCS.CODE_OK)) {
						JSONObject body = jsonObject.getJSONObject("body");
						showOrder(body.getString("order_pay"));
						if (pay) {
							// 打赏支付完回到被打赏的订单
							String wx_order_id = isreward ? order_id_reward : order_id;
							sendWXPay(PayActivity.this, body, wx_order_id, getPayKind(order_type));
							// The screen closes right after the hand-off to WeChat; the outcome is
							// handled by WXPayEntryActivity from the id and kind stored on the
							// application.
							finish();
						}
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
	 * WXPayEntryActivity 的种类："1"订单, "2"购券, "3"打赏
	 */
	private static String getPayKind(String order_type) {
		// Example: "coupon" gives "2", "reward" gives "3", and "order", null or any other value
		// gives "1".
		if ("coupon".equals(order_type)) {
			return "2";
		} else if ("reward".equals(order_type)) {
			return "3";
		}
		return "1";
	}

	/**
	 * 记下订单号和种类，用预支付单(body)调起微信支付
	 */
	public static void sendWXPay(Activity activity, JSONObject body,
			String wx_order_id, String kind) throws JSONException {
		// The id and kind are stored before the request is built; a key missing from body throws
		// JSONException after they are stored and before WeChat is called.
		AppApplication app = (AppApplication) activity.getApplication();
		app.setWX_Order_id(wx_order_id);
		app.setWX_Order_Coupons_Reward(kind);

		// Every PayReq field, including its sign, is copied unchanged from the pre-pay reply; none
		// is computed on the device.
		PayReq req = new PayReq();
		req.appId = body.getString("appid");
		req.partnerId = body.getString("partnerid");
		req.prepayId = body.getString("prepayid");
		req.nonceStr = body.getString("noncestr");
		req.timeStamp = body.getString("timestamp");
		req.packageValue = body.getString("package");
		req.sign = body.getString("sign");

		IWXAPI api = WXAPIFactory.createWXAPI(activity, req.appId);
		api.registerApp(req.appId);
		api.sendReq(req);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume so Umeng analytics records the time spent on this
		// page.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
