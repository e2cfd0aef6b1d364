/*
 * Schedules and cancels a one-shot wake-up alarm that broadcasts to LocationReceiver after the
 * stored location-check duration. Both methods build the intent with the same action and request
 * code 1, so cancelAlarm matches the alarm that addAlarm set.
 */
package com.torreza.locationAlarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.torreza.resource.DbAdapter;
import com.torreza.resource.Global;

public class LocationHelper {
	private final String ID = "com.torreza.locationalarm";
	private Context context;

	public LocationHelper(Context context) {
		this.context = context;
	}

	public void addAlarm() {

		AlarmManager aManager = getAlarmManager();

		Intent intentAlarm = new Intent(context, LocationReceiver.class);
		intentAlarm.setAction(ID);
		DbAdapter dbAdapter = new DbAdapter(context);
		dbAdapter = dbAdapter.open();

		String durationSetting = dbAdapter.fetchSetting(Global.DURATION, Global.LOCATION_SETTING);
		dbAdapter.close();

		long triggerTime = System.currentTimeMillis();
		// The duration is stored in seconds, and empty means 60 s. For "300" the alarm fires at
		// now + 300 × 1000 = 300000 ms; a non-numeric value makes parseLong throw.
		if (durationSetting.equals(""))
			triggerTime += (60 * 1000);
		else
			triggerTime += ((Long.parseLong(durationSetting)) * 1000);

		// FLAG_CANCEL_CURRENT cancels any earlier pending intent with the same action and request
		// code, so only the latest schedule remains.
		PendingIntent pI = PendingIntent.getBroadcast(context, 1, intentAlarm, PendingIntent.FLAG_CANCEL_CURRENT);
		aManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pI);

	}

	public boolean cancelAlarm() {

		boolean success = true;
		Intent intent = new Intent(context, LocationReceiver.class);
		intent.setAction(ID);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager alarmManager = getAlarmManager();
		try {
			// Any exception from cancel is reported as false rather than thrown.
			alarmManager.cancel(pendingIntent);
		} catch (Exception e) {
			success = false;
		}

		return success;
	}

	private AlarmManager getAlarmManager() {
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}
}
