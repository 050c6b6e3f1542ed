/*
 * Shows a Baidu map centred on a user position passed in the launching intent, with a draggable
 * marker placed at that point. onCreate fixes the order of steps: intent extras are read first,
 * then the map is fetched and zoomed, then the marker is added and the camera moved to it. Each
 * step needs state that the one before it set. The map view follows the activity through pause,
 * resume and destroy, and the marker icon bitmap is released on destroy.
 */
package test;

import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zenravik.car.smart.R;
import com.zenravik.car.smart.base.BaseActivity;
import com.zenravik.car.smart.bean.ServerBean;

import java.util.ArrayList;

@ContentView(R.layout.activity_map_to_search_servers)
public class MapToSearchServersActivity extends BaseActivity{

	@ViewInject(R.id.bmapView)
	private MapView mMapView;

	private BaiduMap mBaiduMap;

	private Marker mMarkerUser_position;

	BitmapDescriptor bdUser_position = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_user_position);// 用户的位置

	private double lat;// 用户位置
	private double lng;

	private boolean isServer = false;

	private ArrayList<ServerBean> servers;

	private LatLng llA;

	GeoCoder mSearch = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		getintentdate();
		initview();
		// initdate must run before initmarks, because initmarks calls addOverlay on the map
		// obtained there.
		initdate();
		initmarks();
	}

	@Override
	public void initview() {
		super.initview();
		basetitle.setText("立刻洗车");
	}

	@Override
	public void initdate() {
		super.initdate();
		// 初始化
		mBaiduMap = mMapView.getMap();
		// Zoom is set first; initmarks later changes only the centre, so level 13 remains in
		// effect.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(13.0f);
		mBaiduMap.setMapStatus(msu);
	}

	@Override
	public void getintentdate() {
		super.getintentdate();
		// These fallback coordinates are used when the caller supplies no lat or lng extra.
		lat = getIntent().getDoubleExtra("lat", 31.242141);
		lng = getIntent().getDoubleExtra("lng", 121.516964);

		isServer = getIntent().getBooleanExtra("isServer", false);

		// Unchecked cast: a missing extra leaves servers null.
		servers = (ArrayList<ServerBean>) getIntent().getSerializableExtra(
				"servers");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	/**
	 * 初始化地图上的内容包括用户位置点，地图中心点
	 */
	private void initmarks() {

		llA = new LatLng(lat, lng);

		OverlayOptions ooA = new MarkerOptions().position(llA)
				.icon(bdUser_position).zIndex(9).draggable(true);

		// addOverlay returns an Overlay, which is cast to Marker because the options passed are
		// MarkerOptions.
		mMarkerUser_position = (Marker) (mBaiduMap.addOverlay(ooA));

		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(llA);
		mBaiduMap.setMapStatus(u);
		
	}

	@Override
	protected void onPause() {
		// The map view is told about each lifecycle change so that its rendering pauses and
		// resumes with the activity.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		// The geocoder is destroyed only if one was created.
		if (mSearch != null) {
			mSearch.destroy();
		}
		super.onDestroy();
		// 回收bitmap资源
		bdUser_position.recycle();
	}
}
