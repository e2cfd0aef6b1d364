/*
 * Runs the home screen widget under Robolectric, with a HomeScreen shadow so that updates sent by
 * provider reach the widget ids the test created. Helpers add a widget and tap its button. When
 * the tap starts an activity, the helper builds that DisableaApplication activity and returns its
 * latest dialog. The on/off state is read from the "application" key of the widget_data
 * preferences. The tests check the dialog text, the alarm keys, the location enable flags and the
 * widget image after each switch. They run once with a dashboard open and once with the
 * dashboard's statics cleared.
 */
package com.torreza.mrsilent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.app.Application;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.torreza.resource.DbAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Set;

/** The home screen widget: it shows the app on or off; a tap asks, or switches the whole app. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.HomeScreen.class)
public class WidgetTest {

	/** The phone's home screen: a provider's update reaches every widget of that provider. */
	@Implements(AppWidgetManager.class)
	public static class HomeScreen extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// Passes an update addressed to a provider to every widget id getAppWidgetIds holds
			// for it.
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	static Application home() {
		return RuntimeEnvironment.getApplication();
	}

	static int addWidget() {
		// Returns the new widget's id, built from widget_layout for the Widget provider.
		return shadowOf(AppWidgetManager.getInstance(home())).createWidget(Widget.class, R.layout.widget_layout);
	}

	/** The user taps the widget; returns the dialog it opens, if any. */
	static Dialog tapWidget(int widget) throws Exception {
		shadowOf(AppWidgetManager.getInstance(home())).getViewFor(widget).findViewById(R.id.widget_button).performClick();
		AppRun.settle(100);
		// No started activity means the tap switched the app without asking, so there is no
		// dialog.
		if (shadowOf(home()).peekNextStartedActivity() == null)
			return null;
		Robolectric.buildActivity(DisableaApplication.class, shadowOf(home()).getNextStartedActivity()).setup();
		return ShadowDialog.getLatestDialog();
	}

	static String application() {
		return home().getSharedPreferences("com.torreza.resource.widget_data", 0).getString("application", null);
	}

	static String body(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.dialog_body1)).getText().toString();
	}

	@Test
	public void tapAsksThenTogglesAndRepaints() throws Exception {
		DashboardTest.storeOneOfEach(home());
		DashBoard dashBoard = AppRun.launch();
		// Alarm keys armed before switching off; they must all return after switching back on.
		Set<String> armed = AppRun.alarms().keySet();
		int widget = addWidget();
		assertEquals(R.drawable.silent_logo, DashboardTest.widgetImage(home(), widget));

		Dialog dialog = tapWidget(widget);
		assertTrue(dashBoard.isFinishing());
		assertEquals(home().getString(R.string.disable_app_body1), body(dialog));
		dialog.findViewById(R.id.dialog_ok).performClick();
		AppRun.settle(100);
		assertEquals("disable", application());
		// After disabling, only a null key is left in the alarm map.
		assertEquals("[null]", AppRun.alarms().keySet().toString());
		assertEquals(R.drawable.silent_logo_off, DashboardTest.widgetImage(home(), widget));

		// while off it offers to turn on; "no" keeps it off, "don't show again" is kept
		dialog = tapWidget(widget);
		assertEquals(home().getString(R.string.enable_app_body1), body(dialog));
		dialog.findViewById(R.id.dont_show).performClick();
		dialog.findViewById(R.id.dialog_no).performClick();
		AppRun.settle(100);
		assertEquals("disable", application());
		assertEquals(R.drawable.silent_logo_off, DashboardTest.widgetImage(home(), widget));

		// the next tap switches the app on at once and closes the open dashboard
		dashBoard = Robolectric.buildActivity(DashBoard.class).setup().get();
		assertEquals(null, tapWidget(widget));
		assertEquals("enable", application());
		assertTrue(dashBoard.isFinishing());
		assertEquals(armed, AppRun.alarms().keySet());
		assertEquals(R.drawable.silent_logo, DashboardTest.widgetImage(home(), widget));
	}

	@Test
	public void tapSwitchesWithNoDashboardInTheProcess() throws Exception {
		AppRun.launch().finish();
		DashboardTest.storeOneOfEach(home());
		// the phone started the app's process for the widget alone
		DashBoard.dbAdapter = null;
		DashBoard.activity = null;
		home().getSharedPreferences("com.torreza.resource.widget_data", 0).edit().putBoolean("show_dialog", false).commit();
		int widget = addWidget();
		tapWidget(widget);
		DbAdapter db = new DbAdapter(home()).open();
		assertEquals("disable", application());
		// Switching off stores "0" in the location's isEnable; switching back on stores "1" and
		// re-arms the stored items' alarms.
		assertEquals("0", db.getLocation().get(0).isEnable);
		assertEquals("[null]", AppRun.alarms().keySet().toString());
		tapWidget(widget);
		assertEquals("1", db.getLocation().get(0).isEnable);
		assertEquals("[ce42, cl1, com.torreza.locationalarm, ct1, e42, l1, null, t1]", AppRun.alarms().keySet().toString());
	}
}
