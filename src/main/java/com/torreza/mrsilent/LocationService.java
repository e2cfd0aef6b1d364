/*
 * Runs in the background and switches the phone's ringer to silent or vibrate while the device is
 * inside one of the circular areas stored in the database, then back to normal after it leaves.
 * onStart reads the update interval and mode from the database, builds a high-accuracy request and
 * connects a location client. onConnected then starts updates, and each update arrives at
 * onLocationChanged, which tests the stored places by haversine distance. A "flag" string in
 * shared preferences records that this service changed the ringer, so normal mode is restored only
 * after changes it made itself.
 */
package com.torreza.mrsilent;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;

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
import java.util.HashMap;

public class LocationService extends Service implements
GooglePlayServicesClient.ConnectionCallbacks,
GooglePlayServicesClient.OnConnectionFailedListener,
LocationListener{

    /**
     * Kilometres; distanceCalcByHaversine multiplies by 1000 to give metres.
     */
    private static final double EARTH_RADIUS = 6371;
    double pi = 3.14;
    String silent_mode = null;
    DbAdapter db;
    /**
     * Seconds between location updates, read from the database in onStart.
     */
    long duration;
    /**
     * Set in onStart from silent_mode: silent for MUTE, vibrate for any other value.
     */
    int ringer_mode;

    Util util;
    boolean mUpdatesRequested = false;
    SharedPreferences mPrefs;
    SharedPreferences.Editor mEditor;
    private LocationRequest mLocationRequest;
    private LocationClient mLocationClient;
    ArrayList<HashMap<String, String>> list;

    @Override
    public IBinder onBind(Intent intent) {

        // Returning null refuses binding, so the service works only when started.
        return null;

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {
        // mLocationClient is set only in onStart, and stays null when onStart threw before it.
        if(mLocationClient != null && mLocationClient.isConnected()){
        	stopPeriodicUpdates();
        	mLocationClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        try{
            db = new DbAdapter(this);
            db.open();

            // Long.parseLong throws on a missing or non-numeric setting; the catch below then
            // swallows it, closes the database and the client is never created.
            duration = Long.parseLong(db.fetchSetting(Global.DURATION, Global.LOCATION_SETTING));
            silent_mode = db.fetchSetting(Global.SILENT_MODE, Global.LOCATION_SETTING);
            
            // A null silent_mode throws here, and the catch below handles it like a parse failure.
            if (silent_mode.equals(Global.MUTE)) {
                ringer_mode = AudioManager.RINGER_MODE_SILENT;
            } else {
                ringer_mode = AudioManager.RINGER_MODE_VIBRATE;
            }
            flag_var = getSharedPreferences(AddLocationFragment.flag, Context.MODE_PRIVATE);
            flag = flag_var.getString("flag", AddLocationFragment.flag);
            
            mLocationRequest = LocationRequest.create();
            // The setting is in seconds and the request wants milliseconds, so a duration of 30
            // gives an interval of 30000.
            mLocationRequest.setInterval(duration*1000);
            // Use high accuracy
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // Limit updates to at most one per second
            mLocationRequest.setFastestInterval(1000);
            
            mUpdatesRequested = false;
            mPrefs =
            		getSharedPreferences("com.example.android.location.SHARED_PREFERENCES",MODE_PRIVATE);
            // Get an editor
            mEditor = mPrefs.edit();
            // The client is connected only at the end of onStart, so updates begin in onConnected,
            // not here. A client from an earlier start is disconnected first.
            if(mLocationClient != null)
            	mLocationClient.disconnect();
            mLocationClient = new LocationClient(this, this, this);
            mLocationClient.connect();
            // Closed right after connecting; onLocationChanged opens its own adapter on each
            // update.
            db.close();
        }
        catch (Exception e){
            db.close();
        }


    }

    private void stopPeriodicUpdates() {
        
        // Detaches this service as listener; onDestroy calls it before disconnecting the client.
        mLocationClient.removeLocationUpdates(this);
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Updates can be requested only once the client is connected, which is why they start
        // here.
        startPeriodicUpdates();
    }
    private void startPeriodicUpdates() {
        
        mLocationClient.requestLocationUpdates(mLocationRequest, this);
       
    }

    @Override
    public void onDisconnected() {
        
    }

    /**
     * Takes a View but touches none of it; it stops updates only when Google Play services reports
     * itself available.
     */
    public void stopUpdates(View v) {
        mUpdatesRequested = false;

        // If the client is connected
        if (servicesConnected()) {
            stopPeriodicUpdates();
        }

    }

    /*
     * Called by Location Services if the attempt to
     * connect to Location Services fails.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        connectionResult.hasResolution();
    }
    String flag;
	SharedPreferences flag_var;

	/**
	 * Each update is handled in order: publish the position, skip everything while an event is
	 * running, find the first stored place containing the position, then either silence the ringer
	 * on entry or restore it on exit.
	 */
	@Override
	public void onLocationChanged(Location location) {
		double LATITUDE = location.getLatitude();
        double LONGITUDE = location.getLongitude();
        LatLng current_lattitude = new LatLng(LATITUDE, LONGITUDE);

        // The position is stored in static fields of Util, where other code can read it.
        Util.currentLatitude = LATITUDE;
        Util.currentLongitude = LONGITUDE;
        
        // A fresh adapter is opened on every update, and each return path below closes it first.
        db = new DbAdapter(this);
        db.open();

        // While Util reports an event in progress, location-based ringer changes are skipped
        // entirely.
        if(Util.isAnyEventGoingOn(db, 0)){
            db.close();
            return;
        }
        ArrayList<LatLngRadius> lat_lng_list = db.getCoordinate();

        boolean in_area = false;
        String place_name = "";
        if(lat_lng_list.size() >= 1){
        	
            // The first place within its radius wins. For example, a place with radius 100 at a
            // distance of 80 m matches, and the loop stops there.
            for(int i=0; i<lat_lng_list.size(); i++){
                 if (distanceCalcByHaversine(current_lattitude, lat_lng_list.get(i).lat_lng) <= lat_lng_list.get(i).radius) {
                	 in_area = true;
                     place_name = lat_lng_list.get(i).name;
                     LatLngRadius cur_latlngrad = lat_lng_list.get(i);
                     break;
                }
            }
            
            if(in_area){
	            silent_mode = db.fetchSetting(Global.SILENT_MODE, Global.LOCATION_SETTING);
	            AudioManager am_location = (AudioManager)
	                    getSystemService(Context.AUDIO_SERVICE);
            	
            	 // If the ringer is already silent or vibrate, nothing changes and the flag is not
            	 // set, so leaving the area later will not force normal mode.
            	 if((am_location.getRingerMode() == AudioManager.RINGER_MODE_SILENT || am_location.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE)){
            		 db.close();
            		 return;
            	 }

		         // Written before the ringer is changed; the exit branch checks this value to know
		         // the change came from this service.
		         flag_var = getSharedPreferences(AddLocationFragment.flag, Context.MODE_PRIVATE);
		         SharedPreferences.Editor editor = flag_var.edit();
		         editor.putString("flag", "From Application");
		         editor.commit();
		        // A silent_mode matching neither MUTE nor VIBRATE leaves the ringer unchanged but
		        // still sets the flag.
		        if (silent_mode.equals(Global.MUTE)) {
		            am_location.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		        } else if (silent_mode.equals(Global.VIBRATE)) {
		            am_location.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		        }

		        // The notification is shown only when the stored setting equals ENABLE.
		        if(db.fetchSetting(Global.IS_NOTIFICATION_ENABLE, Global.LOCATION_SETTING).equals(Global.ENABLE)){
		        	generateNotification(true, place_name);
		        }
        	}else{
        		flag_var = getSharedPreferences(AddLocationFragment.flag, Context.MODE_PRIVATE);
		        String global_flag = flag_var.getString("flag", AddLocationFragment.flag);
		        // The flag is cleared before the ringer is checked. If the user has already
		        // returned to normal, the flag is simply removed and no notification is shown.
		        if(global_flag.equals("From Application")){
		        	SharedPreferences.Editor editor = flag_var.edit();
			        editor.putString("flag", "flag is removed");
			        editor.commit();
		            AudioManager am_location = (AudioManager)
		                    getSystemService(Context.AUDIO_SERVICE);
		            if((am_location.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)){
		                 db.close();
		                 return;
		            }
		            am_location.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		            if(db.fetchSetting(Global.IS_NOTIFICATION_ENABLE, Global.LOCATION_SETTING).equals(Global.ENABLE)){
		            	generateNotification(false, "");
		            }
		        }
        	}
        }else{
        	// With no stored places, nothing is done, even if the flag is still set from an
        	// earlier entry.
        	db.close();
        	return;
        }
        db.close();
	}
	
	private boolean servicesConnected() {

        // Check that Google Play services is available
        int resultCode =
        		GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

        // Any result other than SUCCESS, including one the user could resolve, counts as
        // unavailable.
        if (ConnectionResult.SUCCESS == resultCode) {
            return true;
        } else {
            return false;
        }
    }
    
    public void getLocation(View v) {
        // If Google Play Services is available
        if (servicesConnected()) {
            // Get the current location
            Location currentLocation = mLocationClient.getLastLocation();
        }

    }
    /**
     * On entry the title names the place and adds a second line; on exit it uses the end text with
     * empty content.
     */
    public void generateNotification(boolean is_for_silent, String name){

        String noti = "", content = "";
        if(is_for_silent) {
            noti = getResources().getString(R.string.location_notification) + " " + name + ".";
            content = getResources().getString(R.string.event_start_second_line);
        }else{
            noti = getResources().getString(R.string.event_end_second_line);
            content = "";
        }
        NotificationManager notificationMgr = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // The ticker text joins title and content with a newline, so on exit it ends in a bare
        // newline.
        Notification notification = new Notification(R.drawable.ic_launcher, noti + "\n" + content, System.currentTimeMillis());

        // Hide the notification after its selected

        Intent intent = new Intent();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // The PendingIntent wraps an empty Intent with request code 0.
        PendingIntent activity = PendingIntent.getActivity(this, 0, intent, 0);
        notification.defaults |= Notification.DEFAULT_SOUND;
        // The pattern is wait 0 ms, vibrate 100 ms, pause 200 ms, vibrate 300 ms.
        notification.vibrate = new long[] { 0, 100, 200, 300 };

        notification.setLatestEventInfo(this, noti, content, activity);
        // The id is fixed, so each new notification replaces the previous one rather than stacking.
        notificationMgr.notify(Global.LOCATION_NOTIFICATION, notification);
    }

    /*
     * Calculate distance between two points in latitude and longitude
     * Uses Haversine method as its base.
     * startP Start point
     * endP End point
     * @returns Distance in Meters
     */
    public static double distanceCalcByHaversine(LatLng startP, LatLng endP) {

        // Inputs are in degrees. Example: (0,0) to (0,1) gives dLong = 0.017453 rad and a =
        // sin²(0.0087266) ≈ 7.615e-5, so c ≈ 0.017453 and the result is about 6371 × 0.017453 ×
        // 1000 ≈ 111,195 m.
        double startLat = startP.latitude;
        double endLat = endP.latitude;

        double startLong = startP.longitude;
        double endLong = endP.longitude;

        double dLat = Math.toRadians((endLat - startLat));
        double dLong = Math.toRadians((endLong - startLong));

        // Only the latitudes are converted here, because the cosine terms below need them in
        // radians; the differences were converted above.
        startLat = Math.toRadians(startLat);
        endLat   = Math.toRadians(endLat);

        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(startLat) * Math.cos(endLat) * Math.sin(dLong / 2) * Math.sin(dLong / 2);
        // c is the central angle between the two points in radians, computed with atan2 to stay
        // stable for very close points.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

        return EARTH_RADIUS * c * 1000; // convert to meters
    }

    /**
     * Every callback here has an empty body, so an instance reacts to no location or provider
     * change.
     */
    public class MyLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location loc) {

        }

        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

    }
}
