/*
 * An Android screen for choosing where the car is parked, either from the user's saved address
 * list or by adding a new address, and handing the choice back to the booking screen as result
 * code 1003. onCreate loads the saved list from the server; tapping a row marks it and, 400 ms
 * later, returns that row's fields. The GPS button starts a repeating location client whose fixes
 * are reverse-geocoded into the address box. Save forward-geocodes the typed text within the fixed
 * city "上海" and only then posts the new address. The fields lat and lng are shared: both the
 * location listener and the geocode callback write them, and savecaradress reads them.
 */
package com.zenravik.car.smart.bookingorder;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.VolleyError;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.zenravik.car.smart.HistoryAddressAdapter;
import com.zenravik.car.smart.R;
import com.zenravik.car.smart.base.BaseActivity;
import com.zenravik.car.smart.bean.Address_new;
import com.zenravik.car.smart.commonucs.UCS;
import com.zenravik.car.smart.http.HttpUtils_volley;
import com.zenravik.car.smart.swipemenulistview.SwipeMenu;
import com.zenravik.car.smart.swipemenulistview.SwipeMenuCreator;
import com.zenravik.car.smart.swipemenulistview.SwipeMenuItem;
import com.zenravik.car.smart.swipemenulistview.SwipeMenuListView;
import com.zenravik.car.smart.tools.SignUtils;
import com.zenravik.car.smart.tools.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 洗车地址添加
 */
@ContentView(R.layout.activity_edit_car_address)
public class EditCarAddressActivity extends BaseActivity implements AdapterView.OnItemClickListener,OnGetGeoCoderResultListener{

	@ViewInject(R.id.addresslistview)private SwipeMenuListView addresslistview;
	@ViewInject(R.id.editaddressinfor)private EditText editaddressinfor;
	@ViewInject(R.id.editaddress)private EditText editaddress;
	@ViewInject(R.id.isgps)private ImageView isgps;
	@ViewInject(R.id.isunderground)private ToggleButton isunderground;
	
	/**
	 * Created and configured in initdate; started only by the GPS button and stopped by a
	 * successful reverse geocode or by onStop.
	 */
	private LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	
	private HistoryAddressAdapter adapter;
	/**
	 * The same list instance is handed to the adapter, so it is always refilled in place and never
	 * reassigned.
	 */
	private List<Address_new> address_news;
	
	/**
	 * The latest coordinates, 0.0 until set. A GPS fix writes them first, but the forward geocode
	 * in onGetGeoCodeResult overwrites them right before every save.
	 */
	private double lat,lng;
	private SwipeMenuCreator creator;
	
	/**
	 * Its results come back through this activity's onGetGeoCodeResult and
	 * onGetReverseGeocodeResult; it is released in onDestroy.
	 */
	GeoCoder mSearch = null;//地址编码
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The annotated view fields stay null until this injection, so it must come before
		// initview and initdate.
		ViewUtils.inject(this);
		initview();
		initdate();
		
		//获取我的地址簿
		gethistoryAddress();
	}
	@Override
	public void initview() {
		super.initview();
		basetitle.setText("车辆停放地址");
		rightname.setVisibility(View.VISIBLE);
		rightname.setText("保存");
	}
	@Override
	public void initdate() {
		super.initdate();
		address_news = new ArrayList<>();
		adapter = new HistoryAddressAdapter(getApplicationContext(), address_news);
		addresslistview.setAdapter(adapter);
		addresslistview.setPullRefreshEnable(false);
		addresslistview.setPullLoadEnable(false);
		addresslistview.setOnItemClickListener(this);
		initSwipeMenuListViewdate();
		
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(myListener);
		
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// A scan span of 1000 ms makes the client report a fix every second until stop() is
		// called, not just once.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);		
	}
	
	//侧滑菜单设置
	private void initSwipeMenuListViewdate() {
		// step 1. create a MenuCreator
		creator = new SwipeMenuCreator() {

			// The delete item is the only one added, so it is index 0, which is the case the menu
			// click listener handles.
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set item title
				deleteItem.setTitle("删除");
				// set item title fontsize
				deleteItem.setTitleSize(18);
				// set item title font color
				deleteItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		addresslistview.setMenuCreator(creator);

		// step 2. listener item click event
		addresslistview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
							@Override
							public void onMenuItemClick(int position,SwipeMenu menu,int index) {
								switch (index) {
								case 0: // delete
									//删除地址
									if (address_news.get(position).getAddress_id() != null
											&& !address_news.get(position).getAddress_id().equals("")) {
										deleteAddress(address_news.get(position).getAddress_id());
									}
									break;
								}
							}
						});
	}
	
	/**
	 * Scales dp by the screen density and truncates, for example 90 dp at density 1.5 gives 135
	 * px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
	}
	private void gethistoryAddress(){
		Map<String, String> map = new HashMap<String, String>();
		// The session id is null if none is stored. The sign is put last because it is computed
		// over the map's other entries.
		map.put("userSession", getSharedPreferences("userinfor", MODE_PRIVATE).getString("session_id", null));
		map.put("sign", SignUtils.getSign(map));
		String URL = "https://api.service.example/App/member/myAddtressList";
		HttpUtils_volley.getRequest(EditCarAddressActivity.this, URL, map, 
				new HttpUtils_volley.BackJSON() {							
					@Override
					public void backjson(String json) {
						try {
							JSONObject jsonObject = new JSONObject(json);
							// Any other code only shows the server's msg if present; malformed
							// JSON is just printed, and the list is left unchanged.
							if (jsonObject.has("code") && jsonObject.getString("code").equals(UCS.CODE_OK)) {
								JSONArray body = jsonObject.getJSONArray("body");
								//Gson的解析注意列表解析
								List<Address_new> temp = new Gson().
										fromJson(body.toString(), new TypeToken<List<Address_new>>(){}.getType());
								// Clearing and refilling the adapter's own list keeps the adapter
								// bound to it.
								address_news.clear();
								address_news.addAll(temp);
								adapter.notifyDataSetChanged();
							}else {
								if (jsonObject.has("msg")) {
									ToastUtils.TextToast(getApplicationContext(), jsonObject.getString("msg"));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}						
					}
				}, new HttpUtils_volley.MyErrorListener() {
					
					@Override
					public void myerrorlistener(VolleyError error) {
					}
				});
	}
	/**
	 * 删除地址
	 * @param address_id
	 */
	private void deleteAddress(String address_id){
		Map<String, String> map = new HashMap<String, String>();
		map.put("userSession", getSharedPreferences("userinfor", MODE_PRIVATE).getString("session_id", null));
		map.put("addressId", address_id);
		map.put("sign", SignUtils.getSign(map));
		String URL = "https://api.service.example/App/Member/delAddtress";
		// On success the whole list is reloaded from the server rather than removing the row
		// locally; an expired session goes to login.
		HttpUtils_volley.postRequest(EditCarAddressActivity.this, URL, map, new HttpUtils_volley.BackJSON() {			
			@Override
			public void backjson(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					if (jsonObject.has("code") && jsonObject.getString("code").equals(UCS.CODE_OK)) {
						ToastUtils.TextToast(getApplicationContext(), "删除成功");
						gethistoryAddress();
					}else if (jsonObject.has("code") && jsonObject.getString("code").equals(UCS.CODE_TOLOGIN)) {
						//会话已过期
						IntentToLoginActivity();
					}else {
						if (jsonObject.has("msg")) {
							ToastUtils.TextToast(getApplicationContext(), jsonObject.getString("msg"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
		// The tapped position is shifted down by one before indexing the list, so position 1
		// selects the first address.
		address_news.get(position-1).setIsselect(true);
		adapter.notifyDataSetChanged();
		// The result is sent 400 ms later, so the marked row is redrawn before the screen closes.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Intent intent = new Intent(getApplicationContext(), BookingOrder_newActivity.class);
				intent.putExtra("address", address_news.get(position-1).getWash_addr());//洗车地址
				intent.putExtra("addressinfor", address_news.get(position-1).getWash_info());//洗车详细
				intent.putExtra("wash_lng", address_news.get(position-1).getWash_lng());//经度
				intent.putExtra("wash_lat", address_news.get(position-1).getWash_lat());//纬度
				intent.putExtra("is_underground", address_news.get(position-1).getIs_underground());//是否有地下区域
				intent.putExtra("area_id", address_news.get(position-1).getArea_id());//城市区域id
				// Uses the same extra keys and result code as a successful save, so the caller
				// handles a picked and a new address alike.
				setResult(1003, intent);
				finish();
			}
		}, 400);
	}
	@Override
	@OnClick({R.id.rightname,R.id.isgps})
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rightname:
			//保存
			
			if (!TextUtils.isEmpty(editaddress.getText())
					&& !editaddress.getText().toString().equals("正在定位.....")) {
				if (!TextUtils.isEmpty(editaddressinfor.getText())) {
					// Nothing is saved here: the geocode is asynchronous, and savecaradress runs
					// only from its success callback.
					mSearch.geocode(new GeoCodeOption()
					.city("上海")
					.address(editaddress.getText().toString()));
					
				}else {
					ToastUtils.TextToast(getApplicationContext(), "请填写车位详细信息");
				}
			}else {
				ToastUtils.TextToast(getApplicationContext(), "请填写车辆停放位置");
			}
			
			break;
			
		case R.id.isgps:
			//GPS定位
			editaddress.setText("正在定位.....");
			mLocClient.start();// 开始定位
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * 保存地址
	 */
	private void savecaradress(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("userSession", getSharedPreferences("userinfor", MODE_PRIVATE).getString("session_id", null));
		map.put("wash_addr", editaddress.getText().toString().trim());
		map.put("wash_info", editaddressinfor.getText().toString().trim());
		// The checkbox state is sent as "1" or "0".
		if (isunderground.isChecked()) {
			map.put("Underground", "1");
		}else {
			map.put("Underground", "0");
		}
		// The doubles are sent in their Java string form, for example 31.2 becomes "31.2".
		map.put("wash_lat", lat+"");
		map.put("wash_lng", lng+"");
		
		map.put("sign", SignUtils.getSign(map));
		String URL = "https://api.service.example/App/member/AddAddtress";
		HttpUtils_volley.postRequest(EditCarAddressActivity.this, URL, map, new HttpUtils_volley.BackJSON() {
			@Override
			public void backjson(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					if (jsonObject.has("code") && jsonObject.getString("code").equals(UCS.CODE_OK)) {
						//保存成功
						JSONObject  object = jsonObject.getJSONObject("body");
						Address_new address_new = new Gson().fromJson(object.toString(),Address_new.class);
						
						Intent intent = new Intent(getApplicationContext(), BookingOrder_newActivity.class);
						intent.putExtra("address", address_new.getWash_addr());//洗车地址
						intent.putExtra("addressinfor", address_new.getWash_info());//洗车详细
						intent.putExtra("wash_lng", address_new.getWash_lng());//经度
						intent.putExtra("wash_lat", address_new.getWash_lat());//纬度
						intent.putExtra("is_underground", address_new.getIs_underground());//是否有地下区域
						intent.putExtra("area_id", address_new.getArea_id());//城市区域id
						setResult(1003, intent);
						finish();
					}else if (jsonObject.has("code") && jsonObject.getString("code").equals(UCS.CODE_TOLOGIN)) {
						//会话已过期
						IntentToLoginActivity();
					}else {
						if (jsonObject.has("msg")) {
							ToastUtils.TextToast(getApplicationContext(), jsonObject.getString("msg"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
	}

	//地址编码结果回调
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// On failure only a toast is shown; nothing is posted and lat and lng keep their old
		// values.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			//地址解析失败
			 Toast.makeText(EditCarAddressActivity.this, "洗车地点地址无法识别，请再检查一下。", Toast.LENGTH_LONG)
			 .show();
			return;
		}else {
			// 解析到具体地址的经纬度
			lat = result.getLocation().latitude;
			lng = result.getLocation().longitude;
			savecaradress();
		}
	}
	
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A failed lookup leaves the location client running, so the next fix a second later tries
		// again.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			//地址解析失败
		}else {
			//具体的详细地址
			editaddress.setText(result.getAddress());
			// Stops the repeating fixes after the first address is filled in.
			mLocClient.stop();//停止定位
		}
	}

	
	/**
	 * 定位请求回调类
	 * 
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			 // The reverse lookup is asynchronous, so lat and lng are stored from the fix at once,
			 // whether or not an address is found for it.
			 LatLng ll = new LatLng(location.getLatitude(),location.getLongitude());
			 mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
			 lat = ll.latitude;
			 lng = ll.longitude;
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	@Override
	protected void onStop() {
		// Locating is not restarted on return; the user must tap the GPS button again.
		super.onStop();
		//停止定位
		mLocClient.stop();
	}
	@Override
	protected void onDestroy() {
		// The geocoder is released before the base class tears down the activity.
		mSearch.destroy();
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		// Analytics session tracking is paired with the onResume call below.
		super.onPause();
		//umeng统计
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//umeng统计
		MobclickAgent.onResume(this);
	}
}
