// Stand-in for Google Play services location (com.google.android.gms.location.LocationListener): only what the app uses.
package com.google.android.gms.location;

import android.location.Location;

/**
 * Receives positions asked for with LocationClient.requestLocationUpdates.
 */
public interface LocationListener {

	void onLocationChanged(Location location);
}
