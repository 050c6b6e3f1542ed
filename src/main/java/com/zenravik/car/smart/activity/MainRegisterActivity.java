/*
 * Registers a user by phone number and SMS code. The code button asks the server to send a code
 * and, on success, starts a countdown of about 60 seconds that keeps the button disabled. The
 * register button submits the number and code; a good reply stores the account, session and user
 * id in mSettings, marks the user logged in and registered, and moves on to
 * AddCarRegisterActivity. Requests go through the base class's wash, addParams and startServer,
 * and their replies return to handler, which branches on the method name set on wash.
 */
package com.zenravik.car.smart.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zenravik.car.smart.R;
import com.zenravik.car.smart.base.Constants;
import com.zenravik.car.smart.base.RootActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MainRegisterActivity extends RootActivity {

	private Button btn_regist;
	private Button btn_commit_code;
	private EditText et_mobile;
	private EditText et_code;
	private Thread waitThread = null;
	/**
	 * Seconds elapsed in the countdown; reset to 0 when it reaches 60.
	 */
	private int mCount = 0;
	/**
	 * Set by each tick before it posts; cleared when the countdown ends.
	 */
	private boolean isRunningWait = false;
	private boolean haveGetValidate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_register);
		this.initTitle(R.string.title_activity_register);
		this.initNetwork();
		btn_regist = (Button) this.findViewById(R.id.btn_regist);
		btn_commit_code = (Button) this.findViewById(R.id.btn_commit_code);
		et_mobile = (EditText) this.findViewById(R.id.et_mobile);
		et_code = (EditText) this.findViewById(R.id.et_code);

		btn_commit_code.setOnClickListener(clickListener);
		btn_regist.setOnClickListener(clickListener);

	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Anything other than SUCCESS_NET is treated as an error, and its msg.obj text is
			// shown as a toast.
			if (Constants.SUCCESS_NET == msg.what) {
				// The branch is chosen by the method name last set on wash, which is the most
				// recent request started from this screen.
				if ("User.user.checkTelCode".equals(wash.getMethod())) {
					JSONObject json;
					try {
						json = new JSONObject((String) msg.obj);
						// Each key is committed separately; if a later key is missing, the earlier
						// ones stay written and isLogin is cleared, so the check below stops.
						mSettings.edit()
								.putString("ACCOUNT",
										et_mobile.getText().toString()).commit();
						mSettings.edit()
								.putString("sessionId",
										json.getString("userSession"))
								.commit();
						mSettings
								.edit()
								.putString("userId", json.getString("userId"))
								.commit();
						mSettings.edit().putBoolean("isLogin", true).commit();
					} catch (JSONException e) {
						mSettings.edit().putBoolean("isLogin", false).commit();
						e.printStackTrace();
					}

					// True only when all three keys were read; the screen then finishes, so back
					// does not return to it.
					if (mSettings.getBoolean("isLogin", false)) {
						mSettings.edit().putBoolean("ISREGIST", true).commit();
						Intent intent = new Intent(MainRegisterActivity.this,
								AddCarRegisterActivity.class);
						MainRegisterActivity.this.startActivity(intent);
						MainRegisterActivity.this.finish();
					}
				} else if ("User.user.getTelCode".equals(wash.getMethod())) {
					JSONObject json;
					try {
						json = new JSONObject((String) msg.obj);
						// The countdown starts only after the server reports success, and its
						// first tick arrives a second later.
						if (json.getBoolean("success")) {
							waitThread = new Thread(new waitThread());
							waitThread.start();
							Toast.makeText(MainRegisterActivity.this, "验证码发送成功",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(MainRegisterActivity.this, "验证码发送失败",
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				Toast.makeText(MainRegisterActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
			}
		}

	};

	View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v == btn_regist) {
				// Both buttons require a non-empty number of exactly 11 characters; no other
				// format check is done here.
				if ("".equals(et_mobile.getText().toString())) {
					Toast.makeText(MainRegisterActivity.this, "手机号码不能为空",
							Toast.LENGTH_SHORT).show();
				} else if (et_mobile.getText().toString().length() != 11) {
					Toast.makeText(MainRegisterActivity.this, "手机号码长度有误",
							Toast.LENGTH_SHORT).show();
				} else {
					wash.setMethod("User.user.checkTelCode");
					wash.setMethodType(Constants.HTTPGET);
					// 初始化参数接口
					addParams("tel", et_mobile.getText().toString());
					// The code is trimmed, but the number is not.
					addParams("telCode", et_code.getText().toString().trim()); 
					addParams("type", "register");
					startServer(getResources().getString(R.string.loading),
							handler);
				}
			} else if (btn_commit_code == v) {
				if ("".equals(et_mobile.getText().toString())) {
					Toast.makeText(MainRegisterActivity.this, "手机号码不能为空",
							Toast.LENGTH_SHORT).show();
				} else if (et_mobile.getText().toString().length() != 11) {
					Toast.makeText(MainRegisterActivity.this, "手机号码长度有误",
							Toast.LENGTH_SHORT).show();
				} else {
					wash.setMethod("User.user.getTelCode");
					wash.setMethodType(Constants.HTTPGET);
					// 初始化参数接口
					addParams("type", "register");
					addParams("tel", et_mobile.getText().toString());
					startServer(getResources().getString(R.string.loading),
							handler);
				}
			}
		}
	};

	/**
	 * One tick of the countdown: it sleeps one second off the main thread, then posts message 9.
	 * Each tick handled below starts the next one, which gives a chain of one-second steps.
	 */
	class waitThread implements Runnable {

		@Override
		public void run() {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			isRunningWait = true;
			myMessageHandler.sendEmptyMessage(9);
		}

	}

	Handler myMessageHandler = new Handler() {
		@SuppressLint("ResourceAsColor")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 9:
				String s;
				Thread.currentThread().interrupt();
				mCount++;
				if (isRunningWait) {
					// Trace: the first tick has mCount 1 and shows 59; mCount 51 gives 9, padded
					// to "09"; at mCount 60 the else branch restores the button, so the text
					// counts from 59 down to 01.
					if (mCount < 60) {
						s = Integer.toString(60 - mCount);
						if (s.length() == 1) {
							s = "0";
							s = s + Integer.toString(60 - mCount);
						}
						btn_commit_code.setText(getResources().getString(
								R.string.msg_please_waitfor)
								+ s
								+ getResources().getString(R.string.msg_second));
						waitThread = new Thread(new waitThread());
						btn_commit_code.setTextColor(getResources().getColor(R.color.FONT_GRAY));
						btn_commit_code.setEnabled(false);
						// Each tick schedules the next by starting a new thread.
						waitThread.start();
					} else {
						btn_commit_code.setEnabled(true);
						btn_commit_code.setText("发送验证码");
						btn_commit_code.setTextColor(0xff4e96fc);
						btn_commit_code.setEnabled(true);
						isRunningWait = false;
						// 重置计数，以便再次获取验证码时重新倒计时
						mCount = 0;
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

}
