/*
 * Runs once at launch to prepare shared state and then hands off to DashBoard. onCreate schedules
 * a reminder alarm until a preference flag is set, seeds the widget preferences and a localized
 * date pattern, and opens the static dbAdapter. It also seeds default settings into an empty table
 * and starts two threads. loadContact fills the static contact list in the background. register
 * reads the app version and calls server registration, then posts registration_done to the UI
 * thread. registration_done seeds SILENT_MODE on a first install, reschedules the location alarm
 * when that service is enabled, and after splashDelay finishes this activity and starts DashBoard.
 */
package com.torreza.mrsilent;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torreza.eventSilentHandler.AlarmReceiver;
import com.torreza.gcm.CommonUtilities;
import com.torreza.locationAlarm.LocationHelper;
import com.torreza.resource.BlackWhitekListContact;
import com.torreza.resource.ContactDirectory;
import com.torreza.resource.DbAdapter;
import com.torreza.resource.Global;
import com.torreza.resource.Settings;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity {
	private long splashDelay = 1000;  //splash screen will be shown for one second
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	/**
	 * Stays "UNKNOWN" if the package lookup in register fails; that value is then passed to
	 * updateVersion and may be stored as app.version.
	 */
	private String currentApplicationVersion = "UNKNOWN";
	private String lastInstalledApplicationVersion = "UNKNOWN";
	public static String date_pattern;
	public static String PREFERENCES_FILE = null;
	ContactDirectory contactDirectory;
	private SharedPreferences my_preference;
	public static final String MR_REMINDER_NOTIFICATION="mr_reminder_notification";
	public static final String IS_ALERT_GIVEN_FOR_MR_REMINDER="is_alert_given_for_mr_reminder";
	private SharedPreferences.Editor edit;
	
	public static Date dashboard_date;
	ImageView menu;
	TextView title;
	/**
	 * Static, so other classes can reach the same adapter that is opened in onCreate.
	 */
	public static DbAdapter dbAdapter;
	BackupManager bm;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
		setContentView(R.layout.splash);
		bm = new BackupManager(this);
		my_preference= getSharedPreferences(MR_REMINDER_NOTIFICATION, Context.MODE_PRIVATE);
		// The reminder alarm is scheduled on each launch for as long as
		// IS_ALERT_GIVEN_FOR_MR_REMINDER reads false.
		if(!my_preference.getBoolean(IS_ALERT_GIVEN_FOR_MR_REMINDER, false)) {
			setReminderForMrreminder();
		}
		my_preference= getSharedPreferences("com.torreza.resource.widget_data", Context.MODE_PRIVATE);
		// "Never set yet" is the default returned for a missing key, so the three widget defaults
		// are written only on the first run.
		if(my_preference.getString("application", "Never set yet").equals("Never set yet")){
			editor=my_preference.edit();
			editor.putString("application", "enable");
			editor.putString("contact_tag", "enable");
			editor.putBoolean("show_dialog", true);
			editor.commit();
		}
		
		// The cast assumes the localized format is a SimpleDateFormat. Example: "MM/dd/yyyy"
		// becomes "MM-dd-yyyy" and then "MMM-dd-yyyy", while "M/d/yy" becomes "M-d-yy" because it
		// has no "MM".
		Format formatter = DateFormat.getDateFormat(getApplicationContext());
		date_pattern = ((SimpleDateFormat) formatter).toLocalizedPattern();
		dashboard_date = DbAdapter.getTodayDate();
		date_pattern = date_pattern.replaceAll("/", "-");
		date_pattern = date_pattern.replaceAll("MM", "MMM");
		if(date_pattern == null) {
			date_pattern = "dd-MMM-yyyy";
		}
		dbAdapter = new DbAdapter(SplashActivity.this);
		dbAdapter.open();
		
		// Contact loading runs alongside the rest of onCreate; nothing here waits for it to
		// finish.
		Thread t = new Thread(loadContact);
		t.start();
		final RelativeLayout layout = (RelativeLayout)findViewById(R.id.layout);

		// A count of zero means the settings table is empty. Only duration "30" and the two
		// service flags are seeded here; SILENT_MODE is added later in registration_done.
		int count = dbAdapter.getSettingCount();
		if(count == 0) {
			dbAdapter.insertSetting(new Settings(Global.DURATION, "30", Global.LOCATION_SETTING));
			dbAdapter.insertSetting(new Settings(Global.IS_LOCATION_SERVICE_ENABLE, Global.DISABLE, Global.LOCATION_SETTING));
			dbAdapter.insertSetting(new Settings(Global.IS_NOTIFICATION_ENABLE, Global.ENABLE, Global.LOCATION_SETTING));
		}

		// When checkAllLocationDisabled reports true, the service flag is forced to DISABLE before
		// the alarm is cancelled and re-added.
		if (dbAdapter.checkAllLocationDisabled()) {
			dbAdapter.updateSetting(new Settings(Global.IS_LOCATION_SERVICE_ENABLE, Global.DISABLE, Global.LOCATION_SETTING));
			LocationHelper helper = new LocationHelper(SplashActivity.this);
			helper.cancelAlarm();
			helper.addAlarm();
		}

		// The version lookup and server registration run off the UI thread; register posts
		// registration_done back to the UI thread when it is done.
		Thread t1 = new Thread(register);
		t1.start();
	}
	public void setReminderForMrreminder() {
		Intent intent = new Intent(SplashActivity.this,AlarmReceiver.class);
		intent.putExtra("is_for_reminder", true);
		// Request code 1 with FLAG_CANCEL_CURRENT replaces any earlier matching PendingIntent, so
		// each launch moves the reminder instead of adding another one.
		PendingIntent sender = PendingIntent.getBroadcast(SplashActivity.this, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
		// INTERVAL_DAY*2 is 172,800,000 ms, i.e. two days from now.
		long timestamp = System.currentTimeMillis() + AlarmManager.INTERVAL_DAY*2;
		am.set(AlarmManager.RTC_WAKEUP, timestamp, sender);
	}
	/**
	 * When the stored app.version differs from currentApplicationVersion, inserts the default
	 * SILENT_MODE on an AsyncTask behind a modal progress dialog. The new version is stored only
	 * in onPostExecute, after the insert has run.
	 */
	public void updateDb()
	{
		lastInstalledApplicationVersion = preferences.getString("app.version", "0.0");
		if (!lastInstalledApplicationVersion.equals(currentApplicationVersion)) {
			final ProgressDialog progressDialog = ProgressDialog.show(SplashActivity.this, "Preparing", "Upgrading application...", true);
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					dbAdapter.insertSetting(new Settings(Global.SILENT_MODE,Global.VIBRATE, Global.LOCATION_SETTING));
					return null;
				}
				@Override
				protected void onPostExecute(Void result) {
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("app.version", currentApplicationVersion);
					editor.commit();
					progressDialog.dismiss();
				}
			}.execute();
		}
	}
	public Runnable register = new Runnable() {

		@Override
		public void run() {
			try {
				currentApplicationVersion = getPackageManager().getPackageInfo(
						getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			CommonUtilities cUtils = new CommonUtilities(
					getApplicationContext());
			cUtils.updateVersion(currentApplicationVersion);
			cUtils.serverRegistration();

			// currentApplicationVersion is written on this thread before the post, so
			// registration_done reads the value found here.
			runOnUiThread(registration_done);
		}
	};

	public Runnable registration_done = new Runnable() {

		public void run() {
			preferences = getSharedPreferences(PREFERENCES_FILE,
					Context.MODE_PRIVATE);

			lastInstalledApplicationVersion = preferences.getString(
					"app.version", "0.0");

			if (!lastInstalledApplicationVersion.equals(currentApplicationVersion)) {
				// Only the "0.0" default, meaning no version was stored, seeds SILENT_MODE =
				// VIBRATE and records the version. Any other mismatch leaves the table and
				// preferences unchanged.
				if("0.0".equals(lastInstalledApplicationVersion)) {
					dbAdapter.insertSetting(new Settings(Global.SILENT_MODE,
							Global.VIBRATE, Global.LOCATION_SETTING));
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("app.version",
							currentApplicationVersion);
					editor.commit();
				}
			}
			
			if(dbAdapter.fetchSetting(Global.IS_LOCATION_SERVICE_ENABLE, Global.LOCATION_SETTING).equals(Global.ENABLE))
			{
				LocationHelper helper = new LocationHelper(SplashActivity.this);
				helper.cancelAlarm();
				helper.addAlarm();
			}
			// The task runs on the Timer's own thread once splashDelay (1000 ms) has passed, and
			// from there finishes the splash and opens DashBoard.
			TimerTask task = new TimerTask()
			{
				@Override
				public void run()
				{ 
					finish();
					Intent i = new Intent(SplashActivity.this, DashBoard.class);
					startActivity(i);
				}
			};
			Timer timer = new Timer();
			timer.schedule(task, splashDelay);
		}
	};

	public Runnable loadContact = new Runnable() {

		public void run() {
			// The shared static list is replaced with an empty one before ContactDirectory is
			// built, so each splash run starts from an empty list.
			ContactDirectory.all_contact_list = new ArrayList<BlackWhitekListContact>();
			contactDirectory = new ContactDirectory(SplashActivity.this, 0);
			contactDirectory.assignContact();    // for getting all contact from phone
		}

	};

	@Override
	public void onBackPressed() {
		// Returning without calling super means back does nothing, so the splash cannot be
		// dismissed before the timer opens DashBoard.
		return;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with activityStop in onStop, so analytics sees this activity's visible span.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	/**
	 * Sends an analytics timing hit with category "resources", the given interval in milliseconds,
	 * name "high scores" and no label.
	 */
	public void onLoad(long loadTime) {
		Tracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder.createTiming("resources",  // Category
				loadTime, 	   // Timing interval in milliseconds.
				"high scores", // Timing name.
				null 			   // Timing label.
				).build());            
	}
}
