// Stand-in for the Baidu map/location/search SDK (com.baidu), written for this project: no registry serves it.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

/**
 * Geocoding without a map database. The device's own street address (system properties
 * baidu.street + baidu.streetNumber, as com.baidu.location.LocationClient reports it) lies at the
 * device position (baidu.lat, baidu.lng; default People's Square, Shanghai). Any other address
 * text is placed deterministically, from a checksum of the text, within about 5 km of that
 * position; the city is not used. Reverse geocoding answers the address geocoded (or the device
 * address) within 30 m of the point, else the point written as "纬度… 经度…", which geocodes back
 * to the same point. Results arrive on the main thread; none after destroy().
 */
public class GeoCoder {

	// Same properties and defaults as com.baidu.location.LocationClient.
	private static final String DEFAULT_LAT = "31.230416";
	private static final String DEFAULT_LNG = "121.473701";
	private static final String DEFAULT_STREET = "人民大道";
	private static final String DEFAULT_STREET_NUMBER = "200号";

	private static final double SPREAD_DEGREES = 0.1;
	private static final double SAME_PLACE_METRES = 30;
	private static final Pattern POINT_TEXT = Pattern.compile("纬度(-?[0-9.]+) 经度(-?[0-9.]+)");

	/** Addresses answered so far, for reverse geocoding; shared by all instances. */
	private static final Map<String, LatLng> KNOWN = new LinkedHashMap<String, LatLng>();

	private OnGetGeoCoderResultListener listener;
	private boolean destroyed;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean geocode(GeoCodeOption option) {
		if (destroyed || option == null) {
			return false;
		}
		String address = option.address == null ? "" : option.address.trim();
		final GeoCodeResult result;
		if (address.length() == 0) {
			result = new GeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
		} else {
			result = new GeoCodeResult(SearchResult.ERRORNO.NO_ERROR, locate(address));
		}
		post(new Runnable() {
			@Override
			public void run() {
				listener.onGetGeoCodeResult(result);
			}
		});
		return true;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (destroyed || option == null) {
			return false;
		}
		LatLng location = option.location;
		final ReverseGeoCodeResult result;
		if (location == null) {
			result = new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null);
		} else {
			result = new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, describe(location), location);
		}
		post(new Runnable() {
			@Override
			public void run() {
				listener.onGetReverseGeoCodeResult(result);
			}
		});
		return true;
	}

	public void destroy() {
		destroyed = true;
		listener = null;
	}

	private void post(final Runnable delivery) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					delivery.run();
				}
			}
		});
	}

	private static LatLng devicePosition() {
		return new LatLng(Double.parseDouble(System.getProperty("baidu.lat", DEFAULT_LAT)),
				Double.parseDouble(System.getProperty("baidu.lng", DEFAULT_LNG)));
	}

	private static String deviceAddress() {
		return System.getProperty("baidu.street", DEFAULT_STREET)
				+ System.getProperty("baidu.streetNumber", DEFAULT_STREET_NUMBER);
	}

	private static LatLng locate(String address) {
		LatLng centre = devicePosition();
		if (address.equals(deviceAddress())) {
			return centre;
		}
		Matcher point = POINT_TEXT.matcher(address);
		if (point.matches()) {
			return new LatLng(Double.parseDouble(point.group(1)), Double.parseDouble(point.group(2)));
		}
		CRC32 crc = new CRC32();
		crc.update(address.getBytes(StandardCharsets.UTF_8));
		long sum = crc.getValue();
		double dLat = ((sum & 0xFFFF) / 65535.0 - 0.5) * SPREAD_DEGREES;
		double dLng = (((sum >>> 16) & 0xFFFF) / 65535.0 - 0.5) * SPREAD_DEGREES;
		LatLng location = new LatLng(centre.latitude + dLat, centre.longitude + dLng);
		synchronized (KNOWN) {
			KNOWN.put(address, location);
		}
		return location;
	}

	private static String describe(LatLng location) {
		String nearest = deviceAddress();
		double best = DistanceUtil.getDistance(location, devicePosition());
		synchronized (KNOWN) {
			for (Map.Entry<String, LatLng> entry : KNOWN.entrySet()) {
				double d = DistanceUtil.getDistance(location, entry.getValue());
				if (d < best) {
					best = d;
					nearest = entry.getKey();
				}
			}
		}
		if (best <= SAME_PLACE_METRES) {
			return nearest;
		}
		return String.format(Locale.US, "纬度%.5f 经度%.5f", location.latitude, location.longitude);
	}
}
