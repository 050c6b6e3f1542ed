/*
 * Collects a new car's plate number, brand and color from three picker screens, then posts them to
 * the server. Plate and color come back through onActivityResult, while the brand arrives as a
 * "carbrandmodle" broadcast. The receiver for that broadcast is registered when the brand row is
 * tapped. isregister tracks that registration so onDestroy unregisters only a registered receiver.
 * Save checks the fields in the order plate, brand, color and reports only the first one still
 * showing its prompt.
 */
package com.zenravik.car.smart.personalcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.zenravik.car.smart.EditCarNumActivity;
import com.zenravik.car.smart.R;
import com.zenravik.car.smart.SelectCarBrandActivity;
import com.zenravik.car.smart.SelectCarColorActivity;
import com.zenravik.car.smart.base.BaseActivity;
import com.zenravik.car.smart.commonucs.UCS;
import com.zenravik.car.smart.http.HttpUtils_volley;
import com.zenravik.car.smart.tools.SignUtils;
import com.zenravik.car.smart.tools.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加我的车辆信息,车牌号，品牌，颜色
 * */
@ContentView(R.layout.activity_addmy_car_infor)
public class AddMyCarInforActivity extends BaseActivity {

	@ViewInject(R.id.carnum)
	private TextView carnum;//车牌号
	@ViewInject(R.id.carcolor)
	private TextView carcolor;//车颜色
	@ViewInject(R.id.carbrandname)
	private TextView carbrandname;//车品牌名称
	@ViewInject(R.id.editcarnum_lay)
	private LinearLayout editcarnum_lay;//编辑车牌号
	@ViewInject(R.id.editcarinfor)
	private LinearLayout editcarinfor;//编辑车品牌
	@ViewInject(R.id.selectcolor_lay)
	private LinearLayout selectcolor_lay;//选择车颜色
	/**
	 * Set when the brand receiver is registered and never reset, so onDestroy knows whether to
	 * unregister.
	 */
	private boolean isregister = false;//车型广播已注册
	/**
	 * 初始化界面控件
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initview();
		initdate();
	}

	/**
	 * 初始化界面控件
	 * */
	@Override
	public void initview() {
		super.initview();
		
		basetitle.setText("添加车辆信息");
		rightname.setVisibility(View.VISIBLE);
		rightname.setText("保存");
	}

	/**
	 * 初始化界面数据
	 */
	@Override
	public void initdate() {
		super.initdate();
	}

	/**
	 * 界面按钮点击事件
	 */
	@Override
	@OnClick({ R.id.editcarnum_lay, R.id.editcarinfor, R.id.selectcolor_lay,
			R.id.rightname })
	public void onClick(View v) {
		super.onClick(v);// 基类onclick
		switch (v.getId()) {
		case R.id.rightname:
			//保存
			if (carnum.getText() == null || carnum.getText().equals("请输入您的车牌号")) {
				ToastUtils.TextToast(getApplicationContext(), "请输入您的车牌号");
			} else {
				if (carbrandname.getText() == null || carbrandname.getText().equals("请选择您的爱车品牌")) {
					ToastUtils.TextToast(getApplicationContext(), "请选择您的爱车品牌");
				} else {
					if (carcolor.getText() == null || carcolor.getText().equals("请选择您的爱车颜色")) {
						ToastUtils.TextToast(getApplicationContext(), "请选择您的爱车颜色");
					} else {
						//网络请求添加车辆信息
						addcar();
					}
				}
			}
			
			break;
		case R.id.editcarnum_lay:// 输入车牌号

			Intent intent = new Intent(getApplicationContext(),
					EditCarNumActivity.class);
			// The reply is matched in onActivityResult by result code 102, so the plate screen
			// must return that code.
			startActivityForResult(intent, 102);
			break;

		case R.id.editcarinfor:// 选择车品牌和车型

			Intent intent1 = new Intent(getApplicationContext(),
					SelectCarBrandActivity.class);
			// This picker is started without a request code, and its choice arrives by broadcast
			// instead.
			startActivity(intent1);
			IntentFilter myintentfilter = new IntentFilter();
			myintentfilter.addAction("carbrandmodle");// 监听车型
			// The receiver is registered again on every tap of the brand row.
			registerReceiver(broadcastReceiver, myintentfilter);
			isregister = true;
			break;

		case R.id.selectcolor_lay:// 选择车颜色

			Intent intent2 = new Intent(getApplicationContext(),
					SelectCarColorActivity.class);
			startActivityForResult(intent2,
					103);
			break;

		}
	}

	/**
	 * 接收广播,设置车品牌、型号
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent date) {
			if (date != null) {
				// Only the "carbrandmodle" action is handled, and its "name" extra becomes the
				// brand text.
				if (date.getAction().equals("carbrandmodle")) {
					carbrandname.setText(date.getExtras().getString("name"));
				}
			}

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			// The switch uses the result code, not the request code: 102 fills the plate from
			// "carnum" and 103 fills the color from "color". A null intent, such as when the user
			// backs out, changes nothing.
			switch (resultCode) {
			case 102:// 车牌号
				if (data.getExtras() != null) {
					carnum.setText(data.getExtras().getString("carnum"));
				}
				break;
			case 103:// 车颜色
				if (data.getExtras() != null) {
					carcolor.setText(data.getExtras().getString("color"));
				}
				break;
			}
		}
	}
	/**
	 * 添加车辆信息
	 */
	private void addcar() {
		

		Map<String, String> params = new HashMap<String, String>();
		// The session id is read from the "userinfor" preferences and is null if none was stored.
		params.put("userSession",
				getSharedPreferences("userinfor", Context.MODE_PRIVATE)
						.getString("session_id", null));
		params.put("car_no", carnum.getText().toString());
		params.put("car_type", carbrandname.getText().toString().trim());
		params.put("color", carcolor.getText().toString());
		// The sign is computed after all other entries are in the map, so it must be added last.
		params.put("sign", SignUtils.getSign(params));
		HttpUtils_volley.postRequest(this, "https://app.carwash.example/App/Member/addCar",
				params, new HttpUtils_volley.BackJSON() {

					@Override
					public void backjson(String json) {
						JSONObject jsObject;
						try {
							jsObject = new JSONObject(json);
							// "code" is read without a has() check, so a reply lacking it throws
							// JSONException and is only logged.
							if (jsObject.getString("code").equals(UCS.CODE_OK)) {
								// The body is discarded, but a missing "body" also throws here and
								// skips finish.
								jsObject.getJSONObject("body");
								ToastUtils.TextToast(getApplicationContext(), "添加完成");
								finish();// 关闭当前activity
							} else if (jsObject.has("code")&& jsObject.getString("code").equals(UCS.CODE_TOLOGIN)) {
								IntentToLoginActivity();
							} 
							else if (jsObject.has("msg")) {
								ToastUtils.TextToast(getApplicationContext(),jsObject.getString("msg"));
							}
						} catch (JSONException e) {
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isregister) {
			// Unregistering a receiver that was never registered throws IllegalArgumentException,
			// hence the flag check.
			unregisterReceiver(broadcastReceiver);
		}
	}
}
