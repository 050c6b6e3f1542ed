/*
 * Fetches the coupon purchase agreement and shows it as plain text. A single request is sent on
 * create. The response's body.buy_Agreement.desc is an array of parts, and their content strings
 * are joined in order into the TextView.
 */
package com.zenravik.car.smart.personalcenter;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.zenravik.car.smart.R;
import com.zenravik.car.smart.base.BaseActivity;
import com.zenravik.car.smart.commonucs.UCS;
import com.zenravik.car.smart.http.HttpUtils_volley;
import com.zenravik.car.smart.tools.SignUtils;
import com.zenravik.car.smart.tools.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_deal__buy_)
public class Deal_Buy_Activity extends BaseActivity{

	@ViewInject(R.id.deal_details)
	private TextView deal_details;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initview();
		// initview runs first so the title is set before the response arrives.
		getdealDetails();
	}
	@Override
	public void initview() {
		super.initview();
		basetitle.setText("优惠券购买协议");
	}
	private void getdealDetails() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userSession",
				getSharedPreferences("userinfor", Context.MODE_PRIVATE)
						.getString("session_id", null));
		// The signature covers only userSession, the sole other parameter.
		map.put("sign", SignUtils.getSign(map));
		HttpUtils_volley.postRequest(this, "https://api.vendor.example/App/Coupon/CouponOrderWeb", map,
				new HttpUtils_volley.BackJSON() {

					@Override
					public void backjson(String json) {
						try {
							JSONObject jsonObject = new JSONObject(json);
							if (jsonObject.has("code")
									&& jsonObject.getString("code").equals(UCS.CODE_OK)) {
								JSONObject body = jsonObject
										.getJSONObject("body");
								JSONObject buy_Agreement = body.getJSONObject("buy_Agreement");
								JSONArray desc = buy_Agreement.getJSONArray("desc");
								// Parts are joined with no separator: ["A","B"] gives "AB", and an
								// empty array gives empty text.
								String xieyi="";
								for (int i = 0; i < desc.length(); i++) {
									JSONObject d = desc.getJSONObject(i);
									xieyi =xieyi+ d.getString("content");
								}
								deal_details.setText(xieyi);
							} else if (jsonObject.has("code")
									&& jsonObject.getString("code").equals(
											UCS.CODE_TOLOGIN)) {
								IntentToLoginActivity();
							} else if (jsonObject.has("msg")) {
								ToastUtils.TextToast(getApplicationContext(),
										jsonObject.getString("msg"));
							}
						} catch (JSONException e) {
							// Any missing key in the expected path throws here, and the text is
							// left unchanged.
							e.printStackTrace();
						}
					}
				});
	}
	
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
