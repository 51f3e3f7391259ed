// Stand-in for the AMap location SDK's LocationManagerProxy (not served by any registry): asks Android's LocationManager and hands fixes on as AMapLocation on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class LocationManagerProxy {
	private final Context context;
	private final LocationManager manager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean gpsEnable = true;
	private AMapLocationListener listener;

	private final LocationListener androidListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	private LocationManagerProxy(Context context) {
		this.context = context.getApplicationContext();
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void setGpsEnable(boolean enable) {
		gpsEnable = enable;
	}

	/**
	 * The provider name is AMap's own ("lbs"); every enabled Android provider is asked instead,
	 * gps only when enabled. The freshest last known fix, if any, is delivered first.
	 */
	public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		this.listener = listener;
		Location last = null;
		for (String p : manager.getProviders(true)) {
			if (!gpsEnable && LocationManager.GPS_PROVIDER.equals(p)) {
				continue;
			}
			try {
				manager.requestLocationUpdates(p, minTime, minDistance, androidListener, Looper.getMainLooper());
				Location l = manager.getLastKnownLocation(p);
				if (l != null && (last == null || l.getTime() > last.getTime())) {
					last = l;
				}
			} catch (SecurityException e) {
				// No permission for this provider: skip it.
			}
		}
		if (last != null) {
			final Location fix = last;
			handler.post(new Runnable() {
				@Override
				public void run() {
					deliver(fix);
				}
			});
		}
	}

	private void deliver(Location location) {
		// The listener may have been removed, also from inside an earlier callback.
		if (listener == null) {
			return;
		}
		AMapLocation aLocation = new AMapLocation(location);
		if (Geocoder.isPresent()) {
			try {
				List<Address> list = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
				if (list != null && !list.isEmpty()) {
					Address a = list.get(0);
					aLocation.setAddressParts(orEmpty(a.getLocality()), orEmpty(a.getThoroughfare()), orEmpty(a.getAddressLine(0)));
				}
			} catch (IOException e) {
				// No address for this fix.
			}
		}
		listener.onLocationChanged(aLocation);
	}

	private static String orEmpty(String s) {
		return s == null ? "" : s;
	}

	public void removeUpdates(AMapLocationListener listener) {
		if (this.listener == listener) {
			this.listener = null;
			manager.removeUpdates(androidListener);
		}
	}

	public void destroy() {
		listener = null;
		manager.removeUpdates(androidListener);
		handler.removeCallbacksAndMessages(null);
	}
}
