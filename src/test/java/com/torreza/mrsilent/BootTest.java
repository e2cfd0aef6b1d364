package com.torreza.mrsilent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.torreza.resource.DbAdapter;
import com.torreza.resource.EnableDisableApp;
import com.torreza.resource.LocationPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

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
		for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<ShadowAlarmManager.ScheduledAlarm>(shadowOf(am).getScheduledAlarms()))
			am.cancel(alarm.operation);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		AppRun.idle();
	}

	@Test
	public void bootArmsTheStoredAlarmsAndPlaceWatchingAgain() throws Exception {
		AppRun.launch().finish();
		Application app = RuntimeEnvironment.getApplication();
		DashboardTest.storeOneOfEach(app);
		long running = DashboardTest.storeRunningTime(app);
		new DbAdapter(app).open().insertLocation(new LocationPoint(12.9, 77.6, "Home", 100, "1", "Park Street", DbAdapter.VIBRATE, "", "", "", "", 0, "", false));
		reboot();
		// MyBroadcastreceiver arms place watching and the timed place, AlarmRestoreOnBoot the end
		// of the silent time going on
		assertEquals("[ce42, cl1, com.torreza.locationalarm, ct1, ct" + running + ", e42, l1, t1]", AppRun.alarms().keySet().toString());
	}

	@Test
	public void bootArmsNothingWhenNothingIsStoredOrOn() throws Exception {
		reboot();
		assertEquals("[]", AppRun.alarms().keySet().toString());
		// everything stored, then the whole app switched off
		Application app = RuntimeEnvironment.getApplication();
		DashboardTest.storeOneOfEach(app);
		new EnableDisableApp(app).setEnableDisable();
		reboot();
		assertEquals("[]", AppRun.alarms().keySet().toString());
	}
}
