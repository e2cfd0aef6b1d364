// Stand-in for the GCM client library (com.google.android.gcm.GCMBroadcastReceiver): only what the app uses.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the push service's REGISTRATION and RECEIVE broadcasts and hands them to the app's
 * intent service.
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Starts the service without the library's wake lock.
		Intent service = new Intent(intent.getAction());
		service.setClassName(context, getGCMIntentServiceClassName(context));
		if (intent.getExtras() != null)
			service.putExtras(intent.getExtras());
		context.startService(service);
	}

	/** The intent service that handles the broadcasts: by default the app package's GCMIntentService. */
	protected String getGCMIntentServiceClassName(Context context) {
		return context.getPackageName() + ".GCMIntentService";
	}
}
