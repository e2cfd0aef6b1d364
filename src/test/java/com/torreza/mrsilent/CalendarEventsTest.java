/*
 * Drives the event selection screen and the event edit form through the UI. PhoneProvider fills
 * the phone calendar, AppRun launches the app and taps the drawer, and the checks read DashBoard's
 * static dbAdapter and fragment along with the scheduled alarms. "e" plus an id is an event's
 * start alarm and "ce" plus an id is its end alarm. Events sit three days ahead on the hour, so
 * each expected trigger is just at(hour). selectAllAndReturn is the shared setup that stores every
 * event and returns to the dashboard list.
 */
package com.torreza.mrsilent;

import static com.torreza.mrsilent.AppRun.alarms;
import static com.torreza.mrsilent.AppRun.pickTime;
import static com.torreza.mrsilent.AppRun.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torreza.resource.DbAdapter;
import com.torreza.resource.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Jobs 5 and 6: calendar events taken from the phone's calendar, selected, and edited from the dashboard.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarEventsTest {
	/**
	 * The pattern of the stored date_start and date_end strings: a 12-hour clock with an AM/PM
	 * marker, so 16:30 shows as "04:30 PM".
	 */
	static final SimpleDateFormat DB = new SimpleDateFormat("dd-MM-yyyy hh:mm a");

	/** Three days from now at the given hour, on the minute. */
	static long at(int hour) {
		// Three days ahead keeps every such event in the future whatever the hour, so a save is
		// never refused as past.
		return AppRun.at(3, hour, 0).getTimeInMillis();
	}

	/** A view of the screen now shown (a replaced screen's views stay in the frame while its exit animation runs). */
	static View view(int id) {
		// Looking up through the current fragment avoids matching a view with the same id in the
		// screen being replaced.
		return DashBoard.fragment.getView().findViewById(id);
	}

	/** Starts the app, selects every calendar event and goes back to the dashboard's event list. */
	static DashBoard selectAllAndReturn() throws Exception {
		DashBoard dashBoard = AppRun.launch();
		AppRun.tapDrawer(dashBoard, R.id.event);
		// Select all stores and arms every calendar event; save goes back to the dashboard, and
		// the settle lets that screen switch finish.
		view(R.id.select_all_event).performClick();
		view(R.id.save).performClick();
		AppRun.settle(400);
		return dashBoard;
	}

	@Test
	public void selectingCalendarEventsStoresThemAndSetsTheirAlarms() throws Exception {
		PhoneProvider.install();
		// addEvent returns the calendar id, which the app keeps as the event id and uses in the
		// alarm actions.
		long board = PhoneProvider.addEvent("Board meeting", at(10), at(11));
		long dentist = PhoneProvider.addEvent("Dentist", at(14), at(15));
		DashBoard dashBoard = AppRun.launch();
		AppRun.tapDrawer(dashBoard, R.id.event);
		assertTrue(DashBoard.fragment instanceof SelectEventFragment);
		ListView list = (ListView) view(R.id.event_list);
		assertEquals(2, list.getAdapter().getCount());

		// Tapping one row stores only that event and arms its start.
		row(list, "Board meeting").findViewById(R.id.inner_layout).performClick();
		DbAdapter db = DashBoard.dbAdapter;
		assertTrue(db.containEvent(board) && !db.containEvent(dentist));
		assertEquals(at(10), (long) alarms().get("e" + board));
		// Select all adds the other event and arms start and end for both, each trigger exactly
		// the event's own time.
		view(R.id.select_all_event).performClick();
		assertEquals(2, db.getCount("event"));
		Map<String, Long> alarms = alarms();
		assertEquals(at(10), (long) alarms.get("e" + board));
		assertEquals(at(11), (long) alarms.get("ce" + board));
		assertEquals(at(14), (long) alarms.get("e" + dentist));
		assertEquals(at(15), (long) alarms.get("ce" + dentist));

		AppRun.settle(200);
		((CheckBox) row(list, "Dentist").findViewById(R.id.check_event)).performClick();
		// Unchecking a row deletes that event and cancels both its alarms; the other event keeps
		// its alarms.
		assertFalse(db.containEvent(dentist));
		alarms = alarms();
		assertFalse(alarms.containsKey("e" + dentist) || alarms.containsKey("ce" + dentist));
		assertTrue(alarms.containsKey("e" + board) && alarms.containsKey("ce" + board));

		// After saving, the dashboard counts the one stored event and lists its row.
		view(R.id.save).performClick();
		AppRun.settle(400);
		assertTrue(DashBoard.fragment instanceof DashboardFragment);
		assertEquals("1", ((TextView) view(R.id.event_count)).getText().toString());
		row((ViewGroup) view(R.id.event_expandlist_view), "Board meeting");
	}

	@Test
	public void editingAnEventFromTheDashboardMovesItsTimesAndAlarms() throws Exception {
		PhoneProvider.install();
		long board = PhoneProvider.addEvent("Board meeting", at(10), at(11));
		long dentist = PhoneProvider.addEvent("Dentist", at(14), at(15));
		selectAllAndReturn();
		// The setup leaves the dashboard's event list open, so the rows can be tapped to edit.
		assertTrue(DashboardFragment.is_list_open);
		row((ViewGroup) view(R.id.event_expandlist_view), "Dentist").findViewById(R.id.edit).performClick();
		AppRun.settle(400);
		assertTrue(DashBoard.fragment instanceof EditCalendarEvent);
		assertEquals("Dentist", ((TextView) view(R.id.event_name)).getText().toString());

		// Both times move by half an hour past 16:00 and 17:00, which is why 1800000 ms are added
		// to at(16) and at(17) below.
		pickTime(view(R.id.event_start_time), 16, 30);
		pickTime(view(R.id.event_end_time), 17, 30);
		view(R.id.save).performClick();
		AppRun.settle(400);
		assertTrue(DashBoard.fragment instanceof DashboardFragment);
		Event stored = DashBoard.dbAdapter.getEvent(dentist);
		assertEquals(DB.format(new Date(at(16) + 1800000)), stored.date_start);
		assertEquals(DB.format(new Date(at(17) + 1800000)), stored.date_end);
		Map<String, Long> alarms = alarms();
		assertEquals(at(16) + 1800000, (long) alarms.get("e" + dentist));
		assertEquals(at(17) + 1800000, (long) alarms.get("ce" + dentist));
		// The event that was not edited keeps its start alarm at 10:00.
		assertEquals(at(10), (long) alarms.get("e" + board));
	}

	@Test
	public void startedEventsGetNoAlarmsAndDeselectAllRemovesEveryEvent() throws Exception {
		PhoneProvider.install();
		long now = System.currentTimeMillis();
		// This event started an hour ago and ends in an hour. It is still stored, but it gets
		// neither alarm, not even the end that is still ahead.
		long standup = PhoneProvider.addEvent("Standup", now - 3600000, now + 3600000);
		long board = PhoneProvider.addEvent("Board meeting", at(10), at(11));
		DashBoard dashBoard = selectAllAndReturn();
		DbAdapter db = DashBoard.dbAdapter;
		assertTrue(db.containEvent(standup) && db.containEvent(board));
		Map<String, Long> alarms = alarms();
		assertFalse(alarms.containsKey("e" + standup) || alarms.containsKey("ce" + standup));
		assertTrue(alarms.containsKey("e" + board) && alarms.containsKey("ce" + board));

		// coming back, the stored events are checked and the button offers to deselect them
		AppRun.tapDrawer(dashBoard, R.id.event);
		ListView list = (ListView) view(R.id.event_list);
		assertTrue(((CheckBox) row(list, "Standup").findViewById(R.id.check_event)).isChecked());
		assertTrue(((CheckBox) row(list, "Board meeting").findViewById(R.id.check_event)).isChecked());
		TextView all = (TextView) view(R.id.select_all_event);
		assertEquals("Deselect all", all.getText().toString());
		// Deselect all deletes every stored event and cancels their alarms, and the button text
		// turns back.
		all.performClick();
		assertEquals(0, db.getCount("event"));
		alarms = alarms();
		assertFalse(alarms.containsKey("e" + board) || alarms.containsKey("ce" + board));
		assertEquals("Select all", all.getText().toString());
	}

	@Test
	public void editChecksKeepTheRowAndItsAlarms() throws Exception {
		PhoneProvider.install();
		long now = System.currentTimeMillis();
		PhoneProvider.addEvent("Standup", now - 3600000, now + 3600000);
		PhoneProvider.addEvent("Board meeting", at(10), at(11));
		long dentist = PhoneProvider.addEvent("Dentist", at(14), at(15));
		selectAllAndReturn();
		// an event already started can't be saved with its past start
		row((ViewGroup) view(R.id.event_expandlist_view), "Standup").findViewById(R.id.edit).performClick();
		AppRun.settle(400);
		view(R.id.save).performClick();
		// Saving the started event unchanged is refused with a toast, and the form stays open.
		assertEquals("Please choose a date that is not in the past.", ShadowToast.getTextOfLatestToast());

		// the screen's own list opens another event in the form
		row((ViewGroup) view(R.id.time_list), "Dentist").findViewById(R.id.edit).performClick();
		EditText name = (EditText) view(R.id.event_name);
		assertEquals("Dentist", name.getText().toString());
		// A name of only a space is refused like an empty one.
		name.setText(" ");
		view(R.id.save).performClick();
		assertEquals("Please enter a name.", ShadowToast.getTextOfLatestToast());
		name.setText("Dentist");
		// 10:30 to 11:30 on the same day crosses the stored 10:00 to 11:00 event, so the save is
		// refused as an overlap.
		pickTime(view(R.id.event_start_time), 10, 30);
		pickTime(view(R.id.event_end_time), 11, 30);
		view(R.id.save).performClick();
		assertEquals("This overlaps a time you have already set.", ShadowToast.getTextOfLatestToast());
		// An end of 10:00 before the 10:30 start is refused.
		pickTime(view(R.id.event_end_time), 10, 0);
		view(R.id.save).performClick();
		assertEquals("The end must be after the start.", ShadowToast.getTextOfLatestToast());

		// After four refused saves, the form is still shown and the stored start and its alarm are
		// unchanged.
		assertTrue(DashBoard.fragment instanceof EditCalendarEvent);
		assertEquals(DB.format(new Date(at(14))), DashBoard.dbAdapter.getEvent(dentist).date_start);
		assertEquals(at(14), (long) alarms().get("e" + dentist));
	}

	@Test
	public void editDeletesAndSwitchesOffWithTheirAlarms() throws Exception {
		PhoneProvider.install();
		long board = PhoneProvider.addEvent("Board meeting", at(10), at(11));
		long dentist = PhoneProvider.addEvent("Dentist", at(14), at(15));
		selectAllAndReturn();
		row((ViewGroup) view(R.id.event_expandlist_view), "Dentist").findViewById(R.id.edit).performClick();
		AppRun.settle(400);

		// delete another event from the screen's list
		row((ViewGroup) view(R.id.time_list), "Board meeting").findViewById(R.id.delete).performClick();
		// Delete asks first; only the OK button removes the event and its alarms.
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals(DashBoard.context.getString(R.string.dialog_delete_event), ((TextView) prompt.findViewById(R.id.dialog_body)).getText().toString());
		prompt.findViewById(R.id.dialog_ok).performClick();
		DbAdapter db = DashBoard.dbAdapter;
		assertFalse(db.containEvent(board));
		Map<String, Long> alarms = alarms();
		assertFalse(alarms.containsKey("e" + board) || alarms.containsKey("ce" + board));

		// switch the edited one off and to Silent
		view(R.id.status_toggle).performClick();
		view(R.id.mute).performClick();
		view(R.id.save).performClick();
		AppRun.settle(400);
		Event stored = db.getEvent(dentist);
		assertEquals(0, stored.flag);
		assertEquals(DbAdapter.SILENT, stored.device_status);
		alarms = alarms();
		assertFalse(alarms.containsKey("e" + dentist) || alarms.containsKey("ce" + dentist));
	}
}
