/*
 * Drives the dashboard's place form through AppRun and PlacesTest, then fires the app's scheduled
 * alarms by hand through Robolectric's shadows and checks the ringer mode the receivers leave. A
 * place must be saved with the location service agreed to before its alarms exist. Each fired
 * alarm is followed by settle or idle so the receiver's work runs. The helpers below fill the date
 * and time fields, tell whether an async broadcast finished, list live location listeners and fire
 * the watch alarm.
 */
package com.torreza.locationAlarm;

import static com.torreza.mrsilent.AppRun.ringer;
import static com.torreza.mrsilent.PlacesTest.scheduled;
import static com.torreza.mrsilent.PlacesTest.setPosition;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.torreza.locationTimeAlarm.LocationAlarmReceiver;
import com.torreza.mrsilent.AppRun;
import com.torreza.mrsilent.DashBoard;
import com.torreza.mrsilent.LocationService;
import com.torreza.mrsilent.PlacesTest;
import com.torreza.mrsilent.R;
import com.torreza.mrsilent.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Job 8, place watching: LocationReceiver's periodic check of untimed places and
 * LocationAlarmReceiver's start and end alarms of timed places, fired from the alarms the app set.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaceWatchingTest {

	@Test
	public void insideAnUntimedPlaceTheRingerTakesItsModeAndLeavingRestoresIt() throws Exception {
		DashBoard dashBoard = AppRun.launch();
		AppRun.tapDrawer(dashBoard, R.id.location);
		PlacesTest.typePlace(dashBoard, "office", "35.6761919", "139.6503106", "100");
		// Silent for this place, while the settings' mode stays Vibrate
		dashBoard.findViewById(R.id.mute).performClick();
		PlacesTest.saveAgreeingToLocationService(dashBoard);

		// no position yet: the check waits for a fix while the receiver may run, then lets go
		fireWatch(dashBoard);
		// Right after the alarm, the receiver still holds its goAsync result open while it waits
		// for a fix.
		assertFalse(broadcastOver(LocationReceiver.class));
		// Ten seconds of main-looper time let that wait give up, so the broadcast is then finished
		// and no location listener is left registered.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertTrue(broadcastOver(LocationReceiver.class));
		assertTrue(locationUpdates().isEmpty());

		// About 8 m east and 1 m north of the typed point, so inside the place.
		setPosition(dashBoard, 35.6762, 139.6504);
		fireWatch(dashBoard);
		assertEquals(AudioManager.RINGER_MODE_SILENT, ringer());
		ShadowAlarmManager.ScheduledAlarm next = scheduled(dashBoard, "com.torreza.locationalarm").get(0);
		// Whole seconds until the next watch alarm. A gap of about 30 s passes the range 25 <
		// seconds <= 30, which leaves room for the time the test itself takes.
		long seconds = (next.triggerAtTime - System.currentTimeMillis()) / 1000;
		assertTrue(seconds > 25 && seconds <= 30);

		// About 2.7 km north and 4.5 km east of the point, so outside the place.
		setPosition(dashBoard, 35.70, 139.70);
		fireWatch(dashBoard);
		assertEquals(AudioManager.RINGER_MODE_NORMAL, ringer());
		// Leaving also posts notification 2, whose trimmed ticker text is the event-end line.
		assertEquals(dashBoard.getString(R.string.event_end_second_line), AppRun.notifications().getNotification(2).tickerText.toString().trim());
	}

	@Test
	public void theLocationServiceWatchesPlacesAndStopsEvenBeforeAnySettingExists() throws Exception {
		// a fresh install: no settings are stored yet, so the service finds no duration
		Robolectric.buildService(LocationService.class).create().startCommand(0, 1).destroy();

		DashBoard dashBoard = AppRun.launch();
		AppRun.tapDrawer(dashBoard, R.id.location);
		PlacesTest.typePlace(dashBoard, "office", "35.6761919", "139.6503106", "100");
		PlacesTest.saveAgreeingToLocationService(dashBoard);
		// Started only after the place is saved, the service leaves the ringer normal until a
		// position arrives.
		ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
		assertEquals(AudioManager.RINGER_MODE_NORMAL, ringer());
		setPosition(dashBoard, 35.6762, 139.6504);
		AppRun.idle();
		// No mute was tapped, so inside the place the ringer takes Vibrate.
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, ringer());
		service.destroy();
		setPosition(dashBoard, 35.70, 139.70);
		AppRun.idle();
		// Once the service is destroyed, leaving the place no longer restores the ringer.
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, ringer());
	}

	@Test
	public void aTimedPlaceSilencesAtItsStartOnlyInsideAndItsEndRestores() throws Exception {
		DashBoard dashBoard = AppRun.launch();
		AppRun.tapDrawer(dashBoard, R.id.location);
		PlacesTest.typePlace(dashBoard, "bridge", "37.8199286", "-122.4782551", "100");
		dashBoard.findViewById(R.id.mute).performClick();
		// silent on time, once, from two hours ahead to three
		dashBoard.findViewById(R.id.silent_on_time).performClick();
		setTime(dashBoard, R.id.location_start_date, R.id.location_start_time, 2);
		setTime(dashBoard, R.id.location_end_date, R.id.location_end_time, 3);
		PlacesTest.saveAgreeingToLocationService(dashBoard);
		// The first stored place's id keys its start alarm as "l" + id and its end alarm as "cl" +
		// id.
		String id = DashBoard.dbAdapter.getLocation().get(0).id;
		PendingIntent start = scheduled(dashBoard, "l" + id).get(0).operation;
		PendingIntent end = scheduled(dashBoard, "cl" + id).get(0).operation;

		// no position yet: the check waits for a fix while the receiver may run, then lets go
		start.send();
		AppRun.settle(100);
		assertFalse(broadcastOver(LocationAlarmReceiver.class));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertTrue(broadcastOver(LocationAlarmReceiver.class));
		assertTrue(locationUpdates().isEmpty());

		// About 2.2 km south and 5.1 km east of the bridge point, so outside, and the start alarm
		// leaves the ringer normal.
		setPosition(dashBoard, 37.80, -122.42);
		start.send();
		AppRun.settle(100);
		assertEquals(AudioManager.RINGER_MODE_NORMAL, ringer());

		// Within about 5 m of the point, so the same alarm now silences.
		setPosition(dashBoard, 37.8199, -122.4783);
		start.send();
		AppRun.settle(100);
		assertEquals(AudioManager.RINGER_MODE_SILENT, ringer());

		end.send();
		AppRun.settle(100);
		// Still inside the place, the end alarm restores the normal ringer.
		assertEquals(AudioManager.RINGER_MODE_NORMAL, ringer());
	}

	@Test
	public void aWeekendTimedPlaceStartingOnAWednesdayGoesOnToItsSaturday() throws Exception {
		DashBoard dashBoard = AppRun.launch();
		AppRun.tapDrawer(dashBoard, R.id.location);
		PlacesTest.typePlace(dashBoard, "club", "37.8199286", "-122.4782551", "100");
		dashBoard.findViewById(R.id.silent_on_time).performClick();
		Calendar wednesday = AppRun.at(1, 10, 0);
		// Steps one day at a time to the first Wednesday on or after that day, at most six steps.
		while (wednesday.get(Calendar.DAY_OF_WEEK) != Calendar.WEDNESDAY)
			wednesday.add(Calendar.DAY_OF_MONTH, 1);
		setTime(dashBoard, R.id.location_start_date, R.id.location_start_time, wednesday.getTime());
		setTime(dashBoard, R.id.location_end_date, R.id.location_end_time, new Date(wednesday.getTimeInMillis() + 3600000L));
		// repeat: weekends
		((Spinner) dashBoard.findViewById(R.id.occurrance)).setSelection(5);
		// Runs queued main-thread work so the spinner's selection is handled before the save.
		AppRun.idle();
		PlacesTest.saveAgreeingToLocationService(dashBoard);
		String id = DashBoard.dbAdapter.getLocation().get(0).id;

		// Firing the start alarm reschedules it. A weekend repeat begun on a Wednesday must next
		// go off three days later, on Saturday at the same time.
		scheduled(dashBoard, "l" + id).get(0).operation.send();
		AppRun.settle(100);
		Calendar saturday = (Calendar) wednesday.clone();
		saturday.add(Calendar.DAY_OF_MONTH, 3);
		assertEquals(saturday.getTimeInMillis(), (long) AppRun.alarms().get("l" + id));
	}

	/** The date and time fields show hours from now, as the form's pickers write them. */
	static void setTime(DashBoard dashBoard, int date, int time, int hours) {
		// hours * 3600000L is a long product, so 2 hours gives now + 7,200,000 ms.
		setTime(dashBoard, date, time, new Date(System.currentTimeMillis() + hours * 3600000L));
	}

	/** The date and time fields show that moment, as the form's pickers write them. */
	static void setTime(DashBoard dashBoard, int date, int time, Date at) {
		// Falls back to "dd-MMM-yyyy" when SplashActivity has set no pattern. The time is written
		// in 12-hour form with an AM/PM marker.
		String pattern = SplashActivity.date_pattern == null ? "dd-MMM-yyyy" : SplashActivity.date_pattern;
		((TextView) dashBoard.findViewById(date)).setText(new SimpleDateFormat(pattern).format(at));
		((TextView) dashBoard.findViewById(time)).setText(new SimpleDateFormat("hh:mm a").format(at));
	}

	/** Whether the receiver's last broadcast is over; goAsync keeps it going until the receiver finishes it. */
	static boolean broadcastOver(Class<?> receiver) {
		// Takes the first registered receiver of the class. Its original pending result's future
		// is done once the receiver calls finish.
		for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
			if (receiver.isInstance(wrapper.broadcastReceiver))
				return shadowOf(shadowOf(wrapper.broadcastReceiver).getOriginalPendingResult()).getFuture().isDone();
		// A receiver that is not registered fails the test.
		throw new AssertionError("no " + receiver);
	}

	/** The phone's location update listeners. */
	static List<android.location.LocationListener> locationUpdates() {
		// An empty list means no location updates remain requested.
		return shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners();
	}

	/** The place-watching alarm goes off. */
	static void fireWatch(Context context) throws Exception {
		// Fires the first alarm tagged "com.torreza.locationalarm", then settles with 100 so the
		// receiver runs.
		ShadowAlarmManager.ScheduledAlarm alarm = scheduled(context, "com.torreza.locationalarm").get(0);
		shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarm);
		AppRun.settle(100);
	}
}
