// Stand-in for the Baidu map/location/search SDK (com.baidu), written for this project: no registry serves it.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * A device stand-in: the position is read from the system properties baidu.lat and baidu.lng
 * (default: People's Square, Shanghai) and the street from baidu.street and baidu.streetNumber.
 * start() delivers a fix to the registered listeners on the main thread, then one every scan
 * span (when it is at least 1000 ms) until stop(); requestLocation() asks for a fix while
 * started. Fixes have type 161 (network).
 */
public class LocationClient {

	static final String DEFAULT_LAT = "31.230416";
	static final String DEFAULT_LNG = "121.473701";
	static final String DEFAULT_STREET = "人民大道";
	static final String DEFAULT_STREET_NUMBER = "200号";

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = currentLocation();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	/**
	 * The context is unused here, while the Baidu SDK's client needs it to reach its location
	 * service.
	 */
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		schedule();
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(deliver);
	}

	/** Asks for a fix now; ignored while the client is stopped. */
	public void requestLocation() {
		if (started) {
			schedule();
		}
	}

	private void schedule() {
		// One pending fix at a time: a request right after start() gives one fix, not two.
		handler.removeCallbacks(deliver);
		handler.post(deliver);
	}

	private BDLocation currentLocation() {
		double lat = Double.parseDouble(System.getProperty("baidu.lat", DEFAULT_LAT));
		double lng = Double.parseDouble(System.getProperty("baidu.lng", DEFAULT_LNG));
		Address address = option.isNeedAddress
				? new Address(System.getProperty("baidu.street", DEFAULT_STREET),
						System.getProperty("baidu.streetNumber", DEFAULT_STREET_NUMBER))
				: new Address(null, null);
		return new BDLocation(lat, lng, 161, address);
	}
}
