/*
 * Device stand-in for the location SDK: this machine has no GPS, so the fix comes from the
 * settings jlsx.location.lat, jlsx.location.lng and jlsx.location.city (default: Beijing). It is
 * delivered on the main thread after start(), and again every scan span (1 s or more) until
 * stop().
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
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
			BDLocation fix = new BDLocation(
					Double.parseDouble(System.getProperty("jlsx.location.lat", "39.915")),
					Double.parseDouble(System.getProperty("jlsx.location.lng", "116.404")),
					System.getProperty("jlsx.location.city", "北京市"), BDLocation.TypeGpsLocation);
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(fix);
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(deliver);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(deliver);
	}
}
