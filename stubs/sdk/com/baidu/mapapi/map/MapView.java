// Stand-in for the Baidu map/location/search SDK (com.baidu), written for this project: no registry serves it.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The map view: a plain backdrop (unless the layout gives a background) that shows its BaiduMap's markers as child views. It draws no
 * tiles, zoom controls or scale bar; the show* and lifecycle calls do nothing else.
 */
public class MapView extends FrameLayout {

	private static final int BACKDROP = 0xFFEDEAE2;

	private final BaiduMap map;

	public MapView(Context context) {
		super(context);
		map = new BaiduMap(this);
		setBackgroundColor(BACKDROP);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		map = new BaiduMap(this);
		if (getBackground() == null) {
			setBackgroundColor(BACKDROP);
		}
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	/** Takes every overlay off the map. */
	public void onDestroy() {
		map.clear();
	}

	public void showZoomControls(boolean show) {
	}

	public void showScaleControl(boolean show) {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		map.layoutMarkers(right - left, bottom - top);
	}
}
