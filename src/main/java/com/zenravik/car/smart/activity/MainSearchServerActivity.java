/*
 * Shows nearby car-wash technicians around a position, either on a Baidu map or as a list, and
 * passes a chosen technician and the caller's car details on to SelectWasherActivity. The starting
 * position and server list come from the launching intent. Each server gets a distance from that
 * position, and the list is sorted nearest first. Drawing waits for a queued message, so initView
 * runs before initMarkers and before the map's onResume. Dragging the user marker looks up the
 * address of the new spot and fetches a fresh server list on a worker thread; a handler then
 * rebuilds the list and the markers from that reply, all sharing lat, lng, servers, listServers
 * and isServer.
 */
package com.zenravik.car.smart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.zenravik.car.smart.R;
import com.zenravik.car.smart.base.Constants;
import com.zenravik.car.smart.base.RootActivity;
import com.zenravik.car.smart.bean.ServerBean;
import com.zenravik.car.smart.http.NetUtils;
import com.zenravik.car.smart.order.MainAddCarActivity;
import com.zenravik.car.smart.response.WashServerResponse;
import com.zenravik.car.smart.util.ImageManager2;
import com.zenravik.car.smart.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the title toggle and the order buttons, and as the geocoder
 * listener for address lookups.
 */
public class MainSearchServerActivity extends RootActivity 
	implements OnGetGeoCoderResultListener,View.OnClickListener {

	private BaiduMap mBaiduMap;
	private MapView mMapView;
	private Marker mMarkerUser_position;
	
	/**
	 * Current centre in degrees. It starts from the intent and is replaced when the user marker is
	 * dropped. Both the distance sort and the nearby-server request read it.
	 */
	private double lat;
	private double lng;
	private TextView tv_user_addr;
	GeoCoder mSearch = null;
	private WashingApplication application;
	
	BitmapDescriptor bdUser_position = BitmapDescriptorFactory
			.fromResource(R.drawable.car_mark);
	BitmapDescriptor bdUser_positionmove = BitmapDescriptorFactory
			.fromResource(R.drawable.car_markmove);
	
	private RelativeLayout rl_list_server;
	private RelativeLayout rl_map_server;
	private TextView title_list;
	private boolean isMap = true;
	private ListView lv_list_server;
	private ImageView iv_no_list;
	private RequestParams params;
	private SyncHttpClient client;
	/**
	 * The what code that marks aroundList replies. handler ignores messages with any other code.
	 */
	private static int aroundList_2 = 0x3db;
	private Button btnm ;
	private Button btnl ;
	/**
	 * Full server list from the intent or the latest request, sorted by distance. listServers is a
	 * filtered copy of it built by removeList.
	 */
	private ArrayList<ServerBean> servers;
	/**
	 * True when there are servers to show. It decides which panels and buttons initView and
	 * updateMap reveal, and whether initMarkers draws server markers.
	 */
	private boolean isServer;
	private LatLng llA;
	private ArrayList<ServerBean> listServers = new ArrayList<ServerBean>();
	private ServerListAdapter listAdapter;
	private InfoWindow mInfoWindow;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (WashingApplication) getApplication();
		setContentView(R.layout.activity_overlay);
		initNetwork();
		getintntdate();
		// This message has what 0, so handler2 calls initView and initMarkers after onCreate
		// returns. onResume later queues what 2 behind it, so mMapView is already assigned when
		// handler2 forwards onResume to it.
		Message message = new Message();
		handler2.sendMessage(message);
	}
	/**
	 * 初始化View以及控件	
	 */
	private void initView() {
		// Looks up the views, sets zoom 13 and registers this activity for geocoder results before
		// choosing the empty or populated layout.
		initTitle(R.string.title_activity_server_list);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		rl_list_server = (RelativeLayout) findViewById(R.id.rl_list_server);
		rl_map_server = (RelativeLayout) findViewById(R.id.rl_map_server);
		tv_user_addr = (TextView) findViewById(R.id.tv_user_addr);
		tv_user_addr.setText(this.getIntent().getStringExtra("addr"));
		title_list = (TextView) findViewById(R.id.tv_list_order);
		lv_list_server = (ListView) findViewById(R.id.lv_list_server);
		iv_no_list = (ImageView) findViewById(R.id.iv_no_list);
		title_list.setVisibility(View.VISIBLE);
		title_list.setOnClickListener(this);
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(13.0f);
		mBaiduMap.setMapStatus(msu);
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		
		// Without servers, the empty panel and both order buttons are shown. With servers,
		// removeList builds listServers and a new adapter is bound to it.
		if(!isServer){
			
			findViewById(R.id.ll_no_server).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_map_make_order).setVisibility(View.VISIBLE);
			findViewById(R.id.tv_no_list).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_list_make_order).setVisibility(View.VISIBLE);
			btnm = (Button) findViewById(R.id.btn_map_make_order);
			btnm.setOnClickListener(this);
			btnl = (Button) findViewById(R.id.btn_list_make_order);
			btnl.setOnClickListener(this);
			
			Button onekey=(Button) findViewById(R.id.btn_map_make_order);
			onekey.setVisibility(View.VISIBLE);
			// The button label doubles as state: onClick treats this label as booking mode and any
			// other label as recommending the nearest server.
			onekey.setText("马上预约");
			onekey.setOnClickListener(this);
			
		}else {
			
				removeList();
				listAdapter =new ServerListAdapter(listServers, R.layout.item_server_list);
				lv_list_server.setAdapter(listAdapter);
				iv_no_list.setVisibility(View.GONE);
				findViewById(R.id.ll_no_server).setVisibility(View.GONE);
				
				Button onekey=(Button) findViewById(R.id.btn_map_make_order);
				onekey.setVisibility(View.VISIBLE);
				onekey.setText("一键推荐师傅");
				onekey.setOnClickListener(this);
			
		}
		
	}

	/**
	 * 初始化intent
	 */
	@SuppressWarnings("unchecked")
	private void getintntdate() {
		// Missing lat and lng extras fall back to fixed default coordinates. The servers extra may
		// be null, which setDistanceAndSort tolerates.
		lat = this.getIntent().getDoubleExtra("lat", 31.242141);
		lng = this.getIntent().getDoubleExtra("lng", 121.516964);
		isServer = this.getIntent().getBooleanExtra("isServer", false);
		servers =(ArrayList<ServerBean>) this.getIntent().getSerializableExtra("servers");
		setDistanceAndSort(servers);
	}
	/**
	 * 设置数组数据
	 */
	private void setDistanceAndSort(List<ServerBean> serverBeans){
		
		// Writes each server's distance from (lat, lng) onto its bean, then sorts the list in
		// place, nearest first. A null or empty list is left untouched.
		LatLng start = new LatLng(lat, lng);
		
		double dis = 0;
		if(serverBeans!=null&&serverBeans.size()>0){
			
			for (int i = 0; i < serverBeans.size(); i++) {
				ServerBean serverBean = serverBeans.get(i);
				double elat = 0;
				String endlatstr = serverBean.getLat();
				// A null or blank coordinate is treated as 0, so that server's distance is
				// measured to latitude or longitude zero rather than failing to parse.
				if(endlatstr!=null&&!endlatstr.equals("")){
					
					elat = Double.parseDouble(endlatstr);
				}
				double elng = 0;
				
				String endlngstr = serverBean.getLng();
				
				if(endlngstr!=null&&!endlngstr.equals("")){
					
					elng = Double.parseDouble(endlngstr);
				}
				
				LatLng end = new LatLng(elat, elng);
				
				// DistanceUtil gives the straight-line distance between the two points.
				dis = DistanceUtil.getDistance(start, end);
				
				serverBean.setDiatance(dis);
			}
			
			// Sorting mutates the caller's list, so servers itself ends up ordered, and the copy
			// removeList makes keeps that order.
			Collections.sort(serverBeans,comparator);
		}
	}
	

	
	/**
	 * Brings panels and buttons in line with isServer. Without servers, it clears listServers,
	 * shows the empty image and the booking buttons. With servers, it rebuilds listServers through
	 * removeList and binds a fresh adapter, so the list reflects the current servers.
	 */
	private void updateMap() {
		
		if(!isServer){
			if (listServers != null) {
				listServers.clear();
			}
			findViewById(R.id.ll_no_server).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_map_make_order).setVisibility(View.VISIBLE);
			findViewById(R.id.tv_no_list).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_list_make_order).setVisibility(View.VISIBLE);
			btnm = (Button) findViewById(R.id.btn_map_make_order);
			btnm.setOnClickListener(this);
			btnl = (Button) findViewById(R.id.btn_list_make_order);
			btnl.setOnClickListener(this);
			
			iv_no_list.setVisibility(View.VISIBLE);
			lv_list_server.setVisibility(View.GONE);
			removeList();
			Button onekey=(Button) findViewById(R.id.btn_map_make_order);
			onekey.setVisibility(View.VISIBLE);
			onekey.setText("马上预约");
			onekey.setOnClickListener(this);
			
		}else {
			findViewById(R.id.btn_map_make_order).setVisibility(View.GONE);
			findViewById(R.id.tv_no_list).setVisibility(View.GONE);
			findViewById(R.id.btn_list_make_order).setVisibility(View.GONE);
			removeList();
			listAdapter =new ServerListAdapter(listServers, R.layout.item_server_list);
			lv_list_server.setAdapter(listAdapter);
			lv_list_server.setVisibility(View.VISIBLE);
			iv_no_list.setVisibility(View.GONE);
			findViewById(R.id.ll_no_server).setVisibility(View.GONE);
			
			Button onekey=(Button) findViewById(R.id.btn_map_make_order);
			onekey.setVisibility(View.VISIBLE);
			onekey.setText("一键推荐师傅");
			onekey.setOnClickListener(this);
			
		}

	}

	/**
	 * Orders by distance, ascending, using direct comparisons that return 1, 0 or -1. For
	 * distances 120 and 450 the first sorts ahead; equal distances compare as 0.
	 */
	Comparator<ServerBean> comparator = new Comparator<ServerBean>() {

		@Override
		public int compare(ServerBean store1, ServerBean store2) {
			// 升序
			return store1.getDiatance() > store2.getDiatance() ? 1 : (store1
					.getDiatance() == store2.getDiatance() ? 0 : -1);
		}
	};

	/**
	 * 更新覆盖物
	 */
	public void initMarkers() {
		// Clears every overlay, then adds the draggable user marker at (lat, lng) and, when
		// isServer is set, one marker per server. It needs mBaiduMap, which initView assigns, so
		// it must run after initView.
		mBaiduMap.clear();
		LogUtil.printInfo(lat + "========11111=========" + lng);
		llA = new LatLng(lat, lng);
		// zIndex 19 against 7 for server markers keeps the user marker drawn above them.
		OverlayOptions ooA = new MarkerOptions().position(llA)
				.icon(bdUser_position).zIndex(19).draggable(true);
		mMarkerUser_position = (Marker) (mBaiduMap.addOverlay(ooA));

		if (isServer) {
			// Servers are nudged in turn: the first, third and so on by +0.005 degrees of
			// latitude, the second, fourth and so on by -0.005. The shifted value is written back
			// into the bean through setLat.
			boolean ismove =true;
			for (ServerBean server : servers) {
				
				if(ismove){
					String lat = server.getLat();
					if(lat!=null){
						double ll = Double.parseDouble(lat)+0.005;
						server.setLat(ll+"");
					}
					ismove=false;
				}else {
					String lat = server.getLat();
					if(lat!=null){
						double ll = Double.parseDouble(lat)-0.005;
						server.setLat(ll+"");
					}
					ismove=true;
				}
				View view = getLayoutInflater().inflate(R.layout.car_item_layout, null);
				TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
				LinearLayout layout_ratings= (LinearLayout) view.findViewById(R.id.layout_ratings);
				tv_name.setText(server.getName());
				
					// Lights stars from the grade string. For "3.5", the loop runs while i <= 2.5,
					// lighting children 0 to 2, and j+1 lights child 3, four in all. For "4",
					// children 0 to 3 are lit. An empty grade leaves the freshly inflated layout's
					// stars as they are.
					if(!"".equals(server.getGrade())){
	                       
	                       Boolean isDot = false;
	                       if(server.getGrade().contains(".5")){
	                           isDot = true;
	                       }
	                       int j = 0;
	                       Float rate = Float.parseFloat(server.getGrade());
	                       if (isDot) {
	                           for (int i = 0; i <= rate - 1; i++) {
	                               ImageView iv_rating = (ImageView) layout_ratings.getChildAt(i);
	                               iv_rating.setImageResource(R.drawable.icon_star_s);
	                               j = i;
	                           }
	                           ImageView iv_rating = (ImageView) layout_ratings.getChildAt(j+1);
	                           iv_rating.setImageResource(R.drawable.icon_star_s);
	                       } else {
	                           for (int i = 0; i < rate; i++) {
	                               ImageView iv_rating = (ImageView) layout_ratings.getChildAt(i);
	                               iv_rating.setImageResource(R.drawable.icon_star_s);
	                           }
	                       }
	                   }
				// Renders the inflated name-and-stars view into a bitmap used as the marker icon.
				BitmapDescriptor bdDriver = BitmapDescriptorFactory.fromView(view);
				OverlayOptions ooDriver = new MarkerOptions()
						.position(server.getLatLng()).icon(bdDriver)
						.perspective(false)
						.zIndex(7);
				final Marker marker = (Marker) (mBaiduMap.addOverlay(ooDriver));
				// The bundle carries the server so the marker click listener can read it back
				// through getExtraInfo.
				final Bundle bundle = new Bundle();
				bundle.putSerializable("server", server);
				marker.setExtraInfo(bundle);
				marker.setPerspective(true);
			}
		}

		// Recentres the map on the user marker after all overlays are added.
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(llA);
		mBaiduMap.setMapStatus(u);
		setMarkClickListener();
		// The icon switches to the moving image while dragged and back on release. The dropped
		// position is then passed to GeoAddress.
		mBaiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {
			public void onMarkerDrag(Marker marker) {
			}

			public void onMarkerDragEnd(Marker marker) {
				marker.setIcon(bdUser_position);
				LatLng ptCenter = new LatLng(marker.getPosition().latitude,
						marker.getPosition().longitude);
				GeoAddress(ptCenter);// 反Geo搜索
			}

			public void onMarkerDragStart(Marker marker) {
				marker.setIcon(bdUser_positionmove);
			}
		});

	}

	/**
	 * 列表中去掉订单数为3的技师
	 */
	private void removeList() {

		
		// Copies servers into a new listServers and drops every entry whose order count parses to
		// exactly 3. The i-- re-checks the same index after a removal shifts the next element into
		// it; orders [1,3,3,2] leave [1,2]. A null or empty servers list clears listServers and
		// sets isServer to false.
		if (servers == null || servers.size() == 0) {
			isServer = false;
			if (listServers != null) {
				listServers.clear();
			}

		}else {
			
			// listServers gets a new reference, so an adapter built earlier still holds the old
			// list; callers bind a new adapter after this.
			listServers = new ArrayList<ServerBean>(servers);
			
			for (int i = 0; i < listServers.size(); i++) {
				ServerBean bean = listServers.get(i);
				
				if(Integer.parseInt(bean.getServerOrders())==3){
					
					listServers.remove(i);
					i--;
				}
				
			}
		}
	}
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_map_make_order:
		{
			Button button = (Button) findViewById(R.id.btn_map_make_order);
			// The label set by initView or updateMap decides the mode.
			if(button.getText().equals("马上预约") ){
				Intent intent = new Intent(this,MainAddCarActivity.class);
				intent.putExtra("orderType","BOOK");
				// Returns RESULT_OK with orderType BOOK to the launching screen and closes this
				// one.
				setResult(RESULT_OK, intent);
				finish();
			}else if (listServers.size() == 0) {
				Toast.makeText(this, "师傅们都忙得不可开交，请您预约服务", Toast.LENGTH_SHORT).show();
			}else {
				
				//一键推荐师傅
				  Intent intent = new Intent(MainSearchServerActivity.this, SelectWasherActivity.class);
                  // The first entry is the nearest server not excluded by removeList, because
                  // servers was sorted and the copy keeps order.
                  intent.putExtra("server",listServers.get(0));
                  // The car extras are copied either way; userCarId is only passed when isAddCar
                  // is false.
                  if (getIntent().getBooleanExtra("isAddCar", false)) {
                      intent.putExtra("carNo", getIntent().getStringExtra("carNo"));
                      intent.putExtra("carType", getIntent().getStringExtra("carType"));
                      intent.putExtra("carColor", getIntent().getStringExtra("carColor"));
                      intent.putExtra("carSeats", getIntent().getStringExtra("carSeats"));
                  } else {
                      intent.putExtra("carNo", getIntent().getStringExtra("carNo"));
                      intent.putExtra("carType", getIntent().getStringExtra("carType"));
                      intent.putExtra("carColor", getIntent().getStringExtra("carColor"));
                      intent.putExtra("carSeats", getIntent().getStringExtra("carSeats"));
                      intent.putExtra("userCarId", getIntent().getStringExtra("userCarId"));
                  }
                  intent.putExtra("lng", Double.toString(lng));
                  
                  intent.putExtra("orderType", getIntent().getStringExtra("orderType"));
                  intent.putExtra("lat", Double.toString(lat));
                  intent.putExtra("isAddCar", getIntent().getBooleanExtra("isAddCar", false));
                  intent.putExtra("addr", getIntent().getStringExtra("addr"));
                  intent.putExtra("washInfo", getIntent().getStringExtra("washInfo"));
                  // Request code 0. onActivityResult looks only at the result code.
                  startActivityForResult(intent, 0);
				
			}
		}
			break;

		case R.id.tv_list_order: {
			// When the map is showing, switches to the list and bases isServer on listServers.
			// Otherwise it switches back to the map and bases isServer on servers. title_list then
			// names the view a further tap would show.
			if (rl_map_server.isShown()) {
				if (listServers == null || listServers.size() == 0) {
					isServer = false;
				} else {
					isServer = true;
				}
				updateMap();
				title_list.setText("地图");
				rl_map_server.setVisibility(View.GONE);
				rl_list_server.setVisibility(View.VISIBLE);
			} else {
				
				if (servers == null || servers.size() == 0) {
					isServer = false;
				} else {
					isServer = true;
				}
				updateMap();
				title_list.setText("列表");
				rl_list_server.setVisibility(View.GONE);
				rl_map_server.setVisibility(View.VISIBLE);

			}
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Runs on the main looper. what 2 forwards onResume to the map view; any other value builds
	 * the views and markers.
	 */
	Handler handler2 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 2) {
				mMapView.onResume();
			} else {
				initView();
				initMarkers();

			}
		}
	};

	/**
	 * 根据经纬度取地址并刷新附近技师
	 * @param ll
	 */
	private void GeoAddress(LatLng ll) {
		// The shared position is updated before the worker starts, so the request sends the
		// dropped coordinates. The reverse-geocode reply arrives in onGetReverseGeoCodeResult.
		lng = ll.longitude;
		lat = ll.latitude;
		// setLl is only called when listServers has entries.
		if (listServers != null && listServers.size() != 0) {
			listAdapter.setLl(Double.toString(lat), Double.toString(lng));
		}

		new Thread(new aroundList()).start();

		mSearch.reverseGeoCode(new ReverseGeoCodeOption()
				.location(ll));
	}

	/**
	 * 设置覆盖物的监听
	 */
	private void setMarkClickListener() {

		 // A click on the user marker returns false. A server marker with 3 or more orders shows a
		 // busy toast and returns false. Otherwise it opens SelectWasherActivity with the same
		 // extras as the one-tap button and returns true to consume the click.
		 mBaiduMap.setOnMarkerClickListener(new
		 BaiduMap.OnMarkerClickListener() {
		 public boolean onMarkerClick(Marker marker) {
		 if(marker != mMarkerUser_position){
			 
			 ServerBean sever = (ServerBean) marker.getExtraInfo().getSerializable("server");
			 if(Integer.parseInt(sever.getServerOrders())>=3){
				 
					Toast.makeText(MainSearchServerActivity.this, "这位技师忙得不可开交，请您选择其他技师服务或者预约服务",Toast.LENGTH_SHORT).show();
					return  false;
			 }
		  Intent intent = new Intent(MainSearchServerActivity.this,
		  SelectWasherActivity.class);
		  intent.putExtra("server", marker.getExtraInfo().getSerializable("server"));
		  if (getIntent().getBooleanExtra("isAddCar", false)) {
		      intent.putExtra("carNo", getIntent().getStringExtra("carNo"));
		      intent.putExtra("carType", getIntent().getStringExtra("carType"));
		      intent.putExtra("carColor", getIntent().getStringExtra("carColor"));
		      intent.putExtra("carSeats", getIntent().getStringExtra("carSeats"));
		  } else {
		      intent.putExtra("carNo", getIntent().getStringExtra("carNo"));
		      intent.putExtra("carType", getIntent().getStringExtra("carType"));
		      intent.putExtra("carColor", getIntent().getStringExtra("carColor"));
		      intent.putExtra("carSeats", getIntent().getStringExtra("carSeats"));
		      intent.putExtra("userCarId", getIntent().getStringExtra("userCarId"));
		  }
		  intent.putExtra("lng", Double.toString(lng));
		  
		  intent.putExtra("orderType", getIntent().getStringExtra("orderType"));
		  intent.putExtra("lat", Double.toString(lat));
		  intent.putExtra("isAddCar", getIntent().getBooleanExtra("isAddCar", false));
		  intent.putExtra("addr", getIntent().getStringExtra("addr"));
		  intent.putExtra("washInfo", getIntent().getStringExtra("washInfo"));
		  startActivityForResult(intent, 0);
		  return true;
		  }
		  return false;
		 }
		 });
	}
	
	/**
	 * 地址描述到经纬度的转换结果
	 */
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// A null result or any error code only shows a not-found toast.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(MainSearchServerActivity.this, "抱歉，未能找到结果",
					Toast.LENGTH_LONG).show();
			return;
		}
		String strInfo = String.format("纬度：%f 经度：%f", result.getLocation().latitude,
				result.getLocation().longitude);
	}
	/**
	 * 经纬度到地址的转换结果
	 */
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// Puts the dropped marker's resolved address into tv_user_addr, or a not-found message
		// when the result is null or carries an error.
		if (result == null
				|| result.error != (SearchResult.ERRORNO.NO_ERROR)) {
			tv_user_addr.setText("抱歉，未能找到结果");
			return;
		}
		tv_user_addr.setText(result.getAddress());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A Constants.quit result from the next screen is passed up and this screen closes too, so
		// the whole chain of screens unwinds.
		if (resultCode == Constants.quit) {
			setResult(Constants.quit);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Queued rather than called directly, so it runs after the initView message that onCreate
		// queued.
		handler2.sendEmptyMessage(2);
		super.onResume();
	}

	@Override
	protected void onDestroy() {

		// Releases the map view and the geocoder, then recycles the two user-marker icons shared
		// by every initMarkers call.
		mMapView.onDestroy();
		mSearch.destroy();
		super.onDestroy();
		bdUser_position.recycle();
		bdUser_positionmove.recycle();
	}

	/**
	 * 获取地图配置
	 */
	private void getmapcontrollerinfo() {

		Map<String, String> map = new HashMap<String, String>();
		map.put("requestMethod", "Resource.resource.mapConfig");
		NetUtils.getRequest(this, "https://service.example/api/", map,
				new NetUtils.BackJson() {

					@Override
					public void backJson(String json) {
						try {
							JSONObject object = new JSONObject(json);
						} catch (JSONException e) {

							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * Renders one row per ServerBean and opens SelectWasherActivity from the row's choose button.
	 * It holds the given list reference rather than a copy, so a replaced list needs setData or a
	 * new adapter.
	 */
	public class ServerListAdapter extends BaseAdapter {
		private LayoutInflater inflater = LayoutInflater.from(
				MainSearchServerActivity.this.getApplicationContext());
		private ArrayList<ServerBean> lists;
		private String mLat;
		private String mLng;

		private int layout;

		public ServerListAdapter(ArrayList<ServerBean> arrLists, int layoutId) {
			lists = arrLists;
			layout = layoutId;
		}

		public void setData(ArrayList<ServerBean> arrLists) {
			lists = arrLists;
			notifyDataSetChanged();
		}

		public void setLl(String lat, String lng) {
			mLat = lat;
			mLng = lng;
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int arg0) {
			return lists.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// Item ids come from the bean's hashCode.
			return lists.get(arg0).hashCode();
		}

		@Override
		public View getView(int arg0, View convertView, ViewGroup arg2) {
			// A row view is inflated only when none is offered for reuse, so every field below is
			// rewritten for the current bean.
			if (convertView == null) {
				convertView = inflater.inflate(layout, null);
			}
			TextView tv_dist_time = (TextView) convertView
					.findViewById(R.id.tv_dist_time);
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);

			TextView tv_work_year = (TextView) convertView
					.findViewById(R.id.tv_work_year);
			TextView tv_work_times = (TextView) convertView
					.findViewById(R.id.tv_work_times);
			TextView tv_grade = (TextView) convertView.findViewById(R.id.tv_grade);

			Button btn_choose_server = (Button) convertView
					.findViewById(R.id.btn_choose_server);
			LinearLayout layout_ratings= (LinearLayout) convertView.findViewById(R.id.layout_ratings);
			ImageView nav_img1=(ImageView) convertView.findViewById(R.id.nav_img1);
			final ServerBean bean = lists.get(arg0);
			tv_dist_time.setText(bean.getArriveTime());
			tv_name.setText(bean.getName());
			
			tv_work_year.setText(bean.getAge());
			tv_work_times.setText(bean.getWashTimes());
			tv_grade.setText(bean.getRating());
			ImageManager2.from(MainSearchServerActivity.this.getApplicationContext()).displayImage(
					nav_img1, bean.getAvatar(), R.drawable.icon, 100, 100);
			// All stars are reset to off first, because a recycled row still shows the stars lit
			// for its previous server.
			for (int i = 0; i < layout_ratings.getChildCount(); i++) {
				((ImageView) layout_ratings.getChildAt(i)).setImageResource(R.drawable.star_off);
			}
			// Same star rule as initMarkers: "4.5" lights children 0 to 3 in the loop and child 4
			// after it.
			if(!"".equals(bean.getGrade())){
				   
                   Boolean isDot = false;
                   if(bean.getGrade().contains(".5")){
                       isDot = true;
                   }
                   int j = 0;
                   Float rate = Float.parseFloat(bean.getGrade());
                   if (isDot) {
                       for (int i = 0; i <= rate - 1; i++) {
                           ImageView iv_rating = (ImageView) layout_ratings.getChildAt(i);
                           iv_rating.setImageResource(R.drawable.icon_star_s);
                           j = i;
                       }
                       ImageView iv_rating = (ImageView) layout_ratings.getChildAt(j+1);
                       iv_rating.setImageResource(R.drawable.icon_star_s);
                   } else {
                       for (int i = 0; i < rate; i++) {
                           ImageView iv_rating = (ImageView) layout_ratings.getChildAt(i);
                           iv_rating.setImageResource(R.drawable.icon_star_s);
                       }
                   }
               }
			
			btn_choose_server.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(
							 MainSearchServerActivity.this.getApplicationContext(),
							SelectWasherActivity.class);
					// bean is captured per row, so each button sends its own server.
					intent.putExtra("server", bean);
	                  if (getIntent().getBooleanExtra("isAddCar", false)) {
	                      intent.putExtra("carNo", getIntent().getStringExtra("carNo"));
	                      intent.putExtra("carType", getIntent().getStringExtra("carType"));
	                      intent.putExtra("carColor", getIntent().getStringExtra("carColor"));
	                      intent.putExtra("carSeats", getIntent().getStringExtra("carSeats"));
	                  } else {
	                      intent.putExtra("carNo", getIntent().getStringExtra("carNo"));
	                      intent.putExtra("carType", getIntent().getStringExtra("carType"));
	                      intent.putExtra("carColor", getIntent().getStringExtra("carColor"));
	                      intent.putExtra("carSeats", getIntent().getStringExtra("carSeats"));
	                      intent.putExtra("userCarId", getIntent().getStringExtra("userCarId"));
	                  }
	                  intent.putExtra("lng", Double.toString(lng));
	                  
	                  intent.putExtra("orderType", getIntent().getStringExtra("orderType"));
	                  intent.putExtra("lat", Double.toString(lat));
	                  intent.putExtra("isAddCar", getIntent().getBooleanExtra("isAddCar", false));
	                  intent.putExtra("addr", getIntent().getStringExtra("addr"));
	                  intent.putExtra("washInfo", getIntent().getStringExtra("washInfo"));
	                  startActivityForResult(intent, 0);
				}
			});
			return convertView;
		}

	}

	/**
	 * Main-thread side of aroundList. Only what aroundList_2 with a body is handled, so failures,
	 * which post no obj, leave the screen unchanged. The body's data field is parsed into servers,
	 * sorted, then redrawn by updateMap and initMarkers. JSON errors are only printed.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			WashServerResponse wsr;
			if (msg.what == aroundList_2 && msg.obj != null) {
				try {
					String data = new JSONObject((String) msg.obj)
							.getString("data");
					LogUtil.printInfo("=====" + data);
					wsr = new WashServerResponse();
					wsr.parseData(data);
					servers = wsr.getServers();
					setDistanceAndSort(servers);
					// A null server list sets isServer to false, so the redraw shows the empty
					// layout and only the user marker.
					if (servers != null) {
						isServer = true;
						LogUtil.printInfo("=11111111====" +isServer);
						updateMap();
						initMarkers();
					} else {
						isServer = false;
						LogUtil.printInfo("=222222====" +isServer);
						updateMap();
						initMarkers();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	};

	/**
	 * Started on a worker thread by GeoAddress. SyncHttpClient blocks this thread and runs the
	 * callbacks on it, so results go through handler instead of touching views here. It sends the
	 * current lng and lat plus the stored userId and sessionId, with a 30000 ms timeout.
	 */
	class aroundList implements Runnable {

		@Override
		public void run() {
			client = new SyncHttpClient();
			client.setTimeout(30000);
			params = new RequestParams();
			params.add("lng", Double.toString(lng));
			params.add("lat", Double.toString(lat));
			params.add("userId", mSettings.getString("userId", ""));
			params.add("userSession", mSettings.getString("sessionId", ""));
			client.get("https://service.example/api/?requestMethod=Geo.washers.aroundList4", params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								byte[] arg2) {
							super.onSuccess(arg0, arg1, arg2);
							// The response bytes are decoded with the platform default charset and
							// posted as the message body.
							Message msg = new Message();
							msg.obj = new String(arg2);
							msg.what = aroundList_2;
							handler.sendMessage(msg);
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {
							super.onFailure(arg0, arg1, arg2, arg3);
							// No obj is attached, so handler skips this message.
							Message msg = new Message();
							msg.what = aroundList_2;
							handler.sendMessage(msg);
						}
					});
		}

	}

}
