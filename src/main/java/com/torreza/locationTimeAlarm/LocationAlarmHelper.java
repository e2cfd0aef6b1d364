/*
 * Schedules and cancels the broadcast alarms that LocationAlarmReceiver handles for a location
 * alarm. addAlarm takes the start time from a LocationAlarmOption, or the end time when is_cancel
 * is set. It drops the alarm when the time is after the repeat-until day or is a past one-time
 * alarm. A past repeating time is moved forward by getNextInterval, which advances the option's
 * own Calendar in place. Each alarm's intent action is the option's location_id, so the cancel
 * methods find alarms by rebuilding intents with that action.
 */
package com.torreza.locationTimeAlarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Parcel;

import com.torreza.mrsilent.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Set;

public class LocationAlarmHelper {
	
	private Context ctx;
	Resources resource;

	public LocationAlarmHelper(Context context) {
		this.ctx = context;
		resource = context.getResources();
	}
	
	/**
	 * Returns false when no alarm is set and true once AlarmManager.set has been called. For
	 * repeating types, a past time is replaced through getNextInterval, which also moves the
	 * caller's cal_start_date or cal_end_date forward.
	 */
	public boolean addAlarm(LocationAlarmOption options, boolean is_cancel) {
		long triggerTime;
		
		if (!is_cancel) {
			triggerTime = options.cal_start_date.getTimeInMillis();
		}else{
			triggerTime = options.cal_end_date.getTimeInMillis();
		}
		
		//Until date to repeat alarm is given.
		if(options.cal_repeat_until != null){
			SimpleDateFormat parseFormat = new SimpleDateFormat("dd-MM-yyyy");
			Date repeat_until_date = options.cal_repeat_until.getTime();
			Date trigger_date;
			try {
				// Formatting and then parsing drops the time of day, so the alarm's day compares
				// as midnight. That matches cal_repeat_until, which is also parsed from "dd-MM-yyyy".
				// A past trigger is moved forward below, so its day is today at the earliest.
				trigger_date = parseFormat.parse(parseFormat.format(new Date(Math.max(triggerTime, System.currentTimeMillis()))));
				//Check if the alarm falls after the repeat until date then
				//do not set an alarm.
				if(repeat_until_date.before(trigger_date)){
					return false;
				}
			} catch (ParseException e) {
				// A parse failure is only logged, and scheduling goes on as if no repeat-until
				// date were set.
				e.printStackTrace();
			}	
		}
		
		// occurance_type holds the text of a resource string, so it is compared with the current
		// resource values; a null occurance_type throws here.
		if (options.occurance_type.equals(resource.getString(R.string.occur_onece))) {
			if (triggerTime<System.currentTimeMillis()) {
				return false;
			}
		}else{
			if (triggerTime<System.currentTimeMillis()) {
				triggerTime=getNextInterval(options,is_cancel);
			}
		}
		
		Intent intent = new Intent(ctx, LocationAlarmReceiver.class);
		intent.setAction(options.location_id);
		// The alarm keeps the options as they are now, parcelled as a phone parcels the intent
		// here: callers go on to change the same object (the end alarm's id, the next occurrence).
		Parcel parcel = Parcel.obtain();
		parcel.writeSerializable(options);
		parcel.setDataPosition(0);
		intent.putExtra("options", parcel.readSerializable());
		parcel.recycle();
		// Request code 0 with FLAG_CANCEL_CURRENT replaces an earlier pending intent for the same
		// action, so the action alone tells one location's start alarm ("id") from its end alarm
		// ("c" + id).
		PendingIntent sender = PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager am = getAlarmManager();
		am.set(AlarmManager.RTC_WAKEUP, triggerTime, sender);
		return true;
	}
	
	/**
	 * Steps the chosen Calendar by the occurrence type until it lies after now and returns that
	 * time. Example, daily at 08:00 starting two days ago, now 10:00: the steps give yesterday
	 * 08:00, today 08:00, then tomorrow 08:00, which is returned.
	 */
	public long getNextInterval(LocationAlarmOption options, boolean is_cancel) {
		long triggerTime;
		
		Calendar next_cal;
		if (!is_cancel) {
			triggerTime = options.cal_start_date.getTimeInMillis();
			next_cal = options.cal_start_date;
		}else{
			triggerTime = options.cal_end_date.getTimeInMillis();
			next_cal = options.cal_end_date;
		}
		long interval = 0;
		do{
			
			if (options.occurance_type.equals(resource.getString(R.string.occur_daily))) {
				next_cal.add(Calendar.DATE,1);
				// interval is the distance the Calendar just moved, so adding it keeps triggerTime
				// equal to next_cal's time, with month lengths and daylight-saving shifts taken
				// from Calendar.
				interval = next_cal.getTimeInMillis()-triggerTime;
			}else if (options.occurance_type.equals(resource.getString(R.string.occur_weekly))) {
				next_cal.add(Calendar.DATE,7);
				interval = next_cal.getTimeInMillis()-triggerTime;
			}else if (options.occurance_type.equals(resource.getString(R.string.occur_monthly))) {
				next_cal.add(Calendar.MONTH,1);
				interval = next_cal.getTimeInMillis()-triggerTime;
			}else if (options.occurance_type.equals(resource.getString(R.string.occur_weekdays))) {
				next_cal.add(Calendar.DATE,1);
				interval = next_cal.getTimeInMillis()-triggerTime;;
				// Calendar numbers Sunday 1 and Saturday 7, so Saturday jumps 2 days and Sunday 1
				// day, both to Monday; Friday, for example, becomes Monday.
				if(next_cal.get(Calendar.DAY_OF_WEEK) == 7){
					next_cal.add(Calendar.DATE,2);
					interval = next_cal.getTimeInMillis()-triggerTime;;
				}else if(next_cal.get(Calendar.DAY_OF_WEEK) == 1){
					next_cal.add(Calendar.DATE,1);
					interval = next_cal.getTimeInMillis()-triggerTime;;
				}
			}else if (options.occurance_type.equals(resource.getString(R.string.occur_weekends))) {
				next_cal.add(Calendar.DATE,1);
				interval = next_cal.getTimeInMillis()-triggerTime;;
				// From Monday (2) through Friday (6), these jumps go to the next Saturday. For
				// example, Wednesday (4) + 3 gives Saturday (7).
				if(next_cal.get(Calendar.DAY_OF_WEEK) == 2){
					next_cal.add(Calendar.DATE,5);
					interval = next_cal.getTimeInMillis()-triggerTime;;
				}else if(next_cal.get(Calendar.DAY_OF_WEEK) == 3){
					next_cal.add(Calendar.DATE,4);
					interval = next_cal.getTimeInMillis()-triggerTime;;
				}else if(next_cal.get(Calendar.DAY_OF_WEEK) == 4){
					next_cal.add(Calendar.DATE,3);
					interval = next_cal.getTimeInMillis()-triggerTime;;
				}else if(next_cal.get(Calendar.DAY_OF_WEEK) == 5){
					next_cal.add(Calendar.DATE,2);
					interval = next_cal.getTimeInMillis()-triggerTime;;
				}else if(next_cal.get(Calendar.DAY_OF_WEEK) == 6){
					next_cal.add(Calendar.DATE,1);
					interval = next_cal.getTimeInMillis()-triggerTime;;
				}
			}else if (options.occurance_type.equals(resource.getString(R.string.occur_custom))) {
				// custom_repeat is the count of days, weeks or months per step; weeks become days,
				// so 2 weeks adds 14.
				if (options.custom_occurance_type.equals(resource.getString(R.string.custom_days))) {
					next_cal.add(Calendar.DATE,options.custom_repeat);
					interval=next_cal.getTimeInMillis()-triggerTime;;
				}else if (options.custom_occurance_type.equals(resource.getString(R.string.custom_weeks))) {
					int days = options.custom_repeat*7;
					next_cal.add(Calendar.DATE,days);
					interval=next_cal.getTimeInMillis()-triggerTime;;
				}else if (options.custom_occurance_type.equals(resource.getString(R.string.custom_months))) {
					next_cal.add(Calendar.MONTH, options.custom_repeat);
					interval=next_cal.getTimeInMillis()-triggerTime;;
				}
			}
		
			triggerTime += interval;
		}while(triggerTime < System.currentTimeMillis());
		
		return triggerTime;
	}
	
	/**
	 * Cancels both alarms of a location, the start alarm under id and the end alarm under "c" +
	 * id, by matching the action and receiver class that addAlarm used. Returns false only if a
	 * cancel throws.
	 */
	public boolean cancelAlarm(String id) {	
		Intent intent = new Intent(ctx, LocationAlarmReceiver.class);
		intent.setAction(id);
		PendingIntent pi = PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager am = getAlarmManager();
		Intent cancel_intent = new Intent(ctx, LocationAlarmReceiver.class);
		cancel_intent.setAction("c"+id);
		PendingIntent c_pi = PendingIntent.getBroadcast(ctx, 0, cancel_intent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager c_am = getAlarmManager();
		try{
			am.cancel(pi);
			c_am.cancel(c_pi);
			return true;
		}catch(Exception e){}
		return false;
	}
	
	/**
	 * Cancels only the alarm whose action is exactly id; the receiver calls it before scheduling
	 * the next occurrence under the same id.
	 */
	public boolean cancelPrevious(String id) {	
		Intent intent = new Intent(ctx, LocationAlarmReceiver.class);
		intent.setAction(id);
		PendingIntent pi = PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager am = getAlarmManager();
		try{
			am.cancel(pi);
			return true;
		}catch(Exception e){}
		return false;
	}
	
	/**
	 * Each key in prefs is taken as a location id, and both of its alarms are cancelled; the
	 * result is true whatever each cancel returns.
	 */
	public boolean cancelAll(SharedPreferences prefs) {	
		Map<String, ?> alarms = prefs.getAll();
		Set<String> keys = alarms.keySet();
		for(String alarm_id:keys){
			cancelAlarm(alarm_id); //cancel every alarm
		}
		return true;
	}
	
	private AlarmManager getAlarmManager() {
		return (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
	}
}
