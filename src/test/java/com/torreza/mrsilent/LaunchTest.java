/*
 * Checks that launching the app ends on the dashboard, with the location setting defaults stored
 * and the widget's "application" preference set to enable.
 */
package com.torreza.mrsilent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torreza.resource.DbAdapter;
import com.torreza.resource.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void splashSeedsSettingsThenOpensDashboard() throws Exception {
		DashBoard dashBoard = AppRun.launch();
		assertTrue(DashBoard.fragment instanceof DashboardFragment);
		DbAdapter db = DashBoard.dbAdapter;
		// fetchSetting takes the setting's key and then its group. The defaults are a duration of
		// "30", the location service off, notifications on and Vibrate as the silent mode.
		assertEquals("30", db.fetchSetting(Global.DURATION, Global.LOCATION_SETTING));
		assertEquals(Global.DISABLE, db.fetchSetting(Global.IS_LOCATION_SERVICE_ENABLE, Global.LOCATION_SETTING));
		assertEquals(Global.ENABLE, db.fetchSetting(Global.IS_NOTIFICATION_ENABLE, Global.LOCATION_SETTING));
		assertEquals(Global.VIBRATE, db.fetchSetting(Global.SILENT_MODE, Global.LOCATION_SETTING));
		assertEquals("enable", dashBoard.getSharedPreferences("com.torreza.resource.widget_data", 0).getString("application", null));
	}
}
