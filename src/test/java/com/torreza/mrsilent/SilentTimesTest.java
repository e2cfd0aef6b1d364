/*
 * Drives the time screen under Robolectric the way a user would. Helpers fill the form, tap save,
 * fire scheduled alarms and confirm deletes. Each test then checks the rows read back through
 * DashBoard.dbAdapter, the alarm map from AppRun.alarms, the ringer mode and the notifications.
 * The alarm map uses "t"+id for a start and "ct"+id for an end. The form helpers read their view
 * from DashBoard.fragment, so the form-driven tests launch the dashboard before using them. Later
 * tests build AlarmOptions by hand and broadcast them straight to AlarmReceiver to see which next
 * occurrence it arms.
 */
package com.torreza.mrsilent;

import static com.torreza.mrsilent.AppRun.alarms;
import static com.torreza.mrsilent.AppRun.at;
import static com.torreza.mrsilent.AppRun.idle;
import static com.torreza.mrsilent.AppRun.notifications;
import static com.torreza.mrsilent.AppRun.pickDate;
import static com.torreza.mrsilent.AppRun.pickTime;
import static com.torreza.mrsilent.AppRun.ringer;
import static com.torreza.mrsilent.AppRun.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.Spinner;

import com.torreza.eventSilentHandler.AlarmOptions;
import com.torreza.eventSilentHandler.AlarmReceiver;
import com.torreza.resource.DbAdapter;
import com.torreza.resource.Event;
import com.torreza.resource.Global;
import com.torreza.resource.LocationPoint;
import com.torreza.resource.Settings;
import com.torreza.resource.Time;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

/**
 * Jobs 3 and 4: silent times made, edited and deleted from the dashboard, and their alarms firing.
 */
@RunWith(RobolectricTestRunner.class)
public class SilentTimesTest {
	/**
	 * The layout expected in stored date_start values: day-month-year, then a 12-hour clock with
	 * an AM/PM marker. Ten in the morning formats with hour 10 and AM; two in the afternoon
	 * formats with hour 02 and PM.
	 */
	static final SimpleDateFormat DB = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
	/**
	 * Indices passed to setSelection on the occurrance spinner. The first test confirms that DAILY
	 * stores occur_daily.
	 */
	static final int ONCE = 0, DAILY = 1, CUSTOM = 6;

	/** Taps the dashboard's time tile. */
	static View openTimes(DashBoard dashBoard) throws Exception {
		// The tile swaps in the form fragment; settle gives that swap time to finish before the
		// fragment's view is read.
		dashBoard.findViewById(R.id.time_container).performClick();
		AppRun.settle(300);
		return DashBoard.fragment.getView();
	}

	/** Fills the form for tomorrow from start to end (hours) and taps save. */
	static void save(View form, String name, int start, int end, int repeat, int mode) throws Exception {
		((EditText) form.findViewById(R.id.event_name)).setText(name);
		// Only the day of tomorrow is used, because pickTime sets the hours, so start and end both
		// fall on that day.
		Calendar tomorrow = at(1, 0, 0);
		pickDate(form.findViewById(R.id.event_start_date), tomorrow);
		pickTime(form.findViewById(R.id.event_start_time), start, 0);
		pickDate(form.findViewById(R.id.event_end_date), tomorrow);
		pickTime(form.findViewById(R.id.event_end_time), end, 0);
		((Spinner) form.findViewById(R.id.occurrance)).setSelection(repeat);
		// Runs pending main-thread work so the spinner's new selection is handled before the mode
		// and save taps.
		idle();
		// mode is the id of a ringer button such as R.id.vibrate or R.id.mute; the choice is
		// stored as the time's device_status.
		form.findViewById(mode).performClick();
		form.findViewById(R.id.save).performClick();
		idle();
	}

	/** The daily time and the once time of the issue, saved from the time tile. */
	static View saveTwo(DashBoard dashBoard) throws Exception {
		View form = openTimes(dashBoard);
		save(form, "Mom's class", 10, 11, DAILY, R.id.vibrate);
		// Resets the same form for a new time, so the second save adds a row instead of changing
		// the first.
		form.findViewById(R.id.create_event).performClick();
		save(form, "Gym", 14, 15, ONCE, R.id.mute);
		return form;
	}

	/** AlarmManager's delivery of the scheduled alarm. */
	static void fire(String action) throws Exception {
		// Sends the PendingIntent of the first alarm found for action, as AlarmManager would when
		// its time came.
		PlacesTest.scheduled(RuntimeEnvironment.getApplication(), action).get(0).operation.send();
		idle();
	}

	static void confirmDelete(View row) {
		row.findViewById(R.id.delete).performClick();
		idle();
		// The delete tap only opens a confirmation dialog; the row goes only after its OK.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		idle();
	}

	@Test
	public void savingDailyVibrateAndOnceSilentTimesSetsTheirAlarms() throws Exception {
		DashBoard dashBoard = AppRun.launch();
		saveTwo(dashBoard);

		ArrayList<Time> rows = DashBoard.dbAdapter.getTimeList();
		assertEquals(2, rows.size());
		// Gym was saved second, with an id one above Mom's class, yet it comes first in
		// getTimeList.
		Time gym = rows.get(0), mom = rows.get(1);
		assertEquals("Mom's class", mom.name);
		assertEquals(DB.format(at(1, 10, 0).getTime()), mom.date_start);
		assertEquals(dashBoard.getString(R.string.occur_daily), mom.occurence_type);
		assertEquals(DbAdapter.VIBRATE, mom.device_status);
		assertEquals(DbAdapter.SILENT, gym.device_status);
		// Each time arms two alarms, one at its start and one at its end: Mom's class at 10:00 and
		// 11:00 tomorrow, Gym at 14:00 and 15:00.
		Map<String, Long> times = alarms();
		assertEquals(at(1, 10, 0).getTimeInMillis(), (long) times.get("t" + mom.id));
		assertEquals(at(1, 11, 0).getTimeInMillis(), (long) times.get("ct" + mom.id));
		assertEquals(at(1, 14, 0).getTimeInMillis(), (long) times.get("t" + gym.id));
		assertEquals(at(1, 15, 0).getTimeInMillis(), (long) times.get("ct" + gym.id));

		// back on the dashboard: the count and the time list (Tomorrow, All)
		dashBoard.onBackPressed();
		AppRun.settle(400);
		assertEquals("2", DashboardFragment.time_count.getText().toString());
		ExpandableListAdapter groups = DashboardFragment.time_listview.getExpandableListAdapter();
		assertEquals(2, groups.getGroupCount());
		// Both times fall tomorrow, so the list has a Tomorrow group holding both, plus an All
		// group.
		assertEquals(dashBoard.getString(R.string.tomorrow), groups.getGroup(0));
		assertEquals(dashBoard.getString(R.string.all_record), groups.getGroup(1));
		assertEquals(2, groups.getChildrenCount(0));
	}

	@Test
	public void firingAlarmsSetsTheItemsRingerNotifiesAndArmsTheNextDay() throws Exception {
		DashBoard dashBoard = AppRun.launch();
		saveTwo(dashBoard);
		// Gym's id is mom + 1 because it was inserted right after Mom's class.
		long mom = DashBoard.dbAdapter.getTimeList().get(1).id, gym = mom + 1;

		// The start of Mom's class sets its stored Vibrate and posts a notification. Its ticker
		// joins the name, event_started and a second line.
		fire("t" + mom);
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, ringer());
		assertEquals("Mom's class " + dashBoard.getString(R.string.event_started) + "\n"
				+ dashBoard.getString(R.string.event_start_second_line), notifications().getAllNotifications().get(0).tickerText.toString());
		// The end restores the normal ringer. Because Mom's class is daily, both its alarms are
		// re-armed a day on: 10:00 and 11:00 on day two.
		fire("ct" + mom);
		assertEquals(AudioManager.RINGER_MODE_NORMAL, ringer());
		assertTrue(notifications().getAllNotifications().get(0).tickerText.toString().startsWith("Mom's class " + dashBoard.getString(R.string.event_end)));
		Map<String, Long> times = alarms();
		assertEquals(at(2, 10, 0).getTimeInMillis(), (long) times.get("t" + mom));
		assertEquals(at(2, 11, 0).getTimeInMillis(), (long) times.get("ct" + mom));

		// the once time's own Silent, while the settings say Vibrate
		fire("t" + gym);
		// The ringer follows Gym's own stored SILENT status, not the setting.
		assertEquals(AudioManager.RINGER_MODE_SILENT, ringer());
	}

	@Test
	public void invalidTimesGiveTheirToastAndStoreNothing() throws Exception {
		DashBoard dashBoard = AppRun.launch();
		AppRun.tapDrawer(dashBoard, R.id.time);
		View form = DashBoard.fragment.getView();

		// With nothing filled in, the missing name is the first check to fail.
		form.findViewById(R.id.save).performClick();
		assertEquals(dashBoard.getString(R.string.toast_event_name_validation), ShadowToast.getTextOfLatestToast());

		// An end at 9 before a start at 10 on the same day fails the start/end check.
		save(form, "Yoga", 10, 9, DAILY, R.id.vibrate);
		assertEquals(dashBoard.getString(R.string.toast_start_end_date_validation), ShadowToast.getTextOfLatestToast());

		// midnight picked for tomorrow, then the day moved back to today
		pickTime(form.findViewById(R.id.event_start_time), 0, 0);
		// Midnight today lies behind the clock for nearly the whole day, so saving gives the
		// past-date toast.
		pickDate(form.findViewById(R.id.event_start_date), at(0, 0, 0));
		form.findViewById(R.id.save).performClick();
		assertEquals(dashBoard.getString(R.string.toast_past_date_validation), ShadowToast.getTextOfLatestToast());

		((Spinner) form.findViewById(R.id.occurrance)).setSelection(CUSTOM);
		idle();
		((EditText) form.findViewById(R.id.number_picker)).setText("");
		form.findViewById(R.id.save).performClick();
		assertEquals(dashBoard.getString(R.string.toast_select_custom_count), ShadowToast.getTextOfLatestToast());
		assertEquals(0, DashBoard.dbAdapter.getCount("time"));

		// A valid daily Yoga from 10:00 to 11:00 tomorrow is stored.
		save(form, "Yoga", 10, 11, DAILY, R.id.vibrate);
		assertEquals(dashBoard.getString(R.string.event_created), ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.create_event).performClick();
		((EditText) form.findViewById(R.id.event_name)).setText("Gym");
		pickDate(form.findViewById(R.id.event_start_date), at(1, 0, 0));
		pickTime(form.findViewById(R.id.event_start_time), 10, 30);
		pickDate(form.findViewById(R.id.event_end_date), at(1, 0, 0));
		pickTime(form.findViewById(R.id.event_end_time), 11, 30);
		// Gym from 10:30 to 11:30 tomorrow overlaps Yoga's 10:00 to 11:00, so the interval check
		// rejects it and the count stays at one.
		form.findViewById(R.id.save).performClick();
		assertEquals(dashBoard.getString(R.string.toast_interval_date_validation), ShadowToast.getTextOfLatestToast());
		assertEquals(1, DashBoard.dbAdapter.getCount("time"));
	}

	@Test
	public void editingAndDeletingFromTheScreenAndTheDashboardFollowInRowsAndAlarms() throws Exception {
		DashBoard dashBoard = AppRun.launch();
		View form = saveTwo(dashBoard);
		long mom = DashBoard.dbAdapter.getTimeList().get(1).id, gym = mom + 1;

		// the screen's own list
		row((ViewGroup) form.findViewById(R.id.time_list), "Mom's class").findViewById(R.id.edit).performClick();
		// Moving Mom's class to 12:00–13:00 rewrites date_start and re-arms both its alarms at the
		// new hours.
		pickTime(form.findViewById(R.id.event_start_time), 12, 0);
		pickTime(form.findViewById(R.id.event_end_time), 13, 0);
		form.findViewById(R.id.save).performClick();
		assertEquals(DB.format(at(1, 12, 0).getTime()), DashBoard.dbAdapter.getTime(mom).date_start);
		Map<String, Long> times = alarms();
		assertEquals(at(1, 12, 0).getTimeInMillis(), (long) times.get("t" + mom));
		assertEquals(at(1, 13, 0).getTimeInMillis(), (long) times.get("ct" + mom));

		// the dashboard's list, which back opens again
		dashBoard.onBackPressed();
		AppRun.settle(400);
		// The dashboard row's edit opens the form fragment again, so its view is read afresh after
		// settling.
		row(DashboardFragment.time_listview, "Gym").findViewById(R.id.edit).performClick();
		AppRun.settle(300);
		form = DashBoard.fragment.getView();
		((EditText) form.findViewById(R.id.event_name)).setText("Gym's hour");
		form.findViewById(R.id.save).performClick();
		assertEquals("Gym's hour", DashBoard.dbAdapter.getTime(gym).name);

		dashBoard.onBackPressed();
		AppRun.settle(400);
		// Deleting from the dashboard lowers the count to 1 and removes both of Gym's alarms.
		confirmDelete(row(DashboardFragment.time_listview, "Gym's hour"));
		assertEquals("1", DashboardFragment.time_count.getText().toString());
		assertFalse(alarms().containsKey("t" + gym) || alarms().containsKey("ct" + gym));

		// add_new opens the form, and its own list can delete too; afterwards the table is empty
		// and Mom's class has no alarms left.
		dashBoard.findViewById(R.id.add_new).performClick();
		AppRun.settle(300);
		form = DashBoard.fragment.getView();
		confirmDelete(row((ViewGroup) form.findViewById(R.id.time_list), "Mom's class"));
		assertEquals(0, DashBoard.dbAdapter.getCount("time"));
		assertFalse(alarms().containsKey("t" + mom) || alarms().containsKey("ct" + mom));
	}

	@Test
	public void aTimeCreatedAfterEditingASwitchedOffOneStartsOn() throws Exception {
		DashBoard dashBoard = AppRun.launch();
		View form = saveTwo(dashBoard);
		row((ViewGroup) form.findViewById(R.id.time_list), "Gym").findViewById(R.id.edit).performClick();
		// Gym is saved with its status toggled. The new time created next must not take that
		// state: Swim, row 3, has flag 1 and a start alarm.
		form.findViewById(R.id.status_toggle).performClick();
		form.findViewById(R.id.save).performClick();
		idle();
		form.findViewById(R.id.create_event).performClick();
		save(form, "Swim", 16, 17, ONCE, R.id.mute);
		Time swim = DashBoard.dbAdapter.getTime(3);
		assertEquals("Swim", swim.name);
		assertEquals(1, swim.flag);
		assertTrue(alarms().containsKey("t" + swim.id));
	}

	/** A start alarm "t9" as AlarmManager hands it to the receiver. */
	static void receive(Calendar start, String repeat, String unit, int count, String until) {
		// The end is one hour after the start. The options carry action "t9", name, start, end,
		// repeat label, custom unit and count, SILENT and the until-day; both booleans are passed
		// as true.
		Calendar end = (Calendar) start.clone();
		end.add(Calendar.HOUR_OF_DAY, 1);
		AlarmOptions options = new AlarmOptions("t9", "Work", DB.format(start.getTime()), DB.format(end.getTime()),
				true, repeat, unit, count, true, DbAdapter.SILENT, until);
		Application app = RuntimeEnvironment.getApplication();
		// The intent goes straight to AlarmReceiver, skipping AlarmManager; the options extra
		// carries what the alarm would hold.
		app.sendBroadcast(new Intent(app, AlarmReceiver.class).setAction("t9").putExtra("options", options));
		idle();
	}

	/**
	 * Returns the millis of a copy of start moved by amount in field; start itself is left as it
	 * was.
	 */
	static long next(Calendar start, int field, int amount) {
		Calendar c = (Calendar) start.clone();
		c.add(field, amount);
		return c.getTimeInMillis();
	}

	@Test
	public void theReceiverArmsTheNextOccurrenceOfEachRepeat() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Steps day by day from tomorrow at 10:00 to the first Friday, so the weekday and weekend
		// cases have known distances.
		Calendar friday = at(1, 10, 0);
		while (friday.get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY)
			friday.add(Calendar.DAY_OF_MONTH, 1);
		// Weekdays from a Friday skip the weekend: the next alarm is Monday, three days on.
		receive(friday, app.getString(R.string.occur_weekdays), "none", -1, "");
		assertEquals(next(friday, Calendar.DAY_OF_MONTH, 3), (long) alarms().get("t9"));
		Calendar monday = (Calendar) friday.clone();
		monday.add(Calendar.DAY_OF_MONTH, 3);
		// Weekends from a Monday: the next alarm is Saturday, five days on.
		receive(monday, app.getString(R.string.occur_weekends), "none", -1, "");
		assertEquals(next(monday, Calendar.DAY_OF_MONTH, 5), (long) alarms().get("t9"));
		// Monthly moves one calendar month.
		receive(monday, app.getString(R.string.occur_monthly), "none", -1, "");
		assertEquals(next(monday, Calendar.MONTH, 1), (long) alarms().get("t9"));
		// Custom with a count of 2 in weeks moves 14 days.
		receive(monday, app.getString(R.string.occur_custom), app.getString(R.string.custom_weeks), 2, "");
		assertEquals(next(monday, Calendar.DAY_OF_MONTH, 14), (long) alarms().get("t9"));

		// three days late: the first occurrence still to come
		Calendar soon = Calendar.getInstance();
		// Takes now in whole minutes plus 60, so the value is exact to the minute. For example,
		// 09:17:42 gives 10:17:00, which the receiver's daily steps from three days earlier land
		// on exactly.
		soon.setTimeInMillis((System.currentTimeMillis() / 60000 + 60) * 60000);
		Calendar late = (Calendar) soon.clone();
		late.add(Calendar.DAY_OF_MONTH, -3);
		receive(late, app.getString(R.string.occur_daily), "none", -1, "");
		assertEquals(soon.getTimeInMillis(), (long) alarms().get("t9"));

		// a weekly time until two days after it: nothing after that day
		receive(monday, app.getString(R.string.occur_weekly), "none", -1,
				new SimpleDateFormat("dd-MM-yyyy").format(next(monday, Calendar.DAY_OF_MONTH, 2)));
		assertFalse(alarms().containsKey("t9"));

		// three days late, with its until-day yesterday: nothing more
		receive(late, app.getString(R.string.occur_daily), "none", -1, new SimpleDateFormat("dd-MM-yyyy").format(at(-1, 0, 0).getTime()));
		assertFalse(alarms().containsKey("t9"));
	}

	@Test
	public void withNotificationsOffAStartAlarmOnlySetsTheRinger() throws Exception {
		// Stores notifications disabled and a Vibrate silent mode before the broadcast. The ringer
		// still follows the SILENT passed in receive, and no notification is posted.
		DbAdapter db = new DbAdapter(RuntimeEnvironment.getApplication()).open();
		db.insertSetting(new Settings(Global.IS_NOTIFICATION_ENABLE, Global.DISABLE, Global.LOCATION_SETTING));
		db.insertSetting(new Settings(Global.SILENT_MODE, Global.VIBRATE, Global.LOCATION_SETTING));
		receive(at(1, 10, 0), RuntimeEnvironment.getApplication().getString(R.string.occur_onece), "none", -1, "");
		assertEquals(AudioManager.RINGER_MODE_SILENT, ringer());
		assertTrue(notifications().getAllNotifications().isEmpty());
	}

	@Test
	public void namesWithAnApostropheAreStoredAsTyped() throws Exception {
		DbAdapter db = new DbAdapter(RuntimeEnvironment.getApplication()).open();
		// Each apostrophe name goes through insert and then update, and reads back exactly as
		// typed.
		Event event = new Event(7, "Mom's party", "", "13-12-2026 10:00 AM", "13-12-2026 11:00 AM", "", 1, "Once", "none", -1, 1, "");
		db.insertEvent(event);
		db.updateEvent(event);
		assertEquals("Mom's party", db.getEventList().get(0).title);
		LocationPoint place = new LocationPoint(1, 2, "Joe's", 100, "1", "O'Hare", 1, "", "", "", "", -1, "", false);
		// insertLocation returns the new row id, and updateLocation needs it set on the object.
		place.id = (int) db.insertLocation(place);
		db.updateLocation(place);
		assertEquals("Joe's", db.getLocation().get(0).locationName);
		assertEquals("O'Hare", db.getLocation().get(0).address);
	}
}
