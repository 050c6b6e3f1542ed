/*
 * Shows the splash screen, initialises JPush, then asks the server for the latest version code
 * before moving on to MainActivity. getServerAppCode sends a Volley GET. A response goes to
 * onparse, which compares the server code with the installed one and may offer an update dialog.
 * Every other outcome schedules threadtoStartIntent through startntent. That runnable closes the
 * splash and opens MainActivity, so each handled path ends in exactly one delayed call to
 * startntent.
 */
package com.zenravik.car.smart.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zenravik.car.smart.R;
import com.zenravik.car.smart.base.RootActivity;
import com.zenravik.car.smart.tools.AppUPdateManager;
import com.zenravik.car.smart.tools.BaseDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class MainSplashActivity extends RootActivity {
	/**
	 * Used only as a Runnable: Handler.postDelayed calls its run() on the main thread, and the
	 * Thread itself is never started.
	 */
	Thread threadtoStartIntent = new Thread() {
		public void run() {
			goToMainActivity();
		}
	};
	private WashingApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this call comes ahead of the
		// layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		JPushInterface.setDebugMode(false);
		JPushInterface.init(MainSplashActivity.this);
		application = (WashingApplication) this.getApplication();
		// 获取服务器上的版本号
		getServerAppCode();

	}

	/**
	 * 延时后跳转到主页
	 * 
	 * @param milliseconds
	 */
	private void startntent(int milliseconds) {
		// Created on the main thread, so the posted runnable runs there and can start an activity.
		Handler handlerSplash = new Handler();
		handlerSplash.postDelayed(threadtoStartIntent, milliseconds);
	}

	private void goToMainActivity() {
		Intent mainIntent = new Intent(MainSplashActivity.this,
				MainActivity.class);
		startActivity(mainIntent);

		finish(); // 欢迎屏幕Activity出命即加以结束
	}

	@Override
	protected void onResume() {
		JPushInterface.onResume(MainSplashActivity.this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		JPushInterface.onPause(MainSplashActivity.this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 获取服务器的版本号
	 */
	private void getServerAppCode() {
		// 1.得到RequestQueue对象
		RequestQueue queue = Volley
				.newRequestQueue(MainSplashActivity.this.getApplicationContext());

		/*
		 * 2. 创建请求， 需要指定: 请求的方式 请求的url Listener接口:响应成功的监听 ErrorListener: 响应失败的监听
		 */
		String url = "https://www.carwash.example/api/?requestMethod=Resource.resource.get_version";
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					/**
					 * 返回响应的结果
					 * 
					 * response: 响应的String
					 */
					@Override
					public void onResponse(String response) {
						// 解析版本号
						onparse(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure still leads on: the main screen opens after three
						// seconds.
						startntent(3000);
					}
				});

		// 3. 将请求添加到请求队列中
		queue.add(stringRequest);
	}

	/**
	 * 解析版本号
	 * 
	 * @param jsonstr
	 */
	private void onparse(String jsonstr) {
		final String APPURL = "http://a.app.qq.com/o/simple.jsp?pkgname=com.zenravik.car.smart";
		try {

			JSONObject jsonObject = new JSONObject(jsonstr);
			if (jsonObject != null) {
				// Any status other than "0" goes on to the main screen after three seconds. A
				// missing "status" key also ends there, through the JSONException catch.
				if (jsonObject.getString("status").equals("0")) {
					String severversoncode = jsonObject.getString("data");
					AppUPdateManager manager = new AppUPdateManager(
							MainSplashActivity.this);
					int localversoncode = manager.getappversoncode();
					if (severversoncode != null
							&& !severversoncode.equals("")) {
						// Example: data "12" with a local code of 11 shows the dialog, while "11"
						// or lower skips straight to the three-second delay.
						int severcode = Integer.parseInt(severversoncode);
						if (severcode > localversoncode) {
							BaseDialog.YesAndNo(this, null, "检测到有新版本，是否更新？",
									new BaseDialog.DoselectOk() {

										@Override
										public void doselectok() {
											Uri uri = Uri.parse(APPURL);
											Intent it = new Intent(
													Intent.ACTION_VIEW, uri);
											// Opens the store page in another activity and still
											// schedules the main screen, so the app moves on three
											// seconds later behind it.
											startActivity(it);

											startntent(3000);
										}
									}, new BaseDialog.DoselectNO() {

										@Override
										public void doselectno() {
											// Declining moves on after half a second instead of
											// three.
											startntent(500);
										}
									});
						} else {
							startntent(3000);
						}
					} else {
						startntent(3000);
					}
				} else {
					startntent(3000);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			startntent(3000);
		}
	}

}
