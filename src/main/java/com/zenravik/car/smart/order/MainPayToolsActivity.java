/*
 * Shows the order id and amount from the Intent. When the pay button is pressed, it asks the
 * server for a WeChat prepay order through HttpUtils_volley. The request carries the session, the
 * order id and fixed order and pay types, all signed by SignUtils. A successful reply hands its
 * body to PayActivity.sendWXPay.
 */
package com.zenravik.car.smart.order;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenravik.car.smart.PayActivity;
import com.zenravik.car.smart.R;
import com.zenravik.car.smart.base.RootActivity;
import com.zenravik.car.smart.commonucs.PortUrl;
import com.zenravik.car.smart.commonucs.UCS;
import com.zenravik.car.smart.http.HttpUtils_volley;
import com.zenravik.car.smart.tools.SignUtils;
import com.zenravik.car.smart.tools.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择支付方式：显示订单号(extra "orderId")和金额(extra "pay")，用微信支付该订单。
 */
public class MainPayToolsActivity extends RootActivity {

	private TextView tv_order_id;
	private TextView tv_order_amount;
	private Button btn_pay;
	private String orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_tools);
		initTitle(R.string.title_activity_pay_tools);
		tv_order_id = (TextView) findViewById(R.id.tv_order_id);
		tv_order_amount = (TextView) findViewById(R.id.tv_order_amount);
		btn_pay = (Button) findViewById(R.id.btn_pay);

		// Kept in a field because the network callback reads it after onCreate has returned.
		orderId = getIntent().getStringExtra("orderId");
		tv_order_id.setText(orderId);
		// If the pay extra is missing, the amount reads "null元".
		tv_order_amount.setText(getIntent().getStringExtra("pay") + "元");

		btn_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getPrePay();
			}
		});
	}

	/**
	 * 向后台要微信预支付单，然后调起微信支付
	 */
	private void getPrePay() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userSession", mSettings.getString("sessionId", ""));
		map.put("order_id", orderId);
		map.put("order_type", "order");
		map.put("pay_type", "WEIXIN");
		// The sign is computed over the map as it is filled at this point, so any parameter added
		// after this line is not covered by it.
		map.put("sign", SignUtils.getSign(map));
		HttpUtils_volley.postRequest(this, PortUrl.WEIXINPAYPREPARE, map,
				new HttpUtils_volley.BackJSON() {

			@Override
			public void backjson(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					if (jsonObject.has("code")
							&& jsonObject.getString("code").equals(UCS.CODE_OK)) {
						// Only a code equal to UCS.CODE_OK opens the payment with the body object.
						// The screen then finishes at once, without waiting for the payment
						// result.
						PayActivity.sendWXPay(MainPayToolsActivity.this,
								jsonObject.getJSONObject("body"), orderId, "1");
						finish();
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
}
