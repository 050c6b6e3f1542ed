// Stand-in for the Baidu map/location/search SDK (com.baidu), written for this project: no registry serves it.
package com.baidu.mapapi.map;

/**
 * A pop-up window over the map. The app only declares a field of this type.
 */
public class InfoWindow {
}
