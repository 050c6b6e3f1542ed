/*
 * Lets the user cancel one order, whose id comes from the "order_id" intent extra. On start it
 * fetches the order's details with a signed POST. The reply sets three fields that onClick reads
 * later: isclickable, ifcancancle and washertel. When the cancel button is pressed, the activity
 * either sends the cancel request or, if cancelling is blocked, offers to phone the washer.
 * getintentdate must run before getOrderDetails, because order_id is put into the request.
 */
package com.zenravik.car.smart;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.zenravik.car.smart.base.BaseActivity;
import com.zenravik.car.smart.bean.Order_Details;
import com.zenravik.car.smart.commonucs.UCS;
import com.zenravik.car.smart.http.HttpUtils_volley;
import com.zenravik.car.smart.tools.BaseDialog;
import com.zenravik.car.smart.tools.SignUtils;
import com.zenravik.car.smart.tools.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取消订单
 * 
 */

@ContentView(R.layout.activity_cancle_order)
public class CancleOrderActivity extends BaseActivity {

	/**
	 * Taken from the launching intent's extras. It stays null when there are no extras, and is
	 * then put as null into both request maps.
	 */
	private String order_id;

	// 判断是否能取消订单:默认允许取消
	private boolean ifcancancle = true;
	// 电话号码
	private String washertel;

	/**
	 * Stays false until the details reply arrives with the OK code, so the cancel button never
	 * acts on the default value of ifcancancle.
	 */
	private boolean isclickable = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Field injection has to finish first, and order_id has to be read before getOrderDetails
		// builds its request.
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		getintentdate();
		getOrderDetails();
	}

	@Override
	public void getintentdate() {
		super.getintentdate();
		if (getIntent().getExtras() != null) {
			order_id = getIntent().getExtras().getString("order_id");
		}

	}

	@OnClick({ R.id.cancleorder, R.id.cancle })
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.cancleorder:
			// If the details request failed or has not answered yet, pressing the button only
			// shows a toast.
			if (isclickable) {
				if (ifcancancle) {
					CancleOrder();
				} else {
					// When cancelling is blocked, the dialog shows the washer's work number. On
					// confirm, ACTION_CALL with a "tel:" URI dials it directly, which Android
					// allows only with the CALL_PHONE permission.
					BaseDialog.showDialogforCall_MYCUSTOM(CancleOrderActivity.this,
							washertel,
							new BaseDialog.DoselectOk() {

								@Override
								public void doselectok() {
									Uri uri = Uri
											.parse("tel:"
													+ washertel);
									Intent call = new Intent(
											Intent.ACTION_CALL, uri);
									startActivity(call);
								}
							});
				}
			} else {
				ToastUtils.TextToast(getApplicationContext(), "网络状态不佳，未获取到结果");
			}
			break;
		case R.id.cancle:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 获取订单详情
	 */
	private void getOrderDetails() {
		// The parameters are the session id from the "userinfor" preferences and order_id. The
		// sign is computed while the map holds only those two entries, so a parameter put after
		// the sign line is not in the map getSign receives.
		Map<String, String> map = new HashMap<String, String>();

		SharedPreferences sp = getSharedPreferences("userinfor",
				Context.MODE_PRIVATE);
		map.put("userSession", sp.getString("session_id", null));
		map.put("order_id", order_id);
		map.put("sign", SignUtils.getSign(map));
		HttpUtils_volley.postRequest(this,
				"https://app.autocleaner.example/app/order/OrderDetails", map, new HttpUtils_volley.BackJSON() {

					@Override
					public void backjson(String json) {
						try {
							JSONObject jsonObject = new JSONObject(json);
							if (jsonObject.has("code")
									&& jsonObject.getString("code").equals(
											UCS.CODE_OK)) {
								JSONObject jsonObject2 = jsonObject
										.getJSONObject("body");
								Gson gson = new Gson();
								Order_Details od = gson.fromJson(jsonObject2
										.toString(), Order_Details.class);

								// Set as soon as a successful body is parsed, whatever the outcome
								// of the decision below.
								isclickable = true;
								// If no washer name is present, cancelling is allowed. If a washer
								// is named and the status is "PAY", cancelling is blocked and the
								// washer's work number is kept for the call dialog. Any other
								// status allows cancelling. Example: a named washer with status
								// "PAY" gives ifcancancle false.
								if (od.getWasher_info() == null ||
										od.getWasher_info().getName() == null ||
										od.getWasher_info().getName().equals("")) {
									ifcancancle = true;
								}else {
									if (od.getOrder_status().equals("PAY")) {
										ifcancancle = false;
										washertel = od.getWasher_info().getWork_tel();
									}else {
										ifcancancle = true;
									}
								}

								
								
							} else {
								// For a non-OK code, CODE_TOLOGIN sends the user to login;
								// otherwise the server's "msg" is toasted if there is one. Nothing
								// happens when neither is present.
								if (jsonObject.has("code")
										&& jsonObject.getString("code").equals(
												UCS.CODE_TOLOGIN)) {
									IntentToLoginActivity();
								} else {
									if (jsonObject.has("msg")) {
										ToastUtils.TextToast(
												getApplicationContext(),
												jsonObject.getString("msg"));
									}
								}

							}
						} catch (JSONException e) {
							// Malformed JSON is only logged, and isclickable then stays false.
							e.printStackTrace();
						}

					}
				});
	}
	
	/**
	 * 取消订单
	 */
	private void CancleOrder() {
		// Builds the same signed parameters as the details request.
		Map<String, String> map = new HashMap<String, String>();

		SharedPreferences sp = getSharedPreferences("userinfor",
				Context.MODE_PRIVATE);
		map.put("userSession", sp.getString("session_id", null));
		map.put("order_id", order_id);
		map.put("sign", SignUtils.getSign(map));
		HttpUtils_volley.postRequest(this,
				"https://app.autocleaner.example/app/order/CancelOrder", map, new HttpUtils_volley.BackJSON() {

					@Override
					public void backjson(String json) {
						try {
							JSONObject jsonObject = new JSONObject(json);
							if (jsonObject.has("code")
									&& jsonObject.getString("code").equals(
											UCS.CODE_OK)) {
								
								// Only the OK code closes the screen; every other reply leaves the
								// user on it.
								ToastUtils.TextToast(getApplicationContext(), "订单取消成功");
								CancleOrderActivity.this.finish();
							} else {
								if (jsonObject.has("code")
										&& jsonObject.getString("code").equals(
												UCS.CODE_TOLOGIN)) {
									IntentToLoginActivity();
								} else {
									if (jsonObject.has("msg")) {
										ToastUtils.TextToast(
												getApplicationContext(),
												jsonObject.getString("msg"));
									}
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * Umeng's pause and resume calls are paired with the lifecycle so its session timing covers
	 * this screen.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
