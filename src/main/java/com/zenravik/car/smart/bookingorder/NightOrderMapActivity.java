/*
 * Lets the user choose a night car-wash address on a Baidu map, shows nearby washers as markers,
 * and opens the booking screen for a chosen time slot. The address comes from a one-shot location
 * fix or from InputAddressActivity, and either way it is geocoded within a fixed city. A
 * successful geocode result recenters the map and posts a query to the server. The returned washer
 * list fills night_Order_Washers and is drawn as markers whose z-index equals their list position.
 * Tapping a marker shows that washer's slots, and tapping a bookable slot starts
 * NightOrderActivity with the address, coordinates and washer id.
 */
package com.zenravik.car.smart.bookingorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.zenravik.car.smart.R;
import com.zenravik.car.smart.base.BaseActivity;
import com.zenravik.car.smart.bean.Night_Order_Washers;
import com.zenravik.car.smart.bean.Night_order_Time;
import com.zenravik.car.smart.commonucs.UCS;
import com.zenravik.car.smart.http.HttpUtils_volley;
import com.zenravik.car.smart.tools.BaseDialog;
import com.zenravik.car.smart.tools.SignUtils;
import com.zenravik.car.smart.tools.ToastUtils;
import com.zenravik.car.smart.view.HorizontalListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 夜间洗车地图
 */
@ContentView(R.layout.activity_night_order_map)
public class NightOrderMapActivity extends BaseActivity implements BDLocationListener, OnGetGeoCoderResultListener,
		AdapterView.OnItemClickListener {
	@ViewInject(R.id.bmapView)
	private MapView bmapView;// 百度地图控件
	@ViewInject(R.id.editaddress)
	private TextView editaddress;// 地址
	@ViewInject(R.id.emptyview)
	private LinearLayout emptyview;
	private BaiduMap baiduMap;
	private LocationClient mLocationClient;
	/**
	 * High-accuracy mode; initLocation copies this and tempcoor into the LocationClientOption
	 * before the client starts.
	 */
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
	private String tempcoor = "bd09ll";// 百度地图经纬度坐标
	/**
	 * Starting zoom level, applied once in initdate before any location is known.
	 */
	private int zoom = 14;
	private GeoCoder msearch;
	/**
	 * Last point from a location fix or, more often, from a geocode result; it is sent to the
	 * server and passed on to the booking screen.
	 */
	private LatLng latLng;
	/**
	 * Created in initdate and replaced only when a query returns a non-empty list; a marker's
	 * z-index is its index into this list.
	 */
	private List<Night_Order_Washers> night_Order_Washers;
	@ViewInject(R.id.washer_times)
	private LinearLayout washer_times;
	@ViewInject(R.id.washerName)
	private TextView washerName;
	@ViewInject(R.id.time_listview)
	private HorizontalListView time_listview;
	private NightOrder_TimesAdapter timesadapter;
	/**
	 * Slots of the most recently tapped washer; onItemClick reads positions from it, so it must
	 * match the adapter on time_listview.
	 */
	private List<Night_order_Time> times;
	/**
	 * Set only when a tapped washer has at least one slot; it is forwarded to the booking screen.
	 */
	private String washer_id;// 洗车师傅
	private String area_id;// 城区
	@ViewInject(R.id.prompt_lay)
	private LinearLayout prompt_lay;
	@ViewInject(R.id.select)
	private CheckBox select;
	@ViewInject(R.id.iknow)
	private TextView iknow;
	/**
	 * Taken from the address screen's result and passed unchanged to the booking screen.
	 */
	private boolean isunderground = false;// 地址是否选择地下停车场

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initview();
		initdate();

		// Together with the empty click listener below, this makes the view clickable, so taps
		// landing on it are consumed instead of reaching views underneath.
		emptyview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		emptyview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the location client, the geocoder and the map view; all three are created in
		// initdate, so onCreate must have run.
		mLocationClient.stop();
		msearch.destroy();
		bmapView.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		bmapView.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		bmapView.onPause();
		MobclickAgent.onPause(this);

	}

	@Override
	public void initview() {
		super.initview();
		basetitle.setText("夜间洗车");
		// Defaults to true, so the prompt appears on every visit until the user ticks the checkbox
		// and taps iknow.
		boolean isfirst = getSharedPreferences("userinfor", MODE_PRIVATE).getBoolean(
				"isshow_nightorder_prompt", true);
		if (isfirst) {

			// While the prompt covers the screen, the map is made non-clickable and non-focusable
			// so it cannot be used behind the prompt.
			prompt_lay.setVisibility(View.VISIBLE);
			bmapView.setClickable(false);
			bmapView.setFocusableInTouchMode(false);
			bmapView.setFocusable(false);
			bmapView.clearFocus();
		} else {
			prompt_lay.setVisibility(View.GONE);
			bmapView.setClickable(true);
			bmapView.setFocusable(true);
		}
		// The slot panel stays hidden until a marker whose washer has slots is tapped.
		washer_times.setVisibility(View.GONE);
		time_listview.setOnItemClickListener(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void initdate() {
		super.initdate();
		baiduMap = bmapView.getMap();

		bmapView.showZoomControls(false);
		bmapView.showScaleControl(false);

		baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(zoom).build()));

		// Resizes the map view's child at index 1 to 100×20 px, but only when it is an ImageView
		// or ZoomControls; any other child is left alone.
		View child = bmapView.getChildAt(1);
		if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
			child.setLayoutParams(new ViewGroup.LayoutParams(100, 20));
		}
		mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		initLocation();
		// The listener is registered before start, so the first fix reaches onReceiveLocation.
		mLocationClient.registerLocationListener(this); // 注册监听函数
		mLocationClient.start();
		/**
		 * 开始定位，定位SDK有两种定位模式：a、设备定位模式b、网络定位模式。
		 * 当用设备定位模式和网络定位模式同时开启时，定位优先选用设备定位。定位SDK内部是一个thread，
		 * 调用一次start函数即会开启该线程。 此函数是异步函数，也就是说执行后会立刻返回。而定位请求的结果会以消息的形式发送给BDLocationListener
		 */
		mLocationClient.requestLocation();

		// 初始化地理编码检索
		msearch = GeoCoder.newInstance();
		// Geocode results arrive asynchronously in onGetGeoCodeResult, which drives the rest of
		// the flow.
		msearch.setOnGetGeoCodeResultListener(this);
		night_Order_Washers = new ArrayList<Night_Order_Washers>();
	}

	@Override
	@OnClick({ R.id.editaddress, R.id.mylocation, R.id.iknow })
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.editaddress:// 编辑地址
			washer_times.setVisibility(View.GONE);
			Intent intent = new Intent(getApplicationContext(), InputAddressActivity.class);
			// onActivityResult switches on the result code rather than this request code, so the
			// address screen must finish with result code 1001 for its address to be applied.
			startActivityForResult(intent, 1001);
			break;
		case R.id.mylocation:// 定位
			// Restarts the client because onReceiveLocation stops it after the first accepted fix.
			mLocationClient.start();
			mLocationClient.requestLocation();
			break;
		case R.id.iknow:// 知道了
			// The flag is saved only when the box is ticked; both branches hide the prompt and
			// unlock the map for this visit.
			if (select.isChecked() || select.isSelected()) {
				getSharedPreferences("userinfor", MODE_PRIVATE).edit()
						.putBoolean("isshow_nightorder_prompt", false).commit();

				prompt_lay.setVisibility(View.GONE);
				bmapView.setClickable(true);
				bmapView.setFocusable(true);

			} else {
				prompt_lay.setVisibility(View.GONE);
				bmapView.setClickable(true);
				bmapView.setFocusable(true);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 初始化定位属性
	 */
	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);// 设置定位模式，高精度，低功耗，仅设备
		option.setCoorType(tempcoor);// 设置返回的定位结果坐标系
		// With a 1000 ms scan span the client keeps producing fixes until onReceiveLocation stops
		// it.
		int span = 1000;
		option.setScanSpan(span);// 设置发起定位请求的间隔
		option.setIsNeedAddress(true);// 设置是否需要地址信息
		option.setOpenGps(true);// 设置是否使用gps
		option.setLocationNotify(false);// 设置是否当gps有效时按照1S/1次频率输出GPS结果
		// These options keep GPS, address data and simulated GPS enabled, and turn off location
		// description and POI lists, which this screen never reads.
		option.setIgnoreKillProcess(true);
		option.setEnableSimulateGps(true);
		option.setIsNeedLocationDescribe(false);
		option.setIsNeedLocationPoiList(false);
		mLocationClient.setLocOption(option);

	}

	@Override
	public void onReceiveLocation(BDLocation location) {

		// Only these three location-type codes count as success. On any other code the client is
		// not stopped, so with the 1 s span further fixes keep arriving and each failure shows the
		// toast again.
		if (location.getLocType() == 61 || location.getLocType() == 161 || location.getLocType() == 66) {

			// Stopping here makes the fix one-shot, so later periodic fixes do not overwrite the
			// address text.
			mLocationClient.stop();
			latLng = new LatLng(location.getLatitude(), location.getLongitude());

			// The string is built before the null check, but it is used only when both the street
			// and the street number are non-null.
			String address = location.getAddress().street + location.getAddress().streetNumber;// 街道名+街道号

			if (location.getAddress().street != null && location.getAddress().streetNumber != null) {
				// 将定位的详细地址设置编辑框里
				editaddress.setText(address);
				// 地理编码查询经纬度
				msearch.geocode(new GeoCodeOption().city("上海市").address(address));

			} else {
				editaddress.setText("网络连接异常");
			}

		} else {

			ToastUtils.TextToast(getApplicationContext(), "定位失败");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultcode, Intent date) {
		super.onActivityResult(requestCode, resultcode, date);

		// The address screen returns the text under "address" and the underground flag under
		// "is_underground".
		if (date != null && date.getExtras() != null) {

			switch (resultcode) {
			case 1001:
				editaddress.setText(date.getExtras().getString("address"));
				// 地理编码查询经纬度
				msearch.geocode(new GeoCodeOption().city("上海市").address(date.getExtras().getString("address")));
				isunderground = date.getExtras().getBoolean("is_underground");
				break;

			default:
				break;
			}

		}

	}

	private void SetCenterAndRange(LatLng centerLatLng) {
		// Clearing removes the previous washer markers as well, so they reappear only if the
		// following server query succeeds.
		baiduMap.clear();
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(centerLatLng);
		baiduMap.animateMapStatus(u);
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.range_center2x);
		// A centred anchor places the middle of the range icon exactly on the searched point.
		OverlayOptions option = new MarkerOptions().position(centerLatLng).icon(bitmap).anchor(.5f, .5f);

		baiduMap.addOverlay(option);

	}

	// 地址编码查询
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// On failure the map, latLng and the washer list are left as they were, and no query is
		// sent.
		if ((result == null) || (result.error != SearchResult.ERRORNO.NO_ERROR)) {
			ToastUtils.TextToast(getApplicationContext(), "洗车地址无法识别");
			return;
		}
		double latitude = result.getLocation().latitude;
		double longitude = result.getLocation().longitude;
		latLng = new LatLng(latitude, longitude);

		SetCenterAndRange(latLng);

		// Runs only after latLng has been set from the geocode result, which the request
		// parameters depend on.
		getbookorderinfors();

	}

	// 地址反编码查询
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result != null) {
			if (result.error != SearchResult.ERRORNO.NO_ERROR) {

			}
		}

	}

	/**
	 * 联网查询预约订单信息
	 */
	private void getbookorderinfors() {
		// Parameters are added before the signature, so SignUtils.getSign covers the session,
		// address and coordinates but not the "sign" entry itself.
		Map<String, String> map = new HashMap<String, String>();
		map.put("userSession", getSharedPreferences("userinfor", MODE_PRIVATE).getString("session_id",
				null));
		map.put("addtress", editaddress.getText().toString());
		map.put("wash_lng", latLng.longitude + "");
		map.put("wash_lat", latLng.latitude + "");
		map.put("sign", SignUtils.getSign(map));
		HttpUtils_volley.postRequest(this, "https://app.service.example/app/order/Nightquerywasher", map,
				new HttpUtils_volley.BackJSON() {

			@Override
			public void backjson(String json) {

				String jsonText = json + "";
				try {
					JSONObject jsonObject = new JSONObject(jsonText);
					// Success with a non-empty body replaces the list and draws markers. An empty
					// body shows a toast and keeps the old list, even though the map was already
					// cleared.
					if (jsonObject != null && jsonObject.getString("code").equals(UCS.CODE_OK)) {
						JSONArray body = jsonObject.getJSONArray("body");

						List<Night_Order_Washers> temp = new Gson().fromJson(body.toString(),
								new TypeToken<List<Night_Order_Washers>>() {
								}.getType());
						if (temp != null && temp.size() > 0) {
							night_Order_Washers.clear();
							night_Order_Washers.addAll(temp);
							AddMark_Washer(night_Order_Washers);
						} else {
							ToastUtils.TextToast(getApplicationContext(), "抱歉附近没有师傅！");
						}

					} else if (jsonObject != null && jsonObject.getString("code").equals("20001")) {
						BaseDialog.showDialogfor_OK(NightOrderMapActivity.this, jsonObject.getString("msg"), "好的",
								new BaseDialog.DoselectOk() {

									@Override
									public void doselectok() {
										finish();
									}
								});
					} else {
						// Any other code shows the server message only when the response carries a
						// "msg".
						if (jsonObject.has("msg")) {
							BaseDialog.showMsg(NightOrderMapActivity.this, jsonObject.getString("msg"));
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Draws one marker per washer with zIndex(i) so that taps can map back to the list. When a
	 * washer lies within 20 m of the previous one, its anchor is shifted in a cycle so nearby
	 * icons do not overlap. For example, three washers at one spot get anchors (.5,.5), (.5,1) and
	 * (1,.5). count is never reset, so a later cluster continues the cycle where the last one
	 * stopped.
	 */
	private void AddMark_Washer(List<Night_Order_Washers> night_Order_Washers) {

		// 与上一个师傅距离过近时错开图标锚点
		boolean ifmove = false;

		int count = 0;
		for (int i = 0; i < night_Order_Washers.size(); i++) {

			String lat = night_Order_Washers.get(i).getLatitude();
			String lng = night_Order_Washers.get(i).getLongitude();
			double dlat = Double.parseDouble(lat);
			double dlng = Double.parseDouble(lng);
			LatLng latLng = new LatLng(dlat, dlng);
			BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.night_washer2x);
			if (ifmove) {

				if (count % 4 == 1) {
					OverlayOptions option = new MarkerOptions().position(latLng).icon(bitmap).zIndex(i).anchor(.5f, 1);

					baiduMap.addOverlay(option);
				} else if (count % 4 == 2) {
					OverlayOptions option = new MarkerOptions().position(latLng).icon(bitmap).zIndex(i).anchor(1, .5f);
					baiduMap.addOverlay(option);
				} else if (count % 4 == 3) {
					OverlayOptions option = new MarkerOptions().position(latLng).icon(bitmap).zIndex(i).anchor(0, 0);
					baiduMap.addOverlay(option);
				} else if (count % 4 == 0) {
					OverlayOptions option = new MarkerOptions().position(latLng).icon(bitmap).zIndex(i).anchor(0, .5f);
					baiduMap.addOverlay(option);
				} else {

					OverlayOptions option = new MarkerOptions().position(latLng).icon(bitmap).zIndex(i);

					baiduMap.addOverlay(option);
				}

			} else {
				OverlayOptions option = new MarkerOptions().position(latLng).icon(bitmap).zIndex(i).anchor(.5f, .5f);

				baiduMap.addOverlay(option);
			}

			// Only consecutive entries in list order are compared, so two close washers that are
			// not adjacent in the list still share the same anchor.
			if (i < night_Order_Washers.size() - 1) {
				String lat1 = night_Order_Washers.get(i + 1).getLatitude();
				String lng1 = night_Order_Washers.get(i + 1).getLongitude();
				double dlat1 = Double.parseDouble(lat1);
				double dlng1 = Double.parseDouble(lng1);
				LatLng latLng1 = new LatLng(dlat1, dlng1);
				double distance = DistanceUtil.getDistance(latLng, latLng1);
				if (distance < 20) {
					ifmove = true;
					count++;
				} else {
					ifmove = false;
				}

			}
			// 监听marker图标
			baiduMap.setOnMarkerClickListener(listener);
		}

	}

	/**
	 * Clicking a marker looks up the washer by the marker's z-index. Returning false lets the map
	 * SDK run its default marker handling as well.
	 */
	BaiduMap.OnMarkerClickListener listener = new BaiduMap.OnMarkerClickListener() {
		/**
		 * 地图 Marker 覆盖物点击事件监听函数
		 *
		 * @param marker
		 *            被点击的 marker
		 */
		@Override
		public boolean onMarkerClick(Marker marker) {
			// Works because AddMark_Washer gives each washer marker the z-index of its list
			// position.
			times = night_Order_Washers.get(marker.getZIndex()).getNight_stock();

			if (times != null && times.size() > 0) {
				washer_times.setVisibility(View.VISIBLE);

				washerName.setText(night_Order_Washers.get(marker.getZIndex()).getName());
				// A new adapter is built on each tap, so time_listview always shows the slots of
				// the washer in times.
				timesadapter = new NightOrder_TimesAdapter(times, getApplicationContext());
				time_listview.setAdapter(timesadapter);
				washer_id = night_Order_Washers.get(marker.getZIndex()).getWasher_id();
			} else {
				washer_times.setVisibility(View.GONE);
			}

			return false;
		}

	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Only slots whose stock is "1" open the booking screen; every other value shows the
		// fully-booked toast.
		if (times.get(position).getStock().equals("1")) {
			Intent intent = new Intent(getApplicationContext(), NightOrderActivity.class);
			intent.putExtra("time", times.get(position).getTime());
			intent.putExtra("washer_id", washer_id);
			intent.putExtra("wash_lat", latLng.latitude + "");
			intent.putExtra("wash_lng", latLng.longitude + "");
			intent.putExtra("address", editaddress.getText().toString());
			intent.putExtra("area_id", area_id);
			intent.putExtra("is_underground", isunderground);
			startActivity(intent);
		} else {
			ToastUtils.TextToast(getApplicationContext(), "抱歉，该时间段已排满!");
		}
	}

}
