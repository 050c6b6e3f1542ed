/*
 * Shows one washer, passed in as the "server" extra: name, experience, wash count, arrival
 * estimate, star rating and recent comments. The user can reserve that washer here. WasherComment
 * fetches the comments on a background thread and hands them to handler, which fills the list on
 * the main thread. The choose button sends Order.status.addPre through RootActivity's helper. Its
 * success reply carries a preOrderId, which handler forwards to ConfirmOrderActivity together with
 * the car and address extras received from the caller. onActivityResult opens ConfirmOrderActivity
 * again with the same extras when a child returns RESULT_OK.
 */
package com.zenravik.car.smart.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.zenravik.car.smart.R;
import com.zenravik.car.smart.adapter.AddOrderCommentAdapter;
import com.zenravik.car.smart.base.Constants;
import com.zenravik.car.smart.base.RootActivity;
import com.zenravik.car.smart.bean.ServerBean;
import com.zenravik.car.smart.order.ConfirmOrderActivity;
import com.zenravik.car.smart.response.CommentListResponse;
import com.zenravik.car.smart.util.ImageManager2;
import com.zenravik.car.smart.util.LogUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectWasherActivity extends RootActivity {

	private TextView tv_distance_time;
	private TextView tv_work_times;
	private TextView tv_work_time;
	private TextView account_name;
	private ImageView nav_img1;
	private Button btn_choose_server;
	private boolean pause = true;
	private int num = 60;
	private SyncHttpClient client;
	private RequestParams params;
	private Thread thread;
	String test = "svn测试";
	/**
	 * Set once in onCreate from the intent and read by the click listener, the handler and the
	 * comment thread, all of which assume it is present.
	 */
	private ServerBean server;
	// 洗车师傅评论
	private static int WasherComment_2 = 909;
	private ListView lv_comment;
	private LinearLayout layout_ratings;
	private String washerId = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request code is accepted; only the result code decides.
		if (resultCode == Activity.RESULT_OK) {
			Intent intent = new Intent(SelectWasherActivity.this,
					ConfirmOrderActivity.class);
			// Both branches copy the same car fields; only an existing car (isAddCar false) also
			// forwards userCarId.
			if (getIntent().getBooleanExtra("isAddCar", false)) {
				intent.putExtra("carNo", getIntent().getStringExtra("carNo"));
				intent.putExtra("carType", getIntent().getStringExtra("carType"));
				intent.putExtra("carColor",
						getIntent().getStringExtra("carColor"));
				intent.putExtra("carSeats",
						getIntent().getStringExtra("carSeats"));
				
			} else {
				intent.putExtra("carNo", getIntent().getStringExtra("carNo"));
				intent.putExtra("carType", getIntent().getStringExtra("carType"));
				intent.putExtra("carColor",
						getIntent().getStringExtra("carColor"));
				intent.putExtra("carSeats",
						getIntent().getStringExtra("carSeats"));
				intent.putExtra("userCarId",
						getIntent().getStringExtra("userCarId"));
			}
			// The washer id comes from this screen's own server bean. The other extras are passed
			// through unchanged from the intent that opened this screen.
			intent.putExtra("washerId", server.getWasherId());
			intent.putExtra("lng", getIntent().getStringExtra("lng"));
			intent.putExtra("orderType",
					getIntent().getStringExtra("orderType"));
			intent.putExtra("lat", getIntent().getStringExtra("lat"));
			intent.putExtra("isAddCar",
					getIntent().getBooleanExtra("isAddCar", false));
			intent.putExtra("addr", getIntent().getStringExtra("addr"));
			intent.putExtra("washInfo", getIntent().getStringExtra("washInfo"));
			startActivityForResult(intent, 0);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_order);
		initNetwork();
		initTitle(R.string.title_activity_server_detail);
		server = (ServerBean) getIntent().getExtras().getSerializable("server");
		account_name = (TextView) findViewById(R.id.account_name);
		tv_work_time = (TextView) findViewById(R.id.tv_work_time);
		tv_work_times = (TextView) findViewById(R.id.tv_work_times);
		tv_distance_time = (TextView) findViewById(R.id.tv_distance_time);
		nav_img1 = (ImageView) findViewById(R.id.nav_img1);
		ImageManager2.from(SelectWasherActivity.this).displayImage(nav_img1,
				server.getAvatar(), R.drawable.icon, 100, 100);
		btn_choose_server = (Button) findViewById(R.id.btn_choose_server);
		layout_ratings = (LinearLayout) findViewById(R.id.layout_ratings);
		lv_comment = (ListView) findViewById(R.id.lv_comment);
		
		
		account_name.setText(server.getName());
		tv_work_time.setText(server.getAge());
		tv_work_times.setText(server.getWashTimes());
		tv_distance_time.setText("大约" + server.getArriveTime() + "分钟后\n到现场给您服务");
	

		// An empty grade leaves the star images untouched. Otherwise layout_ratings must hold at
		// least as many ImageView children as there are stars to fill.
		if (!"".equals(server.getGrade())) {
			boolean isDot = false;
			// 最后一颗完整星星的位置，没有完整星星时为 -1
			int j = -1;
			// Only a literal ".5" marks a half star; a grade such as "3.7" takes the else branch.
			if (server.getGrade().contains(".5")) {
				isDot = true;
			}
			Float rate = Float.parseFloat(server.getGrade());

			ImageView iv_rating;
			if (isDot) {
				// 先添加完整的星星
				for (int i = 0; i <= rate - 1; i++) {
					iv_rating = (ImageView) layout_ratings.getChildAt(i);
					iv_rating.setImageResource(R.drawable.icon_star_s);
					j = i;
				}

				// 再添加半颗星
				iv_rating = (ImageView) layout_ratings.getChildAt(j + 1);
				iv_rating.setImageResource(R.drawable.icon_star_s);

			} else {
				// Counts up to the next whole number: "4" fills slots 0 to 3, and "3.7" also fills
				// 0 to 3.
				for (int i = 0; i < rate; i++) {
					iv_rating = (ImageView) layout_ratings.getChildAt(i);
					iv_rating.setImageResource(R.drawable.icon_star_s);
				}
			}
		}

		btn_choose_server.setOnClickListener(clickListener);
		// 请求洗车师傅评论接口
		new Thread(new WasherComment()).start();

	}

	/**
	 * Created when the activity is constructed on the main thread, so messages posted from
	 * WasherComment's thread are handled on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == WasherComment_2) {
				LogUtil.printInfo("==============" + msg.obj);
				CommentListResponse response = new CommentListResponse();
				try {
					// A parse error is only printed, and the list is left without an adapter.
					response.parseData(((String) msg.obj));
					
					AddOrderCommentAdapter adapter = new AddOrderCommentAdapter(SelectWasherActivity.this,response.getList(), R.layout.comment_order_item);
					lv_comment.setAdapter(adapter);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == Constants.SUCCESS_NET) {
				// wash keeps the last method set, which the click listener sets before
				// startServer, so only the addPre reply is handled here.
				if ("Order.status.addPre".equals(wash
						.getMethod())) {
					try {
						JSONObject object = new JSONObject(((String) msg.obj));
						Intent intent = new Intent(
								SelectWasherActivity.this,
								ConfirmOrderActivity.class);
						// The reply must contain preOrderId; otherwise getString throws and no
						// screen opens.
						intent.putExtra("preOrderId",
								object.getString("preOrderId"));
						intent.putExtra("lng", getIntent()
								.getStringExtra("lng"));
						intent.putExtra("lat", getIntent()
								.getStringExtra("lat"));
						boolean isAddCar = getIntent().getBooleanExtra(
								"isAddCar", false);
						if (isAddCar) {
							intent.putExtra("carNo",
									getIntent().getExtras().getString(
											"carNo"));
							intent.putExtra("carType",
									getIntent().getExtras().getString(
											"carType"));
							intent.putExtra("carColor",
									getIntent().getExtras().getString(
											"carColor"));
							intent.putExtra("carSeats",
									getIntent().getExtras().getString(
											"carSeats"));
						} else {
							intent.putExtra("carNo",
									getIntent().getExtras().getString(
											"carNo"));
							intent.putExtra("carType",
									getIntent().getExtras().getString(
											"carType"));
							intent.putExtra("carColor",
									getIntent().getExtras().getString(
											"carColor"));
							intent.putExtra("carSeats",
									getIntent().getExtras().getString(
											"carSeats"));
							intent.putExtra("userCarId", getIntent()
									.getExtras().getString("userCarId"));
						}
						intent.putExtra("washerId", server.getWasherId());
						// Unlike onActivityResult, this path also forwards isServer, and it reads
						// the car extras through getExtras().
						intent.putExtra("isServer", getIntent()
								.getExtras().getString("isServer"));
						intent.putExtra("orderType", getIntent()
								.getExtras().getString("orderType"));
						intent.putExtra("isAddCar", isAddCar);
						intent.putExtra("addr", getIntent().getExtras()
								.getString("addr"));

						intent.putExtra("washInfo", getIntent()
								.getExtras().getString("washInfo"));
						// A RESULT_OK returned from this activity reaches onActivityResult, which
						// opens ConfirmOrderActivity again without a preOrderId.
						startActivityForResult(intent, 0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			if (arg0 == btn_choose_server) {
				wash.setMethod("Order.status.addPre");
				wash.setMethodType(Constants.HTTPGET);
				// Sends the stored session id, or an empty string if none is saved.
				addParams("userSession",
						mSettings.getString("sessionId", ""));
				addParams("washerId", server.getWasherId());
				startServer(getResources().getString(R.string.loading),
						handler);

			}
		}
	};

	/***
	 * 洗车师傅评论
	 * 
	 */
	class WasherComment implements Runnable {

		@Override
		public void run() {

			// SyncHttpClient runs the request on this background thread and calls the response
			// methods there before get returns. That is why the results go through handler instead
			// of touching views.
			client = new SyncHttpClient();
			// The timeout is in milliseconds: 30 * 1000 gives thirty seconds.
			client.setTimeout(30 * 1000);
			params = new RequestParams();
			params.add("userSession",
					mSettings.getString("sessionId", ""));
			params.add("washerId", server.getWasherId());
			LogUtil.printInfo("=1111======" + server.getWasherId());
			client.get("https://www.carwash.example/api/?requestMethod=Comment.comment.washer", params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								byte[] arg2) {
							super.onSuccess(arg0, arg1, arg2);
							Message msg = new Message();
							msg.obj = new String(arg2);
							msg.what = WasherComment_2;
							handler.sendMessage(msg);
						}

						// Failures post nothing, so the comment list stays empty.
						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {
							super.onFailure(arg0, arg1, arg2, arg3);
						}
					});
		}
	}
}
