/*
 * Tests the boot path. reboot cancels every scheduled alarm, broadcasts BOOT_COMPLETED and runs
 * the main looper so the manifest's receivers act. Each test then compares the action names in
 * AppRun.alarms. The rows come from DashboardTest helpers or from direct DbAdapter inserts.
 * Because alarms are kept in a TreeMap, the expected strings list the actions in sorted order, so
 * "ce42" comes before "cl1".
 */
package com.torreza.mrsilent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.torreza.resource.DbAdapter;
import com.torreza.resource.EnableDisableApp;
import com.torreza.resource.Event;
import com.torreza.resource.LocationPoint;
import com.torreza.resource.Time;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * After a restart the phone has dropped every alarm; the boot broadcast arms the stored ones again.
 */
@RunWith(RobolectricTestRunner.class)
public class BootTest {

	/** The phone restarts: its alarms are gone, then it sends BOOT_COMPLETED. */
	static void reboot() {
		Application app = RuntimeEnvironment.getApplication();
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The alarms are copied into a new list first, so cancelling them cannot disturb the list
		// being walked.
		for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<ShadowAlarmManager.ScheduledAlarm>(shadowOf(am).getScheduledAlarms()))
			am.cancel(alarm.operation);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// sendBroadcast only queues the intent; the receivers run when the looper is idled.
		AppRun.idle();
	}

	@Test
	public void bootArmsTheStoredAlarmsAndPlaceWatchingAgain() throws Exception {
		// Startup's own alarms are cancelled again in reboot, so every alarm checked afterwards
		// was armed by the boot broadcast.
		AppRun.launch().finish();
		Application app = RuntimeEnvironment.getApplication();
		DashboardTest.storeOneOfEach(app);
		// The returned id names the time going on now; its end alarm is expected as "ct" plus that
		// id.
		long running = DashboardTest.storeRunningTime(app);
		// A stored place, which gives boot a place to watch.
		new DbAdapter(app).open().insertLocation(new LocationPoint(12.9, 77.6, "Home", 100, "1", "Park Street", DbAdapter.VIBRATE, "", "", "", "", 0, "", false));
		reboot();
		// MyBroadcastreceiver arms place watching and the timed place, AlarmRestoreOnBoot the end
		// of the silent time going on
		assertEquals("[ce42, cl1, com.torreza.locationalarm, ct1, ct" + running + ", e42, l1, t1]", AppRun.alarms().keySet().toString());
	}

	@Test
	public void bootArmsTheCalendarEventsAfterOneWithoutAnEnd() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		DbAdapter db = new DbAdapter(app).open();
		String once = app.getString(R.string.occur_onece);
		// the phone calendar gives some events no end
		db.insertEvent(new Event(41, "Review", "", DashboardTest.tomorrow(9), "", "", 1, once, "none", -1, DbAdapter.VIBRATE, ""));
		// The event with an empty end still gets its start alarm e41 but no ce41, and boot carries
		// on to arm both alarms of the event after it.
		db.insertEvent(new Event(42, "Team meeting", "", DashboardTest.tomorrow(14), DashboardTest.tomorrow(15), "", 1, once, "none", -1, DbAdapter.VIBRATE, ""));
		reboot();
		assertEquals("[ce42, e41, e42]", AppRun.alarms().keySet().toString());
	}

	@Test
	public void bootLeavesATimedPlaceAndASilentTimePastTheirRepeatUntilDayUnarmed() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// daily from a week ago, until two days ago
		String until = new SimpleDateFormat("dd-MM-yyyy").format(AppRun.at(-2, 0, 0).getTime());
		// The first run was a week ago from 9:00 to 17:00, repeating daily. The until day, two
		// days back, is day-precise only, so every coming run falls past it and nothing may be
		// armed.
		String start = DashboardTest.DATE.format(AppRun.at(-7, 9, 0).getTime());
		String end = DashboardTest.DATE.format(AppRun.at(-7, 17, 0).getTime());
		DbAdapter db = new DbAdapter(app).open();
		db.insertLocation(new LocationPoint(12.97, 77.59, "Office", 200, "1", "MG Road", DbAdapter.SILENT,
				start, end, app.getString(R.string.occur_daily), "none", -1, until, true));
		db.insertTime(new Time(0, "Work", start, end, 1, app.getString(R.string.occur_daily), "none", -1, DbAdapter.SILENT, until));
		reboot();
		assertEquals("[]", AppRun.alarms().keySet().toString());
	}

	@Test
	public void bootArmsNothingWhenNothingIsStoredOrOn() throws Exception {
		// With nothing stored, boot arms nothing at all, not even the place watching seen in the
		// first test.
		reboot();
		assertEquals("[]", AppRun.alarms().keySet().toString());
		// everything stored, then the whole app switched off
		Application app = RuntimeEnvironment.getApplication();
		DashboardTest.storeOneOfEach(app);
		// This switches the whole app off after the rows are stored, and boot must then leave even
		// these rows unarmed.
		new EnableDisableApp(app).setEnableDisable();
		reboot();
		assertEquals("[]", AppRun.alarms().keySet().toString());
	}
}
