// Stand-in for the Baidu map/location/search SDK (com.baidu), written for this project: no registry serves it.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * The map's centre and zoom level. A status built without a centre (or zoom) leaves that part of
 * the map unchanged when applied.
 */
public class MapStatus {
	final LatLng target;
	final float zoom;

	MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	public static class Builder {
		private float zoom = Float.NaN;

		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		public MapStatus build() {
			// No target can be set here, unlike the Baidu SDK's Builder, which offers one.
			return new MapStatus(null, zoom);
		}
	}
}
