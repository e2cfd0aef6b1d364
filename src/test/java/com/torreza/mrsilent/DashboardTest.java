/*
 * Covers the dashboard's tiles, their per-day counts, their expandable lists, the drawer's screens
 * and the switch that turns the whole app off and on. Fixtures go straight into a new DbAdapter
 * and are armed with AlarmHelper and LocationAlarmHelper, so their alarms are already set when the
 * dashboard launches. text flattens a view tree into one string and widgetImage reads the
 * home-screen widget's button image, which turns views into plain values for assertions.
 * ContactsTest reuses text.
 */
package com.torreza.mrsilent;

import static com.torreza.mrsilent.AppRun.alarms;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torreza.eventSilentHandler.AlarmHelper;
import com.torreza.locationTimeAlarm.LocationAlarmHelper;
import com.torreza.resource.BlackWhitekListContact;
import com.torreza.resource.DbAdapter;
import com.torreza.resource.Event;
import com.torreza.resource.LocationPoint;
import com.torreza.resource.Time;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
	/**
	 * The date and time text that the Time, Event and LocationPoint records are built from here,
	 * on a 12-hour clock with AM/PM.
	 */
	static final SimpleDateFormat DATE = new SimpleDateFormat("dd-MM-yyyy hh:mm a");

	/**
	 * Only the day and the hour are moved; minutes and seconds keep their current values. Run at
	 * 16:37, tomorrow(10) gives tomorrow at 10:37 AM, so a start and an end built with this method
	 * differ by whole hours.
	 */
	static String tomorrow(int hour) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.HOUR_OF_DAY, hour);
		return DATE.format(cal.getTime());
	}

	/** One time, event, blacklisted contact and timed place for tomorrow, armed as the app does. */
	static void storeOneOfEach(Context context) {
		DbAdapter db = new DbAdapter(context).open();
		String once = context.getString(R.string.occur_onece);
		// The event is given id 42; that id reappears in the alarm keys e42 and ce42 that the
		// switch test checks.
		db.insertTime(new Time(0, "Lecture", tomorrow(10), tomorrow(11), 1, once, "none", -1, DbAdapter.SILENT, ""));
		db.insertEvent(new Event(42, "Team meeting", "", tomorrow(14), tomorrow(15), "", 1, once, "none", -1, DbAdapter.VIBRATE, ""));
		BlackWhitekListContact contact = new BlackWhitekListContact();
		contact.name = "Bob Smith";
		contact.type = DbAdapter.BLACK_LIST;
		contact.contact_number.add("555-0102");
		db.insertContact(contact);
		db.insertLocation(new LocationPoint(12.97, 77.59, "Office", 200, "1", "MG Road", DbAdapter.SILENT, tomorrow(9), tomorrow(17), once, "none", -1, "", true));
		// Arming after the inserts schedules alarms for every row now stored, in the same way the
		// app does when it starts.
		db.enableTime(new AlarmHelper(context));
		db.enableEvent(new AlarmHelper(context));
		db.enableLocation(new LocationAlarmHelper(context));
	}

	/** A silent time from an hour ago to an hour on; the phone is silent. */
	static long storeRunningTime(Context context) {
		DbAdapter db = new DbAdapter(context).open();
		// Starting an hour before now and ending an hour after makes the time already running when
		// the app launches.
		long now = System.currentTimeMillis();
		long id = db.insertTime(new Time(0, "Exam", DATE.format(now - 3600000L), DATE.format(now + 3600000L), 1,
				context.getString(R.string.occur_onece), "none", -1, DbAdapter.SILENT, ""));
		db.enableTime(new AlarmHelper(context));
		((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		// The new row's id, which the caller needs to build this time's alarm key "ct" plus id.
		return id;
	}

	/** A user's tap: a touch down and up on the view. */
	static void tap(View view) {
		// A down and an up at the same point, 10 ms apart: a short press, which the view takes as
		// a click.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
		// A View posts its click from ACTION_UP and does not run it at once, so the looper has to
		// run before the result shows.
		AppRun.idle();
	}

	static String text(View view) {
		// Depth first, parent before children, and a TextView subclass such as a Button counts
		// too. A layout holding TextViews "A" and "B" gives "A|B|"; a group that is not a TextView
		// adds nothing of its own.
		String all = view instanceof TextView ? ((TextView) view).getText() + "|" : "";
		// The instanceof test is part of the loop condition, so a view that is not a group runs
		// the loop zero times.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			all += text(((ViewGroup) view).getChildAt(i));
		return all;
	}

	static int widgetImage(Context context, int widget) {
		// Robolectric's widget manager keeps the view it built for this widget id, so the test can
		// read the button that was last applied.
		View view = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(widget);
		// Returns the drawable resource the button's image was created from, which is how the
		// tests tell the on logo from the off logo.
		return shadowOf(((ImageView) view.findViewById(R.id.widget_button)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Tile i opens SCREENS[i]. The drawer's six entries open all six SCREENS in order, the first
	 * four repeating the tiles.
	 */
	static final int[] TILES = { R.id.time_container, R.id.event_container, R.id.contact_container, R.id.location_container };
	static final Class<?>[] SCREENS = { EventCreateFragment.class, SelectEventFragment.class, SelectBlackWhiteContactFragment.class, AddLocationFragment.class,
			SettingFragments.class, AboutUsFragment.class };

	@Test
	public void tilesShowTheirCountsForTheChosenDayAndOpenTheirLists() throws Exception {
		PhoneProvider.install();
		storeOneOfEach(RuntimeEnvironment.getApplication());
		DashBoard dashBoard = AppRun.launch();
		AppRun.settle(100);
		String[] titles = { "Lecture", "Team meeting", "Bob Smith", "Office" };
		// The titles, count views and list views are all lined up by index with TILES.
		for (int i = 0; i < 4; i++) {
			TextView count = new TextView[] { DashboardFragment.time_count, DashboardFragment.event_count, DashboardFragment.contact_count, DashboardFragment.location_count }[i];
			assertEquals("1", count.getText().toString());
			dashBoard.findViewById(TILES[i]).performClick();
			AppRun.settle(300);
			ExpandableListView list = new ExpandableListView[] { DashboardFragment.time_listview, DashboardFragment.event_listview,
					DashboardFragment.contact_listview, DashboardFragment.location_listview }[i];
			assertEquals(View.VISIBLE, list.getVisibility());
			// The index of the last group, whose first child row must show the stored entry's
			// title.
			int all = list.getExpandableListAdapter().getGroupCount() - 1;
			// getChildView with a null convertView builds a new row view, so its text can be read
			// without the list having laid it out.
			assertTrue(titles[i], text(list.getExpandableListAdapter().getChildView(all, 0, false, null, list)).contains(titles[i]));
			// back closes the list
			dashBoard.onBackPressed();
			AppRun.settle(300);
			assertFalse(DashboardFragment.is_list_open);
		}
		// the date header picks another day: the day's counts
		Calendar day = Calendar.getInstance();
		// Two days ahead nothing is stored, so the time and event counts are hidden with GONE
		// instead of reading 0.
		day.add(Calendar.DAY_OF_MONTH, 2);
		AppRun.pickDate(dashBoard.findViewById(R.id.todays_date), day);
		// The header shows the picked day in the "EEE, MMM dd yyyy" pattern.
		assertEquals(new SimpleDateFormat("EEE, MMM dd yyyy").format(day.getTime()), ((TextView) dashBoard.findViewById(R.id.todays_date)).getText().toString());
		assertEquals(View.GONE, DashboardFragment.time_count.getVisibility());
		assertEquals(View.GONE, DashboardFragment.event_count.getVisibility());
		// Stepping back one day lands on tomorrow, where the stored time and event fall, so each
		// count is 1 again.
		day.add(Calendar.DAY_OF_MONTH, -1);
		AppRun.pickDate(dashBoard.findViewById(R.id.todays_date), day);
		assertEquals("1", DashboardFragment.time_count.getText().toString());
		assertEquals("1", DashboardFragment.event_count.getText().toString());
		// a screen opened from the drawer while a list is open: back, then back closes the app
		dashBoard.findViewById(R.id.time_container).performClick();
		AppRun.settle(300);
		AppRun.tapDrawer(dashBoard, R.id.setting_text);
		dashBoard.onBackPressed();
		AppRun.settle(300);
		dashBoard.onBackPressed();
		assertTrue(dashBoard.isFinishing());
	}

	@Test
	public void emptyTilesAndTheDrawerOpenEveryScreenAndBackReturns() throws Exception {
		PhoneProvider.install();
		DashBoard dashBoard = AppRun.launch();
		AppRun.settle(300);
		int[] drawer = { R.id.time, R.id.event, R.id.contact, R.id.location, R.id.setting_text, R.id.about_us_text };
		// Passes 0 to 3 click the tiles and passes 4 to 9 use the drawer. For example, i = 5 taps
		// drawer[1] (event) and expects SCREENS[1].
		for (int i = 0; i < 10; i++) {
			if (i < 4)
				dashBoard.findViewById(TILES[i]).performClick();
			else
				AppRun.tapDrawer(dashBoard, drawer[i - 4]);
			AppRun.settle(300);
			// DashBoard.fragment is a static that holds the screen currently shown, so the check
			// needs no view lookup.
			assertEquals(SCREENS[i < 4 ? i : i - 4], DashBoard.fragment.getClass());
			dashBoard.onBackPressed();
			AppRun.settle(300);
			assertEquals(DashboardFragment.class, DashBoard.fragment.getClass());
		}
		AppRun.tapDrawer(dashBoard, R.id.time);
		// The drawer's dashboard entry leaves the time screen and shows the dashboard again.
		AppRun.tapDrawer(dashBoard, R.id.dashboard);
		assertEquals(DashboardFragment.class, DashBoard.fragment.getClass());
		AppRun.tapDrawer(dashBoard, R.id.remove_add_text);
		// The remove_add entry starts an outside activity for the app's store page and does not
		// close the dashboard.
		assertEquals("market://details?id=com.torreza.mrsilent", shadowOf(dashBoard).getNextStartedActivity().getDataString());
		assertFalse(dashBoard.isFinishing());
		dashBoard.onBackPressed();
		assertTrue(dashBoard.isFinishing());
	}

	@Test
	public void switchTurnsTheWholeAppOffAndOn() throws Exception {
		// PhoneProvider is not installed here; none of these fixtures reads contacts from the
		// phone.
		storeOneOfEach(RuntimeEnvironment.getApplication());
		long running = storeRunningTime(RuntimeEnvironment.getApplication());
		DashBoard dashBoard = AppRun.launch();
		Set<String> armed = alarms().keySet();
		// Keys of the alarms armed at launch. Stored ids appear in them: e42 and ce42 for the
		// event, ct plus the id for the running time. One alarm has a null key.
		assertEquals("[ce42, cl1, com.torreza.locationalarm, ct1, ct" + running + ", e42, l1, null, t1]", armed.toString());
		// Creates a widget so that its image can be checked after each switch.
		int widget = shadowOf(AppWidgetManager.getInstance(dashBoard)).createWidget(Widget.class, R.layout.widget_layout);
		AudioManager audio = (AudioManager) dashBoard.getSystemService(Context.AUDIO_SERVICE);
		DbAdapter db = DashBoard.dbAdapter;

		// The switch is touched the way a user would touch it, through dispatched touch events and
		// not through performClick.
		tap(dashBoard.findViewById(R.id.app_disable_switch));
		assertEquals(View.VISIBLE, dashBoard.findViewById(R.id.disable_layout).getVisibility());
		// The "application" preference records the app's state as the text "disable".
		assertEquals("disable", DashBoard.widget_preferences.getString("application", null));
		// Every keyed alarm is cancelled; only the null-keyed one is left.
		assertEquals("[null]", alarms().keySet().toString());
		// Disabling is stored in each row too: the event's flag becomes 0 and the place's isEnable
		// becomes "0".
		assertEquals(0, db.getEventList().get(0).flag);
		assertEquals("0", db.getLocation().get(0).isEnable);
		// the silent time going on no longer holds the ringer
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		assertEquals(R.drawable.silent_logo_off, widgetImage(dashBoard, widget));

		tap(dashBoard.findViewById(R.id.app_disable_switch));
		assertEquals(View.GONE, dashBoard.findViewById(R.id.disable_layout).getVisibility());
		assertEquals("enable", DashBoard.widget_preferences.getString("application", null));
		// Switching back on re-arms exactly the set of alarms that launch had armed.
		assertEquals(armed, alarms().keySet());
		// The rows' flags return to enabled: 1 for the event and "1" for the place.
		assertEquals(1, db.getEventList().get(0).flag);
		assertEquals("1", db.getLocation().get(0).isEnable);
		// the Silent Mode setting, Vibrate, holds the ringer again
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
		assertEquals(R.drawable.silent_logo, widgetImage(dashBoard, widget));
	}
}
