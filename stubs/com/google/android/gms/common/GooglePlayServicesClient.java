// Stand-in for Google Play services (com.google.android.gms.common.GooglePlayServicesClient): only what the app uses.
package com.google.android.gms.common;

import android.os.Bundle;

/**
 * The callbacks of a Play services client such as LocationClient.
 */
public interface GooglePlayServicesClient {

	interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onDisconnected();
	}

	interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}
}
