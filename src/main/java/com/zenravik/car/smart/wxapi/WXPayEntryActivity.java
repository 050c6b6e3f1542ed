/*
 * Handles the result that WeChat Pay sends back to the app. It reads the pending order id and
 * payment kind held by the application object, reports the payment to a backend query endpoint,
 * then shows a toast and routes by kind and result code. Kinds "1" (order) and "3" (reward) open
 * the order details screen for that id on every outcome. Kind "2" (coupons) opens the coupon list
 * only on success and otherwise just closes. The WeChat API object built in onCreate is reused by
 * onNewIntent, so results delivered to an already running instance are handled too.
 */
package com.zenravik.car.smart.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenravik.car.smart.R;
import com.zenravik.car.smart.base.BaseActivity;
import com.zenravik.car.smart.base.Constants;
import com.zenravik.car.smart.http.HttpUtils_volley;
import com.zenravik.car.smart.order.OrderDetailsActivity;
import com.zenravik.car.smart.personalcenter.MYCounponsActivity;
import com.zenravik.car.smart.tools.AppApplication;
import com.zenravik.car.smart.tools.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pay_result);

		api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
		// Passing this activity as the handler makes the SDK call onResp with the payment result
		// carried in the launching intent.
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest delivery; without it getIntent would
		// still return the first intent.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		AppApplication app = (AppApplication) getApplication();
		// Order id and kind come from the application object rather than from resp, so they must
		// be stored there before the payment starts.
		String order_id = app.getWX_Order_id();

		// 微信支付回调后调用后台接口，查询微信支付结果并记录
		AfterPayCheck(order_id);

		String payKind = app.getWX_Order_Coupons_Reward();

		// A kind other than "1", "2" or "3", including null, matches no branch: there is no toast
		// and no navigation, and the activity stays on the pay_result layout.
		if (payKind != null && payKind.equals("1")) {
			// order
			if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {

				Toast.makeText(this, "支付取消", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(getApplicationContext(), OrderDetailsActivity.class);// 取消支付，进入订单详情
				intent.putExtra("order_id", order_id);
				startActivity(intent);
				finish();
			} else {

				// Every errCode other than ERR_OK and ERR_USER_CANCEL falls into the failure
				// branch below, for example a failed or denied payment.
				if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
					ToastUtils.TextToast(getApplicationContext(), "支付成功");

					Intent intent = new Intent(this,OrderDetailsActivity.class);
					intent.putExtra("order_id", order_id);
					startActivity(intent);// 支付成功，弹出提示并跳转到订单界面
					finish();

					setResult(Constants.quit);
				} else {
					Toast.makeText(this, "支付 失败", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(getApplicationContext(), OrderDetailsActivity.class);// 支付失败，进入订单详情
					intent.putExtra("order_id", order_id);
					startActivity(intent);
					finish();
				}
			}
		} else if (payKind != null && payKind.equals("2")) {
			// coupons
			if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
				Toast.makeText(this, "支付取消", Toast.LENGTH_SHORT).show();
				finish();

			} else {

				if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
					ToastUtils.TextToast(getApplicationContext(), "支付成功");

					Intent intent = new Intent(getApplicationContext(),MYCounponsActivity.class);
					startActivity(intent);// 支付成功，弹出提示并跳转到卷夹界面
					finish();

					setResult(Constants.quit);
				} else {
					Toast.makeText(this, "支付 失败", Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		} else if (payKind != null && payKind.equals("3")) {

			//reward
			if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {

				Toast.makeText(this, "支付取消", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(getApplicationContext(), OrderDetailsActivity.class);//取消支付，进入订单
				intent.putExtra("order_id", order_id);
				startActivity(intent);
				finish();
			} else {
				if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
					ToastUtils
							.TextToast(getApplicationContext(), "支付成功，谢谢您的支持");
					Intent intent = new Intent(getApplicationContext(),
							OrderDetailsActivity.class);//支付成功，弹出提示并跳转到订单界面
					intent.putExtra("order_id", order_id);
					startActivity(intent);
					finish();

					setResult(Constants.quit);
				} else {
					Toast.makeText(this, "支付 失败", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(getApplicationContext(), OrderDetailsActivity.class);//支付失败，进入订单详情
					intent.putExtra("order_id", order_id);
					startActivity(intent);
					finish();
				}
			}
		}
	}

	/**
	 * Posts pay_type, order_id and an order_type mapped from the stored kind ("1" becomes order,
	 * "2" coupon, "3" reward, anything else an empty string). The reply is not read here, so it
	 * never affects which screen opens.
	 */
	private void AfterPayCheck(String order_id) {
		// 支付回调后上传一下支付记录

		Map<String, String> parames = new HashMap<String, String>();
		parames.put("pay_type", "WEIXIN");
		parames.put("order_id", order_id);

		AppApplication app = (AppApplication) getApplication();
		String payKind = app.getWX_Order_Coupons_Reward();

		if (payKind != null && payKind.equals("1")) {
			// order
			parames.put("order_type", "order");

		} else if (payKind != null && payKind.equals("2")) {
			// coupons
			parames.put("order_type", "coupon");

		} else if (payKind != null && payKind.equals("3")) {
			parames.put("order_type", "reward");
		} else {
			parames.put("order_type", "");
		}

		HttpUtils_volley.postRequest(
				"https://app.pay-service.example/pay/query/index", parames,
				new HttpUtils_volley.BackJSON() {

					@Override
					public void backjson(String json) {

					}

				});
	}
}
