package com.torreza.gcm;

import android.content.Context;

/**
 * Points the library receiver at the intent service class in the com.torreza.mrsilent package
 * instead of this package.
 */
public class GCMBroadcastReceiver extends com.google.android.gcm.GCMBroadcastReceiver {
	@Override
	protected String getGCMIntentServiceClassName(Context context) {
		return "com.torreza.mrsilent.GCMIntentService";
	}
}
