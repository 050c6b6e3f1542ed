/*
 * Lets the user record where their car is parked, either typed in or filled from the device's
 * current position, and posts it to the server with coordinates. Tapping the GPS icon starts the
 * location client. Each fix stores lat/lng and starts a reverse geocode, whose callback writes the
 * address into the field and stops the client. Tapping save checks both text fields and starts a
 * forward geocode of the typed address. Only a successful geocode result overwrites lat/lng and
 * calls savecaradress, so the coordinates sent always come from the address text. initdate must
 * run before any click because it creates mLocClient and mSearch.
 */
package com.zenravik.car.smart.personalcenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.zenravik.car.smart.R;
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
 * 添加我的车位置，使用了定位和地图反查地址
 */
@ContentView(R.layout.activity_add_car_address)
public class AddMyCarAddressActivity extends BaseActivity implements
		OnGetGeoCoderResultListener {
	@ViewInject(R.id.editaddress)
	private EditText editaddress;// 车位地址
	@ViewInject(R.id.editaddressinfor)
	private EditText editaddressinfor;// 车位详细信息
	@ViewInject(R.id.isgps)
	private ImageView isgps;// 定位按钮
	@ViewInject(R.id.isunderground)
	private ToggleButton isunderground;// 车位是否在地下

	/**
	 * Created in initdate. Started only by the GPS icon, and stopped by a successful reverse
	 * geocode or by onStop.
	 */
	private LocationClient mLocClient;// 定位客户端

	public MyLocationListenner myListener = new MyLocationListenner();

	/**
	 * Shared by the location listener and the geocode callback. A location fix writes it first,
	 * and the forward geocode overwrites it just before saving.
	 */
	private double lat;// 车位纬度
	private double lng;// 车位经度

	/**
	 * Used in both directions: reverse geocoding from location fixes and forward geocoding on
	 * save. Both results come back to this activity's listener methods. It is released in
	 * onDestroy.
	 */
	GeoCoder mSearch = null;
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
		basetitle.setText("车辆停放地址");
		rightname.setVisibility(View.VISIBLE);
		rightname.setText("保存");
	}

	/**
	 * 初始化界面数据
	 */
	@Override
	public void initdate() {
		super.initdate();
		// 监听类,当定位结果返回或错误时调用
		mLocClient = new LocationClient(getApplicationContext()); // 返回全局 Application
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开GPS
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A 1000 ms scan span gives repeated fixes about once a second until stop() is called, and
		// every fix starts another reverse geocode.
		option.setScanSpan(1000);// 设置定位间隔
		mLocClient.setLocOption(option);
		// 初始化检索类
		mSearch = GeoCoder.newInstance();
		// 设置检索监听器
		mSearch.setOnGetGeoCodeResultListener(this);
	}

	/**
	 * 定位监听
	 * */
	public class MyLocationListenner implements BDLocationListener {

		public void onReceivePoi(BDLocation poiLocation) {

		}

		@Override
		public void onReceiveLocation(BDLocation location) {

			// A null fix is ignored, so the field keeps the placeholder text, which save treats as
			// empty.
			if (location != null) {
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude()); // 用给定的经纬度构造一个LatLng类型的点,ll就是地理坐标
				// The query is asynchronous. Its result arrives in onGetReverseGeoCodeResult,
				// which fills the address field.
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));// 用当前经纬度发起逆地理编码查询
				lat = ll.latitude;
				lng = ll.longitude;
			}

		}
	}
	/**
	 * 界面控件点击事件
	 */
	@Override
	@OnClick({ R.id.rightname, R.id.isgps })
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.isgps: 
			// Save compares against this exact placeholder text, so the two strings must be
			// changed together.
			editaddress.setText("正在定位.....");
			mLocClient.start();// 开始定位
			break;
		case R.id.rightname://保存
			// The address counts as missing while it is empty or still shows the locating
			// placeholder.
			if (TextUtils.isEmpty(editaddress.getText()) || editaddress.getText().toString().equals("正在定位.....")) {
				ToastUtils.TextToast(getApplicationContext(), "请填写车辆停放位置");
			} else {
				if (TextUtils.isEmpty(editaddressinfor.getText())) {
					ToastUtils.TextToast(getApplicationContext(), "请填写车位详细信息");
				} else {
					// Save does not post here. The geocode result arrives in onGetGeoCodeResult,
					// which sets the coordinates and only then calls savecaradress.
					mSearch.geocode(new GeoCodeOption().city("上海").address(editaddress.getText().toString()));
				}
				
			}
			
			break;
		}
	}
	/**
	 * 添加车辆地址
	 */
	private void savecaradress() {

		Map<String, String> params = new HashMap<String, String>();
		// The session id is read from the "userinfor" preferences and is null if none was stored.
		params.put("userSession", getSharedPreferences("userinfor",Context.MODE_PRIVATE).getString("session_id", null));
		params.put("wash_addr", editaddress.getText().toString().trim());
		params.put("wash_info", editaddressinfor.getText().toString().trim());
		// The underground toggle is sent as "1" when checked and "0" otherwise.
		if (isunderground.isChecked()) {
			params.put("Underground", "1");//是地下
		}else {
			params.put("Underground", "0");//不是地下
		}
		// The doubles are sent in Java's default string form, for example 31.23 becomes "31.23".
		params.put("wash_lat", lat+"");
		params.put("wash_lng", lng+"");
		// The sign is computed from the map after every other entry is in place, so it must stay
		// the last entry added.
		params.put("sign",SignUtils.getSign(params));
		HttpUtils_volley.postRequest(this, "https://app.carwash.example/App/member/AddAddtress",params, new HttpUtils_volley.BackJSON() {

			@Override
			public void backjson(String json) {
				JSONObject jsObject;
				try {
					jsObject = new JSONObject(json);

					// A success code shows a toast and closes the screen, and the login code sends
					// the user to login. Any other reply shows its msg if present, and a parse
					// failure is only logged.
					if (jsObject.has("code") && jsObject.getString("code").equals(UCS.CODE_OK)) {
						// The value is discarded, but a reply without "body" throws JSONException
						// here, so neither the toast nor finish runs.
						jsObject.getJSONObject("body");
						ToastUtils.TextToast(getApplicationContext(),"添加成功");
						finish();
					} else if (jsObject.has("code")&& jsObject.getString("code").equals(UCS.CODE_TOLOGIN)) {
						IntentToLoginActivity();
					} else if (jsObject.has("msg")) {
						ToastUtils.TextToast(getApplicationContext(),jsObject.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}
	
	//*************************地理编码******************************
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {

			// A failed geocode drops the save. The user must edit the address and tap save again.
			Toast.makeText(this, "洗车地点地址无法识别，请再检查一下。",
					Toast.LENGTH_LONG).show();

		} else {
			lat = result.getLocation().latitude;
			lng = result
					.getLocation().longitude;
			savecaradress();
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			// The client keeps running on failure, so the next fix starts another attempt.
			return;
		}else {
			editaddress.setText(result.getAddress());
			mLocClient.stop();// 停止定位
		}
	}
	
	/**
	 * 在窗口停止时停止定位
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// Stops updates while the screen is hidden. Tapping the GPS icon starts them again.
		mLocClient.stop();// 停止定位
	}

	@Override
	protected void onDestroy() {
		mSearch.destroy();
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Umeng analytics needs onPause and onResume paired for each screen.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
