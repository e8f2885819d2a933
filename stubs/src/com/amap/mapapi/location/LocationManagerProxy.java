// Stand-in for the AMap (MapABC) v1 location API: LocationManagerProxy over Android's own LocationManager.
package com.amap.mapapi.location;

import android.content.Context;
import android.location.Criteria;
import android.location.LocationListener;
import android.location.LocationManager;

public class LocationManagerProxy {

	private LocationManager locationManager;

	private LocationManagerProxy(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	/** May return null when no provider fits. */
	public String getBestProvider(Criteria criteria, boolean enabledOnly) {
		return locationManager.getBestProvider(criteria, enabledOnly);
	}

	/**
	 * Without a provider, or without the location permission, no fixes come (as with the AMap
	 * engine) instead of an exception.
	 */
	public void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener) {
		if (provider == null) {
			return;
		}
		try {
			locationManager.requestLocationUpdates(provider, minTime, minDistance, listener);
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	public void removeUpdates(LocationListener listener) {
		locationManager.removeUpdates(listener);
	}

	/** Releases the engine; over LocationManager there is nothing more to release than the updates. */
	public void destory() {
		locationManager = null;
	}
}
