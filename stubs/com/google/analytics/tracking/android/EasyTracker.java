// Stand-in for Google Analytics v3 (com.google.analytics.tracking.android.EasyTracker): only what the app uses.
// Nothing is sent or kept: there is no Analytics service here.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

/**
 * The app's one tracker; every call is a no-op.
 */
public class EasyTracker implements Tracker {

	private static EasyTracker instance;

	private EasyTracker() {
	}

	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null)
			instance = new EasyTracker();
		return instance;
	}

	public void activityStart(Activity activity) {
	}

	public void activityStop(Activity activity) {
	}

	@Override
	public void set(String key, String value) {
	}

	@Override
	public void send(Map<String, String> params) {
	}
}
