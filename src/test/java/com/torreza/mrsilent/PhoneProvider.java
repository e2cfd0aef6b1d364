/*
 * Serves the phone's contacts and calendar authorities from in-memory SQLite tables, so the app's
 * reads of contacts and calendar events see only the rows a test adds. install registers the class
 * once per authority. Each registration gets its own instance and its own database, created in
 * onCreate. Queries, inserts, updates and deletes go to the table chosen by the URI's authority;
 * the rest of the URI is not looked at. addContact and addEvent write through the application's
 * content resolver, the same path the app reads back through.
 */
package com.torreza.mrsilent;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Test helper: the phone's own contacts and calendar providers, holding the rows a test puts in.
 */
public class PhoneProvider extends ContentProvider {
	/**
	 * One counter serves both contacts and events, so no two ids handed out in a run are equal.
	 */
	static final AtomicLong next_id = new AtomicLong(1);
	SQLiteDatabase db;

	/** Registers both providers with an empty phone book and calendar. */
	public static void install() {
		// Two registrations make two instances, each with its own database, so contact rows and
		// calendar rows never share one.
		Robolectric.setupContentProvider(PhoneProvider.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(PhoneProvider.class, CalendarContract.AUTHORITY);
	}

	/** Puts a contact with its numbers into the phone book; returns its contact id. */
	public static long addContact(String name, String... numbers) {
		// Every number shares the one id, so a contact with two numbers becomes two rows with the
		// same CONTACT_ID.
		long id = next_id.getAndIncrement();
		for (String number : numbers) {
			ContentValues values = new ContentValues();
			values.put(Phone.CONTACT_ID, id);
			values.put(Phone.DISPLAY_NAME, name);
			values.put(Phone.NUMBER, number);
			org.robolectric.RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, values);
		}
		return id;
	}

	/** Puts an event into the phone's calendar; returns its id. */
	public static long addEvent(String title, long start, long end) {
		long id = next_id.getAndIncrement();
		ContentValues values = new ContentValues();
		// _ID is set explicitly, so the stored row's key equals the id this method returns.
		values.put(CalendarContract.Events._ID, id);
		values.put(CalendarContract.Events.TITLE, title);
		values.put(CalendarContract.Events.DTSTART, start);
		values.put(CalendarContract.Events.DTEND, end);
		org.robolectric.RuntimeEnvironment.getApplication().getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
		return id;
	}

	@Override
	public boolean onCreate() {
		// A null path gives an in-memory database that is empty each time a provider is created.
		db = SQLiteDatabase.create(null);
		// Only these three columns exist, so a projection or selection that names any other column
		// fails in SQLite.
		db.execSQL("CREATE TABLE phones (" + Phone.CONTACT_ID + " INTEGER, " + Phone.DISPLAY_NAME + " TEXT, " + Phone.NUMBER + " TEXT)");
		db.execSQL("CREATE TABLE events (" + CalendarContract.Events._ID + " INTEGER PRIMARY KEY, " + CalendarContract.Events.TITLE + " TEXT, "
				+ CalendarContract.Events.DTSTART + " INTEGER, " + CalendarContract.Events.DTEND + " INTEGER)");
		return true;
	}

	String table(Uri uri) {
		// Any authority other than the calendar's, contacts included, maps to the phones table.
		return CalendarContract.AUTHORITY.equals(uri.getAuthority()) ? "events" : "phones";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		// Selection, arguments and sort order pass straight through; there is no grouping and no
		// having clause.
		return db.query(table(uri), projection, selection, args, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// The new row id is appended to the request URI; if the insert fails, SQLite's -1 is
		// appended as it is.
		return Uri.withAppendedPath(uri, String.valueOf(db.insert(table(uri), null, values)));
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return db.delete(table(uri), selection, args);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return db.update(table(uri), values, selection, args);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
