package com.torreza.mrsilent;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.Robolectric;

import stubserver.StubServer;

/**
 * Test helper: runs the app from its launcher as a user's start does, with the stub server up.
 */
public class AppRun {
	/** Opens SplashActivity, lets its threads and one-second timer run, then opens the DashBoard it starts. */
	public static DashBoard launch() throws Exception {
		StubServer.start();
		// the phone's clock reads the real date, as the app's own code does
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = null;
		for (int i = 0; i < 200 && next == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(splash).getNextStartedActivity();
		}
		return Robolectric.buildActivity(DashBoard.class, next).setup().get();
	}

	/** Lets the app's own threads run for about ms milliseconds, running what they post to the UI thread. */
	public static void settle(long ms) throws Exception {
		for (long waited = 0; waited < ms; waited += 50) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Taps a drawer item (R.id.time, R.id.event, ...) as a user does and waits for its screen. */
	public static void tapDrawer(DashBoard dashBoard, int id) throws Exception {
		dashBoard.findViewById(R.id.left_drawer).findViewById(id).performClick();
		settle(400);
	}
}
