// Stand-in for the Baidu map/location/search SDK (com.baidu), written for this project: no registry serves it.
package com.baidu.mapapi.map;

/**
 * What BaiduMap.addOverlay puts on the map.
 */
public abstract class OverlayOptions {

	abstract Overlay createOverlay();
}
