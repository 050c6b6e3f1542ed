/*
 * Loads the timeline of one order. onCreate reads the "orderId" extra, and each onResume sends an
 * Order.order.time GET through RootActivity's request helper, whose reply reaches handler.
 */
package com.zenravik.car.smart.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zenravik.car.smart.R;
import com.zenravik.car.smart.base.Constants;
import com.zenravik.car.smart.base.RootActivity;
import com.zenravik.car.smart.util.LogUtil;

public class OrderDetailTimeActivity extends RootActivity {

	private String orderId;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A successful reply is only logged; a failure shows the server's message and closes
			// the screen.
			if (msg.what == Constants.SUCCESS_NET) {
				LogUtil.printInfo("===1=1=1=====" + ((String) msg.obj));
			} else if (msg.what == Constants.FAIL_NET) {
				Toast.makeText(OrderDetailTimeActivity.this,
						(String) msg.obj, Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_order_detail_time);
		initTitle(R.string.title_activity_order_status);
		initNetwork();
		orderId= getIntent().getStringExtra("orderId");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so coming back to this screen repeats the request.
		wash.setMethod("Order.order.time");
		wash.setMethodType(Constants.HTTPGET);
		addParams("orderId", orderId);
		startServer(getResources().getString(R.string.loading),handler);
		super.onResume();
	}

}
