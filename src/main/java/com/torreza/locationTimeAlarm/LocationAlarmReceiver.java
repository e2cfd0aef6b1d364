/*
 * Handles the alarms that LocationAlarmHelper schedules. A start alarm (location_id without a
 * leading "c") keeps the broadcast alive with goAsync and connects a Play services LocationClient.
 * Once a fix arrives, it switches the ringer to silent or vibrate if the device is within the
 * option's radius, and records "From Application" in shared preferences. An end alarm ("c" prefix)
 * restores the normal ringer only when that record is present, and then clears it. Both kinds then
 * schedule their next occurrence. Fields carry the option, context, client and pending result
 * across callbacks, and endCheck must run to finish the broadcast.
 */
package com.torreza.locationTimeAlarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.location.Location;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.torreza.mrsilent.AddLocationFragment;
import com.torreza.mrsilent.R;
import com.torreza.resource.DbAdapter;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LocationAlarmReceiver extends BroadcastReceiver implements
LocationListener, GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener{
	
	/**
	 * The copy of the options carried by the firing intent; setNextAlarm advances its calendars
	 * before passing it back to addAlarm.
	 */
	private LocationAlarmOption option;
	Context context;
	Resources resource;
	private static final double EARTH_RADIUS = 6371; // Approx Earth radius in KM
	/**
	 * Preferences file named by AddLocationFragment.flag, whose "flag" key records that this
	 * receiver changed the ringer.
	 */
	SharedPreferences flag_var;
	private LocationClient mLocationClient;
	
	private LocationRequest mLocationRequest;
	boolean mUpdatesRequested = false;
	SharedPreferences.Editor mEditor;
	// The broadcast kept going by goAsync until the location check of a start alarm ends
	PendingResult pendingResult;

	@Override
	public void onReceive(final Context context, Intent intent) {
		this.context = context;
		resource = context.getResources();
		
		// The options are read from the "options" extra that addAlarm stores; the "c" prefix of
		// location_id tells an end alarm from a start alarm.
		option = (LocationAlarmOption) intent.getSerializableExtra("options");
		if(!option.location_id.startsWith("c")){
			Toast.makeText(context, "Location start time", 20).show();
			// The check runs in the location client's callbacks, after onReceive has returned
			pendingResult = goAsync();
			setLocaionClient();
		}else{
			setDeivceNormal();
			Toast.makeText(context, "Location end time", 20).show();
		}
		
		// Runs at once for both kinds, while a start alarm's location check is still pending.
		setNextAlarm();
	}
	/**
	 * The ringer is reset only if the flag shows this app set silent or vibrate, so a mode the
	 * user chose is kept; the flag is overwritten first, so a second end alarm changes nothing.
	 */
	public void setDeivceNormal(){
		flag_var = context.getSharedPreferences(AddLocationFragment.flag,Context.MODE_PRIVATE);
		String flag = flag_var.getString("flag",AddLocationFragment.flag);
		if(flag.equals("From Application")){
			SharedPreferences.Editor ed = flag_var.edit();
			ed.putString("flag", "flag is removed");
			ed.commit();
			AudioManager device = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
			if(device.getRingerMode()!= AudioManager.RINGER_MODE_NORMAL){
				device.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			}
		}
	}
	
	public void setNextAlarm(){
		// One-time alarms are not rescheduled.
		if (!option.occurance_type.equals(context.getResources().getString(R.string.occur_onece))) {
			Calendar start_cal;
			if(option.cal_repeat_until != null){
				SimpleDateFormat parseFormat = new SimpleDateFormat("dd-MM-yyyy");
				Date repeat_until_date = option.cal_repeat_until.getTime();
				Date current_date;
				try {
					current_date = parseFormat.parse(parseFormat.format(new Date()));
					Log.d("Current time",parseFormat.format(current_date));
					Log.d("Repeat Until date",parseFormat.format(repeat_until_date));
					// Both dates compare at midnight; when repeat-until is today or earlier the
					// method returns, so no occurrence is set after that day.
					if(!repeat_until_date.after(current_date)){
						Log.d("Into the if","true");
						//Do not set Alarm on or after the repeat until date.
						return;
					}
					else{
						Log.d("Into the if","false");
					}
				} catch (ParseException e) {
					// A parse failure is only logged, and rescheduling goes on.
					e.printStackTrace();
				}
			}
			if(!option.location_id.startsWith("c")){
				start_cal = option.cal_start_date;
			}else{
				start_cal = option.cal_end_date;
			}
			
			// next_start_cal is the same object as start_cal, so the option's own calendar moves
			// one step. If that step is still in the past, addAlarm moves it further.
			Calendar next_start_cal = start_cal; 
			if (option.occurance_type.equals(resource.getString(R.string.occur_daily))) {
				next_start_cal.add(Calendar.DATE,1);
			}else if (option.occurance_type.equals(resource.getString(R.string.occur_weekly))) {
				next_start_cal.add(Calendar.DATE,7);
			}else if (option.occurance_type.equals(resource.getString(R.string.occur_monthly))) {
				next_start_cal.add(Calendar.MONTH,1);
			}else if (option.occurance_type.equals(resource.getString(R.string.occur_weekdays))) {
				next_start_cal.add(Calendar.DATE,1);
				if(next_start_cal.get(Calendar.DAY_OF_WEEK) == 7){
					next_start_cal.add(Calendar.DATE,2);
				}else if(next_start_cal.get(Calendar.DAY_OF_WEEK) == 1){
					next_start_cal.add(Calendar.DATE,1);
				}
			}else if (option.occurance_type.equals(resource.getString(R.string.occur_weekends))) {
				// Same jumps to Saturday as the helper's weekend case; for example, Tuesday (3)
				// plus 4 gives Saturday.
				next_start_cal.add(Calendar.DATE,1);
				if(next_start_cal.get(Calendar.DAY_OF_WEEK) == 2){
					next_start_cal.add(Calendar.DATE,5);
				}else if(next_start_cal.get(Calendar.DAY_OF_WEEK) == 3){
					next_start_cal.add(Calendar.DATE,4);
				}else if(next_start_cal.get(Calendar.DAY_OF_WEEK) == 4){
					next_start_cal.add(Calendar.DATE,3);
				}else if(next_start_cal.get(Calendar.DAY_OF_WEEK) == 5){
					next_start_cal.add(Calendar.DATE,2);
				}else if(next_start_cal.get(Calendar.DAY_OF_WEEK) == 6){
					next_start_cal.add(Calendar.DATE,1);
				}
			}else if (option.occurance_type.equals(resource.getString(R.string.occur_custom))) {
				if (option.custom_occurance_type.equals(resource.getString(R.string.custom_days))) {
					next_start_cal.add(Calendar.DATE,option.custom_repeat);
				}else if (option.custom_occurance_type.equals(resource.getString(R.string.custom_weeks))) {
					int days = option.custom_repeat*7;
					next_start_cal.add(Calendar.DATE,days);
				}else if (option.custom_occurance_type.equals(resource.getString(R.string.custom_months))) {
					next_start_cal.add(Calendar.MONTH, option.custom_repeat);
				}
			}
			
			boolean is_cancel;
			// is_cancel follows the "c" prefix, which makes addAlarm schedule the end time for end
			// alarms.
			if (!option.location_id.startsWith("c")) {
				is_cancel=false;
				option.cal_start_date = next_start_cal;
			}else{
				is_cancel=true;
				option.cal_end_date = next_start_cal;
			}
			 
			LocationAlarmHelper alarmHelper = new LocationAlarmHelper(context);
			// The pending alarm for this action is removed before addAlarm sets the next one under
			// the same action.
			alarmHelper.cancelPrevious(option.location_id);
			alarmHelper.addAlarm(option, is_cancel);
		}
	}
	
    /**
     * Great-circle distance in metres by the haversine formula on a sphere of EARTH_RADIUS km.
     * Example: points 0.01 degree of latitude apart give about 1.11 km, returned as roughly 1112
     * m.
     */
    public static double distanceCalcByHaversine(LatLng startP, LatLng endP) {
        double Latitude1 = startP.latitude;
        double Latitude2 = endP.latitude;
        double Longitude1 = startP.longitude;       
        double Longitude2 = endP.longitude; 
        double dLat = Math.toRadians(Latitude2 - Latitude1);
        double dLon = Math.toRadians(Longitude2 - Longitude1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(Latitude1))
                * Math.cos(Math.toRadians(Latitude2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return (EARTH_RADIUS * c)*1000; // convert to meter
    }
    
    /**
     * Latitude, longitude and radius are stored as strings and parsed here; the radius is compared
     * in metres, as the distance is. Inside the radius the ringer is set to the wanted mode;
     * outside it, nothing changes. Any exception, such as an unparsable number, is logged and
     * ignored.
     */
    public void checkLocationOfUser(Location currentLocation){
    	
    	try {
    		double latitude = Double.parseDouble(option.latitude);
        	double longitude = Double.parseDouble(option.longitude);
        	
			double radius = Double.parseDouble(option.radius);
	    	LatLng currentLatLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()); //CurrentLatLang
	    	LatLng proviedelatitude = new LatLng(latitude, longitude); // destinatio Lat Lang
	    	
	    	
	    	double distanceInMeters = distanceCalcByHaversine(currentLatLng, proviedelatitude);
			if(distanceInMeters <= radius){
				AudioManager device = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
				// The device already has the wanted mode, so the flag is not written, and the end
				// alarm will not reset a mode the app did not set.
				if (option.device_status==DbAdapter.SILENT && device.getRingerMode()==AudioManager.RINGER_MODE_SILENT) {
				}else if (option.device_status==DbAdapter.VIBRATE && device.getRingerMode()==AudioManager.RINGER_MODE_VIBRATE) {
				}else{
					flag_var = context.getSharedPreferences(AddLocationFragment.flag,Context.MODE_PRIVATE);
					SharedPreferences.Editor ed = flag_var.edit();
					ed.putString("flag","From Application");
					ed.commit();
					
					// Any device_status other than SILENT leads to vibrate.
					if (option.device_status==DbAdapter.SILENT) {
						device.setRingerMode(AudioManager.RINGER_MODE_SILENT);
					}else{
						device.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
					}
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
    }
    /**
     * Asks for high-accuracy fixes every second; connect returns at once, and the work goes on in
     * onConnected or onConnectionFailed.
     */
    public void setLocaionClient(){
    	//Location Client...
    	mLocationRequest = LocationRequest.create();
    	mLocationRequest.setInterval(1000);
    	mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    	mLocationRequest.setFastestInterval(1000);
    	mUpdatesRequested = false;
    	mLocationClient = new LocationClient(context,this,this);
    	mLocationClient.connect();	
    }
    
    private void stopPeriodicUpdates() {
        mLocationClient.removeLocationUpdates(this);
    }
	@Override
	public void onConnected(Bundle bundle) {
		
		// Updates are requested even when a last location exists. The disconnect in endCheck stops
		// them in that case; without a last location they are awaited at most CHECK_TIMEOUT ms.
		startPeriodicUpdates();
	    Location currentLocation = mLocationClient.getLastLocation();
	    if(currentLocation != null){
	    	
	    	Log.d("Current latitude", (currentLocation.getLatitude()) + "");
	    	Log.d("Current longitude", currentLocation.getLongitude() + "");
	    	Toast.makeText(context, "Connected "+currentLocation.getLatitude()+" "+currentLocation.getLongitude(), 20).show();
			checkLocationOfUser(currentLocation);
			endCheck();
	    }else{
	    	// If an update arrives first, endCheck has already finished the broadcast, and this
	    	// delayed call only disconnects again.
	    	new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					endCheck();
				}
			}, CHECK_TIMEOUT);
	    }
	}
	
	// A broadcast kept by goAsync is to end within about 10 seconds
	private static final long CHECK_TIMEOUT = 9000;
	
	/**
	 * Disconnects, which stops the updates, and ends the broadcast; later calls only disconnect
	 * again.
	 */
	private void endCheck() {
		mLocationClient.disconnect();
		if (pendingResult != null) {
			pendingResult.finish();
			pendingResult = null;
		}
	}
	
	private void startPeriodicUpdates() {
        mLocationClient.requestLocationUpdates(mLocationRequest, this);
    }
	
	//Method to Stop Updates.
    public void stopUpdates(View v) {
        mUpdatesRequested = false;
        // Updates are removed only when Play services report available.
        if (servicesConnected()) {
            stopPeriodicUpdates();
        }
    }
    
	@Override
	public void onDisconnected() {
		
	}
	
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		// A failed connection still ends the check, so the goAsync broadcast is finished.
		endCheck();
	}
	
    @Override
	public void onLocationChanged(Location location) {
		// A fix from the updates is checked, and the client is then disconnected, which stops
		// further updates.
		if (location != null) {
			
			checkLocationOfUser(location);
			endCheck();
		}
		Toast.makeText(context, "Connected "+location.getLatitude()+" "+location.getLongitude(), 20).show();
	}

	
	/**
	 * True only when isGooglePlayServicesAvailable reports SUCCESS.
	 */
	private boolean servicesConnected() {
		int resultCode =
		GooglePlayServicesUtil.
			isGooglePlayServicesAvailable(context);
		if (ConnectionResult.SUCCESS == resultCode) {
			// Continue
			return true;
		} else {
			return false;
		}
	}

	public void getLocation(View v) {
		if (servicesConnected()) {
			mLocationClient.getLastLocation();
		}
	}
}
