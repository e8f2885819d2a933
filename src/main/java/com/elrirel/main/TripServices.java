/*
 * Runs as a started service that receives coarse location fixes through the AMap
 * LocationManagerProxy. The proxy is created in onCreate, updates are requested in onStart and
 * removed in onDestroy. Each fix is reverse-geocoded on a new thread, and the coordinates plus six
 * address parts are saved to the "location_info" preferences.
 */
package com.elrirel.main;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.amap.mapapi.location.LocationManagerProxy;
import com.elrirel.utils.JBYPreferenceWrapper;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class TripServices extends Service implements LocationListener {
	private static final String TAG = "TripServices";
	/**
	 * Set in onCreate and read by the geocoding threads to open the preferences.
	 */
	public static Context context = null;
	private LocationManagerProxy locationManager = null;

	private double mLat = 0;
	private double mLon = 0;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind, so the service is only used by starting it.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this.getBaseContext();
		// 启动后台GPS数据获取服务
		locationManager = LocationManagerProxy.getInstance(context);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Runs on every start request, so updates are requested again each time the service is
		// started.
		startLocationEngine();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (locationManager != null) {
			locationManager.removeUpdates(TripServices.this);
			locationManager.destory();
		}
		locationManager = null;
	}

	/**
	 * 开启定位服务
	 */
	public void startLocationEngine() {
		// Coarse accuracy with no altitude, bearing or cost requirements is enough for an address
		// lookup.
		Criteria cri = new Criteria();
		cri.setAccuracy(Criteria.ACCURACY_COARSE);
		cri.setAltitudeRequired(false);
		cri.setBearingRequired(false);
		cri.setCostAllowed(false);
		String provider = locationManager.getBestProvider(cri, false);

		// Updates are requested at most every 2000 ms and only after a move of 10 metres.
		locationManager.requestLocationUpdates(provider, 2000, 10, this);
	}

	public class TripServicesBinder extends Binder {
		TripServices getService() {
			return TripServices.this;
		}
	}

	/**
	 * 根据经纬度获取位置信息
	 */
	private void getLocationInfo(final double mlat, final double mLon) {
		// Geocoding blocks on the network, so each location fix starts its own thread; fast fixes
		// can overlap, so each thread reads and saves into its own locals.
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				// The coordinates go straight into the query, and Chinese is requested as the
				// response language.
				String url = "http://maps.googleapis.com/maps/api/geocode/json?latlng="
						+ mlat + "," + mLon + "&sensor=true&language=zh-cn";

				try {
					HttpClient httpClient = new DefaultHttpClient();
					HttpGet httpGet = new HttpGet(url);
					HttpResponse response = httpClient.execute(httpGet);
					HttpEntity entity = response.getEntity();
					BufferedReader in = new BufferedReader(
							new InputStreamReader(entity.getContent()));

					// 每次请求重新读取响应内容
					String location = "", streetName, areaName, cityName, provinceName, zipCode, countryName;
					String line = null;
					// The whole response body is joined into one string before parsing.
					while ((line = in.readLine()) != null) {
						location += line;
					}
					in.close();
					httpClient.getConnectionManager().shutdown();
					// An empty response body ends the thread without saving anything.
					if ("".equals(location) || location == null) {
						return;
					}

					JSONObject jasonobject = (JSONObject) new JSONTokener(
							location).nextValue();
					// Only an "OK" status is used. The first result is taken, and its
					// address_components are read by fixed position 0 to 5; fewer than six
					// components throw a JSONException, which is caught below, and nothing is
					// saved.
					if (jasonobject.getString("status").equals("OK")) {
						JSONArray jarray = jasonobject.getJSONArray("results");
						jasonobject = jarray.getJSONObject(0);
						jarray = jasonobject.getJSONArray("address_components");
						streetName = jarray.getJSONObject(0).getString(
								"long_name");
						areaName = jarray.getJSONObject(1).getString("long_name");
						cityName = jarray.getJSONObject(2).getString("long_name");
						provinceName = jarray.getJSONObject(3).getString(
								"long_name");
						countryName = jarray.getJSONObject(4).getString(
								"long_name");
						zipCode = jarray.getJSONObject(5).getString("long_name");
					    
						Log.v("tbp4", "streetName=" + streetName);
						Log.v("tbp4", "areaName=" + areaName);
						Log.v("tbp4", "cityName=" + cityName);
						Log.v("tbp4", "provinceName=" + provinceName);
						Log.v("tbp4", "countryName=" + countryName);
						Log.v("tbp4", "zipCode=" + zipCode);
						
						JBYPreferenceWrapper jpw = new JBYPreferenceWrapper(
								TripServices.context,"location_info");
						// The coordinates are stored as Strings alongside the address parts.
						jpw.setPreferenceStringValue("location_lat", String.valueOf(mlat));
						jpw.setPreferenceStringValue("location_lon", String.valueOf(mLon));
						jpw.setPreferenceStringValue("location_street", streetName);
						jpw.setPreferenceStringValue("location_area", areaName);
						jpw.setPreferenceStringValue("location_city", cityName);
						jpw.setPreferenceStringValue("location_province", provinceName);
						jpw.setPreferenceStringValue("location_country", countryName);
						jpw.setPreferenceStringValue("location_zipcode", zipCode);
					}

				} catch (Exception e) {
					// Network and parsing failures are only logged, so the previously saved
					// location stays in place.
					Log.v(TAG, "getLocationInfo Exception:" + e.toString());
				}
			}
		});
		th.start();
	}

	@Override
	public void onLocationChanged(Location location) {
		// A null fix is ignored; otherwise it is stored and looked up.
		if (location != null) {
			mLat = location.getLatitude();
			mLon = location.getLongitude();
			getLocationInfo(mLat, mLon);
		}

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}
}
