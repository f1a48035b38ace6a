/* Stand-in for the Baidu location SDK's LocationClient: a location device that reports the location set in
 * the system properties location.latitude, location.longitude, location.province, location.city and
 * location.address (default: Shenzhen), on the main thread, on start() and on each requestLocation(). */
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
		requestLocation();
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	/** Reports the location to the listeners, while the client is started. */
	public void requestLocation() {
		if (!started) {
			return;
		}
		final BDLocation location = new BDLocation(
				Double.parseDouble(System.getProperty("location.latitude", "22.5431")),
				Double.parseDouble(System.getProperty("location.longitude", "114.0579")),
				System.getProperty("location.province", "广东省"),
				System.getProperty("location.city", "深圳市"),
				System.getProperty("location.address", "广东省深圳市福田区"));
		handler.post(new Runnable() {
			public void run() {
				if (started) {
					for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
						l.onReceiveLocation(location);
					}
				}
			}
		});
	}
}
