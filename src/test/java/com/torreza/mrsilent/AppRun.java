package com.torreza.mrsilent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;
import java.util.Map;
import java.util.TreeMap;

import stubserver.StubServer;

/**
 * Test helper: runs the app from its launcher as a user's start does, with the stub server up.
 */
public class AppRun {
	/** Opens SplashActivity, lets its threads and one-second timer run, then opens the DashBoard it starts. */
	public static DashBoard launch() throws Exception {
		// The server has to be up before setup(), because setup starts the splash's threads.
		StubServer.start();
		// the phone's clock reads the real date, as the app's own code does
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = null;
		// At most 200 rounds of 50 ms, about ten seconds, for the splash's threads and one-second
		// timer to start the next screen.
		for (int i = 0; i < 200 && next == null; i++) {
			// The real sleep lets the app's background threads run, and idle() then runs what they
			// posted.
			Thread.sleep(50);
			idle();
			next = shadowOf(splash).getNextStartedActivity();
		}
		return Robolectric.buildActivity(DashBoard.class, next).setup().get();
	}

	/** Lets the app's own threads run for about ms milliseconds, running what they post to the UI thread. */
	public static void settle(long ms) throws Exception {
		// Waits in whole 50 ms steps, rounding up: settle(100) sleeps twice, settle(120) three
		// times, settle(0) not at all.
		for (long waited = 0; waited < ms; waited += 50) {
			Thread.sleep(50);
			idle();
		}
	}

	/** Taps a drawer item (R.id.time, R.id.event, ...) as a user does and waits for its screen. */
	public static void tapDrawer(DashBoard dashBoard, int id) throws Exception {
		// Searching inside left_drawer keeps a view elsewhere on the screen with the same id from
		// being clicked instead.
		dashBoard.findViewById(R.id.left_drawer).findViewById(id).performClick();
		settle(400);
	}

	/** Runs what is posted to the main looper now. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Today plus days, at hour:minute, on the minute. */
	public static Calendar at(int days, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		// add() carries over month and year ends, so three days from Jan 30 gives Feb 2.
		c.add(Calendar.DAY_OF_MONTH, days);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		// Seconds and millis are zeroed so these values can equal alarm trigger times exactly.
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	/** The app's scheduled alarms by action ("t5", "ce5", ...; "null" for none) with their trigger times. */
	public static Map<String, Long> alarms() {
		AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		// A TreeMap sorts the keys, so keySet().toString() is stable for string assertions. An
		// action seen twice keeps the trigger time of its later alarm.
		Map<String, Long> alarms = new TreeMap<String, Long>();
		// String.valueOf turns a null action into the key "null".
		for (ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms())
			alarms.put(String.valueOf(shadowOf(alarm.operation).getSavedIntent().getAction()), alarm.triggerAtTime);
		return alarms;
	}

	/** The phone's ringer mode (Robolectric keeps one for every context). */
	public static int ringer() {
		return ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
	}

	/** The phone's notifications (Robolectric keeps one list for every context). */
	public static ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/** The row of a list that shows the given name. */
	public static View row(ViewGroup list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			// Rows without an R.id.name view, such as headers, give null and are skipped.
			TextView text = (TextView) list.getChildAt(i).findViewById(R.id.name);
			if (text != null && text.getText().toString().equals(name))
				return list.getChildAt(i);
		}
		// Throws instead of returning null, so a missing row fails here and not at a later click.
		throw new AssertionError("no row " + name);
	}

	/** The text a screen's TextView (or EditText) shows. */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps a date field and sets that day in Android's date picker it opens. */
	public static void pickDate(View field, Calendar day) throws Exception {
		field.performClick();
		// The dialog has to be shown before getLatestDialog() can pick it up.
		settle(100);
		// The cast assumes this field opens a DatePickerDialog; any other dialog throws
		// ClassCastException.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the app's date-set handling finish before the caller reads the field.
		settle(100);
	}

	/** Taps a time field and sets that time in Android's time picker it opens. */
	public static void pickTime(View field, int hour, int minute) throws Exception {
		field.performClick();
		settle(100);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(100);
	}
}
