// Stand-in for the Baidu map/location/search SDK (com.baidu), written for this project: no registry serves it.
package com.baidu.mapapi.map;

import android.os.Bundle;

/**
 * Something shown on the map, with a stacking order (higher zIndex on top) and caller data.
 */
public abstract class Overlay {
	int zIndex;
	private Bundle extraInfo;

	public int getZIndex() {
		return zIndex;
	}

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}
}
