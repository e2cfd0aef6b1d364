// Stand-in for the GCM client library (com.google.android.gcm.GCMRegistrar): only what the app uses.
// The push service is played here: register hands a made-up registration id to the app's receiver.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.util.List;
import java.util.UUID;

/**
 * Registers the app with the push service and keeps its registration id in the app's
 * preferences.
 */
public final class GCMRegistrar {

	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_ERROR = "error";

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	/** Throws UnsupportedOperationException on a phone too old for push messages (before Android 2.2). */
	public static void checkDevice(Context context) {
		if (Build.VERSION.SDK_INT < 8)
			throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of " + Build.VERSION.SDK_INT + ")");
	}

	/** Throws IllegalStateException when the app's manifest has no receiver for registrations and messages. */
	public static void checkManifest(Context context) {
		for (String action : new String[]{ACTION_REGISTRATION, ACTION_RECEIVE}) {
			if (receivers(context, action).isEmpty())
				throw new IllegalStateException("No receiver for action " + action);
		}
	}

	/** The stored registration id, or "" when the app is not registered. */
	public static String getRegistrationId(Context context) {
		return preferences(context).getString(PROPERTY_REG_ID, "");
	}

	/**
	 * Asks for a registration id: the push service answers with a REGISTRATION broadcast to the
	 * app's receiver carrying a new id, which GCMBaseIntentService stores and passes to
	 * onRegistered.
	 */
	public static void register(Context context, String... senderIds) {
		// Unlike the library, senderIds are ignored and no service is asked: a random id goes
		// straight to the app's receivers.
		String registrationId = "APA91b" + UUID.randomUUID().toString().replace("-", "");
		for (ResolveInfo info : receivers(context, ACTION_REGISTRATION)) {
			Intent intent = new Intent(ACTION_REGISTRATION);
			intent.addCategory(context.getPackageName());
			intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
			intent.putExtra(EXTRA_REGISTRATION_ID, registrationId);
			context.sendBroadcast(intent);
		}
	}

	static void setRegistrationId(Context context, String registrationId) {
		preferences(context).edit().putString(PROPERTY_REG_ID, registrationId).commit();
	}

	/** The app's manifest receivers for action. */
	private static List<ResolveInfo> receivers(Context context, String action) {
		Intent intent = new Intent(action);
		intent.setPackage(context.getPackageName());
		return context.getPackageManager().queryBroadcastReceivers(intent, 0);
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
