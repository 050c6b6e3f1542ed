/*
 * Shows an order draft taken from the launching Intent. When the commit button is pressed, it
 * sends the draft through the old API, using the wash object and addParams inherited from
 * RootActivity. The reply comes back to handler as a message: on success the code parses orderPay
 * and orderId and opens MainPayToolsActivity, and on failure it shows the message text.
 */
package com.zenravik.car.smart.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zenravik.car.smart.R;
import com.zenravik.car.smart.base.Constants;
import com.zenravik.car.smart.base.RootActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单：显示车辆、地址和服务类型，确认后下单(Order.status.add)，再去支付。
 * 下单成功返回 1234，前面的下单界面据此一路关闭。
 */
public class ConfirmOrderActivity extends RootActivity {

	private TextView tv_order_detail_type;
	private TextView tv_order_car_number;
	private TextView tv_user_addr;
	private Button btn_commit_order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commit_order);
		initTitle(R.string.title_activity_order_confirm);
		initNetwork();
		tv_order_detail_type = (TextView) findViewById(R.id.tv_order_detail_type);
		tv_order_car_number = (TextView) findViewById(R.id.tv_order_car_number);
		tv_user_addr = (TextView) findViewById(R.id.tv_user_addr);
		btn_commit_order = (Button) findViewById(R.id.btn_commit_order);

		Intent intent = getIntent();
		// Only the exact string "BOOK" selects the booking label, so a missing orderType shows
		// 即刻洗车.
		if ("BOOK".equals(intent.getStringExtra("orderType"))) {
			tv_order_detail_type.setText("预约洗车  " + intent.getStringExtra("bookTimeArea"));
		} else {
			tv_order_detail_type.setText("即刻洗车");
		}
		// A missing extra appears as the word "null", because string concatenation turns a null
		// reference into that text.
		tv_order_car_number.setText(intent.getStringExtra("carNo") + "  "
				+ intent.getStringExtra("carType") + "  "
				+ intent.getStringExtra("carColor") + "  "
				+ intent.getStringExtra("carSeats"));
		tv_user_addr.setText(intent.getStringExtra("addr") + "\n"
				+ intent.getStringExtra("washInfo"));

		btn_commit_order.setOnClickListener(clickListener);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == btn_commit_order) {
				// The parameters come from the launching Intent, not from the TextViews, so the
				// request sends the raw extras.
				Intent intent = getIntent();
				wash.setMethod("Order.status.add");
				wash.setMethodType(Constants.HTTPGET);
				// Session and user id come from mSettings, and a missing key sends an empty string
				// rather than null.
				addParams("userSession", mSettings.getString("sessionId", ""));
				addParams("userId", mSettings.getString("userId", ""));
				addParams("orderType", intent.getStringExtra("orderType"));
				addParams("preOrderId", intent.getStringExtra("preOrderId"));
				addParams("washerId", intent.getStringExtra("washerId"));
				addParams("lng", intent.getStringExtra("lng"));
				addParams("lat", intent.getStringExtra("lat"));
				addParams("addr", intent.getStringExtra("addr"));
				addParams("washInfo", intent.getStringExtra("washInfo"));
				addParams("bookTimeArea", intent.getStringExtra("bookTimeArea"));
				addParams("carNo", intent.getStringExtra("carNo"));
				addParams("carType", intent.getStringExtra("carType"));
				addParams("carColor", intent.getStringExtra("carColor"));
				addParams("carSeats", intent.getStringExtra("carSeats"));
				// userCarId is sent only when isAddCar is false or absent. Otherwise the server
				// learns about the car only through carNo, carType, carColor and carSeats.
				if (!intent.getBooleanExtra("isAddCar", false)) {
					addParams("userCarId", intent.getStringExtra("userCarId"));
				}
				startServer(getResources().getString(R.string.loading), handler);
			}
		}
	};

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == Constants.SUCCESS_NET) {
				try {
					// msg.obj is the raw response text. A missing orderPay or orderId throws
					// JSONException, which is only logged, so the screen stays open and nothing
					// opens.
					JSONObject object = new JSONObject((String) msg.obj);
					// 去支付
					Intent intent = new Intent(ConfirmOrderActivity.this,
							MainPayToolsActivity.class);
					intent.putExtra("pay", object.getString("orderPay"));
					intent.putExtra("orderId", object.getString("orderId"));
					startActivity(intent);
					// setResult comes before finish so that the result reaches the activity that
					// started this one.
					setResult(Constants.quit);
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == Constants.FAIL_NET) {
				// On failure, msg.obj holds the message to show, and the screen stays open so the
				// user can tap again.
				Toast.makeText(ConfirmOrderActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
			}
		};
	};
}
