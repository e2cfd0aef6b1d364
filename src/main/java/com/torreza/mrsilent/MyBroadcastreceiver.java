/*
 * Runs after the device finishes booting and re-registers scheduled silencing from the database.
 * It first registers a location alarm when any location entry is enabled, then event, time and
 * location-time alarms. Each start alarm is paired with the entry at the same index of a second
 * list fetched with true, which is registered with the true flag. One-time entries are scheduled
 * only while their start is still ahead, and repeating time and location-time entries are always
 * rescheduled. Each group sits in its own try block, so an exception in one still lets the later
 * groups run.
 */
package com.torreza.mrsilent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.torreza.eventSilentHandler.AlarmHelper;
import com.torreza.eventSilentHandler.AlarmOptions;
import com.torreza.locationAlarm.LocationHelper;
import com.torreza.locationTimeAlarm.LocationAlarmHelper;
import com.torreza.locationTimeAlarm.LocationAlarmOption;
import com.torreza.resource.DbAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyBroadcastreceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// Any other broadcast returns before the database is opened.
			if (!Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
				return;
			}
			Resources res = context.getResources();
			DbAdapter db = new DbAdapter(context);
			db.open();
			if (!db.checkAllLocationDisabled()) {
				LocationHelper helper = new LocationHelper(context);
				helper.addAlarm();
			}

			// check event for add Alarm
			ArrayList<AlarmOptions> option_list = db.getEventAlarm(false);
			// Fetched with true and read at the same index as option_list, so both lists must hold
			// matching entries in the same order.
			ArrayList<AlarmOptions> cancellist = db.getEventAlarm(true);
			AlarmHelper alarm = new AlarmHelper(context);
			try {
				for (int i = 0; i < option_list.size(); i++) {
					// Only event entries with silent_status set are rescheduled; the location-time
					// loop below has no such check.
					if (option_list.get(i).silent_status) {
						if (option_list.get(i).occurance_type.equals(res
								.getString(R.string.occur_onece))) {
							if (checkPastDate(option_list.get(i).start_date)) {
								alarm.addAlarm(option_list.get(i), false);
								// A calendar event stored without an end has no end alarm
								if (cancellist.get(i).cal_end_date != null)
									alarm.addAlarm(cancellist.get(i), true);
							}
						}
					}

				}
			} catch (Exception e) {

			}

			try {
				option_list = db.getTimeAlarm(false);
				cancellist = db.getTimeAlarm(true);
				for (int i = 0; i < option_list.size(); i++) {

					if (option_list.get(i).silent_status) {

						if (option_list.get(i).occurance_type.equals(res
								.getString(R.string.occur_onece))) {
							if (checkPastDate(option_list.get(i).start_date)) {
								alarm.addAlarm(option_list.get(i), false);
								alarm.addAlarm(cancellist.get(i), true);
							}
						}

						if (!option_list.get(i).occurance_type.equals(res
								.getString(R.string.occur_onece))) {
							alarm.addAlarm(option_list.get(i), false);
							alarm.addAlarm(cancellist.get(i), true);
						}

					}
				}
			} catch (Exception e) {

			}

			try {
				ArrayList<LocationAlarmOption> location_list = db
						.getLocationAlarm(false);
				ArrayList<LocationAlarmOption> location_cancel_list = db
						.getLocationAlarm(true);
				LocationAlarmHelper helper = new LocationAlarmHelper(context);
				for (int i = 0; i < location_list.size(); i++) {
					if (location_list.get(i).occurance_type.equals(res
							.getString(R.string.occur_onece))) {
						if (checkPastDate(location_list.get(i).start_date)) {
							helper.addAlarm(location_list.get(i), false);
							helper.addAlarm(location_cancel_list.get(i), true);
						}
					}
					if (!location_list.get(i).occurance_type.equals(res
							.getString(R.string.occur_onece))) {
						helper.addAlarm(location_list.get(i), false);
						helper.addAlarm(location_cancel_list.get(i), true);
					}
				}

			} catch (Exception e) {

			}
			db.close();

		} catch (Exception e) {

		}
	}

	/**
	 * Returns true only when date, read as dd-MM-yyyy hh:mm a, lies strictly after the current
	 * minute. The current time is formatted and reparsed with the same pattern, so its seconds are
	 * dropped: at 10:30:45 AM a start of 10:30 AM is not after now and gives false, while 10:31 AM
	 * gives true. Unparseable text also gives false.
	 */
	public boolean checkPastDate(String date) {
		SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
		Date past_date = null;
		try {
			past_date = formatter.parse(date);
			Date current_date = formatter.parse(formatter.format(new Date()));
			if (current_date.before(past_date)) {
				return true;
			}

		} catch (ParseException e) {

			e.printStackTrace();
		}

		return false;
	}

}
