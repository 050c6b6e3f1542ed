/*
 * Waits for a washer to accept a pre-order. A sixty-second countdown ring runs on the notice
 * thread while PreOrderStatus polls Order.status.checkStatus for the "preOrderId" extra. Each poll
 * result, success or failure, reaches handler as PreOrderStatus_2. A false or missing status
 * schedules another poll one second later on a fresh thread, and a true status returns RESULT_OK
 * to the caller. The screen also closes when the countdown ends, when the cancel image is tapped,
 * or on any key press.
 */
package com.zenravik.car.smart.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.zenravik.car.smart.R;
import com.zenravik.car.smart.base.Constants;
import com.zenravik.car.smart.base.RootActivity;
import com.zenravik.car.smart.util.LogUtil;
import com.zenravik.car.smart.view.RoundProgressBar;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class WaitComfirmOrderActivity extends RootActivity {

	private int progress = 0;
	private ImageView iv_wait_cancel;
	private TextView tv_notice;
	private Thread notice;
	private String flag;
	private String workTime;
	private String orderId;
	private boolean stop;
	private int num = 60;
	private Thread thread;
	private boolean pause = true;
	/**
	 * Message what-value that marks poll results from PreOrderStatus.
	 */
	private static int PreOrderStatus_2 = 990;
	private SyncHttpClient client;
	private RequestParams params;
	private String message = "正在等待师傅相应";
	private String preOrderId;
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		@SuppressLint("NewApi")
		public void onClick(View v) {
			if (iv_wait_cancel == v) {
				finish();
			}
		}
	};
    
    Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == Constants.SUCCESS_NET) {
				if ("Order.status.updateStatus".equals(wash
						.getMethod())) {
					mSettings.edit().putBoolean("login", false).commit();
					LogUtil.printInfo("login==" +msg.obj);
					finish();
				} 
			} else if (msg.what == Constants.FAIL_NET) {
				pause = true;
				Toast.makeText(WaitComfirmOrderActivity.this,
						(String) msg.obj, Toast.LENGTH_SHORT).show();
			}else if(msg.what == PreOrderStatus_2){
				try {
					// A failed request posts a null obj, which counts as false and triggers
					// another poll. A body without data.status throws JSONException and ends the
					// polling.
					Boolean status = msg.obj != null && new JSONObject((String)msg.obj).getJSONObject("data").getBoolean("status");
					if(!status){
						// No new poll is scheduled once the activity is closing.
						if (isFinishing()) {
							return;
						}
						thread=new Thread(new PreOrderStatus());
						// The delay puts one second between polls. Each poll needs a new Thread,
						// because a Thread can be started only once.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								thread.start();
							}
						}, 1000);
					}else{
						setResult(Activity.RESULT_OK);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
			}
		}
    	
    };

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wait_comfirm_order);
		initNetwork();
		preOrderId = getIntent().getStringExtra("preOrderId");
		final RoundProgressBar mRoundProgressBar2 = (RoundProgressBar) findViewById(R.id.roundProgressBar2);
		tv_notice = (TextView) findViewById(R.id.tv_notice);
		iv_wait_cancel = (ImageView) findViewById(R.id.iv_wait_cancel);
		tv_notice.setOnClickListener(clickListener);
		iv_wait_cancel.setOnClickListener(clickListener);
		tv_notice.setText(message);

		notice = new Thread(new Runnable() {

			@Override
			public void run() {
				// Each pass takes one second: progress grows by 6 and num falls by 1, so 60 passes
				// bring progress to 360 and num to 0 together.
				while (progress < 360 && num > 0 && pause) {
					progress += 6;
					num--;
					// Prefixing "0" and parsing gives back the same int; for example, 9 becomes
					// "09" and then 9 again.
					if (num > 0 && num < 10) {
						String str_num = "0" + num;
						num = Integer.parseInt(str_num);
					}
					mRoundProgressBar2.setProgress(progress);
					mRoundProgressBar2.setNum(num);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Reached on the last pass after its final sleep, so the screen closes about
					// sixty seconds after onCreate.
					if (progress >= 360) {
						stop = true;
						finish();
					}
				}
			}
		});
		notice.start();
		thread=new Thread(new PreOrderStatus());
		thread.start();

	}

	@SuppressWarnings("unused")
	private void parseOrder(String orderMsg) throws JSONException {
		JSONObject jsonObject = new JSONObject(orderMsg);
		flag = jsonObject.getString("type");
		workTime = jsonObject.getString("workTime");
		orderId = jsonObject.getString("preOrderId");
	}

	@Override
	protected void onStop() {
		// Interrupts whichever polling thread is current at that moment.
		thread.interrupt();
		super.onStop();
	}

	@Override
	protected void onStart() {
		pause = true;
		super.onStart();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		finish();
		return true;
	}

	class PreOrderStatus implements Runnable {

		@Override
		public void run() {

			client = new SyncHttpClient();
			client.setTimeout(30 * 1000);
			params = new RequestParams();
			// The server parameter is named orderPreId, and it carries the preOrderId extra.
			params.add("orderPreId", preOrderId);
			client.get("https://www.carwash.example/api/?requestMethod=Order.status.checkStatus", params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								byte[] arg2) {
							super.onSuccess(arg0, arg1, arg2);
							Message msg = new Message();
							msg.obj = new String(arg2);
							LogUtil.printInfo("======" + new String(arg2));
							msg.what = PreOrderStatus_2;
							handler.sendMessage(msg);
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {
							super.onFailure(arg0, arg1, arg2, arg3);
							Message msg = new Message();
							msg.what = PreOrderStatus_2;
							handler.sendMessage(msg);
						}
					});

		}

	}
	
}
