// Stand-in for the GCM client library (com.google.android.gcm.GCMBaseIntentService): only what the app uses.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * The app's push service: hands a registration to onRegistered (after storing its id) or
 * onError, and a pushed message to onMessage.
 */
public abstract class GCMBaseIntentService extends IntentService {

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService-" + TextUtils.join(",", senderIds));
	}

	/** Public (the library has it protected) so that a test can run the service's work on its own thread. */
	@Override
	public final void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		String action = intent.getAction();
		if (GCMRegistrar.ACTION_REGISTRATION.equals(action)) {
			String registrationId = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
			// Unlike the library, an unregister reply goes to onError, never onUnregistered, and
			// errors are not retried.
			if (registrationId != null) {
				GCMRegistrar.setRegistrationId(context, registrationId);
				onRegistered(context, registrationId);
			} else {
				onError(context, intent.getStringExtra(GCMRegistrar.EXTRA_ERROR));
			}
		} else if (GCMRegistrar.ACTION_RECEIVE.equals(action)) {
			onMessage(context, intent);
		}
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	/** Told when the service dropped messages the app did not fetch in time; this stand-in drops none. */
	protected void onDeletedMessages(Context context, int total) {
	}

	/** A registration error worth retrying; true lets the library retry. */
	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}
}
