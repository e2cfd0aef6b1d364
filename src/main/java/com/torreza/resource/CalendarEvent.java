package com.torreza.resource;

import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;

import com.torreza.mrsilent.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Reads the events of the phone's calendar as app events, ready to be stored and silenced.
 */
public class CalendarEvent {

	/**
	 * Every event of the phone's calendar, earliest first, keyed by its calendar id. Each is a
	 * one-time, enabled event whose silent mode is the one chosen in the settings.
	 */
	public static ArrayList<Event> readCalendarEvent(Context context) {
		ArrayList<Event> event_list = new ArrayList<Event>();
		// hh is the 12-hour clock, so the "a" marker is what tells morning from afternoon; 14:30
		// reads 02:30 PM. Util.isAnyEventGoingOn parses with the same pattern.
		SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
		String occur_once = context.getResources().getString(R.string.occur_onece);

		DbAdapter dbAdapter = new DbAdapter(context);
		dbAdapter.open();
		// Vibrate unless the location setting's silent mode is mute.
		int device_status = DbAdapter.VIBRATE;
		if (dbAdapter.fetchSetting(Global.SILENT_MODE, Global.LOCATION_SETTING).equals(Global.MUTE))
			device_status = DbAdapter.SILENT;
		dbAdapter.close();

		Cursor cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
				new String[] { CalendarContract.Events._ID, CalendarContract.Events.TITLE,
						CalendarContract.Events.DTSTART, CalendarContract.Events.DTEND },
				null, null, CalendarContract.Events.DTSTART);
		// The query gives null when the provider cannot be reached, and then the list is empty.
		if (cursor == null)
			return event_list;
		if (cursor.moveToFirst()) {
			do {
				long id = cursor.getLong(0);
				String title = cursor.getString(1);
				if (title == null)
					title = "";
				String date_start = format.format(new Date(cursor.getLong(2)));
				String date_end = "";
				// Events with no end (null or 0, as recurring ones have) keep an empty end date.
				if (!cursor.isNull(3) && cursor.getLong(3) != 0)
					date_end = format.format(new Date(cursor.getLong(3)));
				// The calendar's own id becomes the event id; flag 1 makes the event count as
				// enabled.
				Event event = new Event(id, title, "", date_start, date_end, "", 1, occur_once,
						DbAdapter.NONE, DbAdapter.NOT_ASSIGN, device_status, "");
				event_list.add(event);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return event_list;
	}
}
