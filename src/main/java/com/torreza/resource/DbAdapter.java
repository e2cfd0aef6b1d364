/*
 * Keeps the app's one SQLite database, holding settings, location rules, events, time slots and a
 * two-table list of contacts and their numbers, and converts between the stored date strings and
 * the user's display format. A caller builds the adapter with a Context and calls open() before
 * any query, because every instance method goes through the writable handle that open() sets;
 * close() releases it. Rows are copied to and from plain objects through ContentValues and
 * cursors. The enable and disable methods rewrite each row's flag and then schedule or cancel
 * alarms through the helper passed in, using ids made of a letter prefix plus the row id. The
 * static helpers at the end parse and format dates, mostly between "dd-MM-yyyy hh:mm a" and the
 * pattern held in SplashActivity.date_pattern.
 */
package com.torreza.resource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.telephony.PhoneNumberUtils;
import android.util.Log;

import com.torreza.eventSilentHandler.AlarmHelper;
import com.torreza.eventSilentHandler.AlarmOptions;
import com.torreza.locationTimeAlarm.LocationAlarmHelper;
import com.torreza.locationTimeAlarm.LocationAlarmOption;
import com.torreza.mrsilent.DashBoard;
import com.torreza.mrsilent.R;
import com.torreza.mrsilent.SplashActivity;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Every instance method needs open() to have run first, since mdb stays null until then; the
 * static date helpers work without an instance.
 */
public class DbAdapter {
	/**
	 * The settings table has no key: a row is found by the pair setting_type and setting_for,
	 * which updateSetting and fetchSetting match on. Nothing in the schema stops two rows sharing
	 * a pair, and fetchSetting then reads whichever comes first.
	 */
	private static final String DATABASE_SETTING_TABLE = "CREATE TABLE IF NOT EXISTS settings(setting_type text,value text,setting_for text);";

	/**
	 * Latitude and longitude are text columns while radius is a double; readers convert with
	 * getDouble or Double.parseDouble. is_time_base splits rows into plain geofence rows (0) and
	 * rows with a start and end time (1), and most queries below filter on it.
	 */
	private static final String DATABASE_LOCATION_DETAIL_TABLE = "CREATE TABLE IF NOT EXISTS location_detail(location_detail_id INTEGER PRIMARY KEY AUTOINCREMENT,latitude text,longitude text,location text,place text,radius double,flag int(3),device_status int,is_time_base bool,location_date_start text,location_end_date text,occurance_type text,custom_occurance_type text,custom_repeat integer,repeat_until text);";

	/**
	 * event_id is a text column with no key, filled from the caller's Event.id; updates and
	 * deletes match it against the bare number, so every row sharing that value is touched.
	 */
	private static final String DATABASE_EVENT_TABLE = "CREATE TABLE IF NOT EXISTS event(event_id text,event_name text,description text,location text,date_start text,date_end text,flag int(3),occurance_type text,custom_occurance_type text,custom_repeat integer,device_status INTEGER,repeat_until TEXT);";

	/**
	 * dir_id is -1 for contacts that getLocalContact treats as local; type holds WHITE_LIST or
	 * BLACK_LIST and status 1 marks a contact whose numbers getContactNumberList returns.
	 */
	private static final String DATABASE_CONTACT_MASTER_TABLE = "CREATE TABLE IF NOT EXISTS contact_master(id INTEGER PRIMARY KEY AUTOINCREMENT,dir_id INTEGER,name TEXT,status INT(1),type int(1));";

	/**
	 * Each row is one phone number; id holds the owning contact_master.id, so one contact can have
	 * any number of rows here.
	 */
	private static final String DATABASE_CONTACT_SLAVE_TABLE = "CREATE TABLE IF NOT EXISTS contact_slave(id INTEGER,number TEXT);";

	/**
	 * The custom type column is spelled "custom_occuramce_type", and TIME_CUSTOM_OCCURANCE_TYPE
	 * below uses the same spelling; both must change together or every time query that names the
	 * column fails.
	 */
	private static final String DATABASE_TIME_TABLE = "CREATE TABLE IF NOT EXISTS time(id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,date_start TEXT,date_end TEXT,flag INT(3),occurance_type TEXT,custom_occuramce_type TEXT,custom_repeat INTEGER,device_status INTEGER,repeat_until TEXT);";

	public static final String DATABASE_NAME = "SilentOnGeoLocation.sqlite";
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file: a fresh install runs
	 * onCreate, while an older file runs onUpgrade, so raising this number makes existing installs
	 * replay the upgrade steps.
	 */
	private static final int DATABASE_VERSION = 5;

	public static final String SETTING_TABLE = "settings";
	public static final String SETTING_TYPE = "setting_type";
	public static final String SETTING_VALUE = "value";
	public static final String SETTING_FOR = "setting_for";

	public static final String LOCATION_DETAIL_TABLE = "location_detail";
	public static final String LOCATION_ID = "location_detail_id";
	public static final String LOCATION_RADIUS = "radius";
	public static final String LOCATION_LATITUDE = "latitude";
	public static final String LOCATION_LONGITUDE = "longitude";
	public static final String LOCATION_LOCATION = "location";
	public static final String LOCATION_PLACE = "place";
	public static final String LOCATION_FLAG = "flag";
	public static final String LOCATION_DEVICE_STATUS = "device_status";
	public static final String LOCATION_IS_TIME_BASE = "is_time_base";
	public static final String LOCATION_DATE_START = "location_date_start";
	public static final String LOCATION_DATE_END = "location_end_date";
	public static final String LOCATION_OCCURANCE_TYPE = "occurance_type";
	public static final String LOCATION_CUSTOM_OCCURANCE_TYPE = "custom_occurance_type";
	public static final String LOCATION_CUSTOM_REPEAT = "custom_repeat";
	public static final String LOCATION_REPEAT_UNTIL = "repeat_until";

	public static final String EVENT_TABLE = "event";
	public static final String EVENT_ID = "event_id";
	public static final String EVENT_NAME = "event_name";
	public static final String EVENT_DESCRIPTION = "description";
	public static final String EVENT_LOCATION = "location";
	public static final String EVENT_DATE_START = "date_start";
	public static final String EVENT_DATE_END = "date_end";
	public static final String EVENT_FLAG = "flag";
	public static final String EVENT_DEVICE_STATUS = "device_status";
	public static final String EVENT_OCCURANCE_TYPE = "occurance_type";
	public static final String EVENT_CUSTOM_OCCURANCE_TYPE = "custom_occurance_type";
	public static final String EVENT_CUSTOM_REPEAT = "custom_repeat";
	public static final String EVENT_REPEAT_UNTIL = "repeat_until";

	public static final String TIME_TABLE = "time";
	public static final String TIME_ID = "id";
	public static final String TIME_NAME = "name";
	public static final String TIME_DATE_START = "date_start";
	public static final String TIME_DATE_END = "date_end";
	public static final String TIME_FLAG = "flag";
	public static final String TIME_DEVICE_STATUS = "device_status";
	public static final String TIME_OCCURANCE_TYPE = "occurance_type";
	public static final String TIME_CUSTOM_OCCURANCE_TYPE = "custom_occuramce_type";
	public static final String TIME_CUSTOM_REPEAT = "custom_repeat";
	public static final String TIME_REPEAT_UNTIL = "repeat_until";

	public static final String CONTACT_MASTER_TABLE = "contact_master";
	public static final String CONTACT_MASTER_ID = "id";
	public static final String CONTACT_MASTER_NAME = "name";
	public static final String CONTACT_DIR_ID = "dir_id";
	public static final String CONTACT_MASTER_STATUS = "status";
	public static final String CONTACT_MASTER_TYPE = "type";

	public static final String CONTACT_SLAVE_TABLE = "contact_slave";
	public static final String CONTACT_SLAVE_ID = "id";
	public static final String CONTACT_SLAVE_NUMBER = "number";

	/**
	 * Equal to the -1 that SQLiteDatabase.insert returns when a row could not be written.
	 */
	public static final int NOT_INSERT = -1;

	/**
	 * Stored in contact_master.type; getCountForContact counts only rows holding one of these two
	 * values.
	 */
	public static final int WHITE_LIST = 1;
	public static final int BLACK_LIST = 0;

	/**
	 * Equal to the status value 1 that getContactFlagStatus treats as an active contact.
	 */
	public static final int SELECT = 1;
	public static final int NOT_SELECT = 0;

	public static final int REPEAT_ONCE = 1;
	public static final int REPEAT_DAILY = 2;
	public static final int REPEAT_WEEKLY = 3;
	public static final int REPEAT_MONTHLY = 4;
	public static final int REPEAT_CUSTOM = 5;

	public static final int CUSTOM_REPEAT_DAY = 1;
	public static final int CUSTOM_REPEAT_WEEK = 2;
	public static final int CUSTOM_REPEAT_MONTH = 3;

	public static final int NOT_ASSIGN = -1;
	public static final String NONE = "none";

	/**
	 * Written into the device_status columns; onUpgrade picks between them from the stored silent
	 * mode, MUTE giving SILENT and anything else VIBRATE.
	 */
	public static int VIBRATE = 1;
	public static int SILENT = 0;

	/**
	 * Static and overwritten by every constructor call, so it holds the context of the most
	 * recently built adapter, shared across all instances.
	 */
	private static Context ctx;

	/**
	 * Kept per instance and handed to DatabaseHelper when open() runs.
	 */
	private final Context context;

	/**
	 * A zero-length array is a minimal object that synchronized blocks can lock on; being static
	 * and public, one monitor is shared by every user of the class.
	 */
	public static final Object[] dbLock = new Object[0];

	/**
	 * Created anew on each open(); close() goes through it to shut the database.
	 */
	private DatabaseHelper mdbHelper;

	/**
	 * The writable handle every query and update in this class uses; it is only valid between
	 * open() and close().
	 */
	private SQLiteDatabase mdb;

	/**
	 * Binds the database file name and version to SQLiteOpenHelper, which decides whether onCreate
	 * or onUpgrade runs the first time a database is requested.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			// A null cursor factory gives the platform's default cursors.
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * Runs only when the file does not exist yet and creates all six tables with their current
		 * columns, so the column additions in onUpgrade are not needed here; IF NOT EXISTS makes
		 * each statement harmless if a table is already there.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			// No default setting rows are inserted here; only onUpgrade adds the location service
			// and notification defaults.
			db.execSQL(DATABASE_SETTING_TABLE);
			db.execSQL(DATABASE_LOCATION_DETAIL_TABLE);
			db.execSQL(DATABASE_EVENT_TABLE);
			db.execSQL(DATABASE_CONTACT_MASTER_TABLE);
			db.execSQL(DATABASE_CONTACT_SLAVE_TABLE);
			db.execSQL(DATABASE_TIME_TABLE);
		}

		/**
		 * Ignores oldVersion and newVersion and replays every step each time: default settings are
		 * added only when missing, and each ALTER is wrapped so that a column that already exists
		 * makes that statement fail and be skipped. The same sequence therefore brings any older
		 * file up to the current layout.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			/**
			 * Insert default location service and notification settings if
			 * they are missing
			 * */
			ContentValues initial_values;
			// Looks for the location service switch row; when none exists it is added with
			// Global.DISABLE as its value.
			Cursor c = db.query("settings", new String[] { "value" },
					"setting_type='" + Global.IS_LOCATION_SERVICE_ENABLE
							+ "' and setting_for='" + Global.LOCATION_SETTING
							+ "'", null, null, null, null);
			if (!c.moveToFirst()) {
				initial_values = new ContentValues();
				initial_values.put("setting_type",
						Global.IS_LOCATION_SERVICE_ENABLE);
				initial_values.put("value", Global.DISABLE);
				initial_values.put("setting_for", Global.LOCATION_SETTING);
				db.insert("settings", null, initial_values);
			}
			c.close();
			// Same check for the notification switch, which defaults to Global.ENABLE when it is
			// missing.
			c = db.query("settings", new String[] { "value" },
					"setting_type='" + Global.IS_NOTIFICATION_ENABLE
							+ "' and setting_for='" + Global.LOCATION_SETTING
							+ "'", null, null, null, null);
			if (!c.moveToFirst()) {
				initial_values = new ContentValues();
				initial_values.put("setting_type",
						Global.IS_NOTIFICATION_ENABLE);
				initial_values.put("value", Global.ENABLE);
				initial_values.put("setting_for", Global.LOCATION_SETTING);
				db.insert("settings", null, initial_values);
			}

			// The default device_status for the new columns comes from the stored silent mode:
			// MUTE gives SILENT (0), anything else gives VIBRATE (1). With no silent-mode row,
			// silent_mode stays "" and the columns default to 1.
			String silent_mode = "";
			int default_mode;
			Cursor setting_cursor = db.query(SETTING_TABLE,
					new String[] { SETTING_VALUE }, SETTING_TYPE + "='"
							+ Global.SILENT_MODE + "' and " + SETTING_FOR + "='"
							+ Global.LOCATION_SETTING + "'", null, null, null,
					null);
			if (setting_cursor.moveToFirst()) {
				silent_mode = setting_cursor.getString(setting_cursor
						.getColumnIndex(SETTING_VALUE));
			}
			setting_cursor.close();
			if (silent_mode.equals(Global.MUTE)) {
				default_mode = DbAdapter.SILENT;
			} else {
				default_mode = DbAdapter.VIBRATE;
			}
			// A column added with a DEFAULT takes that value for all existing rows, so old time
			// slots inherit the device status derived above.
			String statement = "Alter table time add column device_status default "
					+ default_mode;
			// SQLite rejects adding a column that already exists; the empty catch lets a file that
			// already has it move on to the next step.
			try {
				db.execSQL(statement);
			} catch (Exception e) {

			}

			statement = "Alter table event add column device_status default "
					+ default_mode;
			try {
				db.execSQL(statement);
			} catch (Exception e) {

			}

			statement = "Alter table location_detail add column device_status default "
					+ default_mode;
			try {
				db.execSQL(statement);
			} catch (Exception e) {

			}

			// Existing location rows become non-time-based, so they remain plain geofence entries
			// after the upgrade.
			statement = "Alter table location_detail add column is_time_base bool default false";
			try {
				db.execSQL(statement);
			} catch (Exception e) {

			}

			// Empty-string defaults for the date columns keep old rows from holding null where
			// readers expect text.
			statement = "Alter table location_detail add column location_date_start text default ''";
			try {
				db.execSQL(statement);
			} catch (Exception e) {

			}

			statement = "Alter table location_detail add column location_end_date text default ''";
			try {
				db.execSQL(statement);
			} catch (Exception e) {

			}

			// Existing location rows get the text 'ONCE' as their occurrence type.
			statement = "Alter table location_detail add column occurance_type  text default 'ONCE'";
			try {
				db.execSQL(statement);
			} catch (Exception e) {

			}

			statement = "Alter table location_detail add column custom_occurance_type  text default ''";
			try {
				db.execSQL(statement);
			} catch (Exception e) {

			}

			// Existing rows start with a repeat count of 0.
			statement = "Alter table location_detail add column custom_repeat integer default 0";
			try {
				db.execSQL(statement);
			} catch (Exception e) {

			}

			// The list readers call trim() on repeat_until, so an empty default keeps old rows
			// readable and makes their is_repeat_until false.
			statement = "Alter table location_detail add column repeat_until text default ''";
			try {
				db.execSQL(statement);
			} catch (Exception e) {

			}

			// Same empty default for time rows, read the same way by the getTimeList methods.
			statement = "Alter table time add column repeat_until text default ''";
			try {
				db.execSQL(statement);
			} catch (Exception e) {

			}

			// Same empty default for event rows, read by the getEventList methods and getEvent.
			statement = "Alter table event add column repeat_until text default ''";
			try {
				db.execSQL(statement);
			} catch (Exception e) {
			}

		}
	}

	/**
	 * Only stores the context; no database work happens until open().
	 */
	public DbAdapter(Context context) {
		this.context = context;
		ctx = context;
	}

	/**
	 * getWritableDatabase creates the file or runs onCreate or onUpgrade as needed, and may throw
	 * SQLException if the file cannot be opened; returning this allows new DbAdapter(ctx).open()
	 * in one expression.
	 */
	public DbAdapter open() throws SQLException {
		mdbHelper = new DatabaseHelper(context);
		mdb = mdbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Closing the helper closes the handle from open(); a later call on this adapter needs open()
	 * again.
	 */
	public void close() {
		mdbHelper.close();
	}

	/**
	 * Loads every time slot, writes each back with flag 0 and cancels its alarm, whose id is "t"
	 * plus the row id (row 7 gives "t7"). Any exception ends the loop and returns false, leaving
	 * the rows already handled disabled.
	 */
	public boolean disableTime(AlarmHelper alarmHelper) {
		boolean result = true;
		try {
			ArrayList<Time> time_list = getTimeList();
			for (int i = 0; i < time_list.size(); i++) {
				Time time = time_list.get(i);
				time.flag = 0;
				updateTime(time);
				alarmHelper.cancelAlarm("t" + time_list.get(i).id);
			}

		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	/**
	 * Writes every time slot back with flag 1 and schedules two alarms per slot from one options
	 * object: "t" plus id with false as the second argument, then "ct" plus id with true. These
	 * ids match what getTimeAlarm builds for is_cancel false and true. Any exception stops the
	 * loop and returns false.
	 */
	public boolean enableTime(AlarmHelper alarmHelper) {
		boolean result = true;
		try {
			ArrayList<Time> time_list = getTimeList();
			for (int i = 0; i < time_list.size(); i++) {
				Time time = time_list.get(i);
				time.flag = 1;
				updateTime(time);
				AlarmOptions options = new AlarmOptions("t" + time.id,
						time.name, time.date_start, time.date_end, true,
						time.occurence_type, time.custom_occurance_type,
						time.custom_repeat, true, time.device_status,
						time.repeat_until_date);
				alarmHelper.addAlarm(options, false);
				// The options object is reused for the second alarm; only its id changes, so every
				// other field is the same for both calls.
				options.event_id = "ct" + time.id;
				alarmHelper.addAlarm(options, true);
			}
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	/**
	 * Writes every event back with flag 0 and cancels the alarm "e" plus its id; an exception ends
	 * the loop and returns false.
	 */
	public boolean disableEvent(AlarmHelper alarmHelper) {
		boolean result = true;
		try {
			ArrayList<Event> event_list = getEventList();
			for (int i = 0; i < event_list.size(); i++) {
				Event event = event_list.get(i);
				event.flag = 0;
				updateEvent(event);
				alarmHelper.cancelAlarm("e" + event_list.get(i).id);
			}
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	/**
	 * Writes every event back with flag 1 and schedules the "e" alarm for it, plus the "ce" alarm
	 * when the event has an end date. Failures end the loop and return false.
	 */
	public boolean enableEvent(AlarmHelper alarmHelper) {
		boolean result = true;
		int mode;
		String silent_mode = fetchSetting(Global.SILENT_MODE,
				Global.LOCATION_SETTING);
		if (silent_mode.equals(Global.MUTE)) {
			mode = SILENT;
		} else {
			mode = VIBRATE;
		}
		try {
			ArrayList<Event> event_list = getEventList();
			for (int i = 0; i < event_list.size(); i++) {
				Event event = event_list.get(i);
				event.flag = 1;
				updateEvent(event);
				AlarmOptions options = new AlarmOptions("e" + event.id,
						event.title, event.date_start, event.date_end, true,
						event.occurence_type, event.custom_occurance_type,
						event.custom_repeat, false, event.device_status,
						event.repeat_until_date);
				alarmHelper.addAlarm(options, false);
				options.event_id = "ce" + event_list.get(i).id;
				// An event with a null or empty end date gets only its start alarm, so no "ce"
				// alarm exists for it.
				if (event.date_end != null && !event.date_end.equals("")) {
					alarmHelper.addAlarm(options, true);
				}
			}
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	/**
	 * Loads every location through getLocation, whose fields are strings, parses them back into a
	 * LocationPoint, writes it with flag "1", and for time-based rows schedules a start alarm "l"
	 * plus id and an end alarm "cl" plus id. Plain geofence rows get no alarm here; getCoordinate
	 * picks them up once their flag is 1. A value that fails to parse, such as a non-numeric
	 * latitude, throws, ends the loop and returns false.
	 */
	public boolean enableLocation(LocationAlarmHelper alarmHelper) {
		boolean result = true;
		try {
			ArrayList<Location> location_list = getLocation();
			for (int i = 0; i < location_list.size(); i++) {
				LocationPoint p = new LocationPoint();
				// getLocation turned the stored numbers into strings, so they are parsed back
				// here; a failing parse stops the whole loop.
				p.latitude = Double.parseDouble(location_list.get(i).latitude);
				p.longitude = Double
						.parseDouble(location_list.get(i).longitude);
				p.address = location_list.get(i).address;
				p.radius = Double.parseDouble(location_list.get(i).radius);
				p.id = Integer.parseInt(location_list.get(i).id);
				p.title = location_list.get(i).locationName;
				p.flag = "1";
				p.device_status = location_list.get(i).device_status;
				if (location_list.get(i).is_time_base) {
					p.is_time_base = true;
				} else {
					p.is_time_base = false;
				}
				p.start_date = location_list.get(i).start_date;
				p.end_date = location_list.get(i).end_date;
				p.occurence_type = location_list.get(i).occurence_type;
				p.custom_occurance_type = location_list.get(i).custom_occurance_type;
				p.custom_repeat = location_list.get(i).custom_repeat;
				if (location_list.get(i).repeat_until_date.trim().equals("")) {
					p.is_repeat_until = true;
				} else {
					p.is_repeat_until = false;
				}
				p.repeat_until_date = location_list.get(i).repeat_until_date;
				// Overwrites every column of the row, so every field of p must be filled before
				// this call.
				updateLocation(p);

				if (p.is_time_base) {
					// The constructor takes the three date strings, and the same values are also
					// set on the fields below.
					LocationAlarmOption alarmOption = new LocationAlarmOption(
							p.start_date, p.end_date, p.repeat_until_date);
					alarmOption.location_id = "l" + p.id;
					alarmOption.location_place = p.title;
					alarmOption.location_address = p.address;
					alarmOption.latitude = "" + p.latitude;
					alarmOption.longitude = "" + p.longitude;
					alarmOption.radius = "" + p.radius;
					alarmOption.isEnable = "true";
					alarmOption.start_date = p.start_date;
					alarmOption.end_date = p.end_date;
					alarmOption.repeat_until_date = p.repeat_until_date;
					alarmOption.occurance_type = p.occurence_type;
					alarmOption.custom_occurance_type = p.custom_occurance_type;
					alarmOption.custom_repeat = p.custom_repeat;
					alarmOption.is_time_sloat = true;
					alarmOption.device_status = p.device_status;

					alarmHelper.addAlarm(alarmOption, false);
					// Prefixing "c" turns "l12" into "cl12", the same id getLocationAlarm builds
					// when is_cancel is true.
					alarmOption.location_id = "c" + alarmOption.location_id;
					alarmHelper.addAlarm(alarmOption, true);
				}

			}
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	/**
	 * Same conversion as enableLocation but with flag "0", then cancels the alarm "l" plus the row
	 * id for each location, whether or not it is time-based.
	 */
	public boolean disableLocation(LocationAlarmHelper alarmHelper) {
		boolean result = true;
		try {
			ArrayList<Location> location_list = getLocation();
			for (int i = 0; i < location_list.size(); i++) {
				LocationPoint p = new LocationPoint();
				p.latitude = Double.parseDouble(location_list.get(i).latitude);
				p.longitude = Double
						.parseDouble(location_list.get(i).longitude);
				p.address = location_list.get(i).address;
				p.radius = Double.parseDouble(location_list.get(i).radius);
				p.id = Integer.parseInt(location_list.get(i).id);
				p.title = location_list.get(i).locationName;
				p.flag = "0";
				p.device_status = location_list.get(i).device_status;
				if (location_list.get(i).is_time_base) {
					p.is_time_base = true;
				} else {
					p.is_time_base = false;
				}
				p.start_date = location_list.get(i).start_date;
				p.end_date = location_list.get(i).end_date;
				p.occurence_type = location_list.get(i).occurence_type;
				p.custom_occurance_type = location_list.get(i).custom_occurance_type;
				p.custom_repeat = location_list.get(i).custom_repeat;
				if (location_list.get(i).repeat_until_date.trim().equals("")) {
					p.is_repeat_until = true;
				} else {
					p.is_repeat_until = false;
				}
				p.repeat_until_date = location_list.get(i).repeat_until_date;
				updateLocation(p);
				updateLocation(p);

				alarmHelper.cancelAlarm("l" + p.id);
			}
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	/**
	 * Deletes all contacts, time slots, events and locations inside one transaction, cancelling
	 * the alarm for each time slot and event on the way. setTransactionSuccessful is reached only
	 * when no step throws; endTransaction in finally then commits, or rolls every delete back and
	 * the method returns false.
	 */
	public boolean disableApplication(AlarmHelper alarmHelper) {
		boolean result = true;
		try {

			int c = 0, d = 0;
			mdb.beginTransaction();

			// delete with a null where clause removes all rows and returns how many went, which is
			// logged.
			c = mdb.delete(CONTACT_MASTER_TABLE, null, null);
			d = mdb.delete(CONTACT_SLAVE_TABLE, null, null);
			Log.d("Master deleted", "" + c);
			Log.d("Slave  deleted", "" + d);

			// The time slots are read before their rows are deleted, because their ids are needed
			// to cancel their alarms.
			ArrayList<Time> time_list = getTimeList();
			for (int i = 0; i < time_list.size(); i++) {
				alarmHelper.cancelAlarm("t" + time_list.get(i).id);
			}
			mdb.rawQuery("delete from time", null).close();

			c = mdb.delete(TIME_TABLE, null, null);

			Log.d("time  deleted", "" + c);

			// Event ids are likewise read before the event rows are deleted.
			ArrayList<Event> event_list = getEventList();
			for (int i = 0; i < event_list.size(); i++) {
				alarmHelper.cancelAlarm("e" + event_list.get(i).id);
			}
			c = mdb.delete(EVENT_TABLE, null, null);

			Log.d("Event  deleted", "" + c);
			c = mdb.delete(LOCATION_DETAIL_TABLE, null, null);

			Log.d("Location  deleted", "" + c);
			mdb.setTransactionSuccessful();

		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		} finally {
			mdb.endTransaction();
		}
		return result;
	}

	/**
	 * Returns the row count of the named table, or 0 if the count query yields no row; the name is
	 * inserted into the SQL as given.
	 */
	public int getCount(String table_name) {
		int count = 0;
		Cursor c = mdb.rawQuery("select count(*) from " + table_name, null);
		if (c.moveToFirst()) {
			count = c.getInt(0);
			c.close();
		} else {
			c.close();
		}
		return count;
	}

	/**
	 * Collects the start and end strings of enabled time slots, events and locations whose start
	 * begins with the given date, leaving out the time slot whose id is parent_id so that slot is
	 * compared only with the others. LIKE with a trailing % is a prefix match, so a date in
	 * "dd-MM-yyyy" form matches starts stored as "dd-MM-yyyy hh:mm a"; an empty date matches every
	 * enabled row.
	 */
	public ArrayList<Interval> getInterval(String date, long parent_id) {
		ArrayList<Interval> intervali_list = new ArrayList<Interval>();
		Cursor c = mdb.query(TIME_TABLE, new String[] { TIME_DATE_START,
				TIME_DATE_END }, TIME_FLAG + "=1 and " + TIME_DATE_START
				+ " like '" + date + "%' and " + TIME_ID + " !=" + parent_id,
				null, null, null, null);
		if (c.moveToFirst()) {
			do {
				Interval interval = new Interval();
				interval.start_date = c.getString(c
						.getColumnIndex(TIME_DATE_START));
				interval.end_date = c.getString(c.getColumnIndex(TIME_DATE_END));
				intervali_list.add(interval);
			} while (c.moveToNext());
		}
		c.close();
		// Events are not filtered by parent_id here, since the id being left out belongs to the
		// time table.
		c = mdb.query(EVENT_TABLE, new String[] { EVENT_DATE_START,
				EVENT_DATE_END }, EVENT_FLAG + "=1 and " + EVENT_DATE_START
				+ " like '" + date + "%'", null, null, null, null);
		if (c.moveToFirst()) {
			do {
				Interval interval = new Interval();
				interval.start_date = c.getString(c
						.getColumnIndex(EVENT_DATE_START));
				interval.end_date = c
						.getString(c.getColumnIndex(EVENT_DATE_END));
				intervali_list.add(interval);
			} while (c.moveToNext());
		}
		c.close();
		// Location rows with an empty start date only match when the date argument is empty.
		c = mdb.query(LOCATION_DETAIL_TABLE, new String[] {
				LOCATION_DATE_START, LOCATION_DATE_END }, LOCATION_FLAG
				+ "=1 and " + LOCATION_DATE_START + " like '" + date + "%'",
				null, null, null, null);
		if (c.moveToFirst()) {
			do {
				Interval interval = new Interval();
				interval.start_date = c.getString(c
						.getColumnIndex(LOCATION_DATE_START));
				interval.end_date = c.getString(c
						.getColumnIndex(LOCATION_DATE_END));
				intervali_list.add(interval);
			} while (c.moveToNext());
		}
		c.close();
		return intervali_list;
	}

	/**
	 * Same three-table collection as getInterval, but the row left out is the event whose event_id
	 * equals parent_id.
	 */
	public ArrayList<Interval> getIntervalForEvent(String date, long parent_id) {
		ArrayList<Interval> intervali_list = new ArrayList<Interval>();
		Cursor c = mdb.query(TIME_TABLE, new String[] { TIME_DATE_START,
				TIME_DATE_END }, TIME_FLAG + "=1 and " + TIME_DATE_START
				+ " like '" + date + "%'", null, null, null, null);
		if (c.moveToFirst()) {
			do {
				Interval interval = new Interval();
				interval.start_date = c.getString(c
						.getColumnIndex(TIME_DATE_START));
				interval.end_date = c.getString(c.getColumnIndex(TIME_DATE_END));
				intervali_list.add(interval);
			} while (c.moveToNext());
		}
		c.close();
		c = mdb.query(EVENT_TABLE, new String[] { EVENT_DATE_START,
				EVENT_DATE_END }, EVENT_FLAG + "=1 and " + EVENT_DATE_START
				+ " like '" + date + "%' and " + EVENT_ID + " !=" + parent_id,
				null, null, null, null);
		if (c.moveToFirst()) {
			do {
				Interval interval = new Interval();
				interval.start_date = c.getString(c
						.getColumnIndex(EVENT_DATE_START));
				interval.end_date = c
						.getString(c.getColumnIndex(EVENT_DATE_END));
				intervali_list.add(interval);
			} while (c.moveToNext());
		}
		c.close();
		c = mdb.query(LOCATION_DETAIL_TABLE, new String[] {
				LOCATION_DATE_START, LOCATION_DATE_END }, LOCATION_FLAG
				+ "=1 and " + LOCATION_DATE_START + " like '" + date + "%'",
				null, null, null, null);
		if (c.moveToFirst()) {
			do {
				Interval interval = new Interval();
				interval.start_date = c.getString(c
						.getColumnIndex(LOCATION_DATE_START));
				interval.end_date = c.getString(c
						.getColumnIndex(LOCATION_DATE_END));
				intervali_list.add(interval);
			} while (c.moveToNext());
		}
		c.close();
		return intervali_list;
	}

	/**
	 * Same three-table collection, but the row left out is the location whose id equals parent_id.
	 */
	public ArrayList<Interval> getIntervalForLocation(String date,
			long parent_id) {
		ArrayList<Interval> intervali_list = new ArrayList<Interval>();
		Cursor c = mdb.query(TIME_TABLE, new String[] { TIME_DATE_START,
				TIME_DATE_END }, TIME_FLAG + "=1 and " + TIME_DATE_START
				+ " like '" + date + "%'", null, null, null, null);
		if (c.moveToFirst()) {
			do {
				Interval interval = new Interval();
				interval.start_date = c.getString(c
						.getColumnIndex(TIME_DATE_START));
				interval.end_date = c.getString(c.getColumnIndex(TIME_DATE_END));
				intervali_list.add(interval);
			} while (c.moveToNext());
		}
		c.close();
		c = mdb.query(EVENT_TABLE, new String[] { EVENT_DATE_START,
				EVENT_DATE_END }, EVENT_FLAG + "=1 and " + EVENT_DATE_START
				+ " like '" + date + "%'", null, null, null, null);
		if (c.moveToFirst()) {
			do {
				Interval interval = new Interval();
				interval.start_date = c.getString(c
						.getColumnIndex(EVENT_DATE_START));
				interval.end_date = c
						.getString(c.getColumnIndex(EVENT_DATE_END));
				intervali_list.add(interval);
			} while (c.moveToNext());
		}
		c.close();
		c = mdb.query(LOCATION_DETAIL_TABLE, new String[] {
				LOCATION_DATE_START, LOCATION_DATE_END }, LOCATION_FLAG
				+ "=1 and " + LOCATION_DATE_START + " like '" + date + "%' and "
				+ LOCATION_ID + " !=" + parent_id, null, null, null, null);
		if (c.moveToFirst()) {
			do {
				Interval interval = new Interval();
				interval.start_date = c.getString(c
						.getColumnIndex(LOCATION_DATE_START));
				interval.end_date = c.getString(c
						.getColumnIndex(LOCATION_DATE_END));
				intervali_list.add(interval);
			} while (c.moveToNext());
		}
		c.close();
		return intervali_list;
	}

	/**
	 * Time slots only; unlike getInterval there is no flag filter, so disabled slots are included.
	 */
	public ArrayList<Interval> getTimeInterval(String date, long parent_id) {
		ArrayList<Interval> intervali_list = new ArrayList<Interval>();
		Cursor c = mdb.query(TIME_TABLE, new String[] { TIME_DATE_START,
				TIME_DATE_END }, TIME_DATE_START + " like '" + date + "%' and "
				+ TIME_ID + " !=" + parent_id, null, null, null, null);
		if (c.moveToFirst()) {
			do {
				Interval interval = new Interval();
				interval.start_date = c.getString(c
						.getColumnIndex(TIME_DATE_START));
				interval.end_date = c.getString(c.getColumnIndex(TIME_DATE_END));
				intervali_list.add(interval);
			} while (c.moveToNext());
		}
		c.close();
		return intervali_list;
	}

	/**
	 * Events only, also without a flag filter, leaving out the event with parent_id.
	 */
	public ArrayList<Interval> getEventInterval(String date, long parent_id) {
		ArrayList<Interval> intervali_list = new ArrayList<Interval>();
		Cursor c = mdb.query(EVENT_TABLE, new String[] { EVENT_DATE_START,
				EVENT_DATE_END }, EVENT_DATE_START + " like '" + date
				+ "%' and " + EVENT_ID + " != " + parent_id, null, null, null,
				null);
		if (c.moveToFirst()) {
			do {
				Interval interval = new Interval();
				interval.start_date = c.getString(c
						.getColumnIndex(EVENT_DATE_START));
				interval.end_date = c.getString(c.getColumnIndex(EVENT_DATE_END));
				intervali_list.add(interval);
			} while (c.moveToNext());
		}
		c.close();
		return intervali_list;
	}

	/**
	 * Locations only; this one keeps the flag=1 filter, so disabled locations are left out.
	 */
	public ArrayList<Interval> getLocationInterval(String date, long parent_id) {
		ArrayList<Interval> intervali_list = new ArrayList<Interval>();
		Cursor c = mdb.query(LOCATION_DETAIL_TABLE,
				new String[] { LOCATION_DATE_START, LOCATION_DATE_END },
				LOCATION_FLAG + "=1 and " + LOCATION_DATE_START + " like '"
						+ date + "%' and " + LOCATION_ID + " !=" + parent_id,
				null, null, null, null);
		if (c.moveToFirst()) {
			do {
				Interval interval = new Interval();
				interval.start_date = c.getString(c
						.getColumnIndex(LOCATION_DATE_START));
				interval.end_date = c.getString(c
						.getColumnIndex(LOCATION_DATE_END));
				intervali_list.add(interval);
			} while (c.moveToNext());
		}
		c.close();
		return intervali_list;
	}

	/**
	 * Puts a stored start date into a day bucket relative to today: 0 means today, 1 tomorrow, 2
	 * any day after tomorrow, 3 any day before today; any other code returns false. Both today and
	 * the given date are formatted to "dd-MM-yyyy" and parsed back to drop the time of day, so
	 * equals compares midnights. For a date two days ahead, d_date is later than tomorrow_date, so
	 * case 2 returns true. A date that fails to parse returns false.
	 */
	private boolean checkFlag(int flag_status, String date) {
		SimpleDateFormat cd = new SimpleDateFormat("dd-MM-yyyy");
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm a");

		Date today_date;
		Date tomorrow_date;
		Date d_date;
		Date c_date = new Date();
		try {
			today_date = cd.parse(cd.format(c_date));
			// Tomorrow is today's midnight plus 24 hours, in milliseconds.
			tomorrow_date = new Date(today_date.getTime() + 24 * 60 * 60 * 1000);

			d_date = cd.parse(cd.format(sdf.parse(date)));

		} catch (ParseException e1) {
			e1.printStackTrace();
			return false;
		}
		switch (flag_status) {
		case 0:
			if (today_date.equals(d_date))
				return true;
			break;
		case 1:
			if (tomorrow_date.equals(d_date))
				return true;
			break;
		case 2:
			if (tomorrow_date.before(d_date))
				return true;
			break;
		case 3:
			if (today_date.after(d_date))
				return true;
			break;
		default:
			break;
		}
		return false;
	}

	/* ***************** START MANAGE SETTING SECTION ************************ */
	/**
	 * get Total count of setting table
	 * 
	 * @return count
	 */
	public int getSettingCount() {
		// Counts every row in settings, duplicates included; 0 if the query gives no row.
		int count = 0;
		Cursor cursor = mdb.rawQuery("select count(*) from " + SETTING_TABLE,
				null);
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
			cursor.close();
		} else {
			cursor.close();
		}
		return count;
	}

	/**
	 * insert into settings table
	 * 
	 * @params Settings object
	 * @return row id (if success) -1 (if fail)
	 */
	public long insertSetting(Settings setting) {
		// Always adds a new row without checking for an existing pair; updateSetting is the way to
		// change a value already stored.
		ContentValues initial_values = new ContentValues();
		initial_values.put(SETTING_TYPE,
				setting.name);
		initial_values.put(SETTING_VALUE,
				setting.value);
		initial_values.put(SETTING_FOR, setting.setting_for);
		return mdb.insert(SETTING_TABLE, null, initial_values);
	}

	/**
	 * update into settings table based on setting type and setting for
	 * 
	 * @params Settings object
	 * @return true (if success) false (if fail)
	 */
	public boolean updateSetting(Settings setting) {
		// Changes only the value of rows matching both name and setting_for, returning true when
		// at least one row changed. False means no such row exists, which is when insertSetting is
		// needed instead.
		ContentValues initial_values = new ContentValues();
		initial_values.put(SETTING_VALUE,
				setting.value);
		return mdb.update(SETTING_TABLE, initial_values,
				SETTING_TYPE + "='" + setting.name + "' and " + SETTING_FOR
						+ "='" + setting.setting_for + "'", null) > 0;
	}

	/**
	 * fetch data from settings stored in setting name
	 * 
	 * @params setting_name,setting for
	 * @return fetched value
	 */
	public String fetchSetting(String setting_name, String setting_for) {
		// Returns the value of the first row matching both keys, or "" when none exists, so
		// callers comparing against a constant see a missing setting as a non-match.
		Cursor setting_cursor = mdb
				.query(SETTING_TABLE, new String[] { SETTING_VALUE },
						SETTING_TYPE + "='" + setting_name + "' and "
								+ SETTING_FOR + "='" + setting_for + "'", null,
						null, null, null);
		String value = "";
		if (setting_cursor.moveToFirst()) {
			value = setting_cursor.getString(setting_cursor
					.getColumnIndex(SETTING_VALUE));
		}
		setting_cursor.close();
		return value;
	}

	/**
	 * Returns every settings row in whatever order SQLite yields, with no filter.
	 */
	public ArrayList<Settings> getAllSettings() {
		ArrayList<Settings> setting_list = new ArrayList<Settings>();
		Cursor setting_cursor = mdb.query(SETTING_TABLE, new String[] {
				SETTING_TYPE, SETTING_VALUE, SETTING_FOR }, null, null, null,
				null, null);
		if (setting_cursor.moveToFirst()) {
			do {
				Settings obj_Settings = new Settings();
				obj_Settings.name = setting_cursor.getString(setting_cursor
						.getColumnIndex(SETTING_TYPE));
				obj_Settings.value = setting_cursor.getString(setting_cursor
						.getColumnIndex(SETTING_VALUE));
				obj_Settings.setting_for = setting_cursor
						.getString(setting_cursor
								.getColumnIndex(SETTING_FOR));
				setting_list.add(obj_Settings);
			} while (setting_cursor.moveToNext());
		}
		setting_cursor.close();
		return setting_list;

	}

	/* ***************** END MANAGE SETTING SECTION ************************ */

	/* * * * * * * * * * * * * * LOCATION  SECTION * * * * * * * * * * * * * */

	/**
	 * insert into location table
	 * 
	 * @params LocationPoint object
	 * @return row id (if success) -1 (if fail)
	 */
	public long insertLocation(LocationPoint location_point) {
		// The double latitude and longitude go into text columns, and boolean is_time_base is
		// bound as 1 or 0, which is what the is_time_base = 0 and = 1 filters in the readers
		// compare against.
		ContentValues initial_value = new ContentValues();
		initial_value.put(LOCATION_LATITUDE,
				location_point.latitude);
		initial_value.put(LOCATION_LONGITUDE,
				location_point.longitude);
		initial_value.put(LOCATION_PLACE,
				location_point.title);
		initial_value.put(LOCATION_RADIUS,
				location_point.radius);
		initial_value.put(LOCATION_LOCATION,
				location_point.address);
		initial_value.put(LOCATION_FLAG, location_point.flag);

		// Time base Location
		initial_value.put(LOCATION_DEVICE_STATUS,
				location_point.device_status);
		initial_value.put(LOCATION_DATE_START,
				location_point.start_date);
		initial_value.put(LOCATION_DATE_END,
				location_point.end_date);
		initial_value.put(LOCATION_OCCURANCE_TYPE,
				location_point.occurence_type);
		initial_value.put(LOCATION_CUSTOM_OCCURANCE_TYPE,
				location_point.custom_occurance_type);
		initial_value.put(LOCATION_CUSTOM_REPEAT,
				location_point.custom_repeat);
		initial_value.put(LOCATION_REPEAT_UNTIL,
				location_point.repeat_until_date);
		initial_value.put(LOCATION_IS_TIME_BASE,
				location_point.is_time_base);

		// Returns the new row id, which is also the autoincrement location_detail_id since that
		// column is the rowid alias, or -1 on failure.
		return mdb.insert(LOCATION_DETAIL_TABLE,
				null, initial_value);
	}

	/**
	 * update into location table based on id
	 * 
	 * @params LocationPoint object
	 * @return number of updated rows
	 */
	public long updateLocation(LocationPoint location_point) {
		// Overwrites every column of the row whose id matches location_point.id and returns how
		// many rows changed, 0 when no row has that id.
		ContentValues initial_value = new ContentValues();
		initial_value.put(LOCATION_LATITUDE,
				location_point.latitude);
		initial_value.put(LOCATION_LONGITUDE,
				location_point.longitude);
		initial_value.put(LOCATION_PLACE,
				location_point.title);
		initial_value.put(LOCATION_RADIUS,
				location_point.radius);
		initial_value.put(LOCATION_LOCATION, location_point
				.address);
		initial_value.put(LOCATION_FLAG, location_point.flag);

		initial_value.put(LOCATION_DEVICE_STATUS,
				location_point.device_status);
		initial_value.put(LOCATION_DATE_START,
				location_point.start_date);
		initial_value.put(LOCATION_DATE_END,
				location_point.end_date);
		initial_value.put(LOCATION_OCCURANCE_TYPE,
				location_point.occurence_type);
		initial_value.put(LOCATION_CUSTOM_OCCURANCE_TYPE,
				location_point.custom_occurance_type);
		initial_value.put(LOCATION_CUSTOM_REPEAT,
				location_point.custom_repeat);
		initial_value.put(LOCATION_REPEAT_UNTIL,
				location_point.repeat_until_date);
		initial_value.put(LOCATION_IS_TIME_BASE,
				location_point.is_time_base);

		return mdb.update(LOCATION_DETAIL_TABLE,
				initial_value, LOCATION_ID + "="
						+ location_point.id, null);
	}

	/**
	 * Changes only the flag of one location, leaving all other columns as they are.
	 */
	public void setLocationFlag(int flag, int location_id) {
		ContentValues initail_values = new ContentValues();
		initail_values.put(LOCATION_FLAG, flag);
		mdb.update(LOCATION_DETAIL_TABLE, initail_values,
				LOCATION_ID + "=" + location_id, null);

	}

	/**
	 * delete from location table based on id
	 * 
	 * @params id of location
	 * @return true (if success) false (if fail)
	 */
	public boolean removeLocation(String locatoin_id) {
		// True when at least one row was removed; the id string is placed into the where clause as
		// given.
		return mdb
				.delete(LOCATION_DETAIL_TABLE,
						LOCATION_ID + "=" + locatoin_id,
						null) > 0;
	}

	/**
	 * Runs any SQL text given; the caller owns the returned cursor and has to close it.
	 */
	public Cursor getLocationDetailCursor(String query) {
		return mdb.rawQuery(query, null);
	}

	/**
	 * Builds the geofence list: enabled rows that are not time-based and have both latitude and
	 * longitude non-empty, each turned into a name, LatLng, radius and device status. Radius is
	 * read as a string and parsed, so a non-numeric stored radius throws from this method.
	 */
	public ArrayList<LatLngRadius> getCoordinate() {
		ArrayList<LatLngRadius> result = new ArrayList<LatLngRadius>();
		Cursor c = mdb
				.rawQuery(
						"select * from "
								+ LOCATION_DETAIL_TABLE
								+ " where flag=1 and "
								+ LOCATION_IS_TIME_BASE
								+ " = 0", null);
		if (c.getCount() > 0) {
			if (c.moveToFirst()) {
				do {
					if (!c.getString(c.getColumnIndex(LOCATION_LATITUDE))
							.equals("")
							&& !c.getString(c
									.getColumnIndex(LOCATION_LONGITUDE))
									.equals("")) {
						LatLngRadius latlanradius = new LatLngRadius();
						latlanradius.name = c.getString(c
								.getColumnIndex(LOCATION_PLACE));
						Double lat = Double.parseDouble(c.getString(c
								.getColumnIndex(LOCATION_LATITUDE)));
						Double lon = Double.parseDouble(c.getString(c
								.getColumnIndex(LOCATION_LONGITUDE)));
						latlanradius.lat_lng = new LatLng(lat, lon);
						latlanradius.radius = Double.parseDouble(c.getString(c
								.getColumnIndex(LOCATION_RADIUS)));
						latlanradius.device_status = c.getInt(c
								.getColumnIndex(LOCATION_DEVICE_STATUS));
						result.add(latlanradius);
					}
				} while (c.moveToNext());
			} else {
				c.close();
			}
		} else {
			c.close();
		}
		c.close();
		return result;
	}

	/**
	 * Builds alarm options for time-based locations whose flag is 1, using id "l" plus the row id,
	 * or "cl" plus it when is_cancel is true, matching the ids enableLocation schedules.
	 * Coordinates and radius stay as the stored strings.
	 */
	public ArrayList<LocationAlarmOption> getLocationAlarm(boolean is_cancel) {
		ArrayList<LocationAlarmOption> location_list = new ArrayList<LocationAlarmOption>();
		Cursor c = mdb.rawQuery("select * from " + LOCATION_DETAIL_TABLE
				+ "  where " + LOCATION_IS_TIME_BASE + " = 1", null);

		if (c != null) {
			if (c.moveToFirst()) {
				do {
					// The flag is checked here rather than in the SQL, so disabled time-based rows
					// are read and then skipped.
					if (c.getInt(c.getColumnIndex(LOCATION_FLAG)) == 1) {
						LocationAlarmOption option = new LocationAlarmOption(
								c.getString(c
										.getColumnIndex(LOCATION_DATE_START)),
								c.getString(c
										.getColumnIndex(LOCATION_DATE_END)),
								c.getString(c
										.getColumnIndex(LOCATION_REPEAT_UNTIL)));
						String prefix = "l";
						if (is_cancel) {
							prefix = "cl";
						}
						option.location_id = prefix
								+ c.getInt(c.getColumnIndex(LOCATION_ID));
						option.location_place = c.getString(c
								.getColumnIndex(LOCATION_PLACE));
						option.location_address = c.getString(c
								.getColumnIndex(LOCATION_LOCATION));
						option.latitude = c.getString(c
								.getColumnIndex(LOCATION_LATITUDE));
						option.longitude = c.getString(c
								.getColumnIndex(LOCATION_LONGITUDE));
						option.radius = c.getString(c
								.getColumnIndex(LOCATION_RADIUS));
						option.isEnable = "true";
						option.start_date = c.getString(c
								.getColumnIndex(LOCATION_DATE_START));
						option.end_date = c.getString(c
								.getColumnIndex(LOCATION_DATE_END));
						option.repeat_until_date = c.getString(c
								.getColumnIndex(LOCATION_REPEAT_UNTIL));
						option.occurance_type = c.getString(c
								.getColumnIndex(LOCATION_OCCURANCE_TYPE));
						option.custom_occurance_type = c.getString(c
								.getColumnIndex(LOCATION_CUSTOM_OCCURANCE_TYPE));
						option.custom_repeat = c.getInt(c
								.getColumnIndex(LOCATION_CUSTOM_REPEAT));
						option.is_time_sloat = true;
						option.device_status = c.getInt(c
								.getColumnIndex(LOCATION_DEVICE_STATUS));

						location_list.add(option);
					}
				} while (c.moveToNext());
			}
		}
		c.close();
		return location_list;
	}

	/**
	 * Reads every location row, time-based or not, into Location objects whose numeric fields are
	 * converted to strings, and title-cases the place name. Returns an empty list when the table
	 * is empty.
	 */
	public ArrayList<Location> getLocation() {
		ArrayList<Location> list = new ArrayList<Location>();
		Cursor c = mdb.rawQuery(
				"select * from " + LOCATION_DETAIL_TABLE,
				null);
		if (c != null) {
			if (c.moveToFirst()) {
				do {
					String name = c.getString(c
							.getColumnIndex(LOCATION_PLACE));
					String address = c
							.getString(c
									.getColumnIndex(LOCATION_LOCATION));

					double lat = c.getDouble(c
							.getColumnIndex(LOCATION_LATITUDE));
					double longitutde = c
							.getDouble(c
									.getColumnIndex(LOCATION_LONGITUDE));
					int loc_id = c
							.getInt(c
									.getColumnIndex(LOCATION_ID));
					double radius = c
							.getDouble(c
									.getColumnIndex(LOCATION_RADIUS));
					int flag = c.getInt(c
							.getColumnIndex(LOCATION_FLAG));
					StringBuilder sb;
					// A null place name is shown as "NONE".
					if (name != null) {
						sb = new StringBuilder(name);
					} else {
						sb = new StringBuilder("NONE");
					}

					// capitalize the first letter of every word
					int n = 0;
					do {
						sb.replace(n, n + 1, sb.substring(n, n + 1)
								.toUpperCase());
						n = sb.indexOf(" ", n) + 1;
					} while (n > 0 && n < sb.length());

					Location location = new Location();
					location.id = String.valueOf(loc_id);
					location.locationName = sb.toString();
					location.radius = String.valueOf(radius);
					location.isEnable = String.valueOf(flag);
					location.latitude = String.valueOf(lat);
					location.address = address;
					location.longitude = String.valueOf(longitutde);
					location.device_status = c
							.getInt(c
									.getColumnIndex(LOCATION_DEVICE_STATUS));
					if (c.getInt(c
							.getColumnIndex(LOCATION_IS_TIME_BASE)) == 1) {
						location.is_time_base = true;
					} else {
						location.is_time_base = false;
					}
					location.start_date = c
							.getString(c
									.getColumnIndex(LOCATION_DATE_START));
					location.end_date = c
							.getString(c
									.getColumnIndex(LOCATION_DATE_END));
					location.occurence_type = c
							.getString(c
									.getColumnIndex(LOCATION_OCCURANCE_TYPE));
					location.custom_occurance_type = c
							.getString(c
									.getColumnIndex(LOCATION_CUSTOM_OCCURANCE_TYPE));
					location.custom_repeat = c
							.getInt(c
									.getColumnIndex(LOCATION_CUSTOM_REPEAT));
					// is_repeat_until is true only when the stored repeat_until has something
					// other than whitespace.
					if (!c.getString(
							c.getColumnIndex(LOCATION_REPEAT_UNTIL))
							.trim().equals("")) {
						location.is_repeat_until = true;
					} else {
						location.is_repeat_until = false;
					}
					location.repeat_until_date = c
							.getString(c
									.getColumnIndex(LOCATION_REPEAT_UNTIL));
					list.add(location);
				} while (c.moveToNext());
			} else {
				c.close();
				return list;
			}
			c.close();
		}
		return list;
	}

	/**
	 * Reads every non-time-based location, enabled or not, into LocationPoint objects with numeric
	 * coordinates and radius; the flag is turned into the string "1" or "0".
	 */
	public ArrayList<LocationPoint> getLocationPoint(
			Util util) {
		ArrayList<LocationPoint> list = new ArrayList<LocationPoint>();
		Cursor c = mdb
				.rawQuery(
						"select * from "
								+ LOCATION_DETAIL_TABLE
								+ "  where "
								+ LOCATION_IS_TIME_BASE
								+ " = 0", null);

		if (c != null) {
			if (c.moveToFirst()) {
				do {
					LocationPoint point = new LocationPoint();
					point.latitude = c
							.getDouble(c
									.getColumnIndex(LOCATION_LATITUDE));
					point.longitude = c
							.getDouble(c
									.getColumnIndex(LOCATION_LONGITUDE));
					// Radius is read as text and parsed, so a non-numeric stored value throws
					// here.
					point.radius = Double.parseDouble(c.getString(c
							.getColumnIndex(LOCATION_RADIUS)));
					point.id = c
							.getInt(c
									.getColumnIndex(LOCATION_ID));
					point.title = c
							.getString(c
									.getColumnIndex(LOCATION_PLACE));
					point.address = c
							.getString(c
									.getColumnIndex(LOCATION_LOCATION));
					point.flag = String
							.valueOf(c
									.getInt(c
											.getColumnIndex(LOCATION_FLAG)));
					point.device_status = c
							.getInt(c
									.getColumnIndex(LOCATION_DEVICE_STATUS));
					if (c.getInt(c
							.getColumnIndex(LOCATION_IS_TIME_BASE)) == 1) {
						point.is_time_base = true;
					} else {
						point.is_time_base = false;
					}
					point.start_date = c
							.getString(c
									.getColumnIndex(LOCATION_DATE_START));
					point.end_date = c
							.getString(c
									.getColumnIndex(LOCATION_DATE_END));
					point.occurence_type = c
							.getString(c
									.getColumnIndex(LOCATION_OCCURANCE_TYPE));
					point.custom_occurance_type = c
							.getString(c
									.getColumnIndex(LOCATION_CUSTOM_OCCURANCE_TYPE));
					point.custom_repeat = c
							.getInt(c
									.getColumnIndex(LOCATION_CUSTOM_REPEAT));
					if (!c.getString(
							c.getColumnIndex(LOCATION_REPEAT_UNTIL))
							.trim().equals("")) {
						point.is_repeat_until = true;
					} else {
						point.is_repeat_until = false;
					}
					point.repeat_until_date = c
							.getString(c
									.getColumnIndex(LOCATION_REPEAT_UNTIL));
					list.add(point);
				} while (c.moveToNext());
			}
		}
		c.close();
		return list;
	}

	/**
	 * check all location disabled or not
	 * 
	 * @return true (if disable) false (if even one enable)
	 */
	public boolean checkAllLocationDisabled() {
		// Only plain geofence rows count: the result is true when none of them has flag 1,
		// whatever the state of time-based locations, and also true when the table is empty.
		boolean all_location_disabled = true;
		Cursor c = mdb.query(LOCATION_DETAIL_TABLE,
				new String[] { LOCATION_FLAG },
				LOCATION_FLAG + "=1 and "
						+ LOCATION_IS_TIME_BASE + "=0",
				null, null, null, null);
		if (c.getCount() > 0) {
			all_location_disabled = false;
		}
		c.close();
		return all_location_disabled;
	}

	/**
	 * *************************** END LOCATION SECTION
	 * *****************************
	 */

	/* * * * * * * * * * * * * * EVENT SECTION * * * * * * * * * * * * * */

	/**
	 * insert into event table
	 * 
	 * @params Event object
	 * @return row id (if success) -1 (if fail)
	 */
	public long insertEvent(Event event) {
		// The caller's event.id is written into event_id; nothing checks whether that id is
		// already present, so containEvent is the way to find out first.
		ContentValues initial_values = new ContentValues();
		initial_values.put(EVENT_ID, event.id);
		initial_values.put(EVENT_NAME, event.title);
		initial_values.put(EVENT_DATE_START, event.date_start);
		initial_values.put(EVENT_DATE_END, event.date_end);
		initial_values.put(EVENT_FLAG, event.flag);
		initial_values.put(EVENT_OCCURANCE_TYPE, event.occurence_type);
		initial_values.put(EVENT_CUSTOM_OCCURANCE_TYPE,
				event.custom_occurance_type);
		initial_values.put(EVENT_CUSTOM_REPEAT, event.custom_repeat);
		initial_values.put(EVENT_DEVICE_STATUS, event.device_status);
		initial_values.put(EVENT_REPEAT_UNTIL, event.repeat_until_date);
		// Returns the SQLite rowid of the new row or -1; this is not the event_id stored in it.
		return mdb.insert(EVENT_TABLE, null, initial_values);
	}

	/**
	 * update into event table based on id
	 * 
	 * @params Event object
	 * @return number of updated rows
	 */
	public long updateEvent(Event event) {
		// Rewrites every listed column of all rows whose event_id equals event.id and returns the
		// number changed, 0 when the id is absent.
		ContentValues initial_values = new ContentValues();
		initial_values.put(EVENT_ID, event.id);
		initial_values.put(EVENT_NAME, event.title);
		initial_values.put(EVENT_DATE_START, event.date_start);
		initial_values.put(EVENT_DATE_END, event.date_end);
		initial_values.put(EVENT_FLAG, event.flag);
		initial_values.put(EVENT_OCCURANCE_TYPE, event.occurence_type);
		initial_values.put(EVENT_CUSTOM_OCCURANCE_TYPE,
				event.custom_occurance_type);
		initial_values.put(EVENT_CUSTOM_REPEAT, event.custom_repeat);
		initial_values.put(EVENT_DEVICE_STATUS, event.device_status);
		initial_values.put(EVENT_REPEAT_UNTIL, event.repeat_until_date);
		return mdb.update(EVENT_TABLE, initial_values,
				EVENT_ID + "=" + event.id, null);
	}

	/**
	 * remove from event table based on id
	 * 
	 * @params Event object
	 * @return true (if delete succesful) false (if delete unsuccessful)
	 */
	public boolean removeEvent(Event event) {
		// True when at least one row with this event_id was deleted.
		return mdb.delete(EVENT_TABLE, EVENT_ID + "=" + event.id, null) > 0;
	}

	/**
	 * set all events with given flag
	 */
	public void setAllEvent(String flag) {
		// Sets the flag of every event row at once; the string is stored as given into the int
		// column.
		ContentValues alarm_value = new ContentValues();
		alarm_value.put(EVENT_FLAG, flag);
		mdb.update(EVENT_TABLE, alarm_value, null, null);
	}

	/**
	 * check all events are enable or not
	 * 
	 * @return true (if all event enabled) else(false)
	 */
	public boolean isAllEventSelected() {
		// Returns false for an empty table; otherwise true only when every row has flag 1,
		// stopping at the first other value. Flags 1, 1, 0 give false.
		boolean all_events_enable = false;
		Cursor c = mdb.query(EVENT_TABLE, new String[] { EVENT_FLAG }, null,
				null, null, null, null);
		if (c.moveToFirst()) {
			do {
				if (c.getInt(c.getColumnIndex(EVENT_FLAG)) == 1) {
					all_events_enable = true;
				} else {
					all_events_enable = false;
					break;
				}
			} while (c.moveToNext());
		}
		c.close();
		return all_events_enable;
	}

	public boolean containEvent(long event_id) {
		boolean contain_event = false;
		// True when any row has this event_id; the count is taken without reading the rows.
		Cursor event_cursor = mdb.query(EVENT_TABLE, new String[] { EVENT_ID },
				EVENT_ID + "=" + event_id, null, null, null, null);
		if (event_cursor.getCount() > 0) {
			contain_event = true;
		}
		event_cursor.close();
		return contain_event;
	}

	/**
	 * Every event, ordered by the date_start text, with is_repeat_until true when repeat_until
	 * holds non-whitespace text.
	 */
	public ArrayList<Event> getEventList() {
		ArrayList<Event> event_list = new ArrayList<Event>();
		Cursor event_cursor = mdb.query(EVENT_TABLE, new String[] { EVENT_ID,
				EVENT_NAME, EVENT_DESCRIPTION, EVENT_LOCATION, EVENT_DATE_START,
				EVENT_DATE_END, EVENT_FLAG, EVENT_OCCURANCE_TYPE,
				EVENT_CUSTOM_OCCURANCE_TYPE, EVENT_CUSTOM_REPEAT,
				EVENT_DEVICE_STATUS, EVENT_REPEAT_UNTIL }, null, null, null,
				null, EVENT_DATE_START);
		if (event_cursor.moveToFirst()) {
			do {
				Event event = new Event();
				event.id = event_cursor.getLong(event_cursor
						.getColumnIndex(EVENT_ID));
				event.title = event_cursor.getString(event_cursor
						.getColumnIndex(EVENT_NAME));
				event.description = event_cursor.getString(event_cursor
						.getColumnIndex(EVENT_DESCRIPTION));
				event.event_location = event_cursor.getString(event_cursor
						.getColumnIndex(EVENT_LOCATION));
				event.date_start = event_cursor.getString(event_cursor
						.getColumnIndex(EVENT_DATE_START));
				event.date_end = event_cursor.getString(event_cursor
						.getColumnIndex(EVENT_DATE_END));
				event.flag = event_cursor.getInt(event_cursor
						.getColumnIndex(EVENT_FLAG));
				event.occurence_type = event_cursor.getString(event_cursor
						.getColumnIndex(EVENT_OCCURANCE_TYPE));
				event.custom_occurance_type = event_cursor.getString(event_cursor
						.getColumnIndex(EVENT_CUSTOM_OCCURANCE_TYPE));
				event.custom_repeat = event_cursor.getInt(event_cursor
						.getColumnIndex(EVENT_CUSTOM_REPEAT));
				event.device_status = event_cursor.getInt(event_cursor
						.getColumnIndex(EVENT_DEVICE_STATUS));
				if (!event_cursor.getString(
						event_cursor.getColumnIndex(EVENT_REPEAT_UNTIL)).trim()
						.equals("")) {
					event.is_repeat_until = true;
				} else {
					event.is_repeat_until = false;
				}
				event.repeat_until_date = event_cursor.getString(event_cursor
						.getColumnIndex(EVENT_REPEAT_UNTIL));
				event_list.add(event);
			} while (event_cursor.moveToNext());
		}
		event_cursor.close();
		return event_list;
	}

	/**
	 * Same as getEventList() but keeps only events whose start falls in the checkFlag bucket given
	 * by repeat_refrence, for example 0 for today or 3 for past days.
	 */
	public ArrayList<Event> getEventList(int repeat_refrence) {
		ArrayList<Event> event_list = new ArrayList<Event>();
		Cursor event_cursor = mdb.query(EVENT_TABLE, new String[] { EVENT_ID,
				EVENT_NAME, EVENT_DESCRIPTION, EVENT_LOCATION, EVENT_DATE_START,
				EVENT_DATE_END, EVENT_FLAG, EVENT_OCCURANCE_TYPE,
				EVENT_CUSTOM_OCCURANCE_TYPE, EVENT_CUSTOM_REPEAT,
				EVENT_DEVICE_STATUS, EVENT_REPEAT_UNTIL }, null, null, null,
				null, EVENT_DATE_START);
		if (event_cursor.moveToFirst()) {
			do {
				if (checkFlag(
						repeat_refrence,
						event_cursor.getString(event_cursor
								.getColumnIndex(EVENT_DATE_START)))) {
					Event event = new Event();
					event.id = event_cursor.getLong(event_cursor
							.getColumnIndex(EVENT_ID));
					event.title = event_cursor.getString(event_cursor
							.getColumnIndex(EVENT_NAME));
					event.description = event_cursor.getString(event_cursor
							.getColumnIndex(EVENT_DESCRIPTION));
					event.event_location = event_cursor.getString(event_cursor
							.getColumnIndex(EVENT_LOCATION));
					event.date_start = event_cursor.getString(event_cursor
							.getColumnIndex(EVENT_DATE_START));
					event.date_end = event_cursor.getString(event_cursor
							.getColumnIndex(EVENT_DATE_END));
					event.flag = event_cursor.getInt(event_cursor
							.getColumnIndex(EVENT_FLAG));
					event.occurence_type = event_cursor.getString(event_cursor
							.getColumnIndex(EVENT_OCCURANCE_TYPE));
					event.custom_occurance_type = event_cursor
							.getString(event_cursor
									.getColumnIndex(EVENT_CUSTOM_OCCURANCE_TYPE));
					event.custom_repeat = event_cursor.getInt(event_cursor
							.getColumnIndex(EVENT_CUSTOM_REPEAT));
					event.device_status = event_cursor.getInt(event_cursor
							.getColumnIndex(EVENT_DEVICE_STATUS));
					if (!event_cursor
							.getString(
									event_cursor
											.getColumnIndex(EVENT_REPEAT_UNTIL))
							.trim().equals("")) {
						event.is_repeat_until = true;
					} else {
						event.is_repeat_until = false;
					}
					event.repeat_until_date = event_cursor
							.getString(event_cursor
									.getColumnIndex(EVENT_REPEAT_UNTIL));
					event_list.add(event);
				}
			} while (event_cursor.moveToNext());
		}
		event_cursor.close();
		return event_list;
	}

	/**
	 * Events of any flag whose start text begins with the given date string, in no stated order.
	 */
	public ArrayList<Event> getEventListOnDate(String date) {
		ArrayList<Event> event_list = new ArrayList<Event>();
		Cursor event_cursor = mdb.query(EVENT_TABLE, new String[] { EVENT_ID,
				EVENT_NAME, EVENT_DESCRIPTION, EVENT_LOCATION, EVENT_DATE_START,
				EVENT_DATE_END, EVENT_FLAG, EVENT_OCCURANCE_TYPE,
				EVENT_CUSTOM_OCCURANCE_TYPE, EVENT_CUSTOM_REPEAT,
				EVENT_DEVICE_STATUS, EVENT_REPEAT_UNTIL }, EVENT_DATE_START
				+ " like '" + date + "%'", null, null, null, null);
		if (event_cursor.moveToFirst()) {
			do {
				Event event = new Event();
				event.id = event_cursor.getLong(event_cursor
						.getColumnIndex(EVENT_ID));
				event.title = event_cursor.getString(event_cursor
						.getColumnIndex(EVENT_NAME));
				event.description = event_cursor.getString(event_cursor
						.getColumnIndex(EVENT_DESCRIPTION));
				event.event_location = event_cursor.getString(event_cursor
						.getColumnIndex(EVENT_LOCATION));
				event.date_start = event_cursor.getString(event_cursor
						.getColumnIndex(EVENT_DATE_START));
				event.date_end = event_cursor.getString(event_cursor
						.getColumnIndex(EVENT_DATE_END));
				event.flag = event_cursor.getInt(event_cursor
						.getColumnIndex(EVENT_FLAG));
				event.occurence_type = event_cursor.getString(event_cursor
						.getColumnIndex(EVENT_OCCURANCE_TYPE));
				event.custom_occurance_type = event_cursor.getString(event_cursor
						.getColumnIndex(EVENT_CUSTOM_OCCURANCE_TYPE));
				event.custom_repeat = event_cursor.getInt(event_cursor
						.getColumnIndex(EVENT_CUSTOM_REPEAT));
				event.device_status = event_cursor.getInt(event_cursor
						.getColumnIndex(EVENT_DEVICE_STATUS));
				if (!event_cursor.getString(
						event_cursor.getColumnIndex(EVENT_REPEAT_UNTIL)).trim()
						.equals("")) {
					event.is_repeat_until = true;
				} else {
					event.is_repeat_until = false;
				}
				event.repeat_until_date = event_cursor.getString(event_cursor
						.getColumnIndex(EVENT_REPEAT_UNTIL));
				event_list.add(event);
			} while (event_cursor.moveToNext());
		}
		event_cursor.close();
		return event_list;
	}

	/**
	 * Builds alarm options for enabled events only, with id "e" plus event_id, or "ce" plus it
	 * when is_cancel is true, matching the ids enableEvent schedules.
	 */
	public ArrayList<AlarmOptions> getEventAlarm(boolean is_cancel) {
		ArrayList<AlarmOptions> alarm_list = new ArrayList<AlarmOptions>();
		Cursor event_cursor = mdb.query(EVENT_TABLE, new String[] { EVENT_ID,
				EVENT_NAME, EVENT_DATE_START, EVENT_DATE_END, EVENT_FLAG,
				EVENT_OCCURANCE_TYPE, EVENT_CUSTOM_OCCURANCE_TYPE,
				EVENT_CUSTOM_REPEAT, EVENT_DEVICE_STATUS, EVENT_REPEAT_UNTIL },
				null, null, null, null, null);

		if (event_cursor.moveToFirst()) {
			do {
				if (event_cursor.getInt(event_cursor.getColumnIndex(EVENT_FLAG)) == 1) {
					long event_id = event_cursor.getLong(event_cursor
							.getColumnIndex(EVENT_ID));
					String event_name = event_cursor.getString(event_cursor
							.getColumnIndex(EVENT_NAME));
					String start_date = event_cursor.getString(event_cursor
							.getColumnIndex(EVENT_DATE_START));
					String end_date = event_cursor.getString(event_cursor
							.getColumnIndex(EVENT_DATE_END));
					String occurance_type = event_cursor.getString(event_cursor
							.getColumnIndex(EVENT_OCCURANCE_TYPE));
					String custom_occurance = event_cursor
							.getString(event_cursor
									.getColumnIndex(EVENT_CUSTOM_OCCURANCE_TYPE));
					int custom_repeat = event_cursor.getInt(event_cursor
							.getColumnIndex(EVENT_CUSTOM_REPEAT));
					int device_status = event_cursor.getInt(event_cursor
							.getColumnIndex(EVENT_DEVICE_STATUS));
					String event_repeat_until = event_cursor.getString(event_cursor
							.getColumnIndex(EVENT_REPEAT_UNTIL));
					String prefix = "e";
					if (is_cancel) {
						prefix = "ce";
					}
					alarm_list.add(new AlarmOptions(prefix + event_id,
							event_name, start_date, end_date, true,
							occurance_type, custom_occurance, custom_repeat,
							false, device_status, event_repeat_until));

				}
			} while (event_cursor.moveToNext());
		}
		event_cursor.close();
		return alarm_list;
	}

	/**
	 * When no row matches, the returned Event is the blank new object; from_database is set to
	 * true only when a row was found, so callers can tell the two apart.
	 */
	public Event getEvent(long id) {
		Event event = new Event();
		Cursor event_cursor = mdb.query(EVENT_TABLE, new String[] { EVENT_ID,
				EVENT_NAME, EVENT_DESCRIPTION, EVENT_LOCATION, EVENT_DATE_START,
				EVENT_DATE_END, EVENT_FLAG, EVENT_OCCURANCE_TYPE,
				EVENT_CUSTOM_OCCURANCE_TYPE, EVENT_CUSTOM_REPEAT,
				EVENT_DEVICE_STATUS, EVENT_REPEAT_UNTIL }, EVENT_ID + "=" + id,
				null, null, null, null);
		if (event_cursor.moveToFirst()) {

			event.id = event_cursor.getInt(event_cursor
					.getColumnIndex(EVENT_ID));
			event.title = event_cursor.getString(event_cursor
					.getColumnIndex(EVENT_NAME));
			event.description = event_cursor.getString(event_cursor
					.getColumnIndex(EVENT_DESCRIPTION));
			event.event_location = event_cursor.getString(event_cursor
					.getColumnIndex(EVENT_LOCATION));
			event.date_start = event_cursor.getString(event_cursor
					.getColumnIndex(EVENT_DATE_START));
			event.date_end = event_cursor.getString(event_cursor
					.getColumnIndex(EVENT_DATE_END));
			event.flag = event_cursor.getInt(event_cursor
					.getColumnIndex(EVENT_FLAG));
			event.occurence_type = event_cursor.getString(event_cursor
					.getColumnIndex(EVENT_OCCURANCE_TYPE));
			event.custom_occurance_type = event_cursor.getString(event_cursor
					.getColumnIndex(EVENT_CUSTOM_OCCURANCE_TYPE));
			event.custom_repeat = event_cursor.getInt(event_cursor
					.getColumnIndex(EVENT_CUSTOM_REPEAT));
			event.device_status = event_cursor.getInt(event_cursor
					.getColumnIndex(EVENT_DEVICE_STATUS));
			if (!event_cursor.getString(
					event_cursor.getColumnIndex(EVENT_REPEAT_UNTIL))
					.trim().equals("")) {
				event.is_repeat_until = true;
			} else {
				event.is_repeat_until = false;
			}
			event.repeat_until_date = event_cursor.getString(event_cursor
					.getColumnIndex(EVENT_REPEAT_UNTIL));
			event.from_database = true;
		}
		event_cursor.close();
		return event;
	}

	/**
	 * Sets the flag on every row whose event_id equals id; the statement is built as plain SQL
	 * text.
	 */
	public void setEventFlag(int flag, long id) {
		ContentValues initail_values = new ContentValues();
		initail_values.put(EVENT_FLAG, flag);
		mdb.execSQL("update event set flag=" + flag + " where event_id=" + id);
	}

	/**
	 * *************************** END EVENT SECTION *****************************
	 */

	/* * * * * * * * * * * * * * TIME SECTION * * * * * * * * * * * * * */

	/**
	 * insert into time table
	 * 
	 * @params Time object
	 * @return row id (if success) -1 (if fail)
	 */
	public long insertTime(Time time) {
		// The id column is autoincrement, so time.id is not written; the returned rowid is the new
		// id, or -1 on failure.
		ContentValues initial_values = new ContentValues();
		initial_values.put(TIME_NAME, time.name);
		initial_values.put(TIME_DATE_START, time.date_start);
		initial_values.put(TIME_DATE_END, time.date_end);
		initial_values.put(TIME_FLAG, time.flag);
		initial_values.put(TIME_OCCURANCE_TYPE, time.occurence_type);
		initial_values.put(TIME_CUSTOM_OCCURANCE_TYPE,
				time.custom_occurance_type);
		initial_values.put(TIME_DEVICE_STATUS, time.device_status);
		initial_values.put(TIME_CUSTOM_REPEAT, time.custom_repeat);
		initial_values.put(TIME_REPEAT_UNTIL, time.repeat_until_date);
		return mdb.insert(TIME_TABLE, null, initial_values);
	}

	/**
	 * update into time table based on id
	 * 
	 * @params Time object
	 * @return number of updated rows
	 */
	public long updateTime(Time time) {
		// Rewrites every listed column of the row with this id and returns the number of rows
		// changed, 0 when the id is absent.
		ContentValues initial_values = new ContentValues();
		initial_values.put(TIME_NAME, time.name);
		initial_values.put(TIME_DATE_START, time.date_start);
		initial_values.put(TIME_DATE_END, time.date_end);
		initial_values.put(TIME_FLAG, time.flag);
		initial_values.put(TIME_OCCURANCE_TYPE, time.occurence_type);
		initial_values.put(TIME_DEVICE_STATUS, time.device_status);
		initial_values.put(TIME_CUSTOM_OCCURANCE_TYPE,
				time.custom_occurance_type);
		initial_values.put(TIME_CUSTOM_REPEAT, time.custom_repeat);
		initial_values.put(TIME_REPEAT_UNTIL, time.repeat_until_date);
		return mdb.update(TIME_TABLE, initial_values, TIME_ID + "=" + time.id,
				null);
	}

	/**
	 * remove from time table based on id
	 * 
	 * @params Time object
	 * @return true (if delete succesful) false (if delete unsuccessful)
	 */
	public boolean removeTime(Time time) {
		// True when the row with this id was deleted.
		return mdb.delete(TIME_TABLE, TIME_ID + "=" + time.id, null) > 0;
	}

	/**
	 * set all times with given flag
	 */
	public void setAllTime(String flag) {
		// Sets the flag of every time slot at once, writing the string as given into the int
		// column.
		ContentValues alarm_value = new ContentValues();
		alarm_value.put(DbAdapter.TIME_FLAG, flag);
		mdb.update(TIME_TABLE, alarm_value, null, null);
	}

	/**
	 * Every time slot ordered by the date_start text, with is_repeat_until true when repeat_until
	 * holds non-whitespace text; disableTime, enableTime and disableApplication all iterate this
	 * list.
	 */
	public ArrayList<Time> getTimeList() {
		ArrayList<Time> time_list = new ArrayList<Time>();
		Cursor time_cursor = mdb.query(TIME_TABLE, new String[] { TIME_ID,
				TIME_NAME, TIME_DATE_START, TIME_DATE_END, TIME_FLAG,
				TIME_OCCURANCE_TYPE, TIME_CUSTOM_OCCURANCE_TYPE,
				TIME_CUSTOM_REPEAT, TIME_DEVICE_STATUS, TIME_REPEAT_UNTIL },
				null, null, null, null, DbAdapter.TIME_DATE_START);

		if (time_cursor.moveToFirst()) {
			do {
				Time time = new Time();
				time.id = time_cursor.getLong(time_cursor
						.getColumnIndex(TIME_ID));
				time.name = time_cursor.getString(time_cursor
						.getColumnIndex(TIME_NAME));
				time.date_start = time_cursor.getString(time_cursor
						.getColumnIndex(TIME_DATE_START));
				time.date_end = time_cursor.getString(time_cursor
						.getColumnIndex(TIME_DATE_END));
				time.flag = time_cursor.getInt(time_cursor
						.getColumnIndex(TIME_FLAG));
				time.occurence_type = time_cursor.getString(time_cursor
						.getColumnIndex(TIME_OCCURANCE_TYPE));
				time.custom_occurance_type = time_cursor.getString(time_cursor
						.getColumnIndex(TIME_CUSTOM_OCCURANCE_TYPE));
				time.custom_repeat = time_cursor.getInt(time_cursor
						.getColumnIndex(TIME_CUSTOM_REPEAT));
				time.device_status = time_cursor.getInt(time_cursor
						.getColumnIndex(TIME_DEVICE_STATUS));
				if (!time_cursor.getString(
						time_cursor.getColumnIndex(TIME_REPEAT_UNTIL)).trim()
						.equals("")) {
					time.is_repeat_until = true;
				} else {
					time.is_repeat_until = false;
				}
				time.repeat_until_date = time_cursor.getString(time_cursor
						.getColumnIndex(TIME_REPEAT_UNTIL));
				time_list.add(time);
			} while (time_cursor.moveToNext());
		}
		time_cursor.close();
		return time_list;
	}

	/**
	 * Time slots of any flag whose start text begins with the given date string.
	 */
	public ArrayList<Time> getTimeListOnDate(String date) {
		ArrayList<Time> time_list = new ArrayList<Time>();
		Cursor time_cursor = mdb.query(TIME_TABLE, new String[] { TIME_ID,
				TIME_NAME, TIME_DATE_START, TIME_DATE_END, TIME_FLAG,
				TIME_OCCURANCE_TYPE, TIME_CUSTOM_OCCURANCE_TYPE,
				TIME_CUSTOM_REPEAT, TIME_DEVICE_STATUS, TIME_REPEAT_UNTIL },
				DbAdapter.TIME_DATE_START + " like '" + date + "%'", null,
				null, null, null);

		if (time_cursor.moveToFirst()) {
			do {
				Time time = new Time();
				time.id = time_cursor.getLong(time_cursor
						.getColumnIndex(TIME_ID));
				time.name = time_cursor.getString(time_cursor
						.getColumnIndex(TIME_NAME));
				time.date_start = time_cursor.getString(time_cursor
						.getColumnIndex(TIME_DATE_START));
				time.date_end = time_cursor.getString(time_cursor
						.getColumnIndex(TIME_DATE_END));
				time.flag = time_cursor.getInt(time_cursor
						.getColumnIndex(TIME_FLAG));
				time.occurence_type = time_cursor.getString(time_cursor
						.getColumnIndex(TIME_OCCURANCE_TYPE));
				time.custom_occurance_type = time_cursor.getString(time_cursor
						.getColumnIndex(TIME_CUSTOM_OCCURANCE_TYPE));
				time.custom_repeat = time_cursor.getInt(time_cursor
						.getColumnIndex(TIME_CUSTOM_REPEAT));
				time.device_status = time_cursor.getInt(time_cursor
						.getColumnIndex(TIME_DEVICE_STATUS));
				if (!time_cursor.getString(
						time_cursor.getColumnIndex(TIME_REPEAT_UNTIL)).trim()
						.equals("")) {
					time.is_repeat_until = true;
				} else {
					time.is_repeat_until = false;
				}
				time.repeat_until_date = time_cursor.getString(time_cursor
						.getColumnIndex(TIME_REPEAT_UNTIL));
				time_list.add(time);
			} while (time_cursor.moveToNext());
		}
		time_cursor.close();
		return time_list;
	}

	/**
	 * Time slots whose start falls in the checkFlag bucket repeat_refrence, such as 1 for tomorrow
	 * or 2 for later days.
	 */
	public ArrayList<Time> getTimeList(int repeat_refrence) {
		ArrayList<Time> time_list = new ArrayList<Time>();
		Cursor time_cursor = mdb.query(TIME_TABLE, new String[] { TIME_ID,
				TIME_NAME, TIME_DATE_START, TIME_DATE_END, TIME_FLAG,
				TIME_OCCURANCE_TYPE, TIME_CUSTOM_OCCURANCE_TYPE,
				TIME_CUSTOM_REPEAT, TIME_DEVICE_STATUS, TIME_REPEAT_UNTIL },
				null, null, null, null, DbAdapter.TIME_DATE_START);

		if (time_cursor.moveToFirst()) {
			do {
				if (checkFlag(
						repeat_refrence,
						time_cursor.getString(time_cursor
								.getColumnIndex(TIME_DATE_START)))) {
					Time time = new Time();
					time.id = time_cursor.getLong(time_cursor
							.getColumnIndex(TIME_ID));
					time.name = time_cursor.getString(time_cursor
							.getColumnIndex(TIME_NAME));
					time.date_start = time_cursor.getString(time_cursor
							.getColumnIndex(TIME_DATE_START));
					time.date_end = time_cursor.getString(time_cursor
							.getColumnIndex(TIME_DATE_END));
					time.flag = time_cursor.getInt(time_cursor
							.getColumnIndex(TIME_FLAG));
					time.occurence_type = time_cursor.getString(time_cursor
							.getColumnIndex(TIME_OCCURANCE_TYPE));
					time.custom_occurance_type = time_cursor
							.getString(time_cursor
									.getColumnIndex(TIME_CUSTOM_OCCURANCE_TYPE));
					time.custom_repeat = time_cursor.getInt(time_cursor
							.getColumnIndex(TIME_CUSTOM_REPEAT));
					time.device_status = time_cursor.getInt(time_cursor
							.getColumnIndex(TIME_DEVICE_STATUS));
					if (!time_cursor
							.getString(
									time_cursor
											.getColumnIndex(TIME_REPEAT_UNTIL))
							.trim().equals("")) {
						time.is_repeat_until = true;
					} else {
						time.is_repeat_until = false;
					}
					time.repeat_until_date = time_cursor
							.getString(time_cursor
									.getColumnIndex(TIME_REPEAT_UNTIL));
					time_list.add(time);
				}
			} while (time_cursor.moveToNext());
		}
		time_cursor.close();
		return time_list;
	}

	/**
	 * Builds alarm options for enabled time slots only, with id "t" plus the row id, or "ct" when
	 * is_cancel is true, the same ids enableTime schedules.
	 */
	public ArrayList<AlarmOptions> getTimeAlarm(boolean is_cancel) {
		ArrayList<AlarmOptions> alarm_list = new ArrayList<AlarmOptions>();
		Cursor time_cursor = mdb.query(TIME_TABLE, new String[] { TIME_ID,
				TIME_NAME, TIME_DATE_START, TIME_DATE_END, TIME_FLAG,
				TIME_OCCURANCE_TYPE, TIME_CUSTOM_OCCURANCE_TYPE,
				TIME_CUSTOM_REPEAT, TIME_DEVICE_STATUS, TIME_REPEAT_UNTIL },
				null, null, null, null, null);

		if (time_cursor.moveToFirst()) {
			do {
				if (time_cursor.getInt(time_cursor.getColumnIndex(TIME_FLAG)) == 1) {
					long time_id = time_cursor.getLong(time_cursor
							.getColumnIndex(TIME_ID));
					String time_name = time_cursor.getString(time_cursor
							.getColumnIndex(TIME_NAME));
					String start_date = time_cursor.getString(time_cursor
							.getColumnIndex(TIME_DATE_START));
					String end_date = time_cursor.getString(time_cursor
							.getColumnIndex(TIME_DATE_END));
					String occurance_type = time_cursor.getString(time_cursor
							.getColumnIndex(TIME_OCCURANCE_TYPE));
					String custom_occurance = time_cursor.getString(time_cursor
							.getColumnIndex(TIME_CUSTOM_OCCURANCE_TYPE));
					int custom_repeat = time_cursor.getInt(time_cursor
							.getColumnIndex(TIME_CUSTOM_REPEAT));
					int device_status = time_cursor.getInt(time_cursor
							.getColumnIndex(TIME_DEVICE_STATUS));

					String prefix = "t";
					if (is_cancel) {
						prefix = "ct";
					}
					String time_repeat_until = time_cursor
							.getString(time_cursor
									.getColumnIndex(TIME_REPEAT_UNTIL));
					alarm_list.add(new AlarmOptions(prefix + time_id,
							time_name, start_date, end_date, true,
							occurance_type, custom_occurance, custom_repeat,
							true, device_status, time_repeat_until));
				}
			} while (time_cursor.moveToNext());
		}
		time_cursor.close();
		return alarm_list;
	}

	/**
	 * Returns a blank Time when no row has this id; repeat_until is not among the selected
	 * columns, so its fields are not filled from the row.
	 */
	public Time getTime(long id) {
		Time time = new Time();
		Cursor time_cursor = mdb.query(TIME_TABLE, new String[] { TIME_ID,
				TIME_NAME, TIME_DATE_START, TIME_DATE_END, TIME_FLAG,
				TIME_OCCURANCE_TYPE, TIME_CUSTOM_OCCURANCE_TYPE,
				TIME_CUSTOM_REPEAT, TIME_DEVICE_STATUS }, TIME_ID + "=" + id,
				null, null, null, null);
		if (time_cursor.moveToFirst()) {

			time.id = time_cursor.getInt(time_cursor
					.getColumnIndex(TIME_ID));
			time.name = time_cursor.getString(time_cursor
					.getColumnIndex(TIME_NAME));
			time.date_start = time_cursor.getString(time_cursor
					.getColumnIndex(TIME_DATE_START));
			time.date_end = time_cursor.getString(time_cursor
					.getColumnIndex(TIME_DATE_END));
			time.flag = time_cursor.getInt(time_cursor
					.getColumnIndex(TIME_FLAG));
			time.occurence_type = time_cursor.getString(time_cursor
					.getColumnIndex(TIME_OCCURANCE_TYPE));
			time.custom_occurance_type = time_cursor.getString(time_cursor
					.getColumnIndex(TIME_CUSTOM_OCCURANCE_TYPE));
			time.custom_repeat = time_cursor.getInt(time_cursor
					.getColumnIndex(TIME_CUSTOM_REPEAT));
			time.device_status = time_cursor.getInt(time_cursor
					.getColumnIndex(TIME_DEVICE_STATUS));
		}
		time_cursor.close();
		return time;
	}

	/**
	 * Sets the flag of the one slot with this id, built as plain SQL text.
	 */
	public void setTimeFlag(int flag, long time_id) {
		ContentValues initail_values = new ContentValues();
		initail_values.put(TIME_FLAG, flag);
		mdb.execSQL("update time set flag=" + flag + " where id=" + time_id);
	}

	/**
	 * *************************** END TIME SECTION *****************************
	 */

	/* * * * * * * * * * * * * * CONTACT SECTION * * * * * * * * * * * * * */

	/**
	 * insert into contact master & slave table
	 * 
	 * @params Contact object
	 * @return void
	 */
	public void insertContact(BlackWhitekListContact contact) {
		// Inserts the master row first, because its generated id is needed as the owner key of
		// each number; contact.id is overwritten with that id, so the caller's object carries it
		// afterwards. Each entry of contact_number then becomes one slave row.
		ContentValues initail_values = new ContentValues();

		initail_values.put(CONTACT_DIR_ID, contact.dir_id);
		initail_values.put(CONTACT_MASTER_NAME,
				contact.name);
		initail_values.put(CONTACT_MASTER_STATUS, contact.status);
		initail_values.put(CONTACT_MASTER_TYPE, contact.type);
		contact.id = mdb.insert(CONTACT_MASTER_TABLE, null, initail_values);
		for (int i = 0; i < contact.contact_number.size(); i++) {
			insertNumber(contact.id, contact.contact_number.get(i));
		}
	}

	/**
	 * Update into contact master table
	 * 
	 * @params Contact object
	 * @return void
	 */
	public void updateContact(BlackWhitekListContact contact) {
		// Updates the master row only; numbers are left unchanged and are handled with
		// insertNumber and removeContactNumber.
		ContentValues initail_values = new ContentValues();
		initail_values.put(CONTACT_DIR_ID, contact.dir_id);
		initail_values.put(CONTACT_MASTER_NAME,
				contact.name);
		initail_values.put(CONTACT_MASTER_STATUS, contact.status);
		initail_values.put(CONTACT_MASTER_TYPE, contact.type);
		mdb.update(CONTACT_MASTER_TABLE, initail_values, CONTACT_MASTER_ID
				+ "=" + contact.id, null);

	}

	/**
	 * insert into contact slave table
	 * 
	 * @params contact_id,contact_number
	 * @return void
	 */
	public void insertNumber(long contact_id, String number) {
		// Adds one slave row; the same number can be added twice for a contact, since the table
		// has no key.
		ContentValues initail_values = new ContentValues();

		initail_values.put(CONTACT_SLAVE_ID, contact_id);
		initail_values.put(CONTACT_SLAVE_NUMBER, number);
		mdb.insert(CONTACT_SLAVE_TABLE, null, initail_values);
	}

	/**
	 * check particular contact already added or not
	 * 
	 * @params dir_id of contact
	 * @return true(if exist) false(not)
	 */
	public boolean containContact(long dir_id) {
		// True when any master row has this dir_id.
		Cursor contact_cursor = mdb.rawQuery(
				"select * from " + CONTACT_MASTER_TABLE + " where "
						+ CONTACT_DIR_ID + " =" + dir_id, null);
		boolean status = contact_cursor.moveToFirst();
		contact_cursor.close();
		return status;
	}

	/**
	 * remove from contact table based on dir id
	 * 
	 * @params dir_id of contact
	 * @return void
	 */
	public void removeContact(long dir_id) {
		// Slave rows go first because they are found through the master id, which getMasterId can
		// only read while the master row still exists; when dir_id is absent it returns -1 and
		// only numbers stored under -1 are matched.
		removeContactNumber(getMasterId(dir_id));
		mdb.execSQL("delete from " + CONTACT_MASTER_TABLE + " where "
				+ CONTACT_DIR_ID + "=" + dir_id);
	}

	/**
	 * Deletes every number stored under this master id.
	 */
	public void removeContactNumber(long id) {
		mdb.execSQL("delete from " + CONTACT_SLAVE_TABLE + " where "
				+ CONTACT_SLAVE_ID + "=" + id);
	}

	/**
	 * Removes a contact by its master id rather than by dir_id, numbers first and then the master
	 * row.
	 */
	public void removeContactId(long id) {
		removeContactNumber(id);
		mdb.execSQL("delete from " + CONTACT_MASTER_TABLE + " where "
				+ CONTACT_MASTER_ID + "=" + id);
	}

	/**
	 * Returns the id of the first master row with this dir_id, or -1 when there is none.
	 */
	public long getMasterId(long dir_id) {
		long master_id = -1;
		Cursor contact_cursor = mdb.rawQuery("select " + CONTACT_MASTER_ID
				+ " from " + CONTACT_MASTER_TABLE + " where " + CONTACT_DIR_ID
				+ " =" + dir_id, null);
		if (contact_cursor.moveToFirst()) {
			master_id = contact_cursor.getLong(0);
			contact_cursor.close();
		}
		return master_id;
	}

	/**
	 * get Total count of contact table store in master table
	 * 
	 * @return count
	 */
	public int getCountForContact(String table_name) {
		// Counts rows of the named table whose type is BLACK_LIST or WHITE_LIST, so rows with any
		// other type are left out of the total.
		int count = 0;
		Cursor cursor = mdb.rawQuery("select count(*) from " + table_name
				+ " where " + CONTACT_MASTER_TYPE + "=" + BLACK_LIST + " or "
				+ CONTACT_MASTER_TYPE + "=" + WHITE_LIST, null);
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
			cursor.close();
		} else {
			cursor.close();
		}
		return count;
	}

	public ArrayList<BlackWhitekListContact> getContactList() {
		ArrayList<BlackWhitekListContact> contact_list = new ArrayList<BlackWhitekListContact>();
		// Every contact, sorted by name case-insensitively through lower(); each contact costs one
		// more query to load its numbers.
		Cursor contact_cursor = mdb.rawQuery("select * from "
				+ CONTACT_MASTER_TABLE + " order by lower(" + CONTACT_MASTER_NAME
				+ ")", null);
		if (contact_cursor.moveToFirst()) {
			do {
				BlackWhitekListContact contact = new BlackWhitekListContact();
				contact.id = contact_cursor.getLong(contact_cursor
						.getColumnIndex(CONTACT_MASTER_ID));
				contact.dir_id = contact_cursor.getLong(contact_cursor
						.getColumnIndex(CONTACT_DIR_ID));
				contact.name = contact_cursor.getString(contact_cursor
						.getColumnIndex(CONTACT_MASTER_NAME));
				contact.status = contact_cursor.getInt(contact_cursor
						.getColumnIndex(CONTACT_MASTER_STATUS));
				contact.contact_number = getContactNumber(contact.id);
				contact.type = contact_cursor.getInt(contact_cursor
						.getColumnIndex(CONTACT_MASTER_TYPE));
				contact_list.add(contact);
			} while (contact_cursor.moveToNext());
		}
		contact_cursor.close();
		return contact_list;
	}

	/**
	 * Returns null when no contact has this dir_id, unlike getEvent and getTime, which return a
	 * blank object.
	 */
	public BlackWhitekListContact getContact(long dir_id) {
		BlackWhitekListContact contact = null;
		Cursor contact_cursor = mdb.rawQuery(
				"select * from " + CONTACT_MASTER_TABLE + " where "
						+ CONTACT_DIR_ID + " =" + dir_id, null);
		if (contact_cursor.moveToFirst()) {
			contact = new BlackWhitekListContact();
			contact.id = contact_cursor.getLong(contact_cursor
					.getColumnIndex(CONTACT_MASTER_ID));
			contact.dir_id = contact_cursor.getLong(contact_cursor
					.getColumnIndex(CONTACT_DIR_ID));
			contact.name = contact_cursor.getString(contact_cursor
					.getColumnIndex(CONTACT_MASTER_NAME));
			contact.status = contact_cursor.getInt(contact_cursor
					.getColumnIndex(CONTACT_MASTER_STATUS));
			contact.contact_number = getContactNumber(contact.id);
			contact.type = contact_cursor.getInt(contact_cursor
					.getColumnIndex(CONTACT_MASTER_TYPE));
		}
		contact_cursor.close();
		return contact;
	}

	/**
	 * Contacts of one type, sorted by name; type is set from the argument since the query already
	 * guarantees it.
	 */
	public ArrayList<BlackWhitekListContact> getContactList(int type) {
		ArrayList<BlackWhitekListContact> contact_list = new ArrayList<BlackWhitekListContact>();
		Cursor contact_cursor = mdb.rawQuery("select * from "
				+ CONTACT_MASTER_TABLE + " where " + CONTACT_MASTER_TYPE + "="
				+ type + " order by lower(" + CONTACT_MASTER_NAME + ")", null);
		if (contact_cursor.moveToFirst()) {
			do {
				BlackWhitekListContact contact = new BlackWhitekListContact();
				contact.id = contact_cursor.getLong(contact_cursor
						.getColumnIndex(CONTACT_MASTER_ID));
				contact.name = contact_cursor.getString(contact_cursor
						.getColumnIndex(CONTACT_MASTER_NAME));
				contact.contact_number = getContactNumber(contact.id);
				contact.status = contact_cursor.getInt(contact_cursor
						.getColumnIndex(CONTACT_MASTER_STATUS));
				contact.dir_id = contact_cursor.getLong(contact_cursor
						.getColumnIndex(CONTACT_DIR_ID));
				contact.type = type;
				contact_list.add(contact);
			} while (contact_cursor.moveToNext());
		}
		contact_cursor.close();
		return contact_list;
	}

	/**
	 * Local contacts, those with dir_id -1, of one type; from_database marks each as read from the
	 * table.
	 */
	public ArrayList<BlackWhitekListContact> getLocalContact(int type) {
		ArrayList<BlackWhitekListContact> contact_list = new ArrayList<BlackWhitekListContact>();
		Cursor contact_cursor = mdb.rawQuery("select * from "
				+ CONTACT_MASTER_TABLE + " where " + CONTACT_DIR_ID + "=-1 and "
				+ CONTACT_MASTER_TYPE + "=" + type + "  order by lower("
				+ CONTACT_MASTER_NAME + ")", null);
		if (contact_cursor.moveToFirst()) {
			do {
				BlackWhitekListContact contact = new BlackWhitekListContact();
				contact.id = contact_cursor.getLong(contact_cursor
						.getColumnIndex(CONTACT_MASTER_ID));
				contact.name = contact_cursor.getString(contact_cursor
						.getColumnIndex(CONTACT_MASTER_NAME));
				contact.contact_number = getContactNumber(contact.id);
				contact.status = contact_cursor.getInt(contact_cursor
						.getColumnIndex(CONTACT_MASTER_STATUS));
				contact.dir_id = contact_cursor.getLong(contact_cursor
						.getColumnIndex(CONTACT_DIR_ID));
				contact.type = contact_cursor.getInt(contact_cursor
						.getColumnIndex(CONTACT_MASTER_TYPE));
				contact.from_database = true;
				contact_list.add(contact);
			} while (contact_cursor.moveToNext());
		}
		contact_cursor.close();
		return contact_list;
	}

	/**
	 * All local contacts (dir_id -1) of every type, sorted by name.
	 */
	public ArrayList<BlackWhitekListContact> getLocalContact() {
		ArrayList<BlackWhitekListContact> contact_list = new ArrayList<BlackWhitekListContact>();
		Cursor contact_cursor = mdb.rawQuery("select * from "
				+ CONTACT_MASTER_TABLE + " where " + CONTACT_DIR_ID
				+ "=-1  order by lower(" + CONTACT_MASTER_NAME + ")", null);
		if (contact_cursor.moveToFirst()) {
			do {
				BlackWhitekListContact contact = new BlackWhitekListContact();
				contact.id = contact_cursor.getLong(contact_cursor
						.getColumnIndex(CONTACT_MASTER_ID));
				contact.name = contact_cursor.getString(contact_cursor
						.getColumnIndex(CONTACT_MASTER_NAME));
				contact.contact_number = getContactNumber(contact.id);
				contact.status = contact_cursor.getInt(contact_cursor
						.getColumnIndex(CONTACT_MASTER_STATUS));
				contact.dir_id = contact_cursor.getLong(contact_cursor
						.getColumnIndex(CONTACT_DIR_ID));
				contact.type = contact_cursor.getInt(contact_cursor
						.getColumnIndex(CONTACT_MASTER_TYPE));
				contact.from_database = true;
				contact_list.add(contact);
			} while (contact_cursor.moveToNext());
		}
		contact_cursor.close();
		return contact_list;
	}

	/**
	 * get list of slave number of particular contact
	 * 
	 * @param contact_id
	 *            ,numbers(slave table)
	 * @return contact_number
	 */
	public ArrayList<String> getContactNumber(long contact_id) {
		// Returns the numbers stored under one master id, in table order; an empty list when there
		// are none.
		ArrayList<String> contact_number = new ArrayList<String>();
		Cursor contact_cursor = mdb.rawQuery("Select  " + CONTACT_SLAVE_NUMBER
				+ " from " + CONTACT_SLAVE_TABLE + " where "
				+ CONTACT_SLAVE_ID + "=" + contact_id, null);
		if (contact_cursor.moveToFirst()) {
			do {
				contact_number.add(contact_cursor.getString(0));
			} while (contact_cursor.moveToNext());
		}
		contact_cursor.close();
		return contact_number;
	}

	/**
	 * Sets the status of the contact with this master id; 1 makes its numbers appear in
	 * getContactNumberList.
	 */
	public void setContactStatus(long contact_id, int status) {
		ContentValues contact_values = new ContentValues();
		contact_values.put(CONTACT_MASTER_STATUS, status);
		mdb.update(CONTACT_MASTER_TABLE, contact_values, CONTACT_MASTER_ID
				+ "=" + contact_id, null);
	}

	/**
	 * Walks every stored number and keeps those whose owning contact has status 1, doing one
	 * lookup per number; only id and number are set on each Contact.
	 */
	public ArrayList<Contact> getContactNumberList() {
		ArrayList<Contact> number_list = new ArrayList<Contact>();
		Cursor number_cursor = mdb.rawQuery(
				"select * from " + CONTACT_SLAVE_TABLE, null);
		if (number_cursor.moveToFirst()) {
			do {
				Contact contact = new Contact();
				contact.id = number_cursor.getLong(number_cursor
						.getColumnIndex(CONTACT_SLAVE_ID));
				if (getContactFlagStatus(contact.id)) {
					contact.number = number_cursor.getString(number_cursor
							.getColumnIndex(CONTACT_SLAVE_NUMBER));
					number_list.add(contact);
				}
			} while (number_cursor.moveToNext());
		}
		number_cursor.close();
		return number_list;
	}

	/**
	 * True only when the contact exists and its status is 1; a missing contact gives false.
	 */
	public boolean getContactFlagStatus(long contact_id) {
		Cursor contact_cursor = mdb.rawQuery("select " + CONTACT_MASTER_STATUS
				+ " from " + CONTACT_MASTER_TABLE + " where "
				+ CONTACT_MASTER_ID + "=" + contact_id, null);
		boolean status = false;
		if (contact_cursor.moveToFirst()) {
			if (contact_cursor.getInt(0) == 1) {
				status = true;
			}
		}
		contact_cursor.close();
		return status;
	}

	/**
	 * Returns 0 when no contact has this id, which is the same value as BLACK_LIST.
	 */
	public int getContactType(long contact_id) {
		Cursor contact_cursor = mdb.rawQuery("select " + CONTACT_MASTER_TYPE
				+ " from " + CONTACT_MASTER_TABLE + " where "
				+ CONTACT_MASTER_ID + "=" + contact_id, null);
		int type = 0;
		if (contact_cursor.moveToFirst()) {
			type = contact_cursor.getInt(contact_cursor
					.getColumnIndex(CONTACT_MASTER_TYPE));
		}
		contact_cursor.close();
		return type;
	}

	/**
	 * check for perticular number if exist or not into database
	 * 
	 * @param number
	 * @return true(if exist) false(not exist)
	 */
	public boolean compareContact(String number) {
		// Scans all stored numbers in turn and stops at the first one PhoneNumberUtils.compare
		// treats as the same number, so the same number written with different formatting still
		// counts as present.
		Cursor number_cursor = mdb.rawQuery("select " + CONTACT_SLAVE_NUMBER
				+ " from " + CONTACT_SLAVE_TABLE, null);
		boolean status = false;
		if (number_cursor.moveToFirst()) {
			do {
				if (PhoneNumberUtils.compare(number,
						number_cursor.getString(0))) {
					number_cursor.close();
					status = true;
					break;
				}
			} while (number_cursor.moveToNext());
		}
		number_cursor.close();
		return status;
	}

	/**
	 * Reads the type of the first contact with this dir_id; a missing contact gives false, as it
	 * does in isBlackContact.
	 */
	public boolean isWhiteContact(long dir_id) {
		Cursor contact_cursor = mdb.rawQuery("select " + CONTACT_MASTER_TYPE
				+ " from " + CONTACT_MASTER_TABLE + " where " + CONTACT_DIR_ID
				+ "=" + dir_id, null);
		boolean status = false;
		if (contact_cursor.moveToFirst()) {
			if (contact_cursor.getInt(contact_cursor
					.getColumnIndex(CONTACT_MASTER_TYPE)) == WHITE_LIST) {
				status = true;
			}
		}
		contact_cursor.close();
		return status;
	}

	/**
	 * True only when a contact with this dir_id exists and its type is BLACK_LIST.
	 */
	public boolean isBlackContact(long dir_id) {
		Cursor contact_cursor = mdb.rawQuery("select " + CONTACT_MASTER_TYPE
				+ " from " + CONTACT_MASTER_TABLE + " where " + CONTACT_DIR_ID
				+ "=" + dir_id, null);
		boolean status = false;
		if (contact_cursor.moveToFirst()) {
			if (contact_cursor.getInt(contact_cursor
					.getColumnIndex(CONTACT_MASTER_TYPE)) == BLACK_LIST) {
				status = true;
			}
		}
		contact_cursor.close();
		return status;
	}

	/**
	 * Creates a "note" directory under the external storage root if it is absent, then writes
	 * sBody to a file named sFileName directly in the root. FileWriter replaces any existing
	 * content of that file; I/O errors are printed rather than thrown.
	 */
	public static void generateNoteOnSD(String sFileName, String sBody) {
		try {
			String root = Environment.getExternalStorageDirectory().toString();
			File myDir = new File(root + "/note");
			if (!myDir.exists()) {
				myDir.mkdir();
			}

			File gpxfile = new File(root, sFileName);
			FileWriter writer = new FileWriter(gpxfile);
			writer.append(sBody);
			writer.flush();
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * *************************** END CONTACT SECTION ***************************
	 * *
	 */

	/* * * * * * * * * * * * * * COMMON SECTION * * * * * * * * * * * * * */
	public static String setTime(int hour, int min) {
		// Turns a 24-hour time into a 12-hour string using the locale's AM/PM texts: (0, 5) gives
		// "12:05 AM", (12, 0) gives "12:00 PM" and (13, 30) gives "1:30 PM". Minutes are padded to
		// two digits, hours are not.
		String aTime;
		String[] amPmTexts = new DateFormatSymbols().getAmPmStrings();
		String mAmText = amPmTexts[0];
		String mPmText = amPmTexts[1];
		String timeSet = "";
		if (hour > 12) {
			hour -= 12;
			timeSet = mPmText;
		} else if (hour == 0) {
			hour += 12;
			timeSet = mAmText;
		} else if (hour == 12) {
			timeSet = mPmText;
		} else {
			timeSet = mAmText;
		}
		String minutes = "";
		if (min < 10)
			minutes = "0" + min;
		else
			minutes = String.valueOf(min);

		// Append in a StringBuilder
		aTime = new StringBuilder().append(hour).append(':').append(minutes)
				.append(" ").append(timeSet).toString();
		return aTime;
	}

	/**
	 * Turns a "dd-MM-yyyy" date into the display pattern, which is "dd-MMM-yyyy" when
	 * SplashActivity.date_pattern is null; null input gives today's date. Input that fails to
	 * parse returns "".
	 */
	public static String getDate(String str_curent_date) {
		SimpleDateFormat cd = new SimpleDateFormat("dd-MM-yyyy");
		SimpleDateFormat sdf;
		if (SplashActivity.date_pattern == null) {
			sdf = new SimpleDateFormat("dd-MMM-yyyy");
		} else {
			sdf = new SimpleDateFormat(SplashActivity.date_pattern);
		}
		String date = "";
		if (str_curent_date == null) {
			Date c_date = new Date();
			date = sdf.format(c_date);
		} else {
			try {
				Date c_date = cd.parse(str_curent_date);
				date = sdf.format(c_date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return date;
	}

	/**
	 * Like getDate, except that null input formats the time one hour from now, so just before
	 * midnight it gives the next day.
	 */
	public static String getEndDate(String str_curent_date) {
		SimpleDateFormat cd = new SimpleDateFormat("dd-MM-yyyy");
		SimpleDateFormat sdf;
		if (SplashActivity.date_pattern == null) {
			sdf = new SimpleDateFormat("dd-MMM-yyyy");
		} else {
			sdf = new SimpleDateFormat(SplashActivity.date_pattern);
		}
		String date = "";
		if (str_curent_date == null) {
			Date c_date = new Date();
			c_date.setTime(c_date.getTime() + 60 * 60 * 1000);
			date = sdf.format(c_date);
		} else {
			try {
				Date c_date = cd.parse(str_curent_date);
				date = sdf.format(c_date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return date;
	}

	/**
	 * Returns the "hh:mm a" part of a stored "dd-MM-yyyy hh:mm a" string; null input gives the
	 * time five minutes from now, and a failed parse gives "".
	 */
	public static String getTime(String str_curent_date) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
		SimpleDateFormat cd = new SimpleDateFormat("hh:mm a");
		String time = "";
		if (str_curent_date == null) {
			Date c_date = new Date(System.currentTimeMillis() + 5 * 60 * 1000);
			time = cd.format(c_date);
		} else {
			try {
				Date c_date = sdf.parse(str_curent_date);
				time = cd.format(new Date(c_date.getTime()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return time;
	}

	/**
	 * Like getTime, but null input gives the time 65 minutes from now, one hour past getTime's
	 * default.
	 */
	public static String getEndTime(String str_curent_date) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
		SimpleDateFormat cd = new SimpleDateFormat("hh:mm a");
		String time = "";
		if (str_curent_date == null) {
			Date c_date = new Date(System.currentTimeMillis() + 60 * 60 * 1000
					+ 5 * 60 * 1000);
			time = cd.format(c_date);
		} else {
			try {
				Date c_date = sdf.parse(str_curent_date);
				time = cd.format(new Date(c_date.getTime()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return time;
	}

	/**
	 * Turns a display-pattern date back into the stored "dd-MM-yyyy" form; null or empty input
	 * gives the date five minutes from now, and a failed parse gives "".
	 */
	public static String changetoDatabaseDateformat(String str_curent_date) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
		SimpleDateFormat cd;
		if (SplashActivity.date_pattern == null) {
			cd = new SimpleDateFormat("dd-MMM-yyyy");
		} else {
			cd = new SimpleDateFormat(SplashActivity.date_pattern);
		}
		String date = "";
		if (str_curent_date == null || str_curent_date.equals("")) {
			Date d_date = new Date(System.currentTimeMillis() + 5 * 60 * 1000);
			date = sdf.format(d_date);
		} else {
			try {
				Date d_date = cd.parse(str_curent_date);
				date = sdf.format(new Date(d_date.getTime()));

			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return date;
	}

	/**
	 * The reverse of changetoDatabaseDateformat: "dd-MM-yyyy" into the display pattern, with the
	 * same five-minute default for null or empty input.
	 */
	public static String changeDateformat(String str_curent_date) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
		SimpleDateFormat cd;
		if (SplashActivity.date_pattern == null) {
			cd = new SimpleDateFormat("dd-MMM-yyyy");
		} else {
			cd = new SimpleDateFormat(SplashActivity.date_pattern);
		}
		String date = "";
		if (str_curent_date == null || str_curent_date.equals("")) {
			Date d_date = new Date(System.currentTimeMillis() + 5 * 60 * 1000);
			date = cd.format(d_date);
		} else {
			try {
				Date d_date = sdf.parse(str_curent_date);
				date = cd.format(new Date(d_date.getTime()));

			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return date;
	}

	/**
	 * Converts a stored "dd-MM-yyyy hh:mm a" string into the display pattern followed by " hh:mm
	 * a"; null or empty input formats five minutes from now, and a failed parse gives "".
	 */
	public static String changeEventDateformat(String str_curent_date) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
		SimpleDateFormat cd;
		if (SplashActivity.date_pattern == null) {
			cd = new SimpleDateFormat("dd-MMM-yyyy" + " hh:mm a");
		} else {
			cd = new SimpleDateFormat(SplashActivity.date_pattern + " hh:mm a");
		}
		String date = "";
		if (str_curent_date == null || str_curent_date.equals("")) {
			Date d_date = new Date(System.currentTimeMillis() + 5 * 60 * 1000);
			date = cd.format(d_date);
		} else {
			try {
				Date d_date = sdf.parse(str_curent_date);
				date = cd.format(new Date(d_date.getTime()));

			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return date;
	}

	/**
	 * True when the given display-pattern date and time is later than now. Now is formatted and
	 * parsed back, which drops seconds, so at 10:30:45 an input of 10:30 is not after it and gives
	 * false, while 10:31 gives true. Unparseable input gives false.
	 */
	public static boolean checkDate(String str_curent_date) {
		SimpleDateFormat cd;
		if (SplashActivity.date_pattern == null) {
			cd = new SimpleDateFormat("dd-MMM-yyyy" + " hh:mm a");
		} else {
			cd = new SimpleDateFormat(SplashActivity.date_pattern + " hh:mm a");
		}
		try {
			Date c_date = cd.parse(cd.format(new Date()));
			Date d = cd.parse(str_curent_date);
			if (d.after(c_date))
				return true;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Replaces a "dd-MM-yyyy" date with the localized word for today, tomorrow or yesterday, taken
	 * from DashBoard.context, or with the display pattern for other days. Days are compared at
	 * midnight by adding or subtracting 24 hours; a parse failure returns the input unchanged.
	 */
	public static String getDateLabel(String date) {
		SimpleDateFormat cd = new SimpleDateFormat("dd-MM-yyyy");

		try {
			Date today_date;
			Date c_date = new Date();
			today_date = cd.parse(cd.format(c_date));
			long c_date_time = today_date.getTime();
			Date tomorrow_date = new Date(c_date_time + 24 * 60 * 60 * 1000);
			Date yesterday_date = new Date(c_date_time - 24 * 60 * 60 * 1000);
			Date d_date = cd.parse(date);
			if (d_date.equals(today_date)) {
				date = DashBoard.context.getResources().getString(
						R.string.today);
			} else if (d_date.equals(tomorrow_date)) {
				date = DashBoard.context.getResources().getString(
						R.string.tomorrow);
			} else if (d_date.equals(yesterday_date)) {
				date = DashBoard.context.getResources().getString(
						R.string.yesterday);
			} else {
				SimpleDateFormat sdf;
				if (SplashActivity.date_pattern == null) {
					sdf = new SimpleDateFormat("dd-MMM-yyyy");
				} else {
					sdf = new SimpleDateFormat(SplashActivity.date_pattern);
				}
				date = sdf.format(d_date);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * Returns midnight of the current day by formatting and parsing back without the time, falling
	 * back to the current instant if that fails.
	 */
	public static Date getTodayDate() {
		Date c_date;
		SimpleDateFormat cd = new SimpleDateFormat("dd-MM-yyyy");
		try {
			c_date = cd.parse(cd.format(new Date()));
		} catch (Exception e) {
			e.printStackTrace();
			c_date = new Date();
		}
		return c_date;
	}

	public static boolean isNumeric(String str) {
		// Accepts an optional minus sign, digits, and an optional dot followed by digits: "-12.5"
		// and "7" pass, while "1.", ".5" and "" fail; a null argument throws because matches is
		// called on it.
		return str.matches("-?\\d+(\\.\\d+)?"); // match a number with
												// optional '-' and decimal.
	}

}
