// Stand-in for the Baidu map/location/search SDK (com.baidu), written for this project: no registry serves it.
package com.baidu.mapapi.map;

import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

/**
 * A marker on a map, shown as a clickable image view in the MapView.
 */
public class Marker extends Overlay {
	LatLng position;
	BitmapDescriptor icon;
	boolean draggable;
	float anchorX;
	float anchorY;
	boolean perspective;
	/** Set while the marker is on a map. */
	BaiduMap map;
	ImageView view;

	Marker() {
	}

	public LatLng getPosition() {
		return position;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
		if (map != null) {
			map.showIcon(this);
		}
	}

	public void setPerspective(boolean perspective) {
		this.perspective = perspective;
	}
}
