/*
 * Covers the place form, its checks, the map pick and the place lists on the screen and on the
 * dashboard, steering the map with pickOnMap and the GPS with setPosition. Results are read from
 * DbAdapter, the scheduled alarms, the ringer and notifications. Saving an enabled place while the
 * location service is off raises a prompt, so a test's first save goes through
 * saveAgreeingToLocationService and later saves click save directly. After another activity
 * closes, backTo runs the dashboard's own controller through its stop and restart steps so its
 * resume code runs again. scheduled filters the alarm manager's alarms by intent action, which
 * separates a place's "l" and "cl" alarms from place watching.
 */
package com.torreza.mrsilent;

import static com.torreza.mrsilent.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.torreza.resource.DbAdapter;
import com.torreza.resource.Location;
import com.torreza.resource.LocationPoint;
import com.torreza.resource.Time;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

/**
 * Job 7, places: the form with the map's pick, its checks, the immediate silencing, editing and
 * deleting from the screen's list and the dashboard's, and the widget's switch of every place.
 * The helpers are shared with MapsTest and PlaceWatchingTest.
 */
@RunWith(RobolectricTestRunner.class)
public class PlacesTest {

	@Test
	public void placesPickedBySearchAndByLongPressAreSavedWithTheirAddresses() throws Exception {
		DashBoard dashBoard = AppRun.launch();
		AppRun.tapDrawer(dashBoard, R.id.location);
		type(dashBoard, R.id.place1, "office");
		type(dashBoard, R.id.radius1, "200");
		// The map's search sets the point, and the map's save then hands that point and its
		// address back to the form.
		pickOnMap(dashBoard, map -> {
			type(map, R.id.search, "New York");
			map.findViewById(R.id.search_button).performClick();
		});
		// The form's address field shows the address from the search reply.
		assertEquals("New York, NY, USA", text(dashBoard, R.id.address));
		// This is the first save in the test, so the location service prompt has to be answered.
		saveAgreeingToLocationService(dashBoard);
		assertEquals(dashBoard.getString(R.string.location_saved), ShadowToast.getTextOfLatestToast());

		dashBoard.findViewById(R.id.add_new_location).performClick();
		type(dashBoard, R.id.place1, "home");
		type(dashBoard, R.id.radius1, "300");
		// A long press picks the point directly, and the address is then looked up for that point.
		pickOnMap(dashBoard, map -> map.googleMap.performLongClick(new LatLng(51.5072178, -0.1275862)));
		// The agreement was already given, so this save needs only a click.
		dashBoard.findViewById(R.id.save).performClick();

		ArrayList<Location> places = DashBoard.dbAdapter.getLocation();
		assertEquals(2, places.size());
		// Names are stored capitalised ("office" becomes "Office"), and the point is stored as
		// text that must match within 1e-7.
		assertPlace(places.get(0), "Office", 40.7127753, -74.0059728, "New York, NY, USA");
		assertPlace(places.get(1), "Home", 51.5072178, -0.1275862, "London, UK");
		// untimed places start place watching
		assertEquals(1, scheduled(dashBoard, "com.torreza.locationalarm").size());
		dashBoard.onBackPressed();
		AppRun.settle(300);
		assertEquals("2", text(dashBoard, R.id.location_count));
	}

	@Test
	public void savingAPlaceAroundTheCurrentPositionSilencesAtOnce() throws Exception {
		DashBoard dashBoard = AppRun.launch();
		// The position is set after launch and before the form opens.
		setPosition(dashBoard, -33.8688197, 151.2092955);
		AppRun.tapDrawer(dashBoard, R.id.location);
		type(dashBoard, R.id.place1, "harbour");
		// Silent for this place, while the settings' mode stays Vibrate
		dashBoard.findViewById(R.id.mute).performClick();
		// the map opens on the current position; its save hands that point back
		pickOnMap(dashBoard, map -> { });
		assertEquals("Sydney NSW, Australia", text(dashBoard, R.id.address));
		saveAgreeingToLocationService(dashBoard);
		// The ringer goes silent even though the settings' mode is Vibrate, because the place's
		// own mute choice is the one applied.
		assertEquals(AudioManager.RINGER_MODE_SILENT, AppRun.ringer());
		// Notification 2 carries the place's capitalised name in its ticker text.
		assertTrue(AppRun.notifications().getNotification(2).tickerText.toString().contains("Harbour"));
	}

	@Test
	public void aPlaceShownOnTheMapByItsPointIsNotTakenForThePhonesPosition() throws Exception {
		// The phone is in Paris while the typed place lies in Sydney; the map opens on the place's
		// point.
		setPosition(RuntimeEnvironment.getApplication(), 48.8566, 2.3522);
		DashBoard dashBoard = AppRun.launch();
		AppRun.tapDrawer(dashBoard, R.id.location);
		typePlace(dashBoard, "opera", "-33.8568", "151.2153", "100");
		pickOnMap(dashBoard, map -> { });
		saveAgreeingToLocationService(dashBoard);
		// The point the map handed back was the place's, not the phone's, so the phone is outside
		// the place and the ringer stays normal.
		assertEquals(AudioManager.RINGER_MODE_NORMAL, AppRun.ringer());
	}

	@Test
	public void formChecksNameRadiusPointAndPastStart() throws Exception {
		DashBoard dashBoard = AppRun.launch();
		// with no place yet, the dashboard's place tile opens the form
		dashBoard.findViewById(R.id.location_container).performClick();
		AppRun.settle(300);
		assertTrue(DashBoard.fragment instanceof AddLocationFragment);
		// The name is checked first, so an empty form reports only the name.
		assertSaveToast(dashBoard, R.string.toast_location_name);
		type(dashBoard, R.id.place1, "gym");
		type(dashBoard, R.id.radius1, "");
		// An empty radius and a lone "." are both refused with the radius toast.
		assertSaveToast(dashBoard, R.string.toast_radius);
		type(dashBoard, R.id.radius1, ".");
		assertSaveToast(dashBoard, R.string.toast_radius);
		type(dashBoard, R.id.radius1, "50");
		// A name and a radius but no point gives the location toast.
		assertSaveToast(dashBoard, R.string.toast_location);
		// a sign typed before the digits
		type(dashBoard, R.id.lat, "-");
		type(dashBoard, R.id.lon, "139.6503106");
		// A latitude of just "-" is refused the same way as no point at all.
		assertSaveToast(dashBoard, R.string.toast_location);
		type(dashBoard, R.id.lat, "35.6761919");
		dashBoard.findViewById(R.id.silent_on_time).performClick();
		// the start time has passed while the form was open; the end is still ahead
		((TextView) dashBoard.findViewById(R.id.location_start_time)).setText("12:00 AM");
		assertSaveToast(dashBoard, R.string.toast_past_date_validation);
		// None of the refused saves stored a row.
		assertEquals(0, DashBoard.dbAdapter.getLocation().size());
	}

	@Test
	public void aTimedPlaceRepeatingOnACustomCountKeepsItsRepeatUntilDate() throws Exception {
		DashBoard dashBoard = AppRun.launch();
		AppRun.tapDrawer(dashBoard, R.id.location);
		typePlace(dashBoard, "library", "48.856614", "2.3522219", "100");
		dashBoard.findViewById(R.id.silent_on_time).performClick();
		// at(1, 0, 0) gives the tomorrow that the typeTimedPlace description names.
		AppRun.pickDate(dashBoard.findViewById(R.id.location_start_date), AppRun.at(1, 0, 0));
		AppRun.pickTime(dashBoard.findViewById(R.id.location_start_time), 9, 0);
		AppRun.pickDate(dashBoard.findViewById(R.id.location_end_date), AppRun.at(1, 0, 0));
		AppRun.pickTime(dashBoard.findViewById(R.id.location_end_time), 10, 0);
		((Spinner) dashBoard.findViewById(R.id.occurrance)).setSelection(6);
		AppRun.idle();
		assertEquals(dashBoard.getString(R.string.occur_custom), ((Spinner) dashBoard.findViewById(R.id.occurrance)).getSelectedItem());
		// Ticking repeat_until makes the repeat-until date field usable.
		dashBoard.findViewById(R.id.repeat_until).performClick();
		AppRun.pickDate(dashBoard.findViewById(R.id.location_repeat_until), AppRun.at(20, 0, 0));
		saveAgreeingToLocationService(dashBoard);
		// The repeat-until date is stored as the day alone, in the dd-MM-yyyy pattern.
		assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(AppRun.at(20, 0, 0).getTime()),
				DashBoard.dbAdapter.getLocation().get(0).repeat_until_date);
	}

	@Test
	public void placesAreEditedAndDeletedFromTheScreensList() throws Exception {
		DashBoard dashBoard = AppRun.launch();
		AppRun.tapDrawer(dashBoard, R.id.location);
		typePlace(dashBoard, "cafe", "48.856614", "2.3522219", "100");
		saveAgreeingToLocationService(dashBoard);
		dashBoard.findViewById(R.id.add_new_location).performClick();
		typePlace(dashBoard, "park", "51.5072178", "-0.1275862", "150");
		dashBoard.findViewById(R.id.save).performClick();
		AppRun.settle(300);

		ListView list = dashBoard.findViewById(R.id.location_list);
		// The screen's ListView has no header, so child 0 is the first place saved.
		list.getChildAt(0).findViewById(R.id.edit).performClick();
		// Edit fills the form with the stored, capitalised name.
		assertEquals("Cafe", text(dashBoard, R.id.place1));
		type(dashBoard, R.id.radius1, "250");
		dashBoard.findViewById(R.id.save).performClick();
		AppRun.settle(300);
		assertEquals(dashBoard.getString(R.string.location_updated), ShadowToast.getTextOfLatestToast());
		// The edit replaces the place instead of adding one, and the radius is stored as the text
		// "250.0".
		assertEquals("250.0", DashBoard.dbAdapter.getLocation().get(0).radius);

		// Child 1 is the second place, the one being deleted.
		list.getChildAt(1).findViewById(R.id.delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		assertEquals(1, DashBoard.dbAdapter.getLocation().size());
		assertEquals("Cafe", DashBoard.dbAdapter.getLocation().get(0).locationName);
	}

	@Test
	public void theDashboardsPlaceListEditsAndDeletesAndTheCountFollows() throws Exception {
		DashBoard dashBoard = AppRun.launch();
		AppRun.tapDrawer(dashBoard, R.id.location);
		typePlace(dashBoard, "school", "48.856614", "2.3522219", "100");
		saveAgreeingToLocationService(dashBoard);
		dashBoard.onBackPressed();
		AppRun.settle(300);
		assertEquals("1", text(dashBoard, R.id.location_count));

		dashBoard.findViewById(R.id.location_container).performClick();
		AppRun.settle(1000);
		ExpandableListView list = dashBoard.findViewById(R.id.location_expandlist_view);
		// Child 1 is the first place row under the group header.
		list.getChildAt(1).findViewById(R.id.edit).performClick();
		AppRun.settle(300);
		assertTrue(DashBoard.fragment instanceof AddLocationFragment);
		assertEquals("School", text(dashBoard, R.id.place1));
		// Leaving the edit form with back saves nothing.
		dashBoard.onBackPressed();
		AppRun.settle(300);

		dashBoard.findViewById(R.id.location_container).performClick();
		AppRun.settle(1000);
		// The list is looked up again after the tile is reopened, not taken from the earlier
		// reference.
		list = dashBoard.findViewById(R.id.location_expandlist_view);
		list.getChildAt(1).findViewById(R.id.delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		assertEquals(0, DashBoard.dbAdapter.getLocation().size());
		// With no place left, the count reads "0".
		assertEquals("0", text(dashBoard, R.id.location_count));
	}

	@Test
	public void deletingATimedPlaceAroundThePhoneFromTheDashboardCancelsItsAlarms() throws Exception {
		// The phone sits inside the place that is about to be saved.
		setPosition(RuntimeEnvironment.getApplication(), 48.856614, 2.3522219);
		DashBoard dashBoard = AppRun.launch();
		AppRun.tapDrawer(dashBoard, R.id.location);
		typeTimedPlace(dashBoard, "museum", 10);
		saveAgreeingToLocationService(dashBoard);
		String id = DashBoard.dbAdapter.getLocation().get(0).id;
		// A timed place gets an alarm whose action is "l" plus its id.
		assertEquals(1, scheduled(dashBoard, "l" + id).size());
		dashBoard.onBackPressed();
		AppRun.settle(300);

		deleteFirstFromDashboardList(dashBoard);
		assertEquals(0, DashBoard.dbAdapter.getLocation().size());
		// Deleting from the dashboard cancels both of the place's alarms, "l" and "cl" plus the
		// id.
		assertEquals(0, scheduled(dashBoard, "l" + id).size());
		assertEquals(0, scheduled(dashBoard, "cl" + id).size());
	}

	@Test
	public void timedPlacesDeletedDuringASilentTimeLoseTheirAlarms() throws Exception {
		DashBoard dashBoard = AppRun.launch();
		SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
		long now = System.currentTimeMillis();
		// a silent time is going on while the places are deleted
		DashBoard.dbAdapter.insertTime(new Time(0, "meeting", format.format(new Date(now - 3600000L)),
				format.format(new Date(now + 3600000L)), 1, dashBoard.getString(R.string.occur_onece), "none", -1, DbAdapter.SILENT, ""));
		AppRun.tapDrawer(dashBoard, R.id.location);
		typeTimedPlace(dashBoard, "museum", 10);
		saveAgreeingToLocationService(dashBoard);
		dashBoard.findViewById(R.id.add_new_location).performClick();
		typeTimedPlace(dashBoard, "library", 12);
		dashBoard.findViewById(R.id.save).performClick();
		AppRun.settle(300);
		ArrayList<Location> places = DashBoard.dbAdapter.getLocation();
		// The second place, saved with a plain click, has its own alarm.
		assertEquals(1, scheduled(dashBoard, "l" + places.get(1).id).size());

		ListView screen = dashBoard.findViewById(R.id.location_list);
		// The delete is done from the screen's own list; child 1 is the second place.
		screen.getChildAt(1).findViewById(R.id.delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		// The delete cancels that place's alarm even though the silent time is going on.
		assertEquals(0, scheduled(dashBoard, "l" + places.get(1).id).size());
		dashBoard.onBackPressed();
		AppRun.settle(300);

		deleteFirstFromDashboardList(dashBoard);
		assertEquals(0, DashBoard.dbAdapter.getLocation().size());
		// The dashboard delete clears the first place's alarm as well.
		assertEquals(0, scheduled(dashBoard, "l" + places.get(0).id).size());
	}

	/** Fills the form with a place in Paris, silent tomorrow for an hour from hour. */
	static void typeTimedPlace(DashBoard dashBoard, String name, int hour) throws Exception {
		// typeTimedPlace(dashBoard, name, 10) gives a place silent tomorrow from 10:00 to 11:00.
		typePlace(dashBoard, name, "48.856614", "2.3522219", "100");
		dashBoard.findViewById(R.id.silent_on_time).performClick();
		AppRun.pickDate(dashBoard.findViewById(R.id.location_start_date), AppRun.at(1, 0, 0));
		AppRun.pickTime(dashBoard.findViewById(R.id.location_start_time), hour, 0);
		AppRun.pickDate(dashBoard.findViewById(R.id.location_end_date), AppRun.at(1, 0, 0));
		AppRun.pickTime(dashBoard.findViewById(R.id.location_end_time), hour + 1, 0);
	}

	/** Opens the dashboard's place list and deletes its first place through the prompt. */
	static void deleteFirstFromDashboardList(DashBoard dashBoard) throws Exception {
		dashBoard.findViewById(R.id.location_container).performClick();
		AppRun.settle(1000);
		ExpandableListView list = dashBoard.findViewById(R.id.location_expandlist_view);
		// Child 0 is the group header, so child 1 is the first place.
		list.getChildAt(1).findViewById(R.id.delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
	}

	@Test
	public void theWidgetSwitchesEveryPlaceOffAndOnWithoutTheDashboard() throws Exception {
		// the app's process was started by the widget: no dashboard, no DashBoard.dbAdapter
		DashBoard.dbAdapter = null;
		Context context = RuntimeEnvironment.getApplication();
		// The start is an hour ahead and the end two hours ahead: the place is timed and has not
		// yet begun.
		String start = new SimpleDateFormat("dd-MM-yyyy hh:mm a").format(new Date(System.currentTimeMillis() + 3600000L));
		String end = new SimpleDateFormat("dd-MM-yyyy hh:mm a").format(new Date(System.currentTimeMillis() + 7200000L));
		DbAdapter db = new DbAdapter(context).open();
		long id = db.insertLocation(new LocationPoint(37.8199286, -122.4782551, "bridge", 100, "1", "", DbAdapter.SILENT,
				start, end, context.getString(R.string.occur_onece), "none", -1, "", true));
		// With show_dialog false, each widget tap is expected to act at once.
		context.getSharedPreferences("com.torreza.resource.widget_data", Context.MODE_PRIVATE).edit().putBoolean("show_dialog", false).commit();

		tapWidget(context);
		// The first tap switches the place off.
		assertEquals("0", db.getLocation().get(0).isEnable);
		tapWidget(context);
		assertEquals("1", db.getLocation().get(0).isEnable);
		// The place was never armed at insert, so the second tap schedules both of its alarms
		// itself.
		assertEquals(1, scheduled(context, "l" + id).size());
		assertEquals(1, scheduled(context, "cl" + id).size());
	}

	static void tapWidget(Context context) throws Exception {
		// An explicit broadcast to Widget carrying its time action, as the widget's button would
		// send.
		context.sendBroadcast(new Intent(context, Widget.class).setAction(Widget.ACTION_WIDGET_TIME));
		AppRun.settle(100);
	}

	/** Taps the form's track icon, lets pick work on the map, taps the map's save and comes back. */
	public static TrackFromMapViewActivity pickOnMap(DashBoard dashBoard, Consumer<TrackFromMapViewActivity> pick) throws Exception {
		ActivityController<TrackFromMapViewActivity> controller = openMap(dashBoard);
		pick.accept(controller.get());
		// Gives the map time to finish what pick started, such as a search reply, before its save
		// is clicked.
		AppRun.settle(800);
		controller.get().findViewById(R.id.save_location).performClick();
		// The map is destroyed before the dashboard comes back, as it would be after closing on a
		// device.
		controller.pause().stop().destroy();
		backTo(dashBoard);
		// The map activity is already destroyed when returned; callers only read its fields.
		return controller.get();
	}

	/** Taps the form's track icon and opens the map screen it asks for. */
	public static ActivityController<TrackFromMapViewActivity> openMap(DashBoard dashBoard) throws Exception {
		// The click starts the map; getNextStartedActivity then consumes that intent to build the
		// activity.
		dashBoard.findViewById(R.id.track_location).performClick();
		ActivityController<TrackFromMapViewActivity> controller = Robolectric.buildActivity(TrackFromMapViewActivity.class,
				shadowOf(dashBoard).getNextStartedActivity()).setup();
		AppRun.settle(500);
		return controller;
	}

	/** The dashboard comes back to the front after another screen closes. */
	public static void backTo(DashBoard dashBoard) throws Exception {
		((ActivityController<?>) ReflectionHelpers.getField(shadowOf(dashBoard), "controller"))
				.pause().stop().restart().start().resume();
		// The controller is read from the shadow's private field so that the dashboard's own
		// instance is cycled; settling then runs the work its resume queued.
		AppRun.settle(300);
	}

	/** Saves an enabled place with the location service off: the app asks, the user agrees and saves again. */
	public static void saveAgreeingToLocationService(DashBoard dashBoard) throws Exception {
		dashBoard.findViewById(R.id.save).performClick();
		// The prompt is an AlertDialog, and its positive button is the user's agreement.
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(dashBoard.getString(R.string.location_service_prompt), shadowOf(prompt).getMessage());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.settle(100);
		// After the agreement, the same save is clicked again, and this time it stores the place.
		dashBoard.findViewById(R.id.save).performClick();
	}

	public static void typePlace(DashBoard dashBoard, String name, String lat, String lon, String radius) {
		// The four fields get raw text, with nothing checked here; the form's checks run on save.
		type(dashBoard, R.id.place1, name);
		type(dashBoard, R.id.lat, lat);
		type(dashBoard, R.id.lon, lon);
		type(dashBoard, R.id.radius1, radius);
	}

	static void assertSaveToast(DashBoard dashBoard, int message) {
		// Resetting makes sure the toast read afterwards comes from this save click.
		ShadowToast.reset();
		dashBoard.findViewById(R.id.save).performClick();
		assertEquals(dashBoard.getString(message), ShadowToast.getTextOfLatestToast());
	}

	static void assertPlace(Location place, String name, double lat, double lng, String address) {
		assertEquals(name, place.locationName);
		// Latitude and longitude are stored as text, parsed here and compared within 1e-7.
		assertEquals(lat, Double.parseDouble(place.latitude), 1e-7);
		assertEquals(lng, Double.parseDouble(place.longitude), 1e-7);
		assertEquals(address, place.address);
	}

	/** The phone's position as its GPS reports it. */
	public static void setPosition(Context context, double lat, double lng) {
		android.location.Location location = new android.location.Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		// The fix carries the current time, so it is fresh.
		location.setTime(System.currentTimeMillis());
		// simulateLocation makes this the GPS provider's last known location and passes it to its
		// listeners.
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
	}

	/** The scheduled alarms whose intent has action. */
	public static List<ShadowAlarmManager.ScheduledAlarm> scheduled(Context context, String action) {
		List<ShadowAlarmManager.ScheduledAlarm> found = new ArrayList<ShadowAlarmManager.ScheduledAlarm>();
		// Only the action of each alarm's saved intent is compared; extras and data are ignored.
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
			if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction()))
				found.add(alarm);
		return found;
	}

	/**
	 * setText fires the field's text watchers, with no focus change or key events.
	 */
	public static void type(android.app.Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}
}
