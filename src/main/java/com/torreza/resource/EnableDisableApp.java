/*
 * Toggles the whole app between enabled and disabled, keeping the current state as a string under
 * the application key of a private preferences file. The constructor opens a DbAdapter and builds
 * the two alarm helpers. setEnableDisable then reads the stored state, runs the opposite branch
 * and closes the adapter. Disabling first restores the ringer and clears location alarms and
 * notifications, then turns off time slots, calendar events, contact handling and locations.
 * Enabling turns those back on first and only then re-arms location and applies the saved silent
 * mode.
 */
package com.torreza.resource;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;

import com.torreza.eventSilentHandler.AlarmHelper;
import com.torreza.locationAlarm.LocationHelper;
import com.torreza.locationTimeAlarm.LocationAlarmHelper;
import com.torreza.mrsilent.AddLocationFragment;

public class EnableDisableApp {

	public static final String ENABLE = "enable";
	public static final String DISABLE = "disable";
	public static final String APPLICATION_TAG = "application";
	public static final String WIDGET_DATA = "com.torreza.resource.widget_data";
	public static final String CONTACT_TAG = "contact_tag";
	public static final String SHOW_DIALOG = "show_dialog";
	/**
	 * Codes handed to Util.isAnyEventGoingOn to pick which kind of stored item to check.
	 */
	private static final int TIME_SLOTS =1;
	private static final int CALENDAR_EVENTS =2;
	private static final int LOCATION =3;
	private static final int TIME_SLOTS_AND_EVENTS =0;
	private SharedPreferences preferences; 
	private SharedPreferences.Editor editor;
	Context context;
	private DbAdapter dbAdapter;
	private AlarmHelper helper;
	private LocationAlarmHelper location_helper;
	SharedPreferences flag_var;
	public EnableDisableApp(Context context){
		this.context = context;
		preferences = context.getSharedPreferences(WIDGET_DATA, Context.MODE_PRIVATE); 
		editor = preferences.edit();
		dbAdapter = new DbAdapter(context);
		 // The adapter stays open for the later toggle and is closed at the end of
		 // setEnableDisable.
		 dbAdapter = dbAdapter.open();
		 helper = new AlarmHelper(context);
		 location_helper = new LocationAlarmHelper(context);
	}
	
	public void setEnableDisable(){
		
		String status = preferences.getString(APPLICATION_TAG,ENABLE);
		// A missing value reads as enabled, so the first call with no stored state disables the
		// app.
		if(!status.equals(DISABLE)){
			disableApp();        
		} 
		else {
			enableApp();
		}
		dbAdapter.close();
	}
	
	private void disableApp(){
		// Runs first: it asks which items are going on, and only enabled items count.
		disableAll();
		dbAdapter.disableTime(helper);
		dbAdapter.disableEvent(helper);
		editor.putString(CONTACT_TAG, DISABLE); 
		editor.commit();
		dbAdapter.disableLocation(location_helper);  
		
		// The application state is written last, after every subsystem has been switched.
		editor.putString(APPLICATION_TAG, DISABLE); 	
		editor.commit();
	}
	
	private void enableApp(){
		dbAdapter.enableTime(helper);
		dbAdapter.enableEvent(helper);
		editor.putString(CONTACT_TAG, ENABLE); 
		editor.commit();
		dbAdapter.enableLocation(location_helper);        
		
		// Runs after the enable calls so its check for an ongoing item sees the items just
		// switched back on.
		enableAll();
		editor.putString(APPLICATION_TAG, ENABLE);
		editor.commit();
	}
	private void disableAll(){
		 
		 // Any exception ends the remaining steps without being reported, and the caller carries
		 // on with the database changes.
		 try{
			 // Both checks come before disableApp turns the database items off, so items in
			 // progress are still seen.
			 boolean is_any_event_going_on = Util.isAnyEventGoingOn(dbAdapter,CALENDAR_EVENTS);
			 boolean is_any_time_slot_going_on = Util.isAnyEventGoingOn(dbAdapter,TIME_SLOTS);  
			 
			 LocationHelper helper= new LocationHelper(context);
	         helper.cancelAlarm();
	         dbAdapter.updateSetting(new Settings(Global.IS_LOCATION_SERVICE_ENABLE,Global.DISABLE,Global.LOCATION_SETTING));
	         flag_var = context.getSharedPreferences(AddLocationFragment.flag, Context.MODE_PRIVATE);   
	        	 // If the stored flag reads "From Application", it is overwritten so it no longer
	        	 // matches, and the ringer goes back to normal.
	        	 if(flag_var.getString("flag",AddLocationFragment.flag).equals("From Application")){
	        	 SharedPreferences.Editor flag_editor = flag_var.edit();
	        	 flag_editor.putString("flag", "flag is removed");
	        	 flag_editor.commit();
	        	 AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE); 
			     am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
	         }
	         if(is_any_event_going_on || is_any_time_slot_going_on){
	        	 AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE); 
				 am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
	         }
	         NotificationManager notificationManager = (NotificationManager) context   
		                 .getSystemService(Context.NOTIFICATION_SERVICE);
		         notificationManager.cancelAll(); 
		 }catch(Exception e){
			 
		 }                             
	}
	
	private void enableAll(){
		 try{
			 int ringer_mode;
			 boolean is_any_event_going_on = Util.isAnyEventGoingOn(dbAdapter,TIME_SLOTS_AND_EVENTS);
			 LocationHelper helper= new LocationHelper(context);
	         helper.cancelAlarm();
	         helper.addAlarm();
	         dbAdapter.updateSetting(new Settings(Global.IS_LOCATION_SERVICE_ENABLE,Global.ENABLE,Global.LOCATION_SETTING));
	         flag_var = context.getSharedPreferences(AddLocationFragment.flag, Context.MODE_PRIVATE);  
	        	 // With any time slot or event in progress, the saved silent mode chooses the
	        	 // ringer: a MUTE setting gives silent, and any other value gives vibrate.
	        	 if(is_any_event_going_on){
	        	 String slient_mode = dbAdapter.fetchSetting(Global.SILENT_MODE,Global.LOCATION_SETTING);
					if(slient_mode.equals(Global.MUTE)){
					    ringer_mode =AudioManager.RINGER_MODE_SILENT; 
				    }else {
				    	ringer_mode =AudioManager.RINGER_MODE_VIBRATE;
				    }
					
			    AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
			    am.setRingerMode(ringer_mode);  
			    
		        }
		}catch(Exception e){
			 
		 }                               
	}
	
}
