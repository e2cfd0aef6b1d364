package com.torreza.locationAlarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.location.Location;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.torreza.mrsilent.AddLocationFragment;
import com.torreza.mrsilent.R;
import com.torreza.resource.DbAdapter;
import com.torreza.resource.Global;
import com.torreza.resource.LatLngRadius;
import com.torreza.resource.Util;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class LocationReceiver extends BroadcastReceiver implements LocationListener, GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener {

	Context context;
	String flag;
	SharedPreferences.Editor mEditor;
	SharedPreferences flag_var;
	boolean mUpdatesRequested = false;
	Resources resource;
	String silent_mode = null;
	// The broadcast kept going by goAsync until the location check ends
	PendingResult pendingResult;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Set location client
		this.context = context;
		resource = context.getResources();
		// The check runs in the location client's callbacks, after onReceive has returned
		pendingResult = goAsync();
		setLocaionClient();
		setNextAlarm();

	}

	/**
	 * Restores normal ringer only when this app set the flag to "From Application", so a mode the
	 * user picked is left alone.
	 */
	public void setDeivceNormal() {
		flag_var = context.getSharedPreferences(AddLocationFragment.flag, Context.MODE_PRIVATE);
		if (flag_var.getString("flag", AddLocationFragment.flag).equals("From Application")) {
			SharedPreferences.Editor editor = flag_var.edit();
			editor.putString("flag", "flag is removed");
			editor.commit();
			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
				audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			}

		}

	}


	/**
	 * Cancel then add leaves exactly one pending alarm.
	 */
	public void setNextAlarm() {
		LocationHelper helper = new LocationHelper(this.context);
		helper.cancelAlarm();
		helper.addAlarm();
	}

	public void checkLocation(Location location) {
		double LATITUDE = location.getLatitude();
		double LONGITUDE = location.getLongitude();
		LatLng current_lattitude = new LatLng(LATITUDE, LONGITUDE);
		Util.currentLatitude = LATITUDE;
		Util.currentLongitude = LONGITUDE;

		DbAdapter dbAdapter = new DbAdapter(context);
		dbAdapter.open();
		// Skips location muting while an event is in progress, letting events take priority.
		if (Util.isAnyEventGoingOn(dbAdapter, 0)) {
			dbAdapter.close();
			return;

		}

		ArrayList<LatLngRadius> lat_lng_list = dbAdapter.getCoordinate();

		// if location is set by user then set mute on that location
		boolean in_area = false;
		LatLngRadius info = null;
		if (lat_lng_list.size() < 1) {
			dbAdapter.close();
			return;
		}

		for (int i = 0; i < lat_lng_list.size(); i++) {
			// Radius is compared in meters, the unit distanceCalcByHaversine returns.
			if (distanceCalcByHaversine(current_lattitude, lat_lng_list.get(i).lat_lng) <= lat_lng_list.get(i).radius) {
				in_area = true;
				String name = lat_lng_list.get(i).name;
				info = lat_lng_list.get(i);
				break;
			}

		}
		if (in_area) {
			dbAdapter.close();

			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

			// Already silent or vibrating: leave it and do not set the flag, so a mode the user
			// chose is never reset on leaving.
			if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT || audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
				return;
			}

			// The flag is written before changing the mode so a later out-of-zone check knows this
			// app changed it.
			flag_var = context.getSharedPreferences(AddLocationFragment.flag, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = flag_var.edit();
			editor.putString("flag", "From Application");
			editor.commit();

			// The place's own Silent or Vibrate choice, as LocationAlarmReceiver applies it.
			if (info.device_status == DbAdapter.SILENT) {

				audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
				
			} else {

				audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
				
			}

			
		}

		else {

			flag_var = context.getSharedPreferences(AddLocationFragment.flag, Context.MODE_PRIVATE);
			// Outside all zones: restore normal only if this app silenced the phone, and notify
			// only when notifications are enabled.
			if (flag_var.getString("flag", AddLocationFragment.flag).equals("From Application")) {
				SharedPreferences.Editor editor = flag_var.edit();
				editor.putString("flag", "flag is removed");
				editor.commit();
				AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
					audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
					if (dbAdapter.fetchSetting(Global.IS_NOTIFICATION_ENABLE, Global.LOCATION_SETTING).equals(Global.ENABLE)) {
						generateNotification(false, "");
					}

				}

			}
			dbAdapter.close();

		}
	}

	public void generateNotification(boolean is_for_silent, String name) {
		String msg, msg2;
		if (is_for_silent) {
			msg = context.getResources().getString(R.string.location_notification) + " " + name + ".";
			msg2 = context.getResources().getString(R.string.event_start_second_line);
		} else {
			msg = context.getResources().getString(R.string.event_end_second_line);
			msg2 = "";
		}

		NotificationManager notificationMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification(R.drawable.ic_launcher, msg + "\n" + msg2, System.currentTimeMillis());

		Intent notificationIntent = new Intent();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

		notification.defaults |= Notification.DEFAULT_SOUND;
		long[] vibrate = { 0, 100, 200, 300 };
		notification.vibrate = vibrate;

		notification.setLatestEventInfo(context, msg, msg2, contentIntent);
		// Fixed id, so each new notification replaces the previous one.
		notificationMgr.notify(Global.LOCATION_NOTIFICATION, notification);

	}

	/*
	 * this function take two LatLng Obj as parameter and return the distance between this two points
	 */

	private static final double EARTH_RADIUS = 6371; // Approx Earth radius in
														// KM

	public static double distanceCalcByHaversine(LatLng startP, LatLng endP) {
		double lat1 = startP.latitude;
		double lat2 = endP.latitude;
		double lon1 = startP.longitude;
		double lon2 = endP.longitude;

		double dLat = Math.toRadians((lat2 - lat1));
		double dLon = Math.toRadians((lon2 - lon1));

		// Haversine term; for 1 degree of latitude apart, c is about 0.01745 and the result about
		// 111195 m.
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2)
				* Math.sin(dLon / 2);

		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

		return (EARTH_RADIUS * c) * 1000; // this distance is in meters
	}

	private LocationClient mLocationClient;
	// Define an object that holds accuracy and frequency parameters
	private LocationRequest mLocationRequest;

	public void setLocaionClient() {
		// Create a new global location parameters object
		mLocationRequest = LocationRequest.create();
		DbAdapter dbAdapter = new DbAdapter(context);
		dbAdapter.open();

		// An empty duration setting falls back to 60 seconds, as in LocationHelper
		String durationSetting = dbAdapter.fetchSetting(Global.DURATION, Global.LOCATION_SETTING);
		// Interval uses the same seconds setting as the alarm; a non-numeric value throws.
		long duration = durationSetting.equals("") ? 60 : Long.parseLong(durationSetting);
		dbAdapter.close();
		/*
		 * Set the update interval
		 */
		mLocationRequest.setInterval(duration * 1000);

		// Set the priority of the request
		mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

		// Set the fastest update interval to one second
		mLocationRequest.setFastestInterval(1000);

		mUpdatesRequested = false;

		// This receiver handles its own connection and location callbacks.
		mLocationClient = new LocationClient(context, this, this);
		mLocationClient.connect();

	}

	// In response to a request to stop updates, send a request to Location
	// Services
	private void stopPeriodicUpdates() {
		mLocationClient.removeLocationUpdates(this);
	}

	/*
	 * Called by Location Services when the request to connect the client finishes successfully. Starts periodic updates and
	 * checks the last known location; without one, the client waits for the next update, at most CHECK_TIMEOUT ms.
	 */
	@Override
	public void onConnected(Bundle bundle) {
		startPeriodicUpdates();

		Location mCurrentLocation = mLocationClient.getLastLocation();
		// Each check disconnects after one location, so at most one result is handled per alarm
		// when a fix arrives.
		if (mCurrentLocation != null) {
			checkLocation(mCurrentLocation);
			endCheck();
		} else
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					endCheck();
				}
			}, CHECK_TIMEOUT);
	}

	// A broadcast kept by goAsync is to end within about 10 seconds
	private static final long CHECK_TIMEOUT = 9000;

	/*
	 * Disconnects, which stops the updates, and ends the broadcast; later calls only disconnect again.
	 */
	private void endCheck() {
		mLocationClient.disconnect();
		if (pendingResult != null) {
			pendingResult.finish();
			pendingResult = null;
		}
	}

	@Override
	public void onDisconnected() {

	}

	// In response to a request to start updates, send a request to Location
	// Services
	private void startPeriodicUpdates() {
		mLocationClient.requestLocationUpdates(mLocationRequest, this);
	}

	/*
	 * Stops periodic location updates if Google Play services is available.
	 */
	public void stopUpdates(View v) {
		mUpdatesRequested = false;
		if (servicesConnected()) {
			stopPeriodicUpdates();
		}
	}

	/*
	 * Called by Location Services if the attempt to Location Services fails.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		endCheck();
	}

	// Check each location update, then disconnect.

	@Override
	public void onLocationChanged(Location location) {
		// Handles only the first non-null fix, then disconnects to stop further updates.
		if (location != null) {
			checkLocation(location);
			endCheck();
		} else
			return;
	}

	// Verify that Google Play services is available before making a request
	private boolean servicesConnected() {
		// Check that Google Play services is available
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		// If Google Play services is available
		if (ConnectionResult.SUCCESS == resultCode) {
			return true;
		}
		return false;
	}

	public void getLocation(View v) {
		// If Google Play Services is available
		if (servicesConnected()) {
			// Get the current location
			mLocationClient.getLastLocation();

		}
	}


}
