package com.torreza.eventSilentHandler;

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

/**
 * Schedules, reschedules and cancels the start and end alarms of an event through AlarmManager,
 * delivering them to AlarmReceiver.
 */
public class AlarmHelper {
	private Context ctx;
	Resources resource;

	public AlarmHelper(Context context) {
		ctx = context;
		resource = ctx.getResources();
	}

	/**
	 * Schedules the start alarm, or the end alarm when is_cancel is true; returns false when
	 * nothing was scheduled because the alarm falls after the repeat-until day or a one-time event
	 * is already past.
	 */
	public boolean addAlarm(AlarmOptions options, boolean is_cancel) {
		Calendar cal;
		if (!is_cancel) {
			cal = options.cal_start_date;
		} else {
			cal = options.cal_end_date;
		}

		long triggerTime = cal.getTimeInMillis();

		// No alarm after the repeat-until day
		if ((options.cal_repeat_until != null)) {

			// The trigger's day is formatted and parsed back through "dd-MM-yyyy" so its time part
			// becomes midnight, like a repeat-until date parsed with the same pattern. A past
			// trigger is moved forward below, so its day is today at the earliest.
			SimpleDateFormat parseFormat = new SimpleDateFormat("dd-MM-yyyy");

			Date repeat_until_date = options.cal_repeat_until.getTime();

			try {
				Date trigger_date = parseFormat.parse(parseFormat.format(new Date(Math.max(triggerTime, System.currentTimeMillis()))));

				if (repeat_until_date.before(trigger_date)) {
					return false;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// A past trigger time on a repeating event is moved forward to the first future
		// occurrence, while a past one-time event gets no alarm at all.
		if (!options.occurance_type.equals(resource
				.getString(R.string.occur_onece))
				&& triggerTime < System.currentTimeMillis()) {
			triggerTime = getNextInterval(options, is_cancel);
		} else if (options.occurance_type.equals(resource
				.getString(R.string.occur_onece))
				&& triggerTime < System.currentTimeMillis()) {
			return false;
		}

		Intent intent = new Intent(ctx, AlarmReceiver.class);
		// The action carries the event id, so each event gets its own PendingIntent even though
		// every request code is 0; an end-alarm id starting with "c" sets the receiver onto its
		// ringer-restore branch.
		intent.setAction(options.event_id);
		// The alarm keeps the options as they are now, parcelled as a phone parcels the intent
		// here: callers go on to change the same object (the end alarm's id, the next occurrence).
		Parcel parcel = Parcel.obtain();
		parcel.writeSerializable(options);
		parcel.setDataPosition(0);
		intent.putExtra("options", parcel.readSerializable());
		parcel.recycle();

		// FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same action, so the
		// newest options object is the one delivered.
		PendingIntent sender = PendingIntent.getBroadcast(ctx, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		// Schedule the alarm!
		AlarmManager am = getAlarmManager();
		am.set(AlarmManager.RTC_WAKEUP, triggerTime, sender);

		return true;
	}

	/**
	 * Steps the chosen calendar forward by one repeat period until it passes the current time, and
	 * returns that instant in milliseconds. The calendar in options is changed in place, because
	 * next_cal is the same object, not a copy.
	 */
	public long getNextInterval(AlarmOptions options, boolean is_cancel) {
		Calendar cal;
		if (!is_cancel) {
			cal = options.cal_start_date;
		} else {
			cal = options.cal_end_date;
		}
		long triggerTime = cal.getTimeInMillis();

		long interval = 0;

		// interval is measured from the trigger time of the previous pass, so each pass moves
		// triggerTime on by one period, to where next_cal now is.
		Calendar next_cal = cal;
		do {
			if (options.occurance_type
					.equals(resource.getString(R.string.occur_daily))) {
				next_cal.add(Calendar.DAY_OF_MONTH, 1);
				interval = next_cal.getTimeInMillis() - triggerTime;
			} else if (options.occurance_type.equals(resource
					.getString(R.string.occur_weekly))) {
				next_cal.add(Calendar.DAY_OF_MONTH, 7);
				interval = next_cal.getTimeInMillis() - triggerTime;
			} else if (options.occurance_type.equals(resource
					.getString(R.string.occur_monthly))) {
				next_cal.add(Calendar.MONTH, 1);
				interval = next_cal.getTimeInMillis() - triggerTime;
			} else if (options.occurance_type.equals(resource
					.getString(R.string.occur_weekdays))) {
				next_cal.add(Calendar.DAY_OF_MONTH, 1);
				interval = next_cal.getTimeInMillis() - triggerTime;
				// Calendar.DAY_OF_WEEK numbers Sunday as 1 and Saturday as 7, so a Saturday moves
				// forward 2 days and a Sunday moves 1 day, both landing on Monday.
				if (next_cal.get(Calendar.DAY_OF_WEEK) == 7) {
					next_cal.add(Calendar.DAY_OF_MONTH, 2);
					interval = next_cal.getTimeInMillis() - triggerTime;
				} else if (next_cal.get(Calendar.DAY_OF_WEEK) == 1) {
					next_cal.add(Calendar.DAY_OF_MONTH, 1);
					interval = next_cal.getTimeInMillis() - triggerTime;
				}
			} else if (options.occurance_type.equals(resource
					.getString(R.string.occur_weekends))) {
				next_cal.add(Calendar.DAY_OF_MONTH, 1);
				interval = next_cal.getTimeInMillis() - triggerTime;
				// Monday (2) through Friday (6) each move forward to Saturday; a Saturday or
				// Sunday is kept as it is.
				if (next_cal.get(Calendar.DAY_OF_WEEK) == 2) {
					next_cal.add(Calendar.DAY_OF_MONTH, 5);
					interval = next_cal.getTimeInMillis() - triggerTime;
				} else if (next_cal.get(Calendar.DAY_OF_WEEK) == 3) {
					next_cal.add(Calendar.DAY_OF_MONTH, 4);
					interval = next_cal.getTimeInMillis() - triggerTime;
				} else if (next_cal.get(Calendar.DAY_OF_WEEK) == 4) {
					next_cal.add(Calendar.DAY_OF_MONTH, 3);
					interval = next_cal.getTimeInMillis() - triggerTime;
				} else if (next_cal.get(Calendar.DAY_OF_WEEK) == 5) {
					next_cal.add(Calendar.DAY_OF_MONTH, 2);
					interval = next_cal.getTimeInMillis() - triggerTime;
				} else if (next_cal.get(Calendar.DAY_OF_WEEK) == 6) {
					next_cal.add(Calendar.DAY_OF_MONTH, 1);
					interval = next_cal.getTimeInMillis() - triggerTime;
				}
			} else if (options.occurance_type.equals(resource
					.getString(R.string.occur_custom))) {
				if (options.custom_occurance_type.equals(resource
						.getString(R.string.custom_days))) {
					next_cal.add(Calendar.DAY_OF_MONTH, options.custom_repeat);
					interval = next_cal.getTimeInMillis() - triggerTime;
				} else if (options.custom_occurance_type.equals(resource
						.getString(R.string.custom_weeks))) {
					int days = (options.custom_repeat) * 7;
					next_cal.add(Calendar.DAY_OF_MONTH, days);
					interval = next_cal.getTimeInMillis() - triggerTime;
				} else if (options.custom_occurance_type.equals(resource
						.getString(R.string.custom_months))) {
					next_cal.add(Calendar.MONTH, options.custom_repeat);
					interval = next_cal.getTimeInMillis() - triggerTime;
				}
			}
			triggerTime = triggerTime + interval;
		} while (triggerTime < System.currentTimeMillis());

		return triggerTime;
	}

	/**
	 * Cancels both the start alarm, whose action is the id, and the end alarm, whose action is the
	 * id with a "c" prefix; returns false if AlarmManager throws.
	 */
	public boolean cancelAlarm(String notificationId) {
		boolean deleted = true;
		Intent intent = new Intent(ctx, AlarmReceiver.class);

		intent.setAction(notificationId); // current alarm action

		PendingIntent pi = PendingIntent.getBroadcast(ctx, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager am = getAlarmManager();

		Intent cancel_intent = new Intent(ctx, AlarmReceiver.class);
		cancel_intent.setAction("c" + notificationId); // cancel alarm action

		PendingIntent c_pi = PendingIntent.getBroadcast(ctx, 0, cancel_intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager c_am = getAlarmManager();

		try {
			am.cancel(pi);
			c_am.cancel(c_pi);
		} catch (Exception e) {
			deleted = false;
		}

		return deleted;
	}

	/**
	 * Cancels only the alarm whose action is exactly this id, so the receiver can replace the
	 * alarm that just fired.
	 */
	public boolean cancelPrevious(String notificationId) {
		boolean deleted = true;
		Intent intent = new Intent(ctx, AlarmReceiver.class);

		intent.setAction(notificationId); // current alarm action

		PendingIntent pi = PendingIntent.getBroadcast(ctx, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager am = getAlarmManager();

		try {
			am.cancel(pi);
		} catch (Exception e) {
			deleted = false;
		}

		return deleted;
	}

	/**
	 * Every key stored in the given preferences is treated as an alarm id, and its start and end
	 * alarms are cancelled.
	 */
	public boolean cancelAll(SharedPreferences alarmSettings) {

		Map<String, ?> allAlarms = alarmSettings.getAll();
		Set<String> alarmIds = allAlarms.keySet();

		for (String alarmId : alarmIds) {
			cancelAlarm(alarmId);
		}

		return true;

	}

	private AlarmManager getAlarmManager() {
		return (AlarmManager) ctx
				.getSystemService(Context.ALARM_SERVICE);
	}

}
