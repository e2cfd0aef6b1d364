/*
 * Checks the app's push handling under Robolectric, where a started service is only recorded, so
 * each test runs GCMIntentService itself from that record. Launches go through AppRun, and a
 * StubServer records each registration body. Pushes are broadcast straight to the app's GCM
 * receiver, and notifications are opened through DummyActivity. Tests share state through the
 * "VERSION" preferences (regId, user_id, isUpdated, isNewVersionAvailable, app.version), which the
 * assertions read after each step.
 */
package com.torreza.mrsilent;

import static com.torreza.mrsilent.AppRun.notifications;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetAddress;
import java.net.ServerSocket;

import stubserver.StubServer;

/**
 * Job 16: registration with the push and registration servers, pushed messages and the
 * two-day reminder, each through the app's own receivers, service and DummyActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	Application app = RuntimeEnvironment.getApplication();

	/**
	 * Mode 0 is MODE_PRIVATE; every test reads the push state from this same file.
	 */
	SharedPreferences version() {
		return app.getSharedPreferences("VERSION", 0);
	}

	/** Runs the push service the GCM receiver started, as the phone would; false when none was started. */
	boolean runPushService() {
		AppRun.idle();
		// Each call pops one recorded start, so a start is handled once and a later call sees the
		// next start or null.
		Intent started = shadowOf(app).getNextStartedService();
		if (started == null)
			return false;
		// Any other service started here fails the test instead of being skipped.
		assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
		// onHandleIntent is called directly on the test thread, so the service's work is done
		// before this returns.
		Robolectric.buildService(GCMIntentService.class, started).create().get().onHandleIntent(started);
		return true;
	}

	/** Waits for the launch's registration thread to hand a registration to the push service and runs it. */
	boolean awaitPushService() throws Exception {
		// At most 40 checks with AppRun.settle(50) between them; false means no registration
		// reached the service in that span.
		for (int i = 0; i < 40; i++) {
			if (runPushService())
				return true;
			AppRun.settle(50);
		}
		return false;
	}

	/** Sends a message from the push service to the app's GCM receiver and runs the services started so far. */
	void push(String message, String type) {
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
		// The receiver is named explicitly, so the broadcast reaches it without matching on the
		// action alone.
		push.setClassName(app, "com.torreza.gcm.GCMBroadcastReceiver");
		push.putExtra("push_notification", message);
		if (type != null)
			push.putExtra("type", type);
		app.sendBroadcast(push);
		// The broadcast must start at least one service, and the loop then drains any further
		// starts so the next push begins with an empty queue.
		assertTrue(runPushService());
		while (runPushService())
			;
	}

	/** Taps a notification: opens the activity its intent names and returns the dialog it shows. */
	AlertDialog open(Notification notification) {
		// The saved intent is the one the notification's PendingIntent would fire when tapped.
		Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(DummyActivity.class.getName(), intent.getComponent().getClassName());
		Robolectric.buildActivity(DummyActivity.class, intent).setup();
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void firstLaunchRegistersOnceThenOnlyANewVersionSendsAnUpdate() throws Exception {
		StubServer server = StubServer.start();
		// Only registrations made by this test are counted, whatever the server already holds.
		int before = server.registrations().size();
		AppRun.launch();
		assertTrue(awaitPushService());
		String regId = version().getString("regId", null);
		assertNotNull(regId);
		assertEquals(before + 1, server.registrations().size());
		String device = server.registrations().get(before);
		assertTrue(device.contains("<device_token>" + regId + "</device_token>"));
		// The default "1" makes a missing user_id fail too, so the server must have given a
		// different id.
		String userId = version().getString("user_id", "1");
		assertFalse(userId.equals("1"));

		// A second launch of the same version starts no service and makes no new registration.
		AppRun.launch();
		AppRun.settle(500);
		assertFalse(runPushService());
		assertEquals(before + 1, server.registrations().size());
		assertFalse(version().getBoolean("isUpdated", false));

		// an update is pushed, then the user installs it: the next launch sends "update"
		push("Version 2.0 is out", "Application Update");
		// Rewinding the stored version makes the next launch see a version change; the loop waits
		// up to 40 rounds for isUpdated, and the unchanged user_id and registration count show no
		// new registration was made.
		version().edit().putString("app.version", "0.9").commit();
		AppRun.launch();
		for (int i = 0; i < 40 && !version().getBoolean("isUpdated", false); i++)
			AppRun.settle(50);
		assertTrue(version().getBoolean("isUpdated", false));
		assertEquals(userId, version().getString("user_id", null));
		assertEquals(before + 1, server.registrations().size());
	}

	@Test
	public void unreachableServerLeavesTheAppRunningAndTheNextLaunchRegisters() throws Exception {
		StubServer server = StubServer.start();
		int before = server.registrations().size();
		DashBoard dashBoard = AppRun.launch();
		// Port 0 binds a free loopback port; once the socket is closed, HTTPS routed through that
		// proxy port is refused.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
		closed.close();
		try {
			assertTrue(awaitPushService());
		} finally {
			// Runs even if the wait fails; the second launch below does register, so later steps
			// depend on this call.
			StubServer.start();
		}
		// A failed registration must not close the dashboard or store a user_id.
		assertFalse(dashBoard.isFinishing());
		assertNull(version().getString("user_id", null));
		assertEquals(before, server.registrations().size());

		AppRun.launch();
		// With no user_id stored, this launch registers again, and the first new registration
		// carries the same regId.
		for (int i = 0; i < 40 && version().getString("user_id", null) == null; i++)
			AppRun.settle(50);
		assertNotNull(version().getString("user_id", null));
		assertTrue(server.registrations().get(before).contains(version().getString("regId", null)));
	}

	@Test
	public void pushedMessagesEachPostANotificationThatOpensItsMessage() throws Exception {
		// Only the update type sets isNewVersionAvailable, yet each message gets its own
		// notification with the message as its text.
		push("Version 2.0 is out", "Application Update");
		push("Quiet hours tip", "News");
		assertTrue(version().getBoolean("isNewVersionAvailable", false));
		Notification update = notifications().getNotification(0);
		Notification news = notifications().getNotification(1);
		assertEquals("Version 2.0 is out", update.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("Quiet hours tip", news.extras.getString(Notification.EXTRA_TEXT));

		assertEquals("Version 2.0 is out", shadowOf(open(update)).getMessage().toString());
		AlertDialog dialog = open(news);
		assertEquals("Quiet hours tip", shadowOf(dialog).getMessage().toString());
		// The news dialog is titled with the app name rather than the message type.
		assertEquals(app.getString(R.string.app_name), shadowOf(dialog).getTitle().toString());
	}

	@Test
	public void messagesWithoutATypeOrOnlyCheckingPostNothing() throws Exception {
		// push still asserts that a service ran for each message, so these reach the service and
		// are dropped there.
		push("no type", null);
		push("ping", "daily_checking");
		assertEquals(0, notifications().getAllNotifications().size());
		assertFalse(version().getBoolean("isNewVersionAvailable", false));
	}

	@Test
	public void reminderAlarmPostsItsNotificationThatOpensTheReminder() throws Exception {
		// Taken before launch; the reminder must fall 2 × 86,400,000 = 172,800,000 ms later,
		// within 60,000 ms either way.
		long launched = System.currentTimeMillis();
		AppRun.launch();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm reminder = null;
		// The last alarm whose intent has is_for_reminder set is kept; any other alarms are
		// ignored.
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			if (shadowOf(alarm.operation).getSavedIntent().getBooleanExtra("is_for_reminder", false))
				reminder = alarm;
		}
		assertNotNull(reminder);
		long twoDays = 2 * AlarmManager.INTERVAL_DAY;
		assertTrue(Math.abs(reminder.triggerAtTime - launched - twoDays) < 60000);

		// fireAlarm sends the alarm's PendingIntent, and idle lets the notification be posted
		// before it is read.
		alarms.fireAlarm(reminder);
		AppRun.idle();
		Notification notification = notifications().getNotification(0);
		assertEquals(app.getString(R.string.mr_reminder_notification_title),
				notification.extras.getString(Notification.EXTRA_TITLE));
		assertTrue(app.getSharedPreferences("mr_reminder_notification", 0).getBoolean("is_alert_given_for_mr_reminder", false));

		// a message pushed before the user opens the reminder leaves the reminder its own notice
		push("Quiet hours tip", "News");
		AlertDialog dialog = open(notification);
		assertEquals(app.getString(R.string.mr_reminder_notification_title), shadowOf(dialog).getTitle().toString());
		assertEquals(app.getString(R.string.mr_reminder_dialog_body), shadowOf(dialog).getMessage().toString());
	}
}
