/*
 * Tests that the app's JSON export carries stored rows and the push-registration preferences, and
 * that the manifest's backup agent takes backup and restore calls. The export test launches the
 * app, waits for the service intent that startup sends, and runs GCMIntentService on it so a regId
 * lands in the VERSION preferences. It then stores one time and one contact and parses
 * DatabaseJson's output. The helpers field and part walk the export's shape: lists of single-key
 * objects for tables or preference files, with each row a list of {"name","value"} pairs.
 */
package com.torreza.mrsilent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.backup.BackupAgent;
import android.content.Intent;
import android.os.ParcelFileDescriptor;

import com.torreza.resource.BlackWhitekListContact;
import com.torreza.resource.DatabaseJson;
import com.torreza.resource.DbAdapter;
import com.torreza.resource.Time;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.BackupAgentController;
import org.robolectric.shadows.BackupDataEntity;
import org.robolectric.shadows.BackupDataInputBuilder;
import org.robolectric.shadows.BackupDataOutputFactory;

import java.io.File;

/**
 * Job 18: the backup agent the manifest names, and the JSON export of the tables and the GCM and
 * VERSION preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupExportTest {

	/**
	 * The test application; the database, the preferences and the service below all use it.
	 */
	Application app = RuntimeEnvironment.getApplication();

	/** The value of the {"name","value"} pair called name in one exported row. */
	static Object field(JSONArray row, String name) throws Exception {
		// A linear scan in which the first pair with a matching name wins, so any later duplicate
		// is never read.
		for (int i = 0; i < row.length(); i++) {
			if (row.getJSONObject(i).getString("name").equals(name))
				return row.getJSONObject(i).get("value");
		}
		// Returning null rather than throwing lets an assertEquals on a missing field fail with
		// its values shown.
		return null;
	}

	/** The part of an exported list (tables or preference files) stored under key. */
	static JSONArray part(JSONArray list, String key) throws Exception {
		// Each element is an object keyed by one table or file name, and has(key) picks the first
		// one holding it.
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).has(key))
				return list.getJSONObject(i).getJSONArray(key);
		}
		// When the key is absent, callers then fail in getJSONArray or in assertNotNull.
		return null;
	}

	@Test
	public void exportHoldsAStoredTimeAndContactAndThePushPreferences() throws Exception {
		// Only the side effects of startup matter here; the returned dashboard is not kept.
		AppRun.launch();
		// the launch's registration reaches the push service
		Intent registration = null;
		// Polls up to 40 times, 50 ms each, about two seconds, because the app's own threads start
		// the service later; if nothing is started, registration stays null.
		for (int i = 0; i < 40 && registration == null; i++) {
			AppRun.settle(50);
			registration = shadowOf(app).getNextStartedService();
		}
		// Robolectric does not run started services by itself, so the service is built and handed
		// the same intent directly.
		Robolectric.buildService(GCMIntentService.class, registration).create().get().onHandleIntent(registration);
		// With an empty default, the assertion below fails when the service stored no regId.
		String regId = app.getSharedPreferences("VERSION", 0).getString("regId", "");
		assertFalse(regId.isEmpty());

		DbAdapter db = new DbAdapter(app).open();
		db.insertTime(new Time(0, "Gym", "12-12-2026 06:00 PM", "12-12-2026 07:00 PM", 1,
				app.getString(R.string.occur_onece), "none", -1, 0, ""));
		BlackWhitekListContact mom = new BlackWhitekListContact();
		mom.name = "Mom";
		mom.dir_id = 5;
		mom.status = 1;
		mom.type = 0;
		// Numbers go into their own table, so the export must show this one under contact_slave.
		mom.contact_number.add("5550101");
		db.insertContact(mom);

		// The export nests its data: "database" holds a "database" array of tables, and each table
		// is an array of rows.
		JSONObject json = new JSONObject(new DatabaseJson(app).generateApplicationJSON());
		JSONArray tables = json.getJSONObject("database").getJSONArray("database");
		assertEquals("Gym", field(part(tables, "time").getJSONArray(0), "name"));
		assertEquals("Mom", field(part(tables, "contact_master").getJSONArray(0), "name"));
		assertEquals("5550101", field(part(tables, "contact_slave").getJSONArray(0), "number"));
		assertNotNull(part(tables, "settings"));

		JSONArray preferences = json.getJSONObject("sharedpreference").getJSONArray("sharedpreference");
		JSONArray gcm = part(preferences, "gcm");
		JSONArray version = part(preferences, "VERSION");
		// These checks go by position: gcm holds five entries with regId fifth, and in VERSION,
		// entry 1 is "1.0" and entry 2 is regId.
		assertEquals(5, gcm.length());
		assertEquals(regId, gcm.getJSONObject(4).getString("value"));
		assertEquals(regId, version.getJSONObject(2).getString("value"));
		assertEquals("1.0", version.getJSONObject(1).getString("value"));
	}

	/**
	 * Robolectric runs the agent's calls, but not the preference helper's file copying (native
	 * code it leaves empty): this checks the manifest's agent and that its calls go through.
	 */
	@Test
	public void backupAgentNamedByTheManifestRunsBackupAndRestore() throws Exception {
		String name = app.getApplicationInfo().backupAgentName;
		assertEquals(MyBackupAgent.class.getName(), name);
		// Building by reflection requires a public no-argument constructor; create runs the
		// agent's onCreate.
		BackupAgent agent = BackupAgentController.of((BackupAgent) Class.forName(name).newInstance()).create().get();
		ParcelFileDescriptor newState = ParcelFileDescriptor.open(new File(app.getFilesDir(), "backup_state"),
				ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE);
		// A null old state is given, as on a first backup; the test passes if no call throws.
		agent.onBackup(null, BackupDataOutputFactory.newInstance(), newState);
		// One restore entity keyed with the VERSION file's name and an empty body, at app version
		// 1.
		agent.onRestore(BackupDataInputBuilder.newBuilder()
				.addEntity(BackupDataEntity.create("mr_myprefs:VERSION", "")).build(), 1, newState);
	}
}
