// Stand-in for the Baidu location SDK's client: start() reports one fix, on the main thread, to the registered
// listeners. The position is a setting: system properties standin.location.latitude/longitude/address/city/province.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option;
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = new BDLocation(Double.parseDouble(System.getProperty("standin.location.latitude", "39.9087")),
					Double.parseDouble(System.getProperty("standin.location.longitude", "116.3975")),
					System.getProperty("standin.location.address", "北京市东城区东长安街1号"),
					System.getProperty("standin.location.city", "北京市"),
					System.getProperty("standin.location.province", "北京市"));
			List<BDLocationListener> copy;
			synchronized (listeners) {
				copy = new ArrayList<BDLocationListener>(listeners);
			}
			for (BDLocationListener listener : copy) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
	}

	/**
	 * The option is stored but never read, so mode, coordinate type, scan span and address flag
	 * change nothing here. The SDK applies them, for example repeating fixes at the scan span.
	 */
	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		synchronized (listeners) {
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	public void start() {
		started = true;
		handler.post(report);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}
}
