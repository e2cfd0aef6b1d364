package com.torreza.resource;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.inputmethod.InputMethodManager;

import com.torreza.locationAlarm.LocationHelper;
import com.torreza.mrsilent.R;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Helpers shared by the whole app: the font, the keyboard, the last known position, the GPS and
 * network checks with their prompts, the "is something silencing now" test and the address of a
 * point from the geocoding server.
 */
public class Util {

	/**
	 * Last position reported by the location code, in degrees.
	 */
	public static double currentLatitude, currentLongitude;

	/**
	 * Name of the screen the dashboard list was opened from.
	 */
	public static String root_parent;

	/**
	 * Made on first use and then shared by every view that asks.
	 */
	private static Typeface typeface;

	/**
	 * Items asked for by isAnyEventGoingOn: 1 time slots, 2 calendar events, anything else both.
	 */
	private static final int TIME_SLOTS = 1;
	private static final int CALENDAR_EVENTS = 2;

	Context context;

	public Util(Context context) {
		this.context = context;
	}

	/**
	 * The app's one font, made once.
	 */
	public static Typeface getTypeFace(Context context) {
		if (typeface == null) {
			typeface = Typeface.create("sans-serif", Typeface.NORMAL);
		}
		return typeface;
	}

	/**
	 * Hides the soft keyboard of the activity's window, whether or not a view has the focus.
	 */
	public static void hideKeyBorad(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The decor view's token works even when no view has the focus.
		imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
	}

	/**
	 * True when an enabled item of the asked kind is between its start and its end now. type 1
	 * asks for time slots, 2 for calendar events, 0 for both. Items without an end, or whose dates
	 * cannot be read, never count.
	 */
	public static boolean isAnyEventGoingOn(DbAdapter dbAdapter, int type) {
		ArrayList<Interval> intervals = new ArrayList<Interval>();
		// Every type but 2 takes time slots, so 0 or any unknown value means both kinds.
		if (type != CALENDAR_EVENTS) {
			ArrayList<Time> time_list = dbAdapter.getTimeList();
			for (int i = 0; i < time_list.size(); i++) {
				// Only items with flag 1 are enabled; the rest are skipped.
				if (time_list.get(i).flag == 1) {
					Interval interval = new Interval();
					interval.start_date = time_list.get(i).date_start;
					interval.end_date = time_list.get(i).date_end;
					intervals.add(interval);
				}
			}
		}
		if (type != TIME_SLOTS) {
			ArrayList<Event> event_list = dbAdapter.getEventList();
			for (int i = 0; i < event_list.size(); i++) {
				if (event_list.get(i).flag == 1) {
					Interval interval = new Interval();
					interval.start_date = event_list.get(i).date_start;
					interval.end_date = event_list.get(i).date_end;
					intervals.add(interval);
				}
			}
		}

		// Has to match the format the dates were stored in: day-month-year with a 12-hour clock
		// and an am/pm marker.
		SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
		Date now = new Date();
		for (int i = 0; i < intervals.size(); i++) {
			if (intervals.get(i).start_date == null || intervals.get(i).end_date == null) {
				continue;
			}
			// An unreadable date skips only that item, not the whole check.
			try {
				Date start = format.parse(intervals.get(i).start_date);
				Date end = format.parse(intervals.get(i).end_date);
				// The start counts and the end does not: an item from 10:00 to 11:00 is on at
				// 10:00 and off again at 11:00.
				if (!now.before(start) && now.before(end)) {
					return true;
				}
			} catch (ParseException e) {
			}
		}
		return false;
	}

	/**
	 * Distance in metres between two points given in degrees.
	 */
	public static double getDistanceMeters(double lat1, double lon1, double lat2, double lon2) {
		float[] results = new float[1];
		android.location.Location.distanceBetween(lat1, lon1, lat2, lon2, results);
		// distanceBetween writes the distance into results[0]; a one-slot array leaves out the
		// bearings.
		return results[0];
	}

	public static boolean isGPSEnabled(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * Takes the newest last known position of the phone into currentLatitude/currentLongitude and
	 * tells whether it is more than meters away from the one held before.
	 */
	public static boolean isLocationChanged(Context context, int meters) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		android.location.Location last = null;
		// Of the fixes from all enabled providers, the newest by time wins, whatever its accuracy.
		for (String provider : manager.getProviders(true)) {
			android.location.Location location = manager.getLastKnownLocation(provider);
			if (location != null && (last == null || location.getTime() > last.getTime())) {
				last = location;
			}
		}
		// With no fix at all, the held position stays and nothing counts as a move.
		if (last == null) {
			return false;
		}
		// Measured before the held position is overwritten. While the position is still at its 0,0
		// default, any real fix is far away and counts as a move.
		double distance = getDistanceMeters(currentLatitude, currentLongitude, last.getLatitude(), last.getLongitude());
		currentLatitude = last.getLatitude();
		currentLongitude = last.getLongitude();
		// Strictly more: a point exactly meters away is not a change.
		return distance > meters;
	}

	/**
	 * Asks to turn GPS on (enable true) or offers to turn it off (enable false); the positive
	 * button opens the phone's location settings.
	 */
	public static void promptGPSdisabled(final Context context, boolean enable) {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle(context.getResources().getString(R.string.alert));
		if (enable) {
			alert.setMessage(context.getResources().getString(R.string.gps_enable_prompt));
		} else {
			alert.setMessage(context.getResources().getString(R.string.gps_disable_prompt));
		}
		alert.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				context.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			}
		});
		alert.setNegativeButton(android.R.string.cancel, null);
		alert.show();
	}

	/**
	 * Offers to turn the app's location service setting on; yes stores it, starts the location
	 * alarm and asks for GPS when it is off, as the settings screen's switch does.
	 */
	public static void promptEnableLocationService(final Context context) {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle(context.getResources().getString(R.string.alert));
		alert.setMessage(context.getResources().getString(R.string.location_service_prompt));
		alert.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The GPS prompt opens on top of this one, and the setting is stored whatever the
				// user does there.
				if (!isGPSEnabled(context)) {
					promptGPSdisabled(context, true);
				}
				DbAdapter dbAdapter = new DbAdapter(context);
				dbAdapter.open();
				dbAdapter.updateSetting(new Settings(Global.IS_LOCATION_SERVICE_ENABLE, Global.ENABLE, Global.LOCATION_SETTING));
				dbAdapter.close();
				LocationHelper helper = new LocationHelper(context);
				helper.cancelAlarm();
				helper.addAlarm();
			}
		});
		alert.setNegativeButton(android.R.string.cancel, null);
		alert.show();
	}

	public static boolean isInternetConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network, info is null, which counts as offline.
		return info != null && info.isConnected();
	}

	public static void closeApplication(Activity activity) {
		activity.finish();
	}

	/**
	 * The address of a point from the geocoding server, or null when it gives none. Blocks: call
	 * it off the UI thread.
	 */
	public String fetchCityNameUsingGoogleMap(double lat, double lng) {
		XMLParser parser = new XMLParser();
		// Doubles are written in Java's own format with a dot, whatever the locale; very small
		// values come out as 1.0E-4.
		String xml = parser.getXMLFromUrl("http://maps.googleapis.com/maps/api/geocode/xml?latlng="
				+ lat + "," + lng + "&sensor=false");
		// "time out" is the marker XMLParser returns when the server did not answer in time.
		if (xml == null || xml.equals("time out")) {
			return null;
		}
		Document dom = parser.getDOMElement(xml);
		if (dom == null) {
			return null;
		}
		NodeList nl = dom.getElementsByTagName("formatted_address");
		// A reply with no results has no formatted_address; the first one in the reply is taken.
		if (nl.getLength() == 0) {
			return null;
		}
		return nl.item(0).getTextContent();
	}
}
