// Stand-in for Google Play services location (com.google.android.gms.location.LocationClient): only what the app uses.
// Positions come from Android's own LocationManager (which a Robolectric run can set).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fused location client: the last known position and position updates, taken from the
 * phone's GPS and network providers.
 */
public class LocationClient {

	/** Providers asked for the last position, best first. */
	private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};

	private final LocationManager locationManager;
	private final GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks;
	private final Map<LocationListener, android.location.LocationListener> updates = new HashMap<LocationListener, android.location.LocationListener>();
	private boolean connected;

	public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks,
			GooglePlayServicesClient.OnConnectionFailedListener connectionFailedListener) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.connectionCallbacks = connectionCallbacks;
	}

	/** Connects; the location service is always there, so onConnected follows at once. */
	public void connect() {
		connected = true;
		connectionCallbacks.onConnected(null);
	}

	/** Disconnects and stops every update this client asked for. */
	public void disconnect() {
		for (android.location.LocationListener listener : updates.values())
			locationManager.removeUpdates(listener);
		updates.clear();
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	/** The phone's last known position (GPS, else network, else passive), or null when there is none. */
	public Location getLastLocation() {
		for (String provider : PROVIDERS) {
			Location location = locationManager.getLastKnownLocation(provider);
			if (location != null)
				return location;
		}
		return null;
	}

	/** Sends the GPS and network providers' new positions to listener, every request interval at most. */
	public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
		removeLocationUpdates(listener);
		android.location.LocationListener forward = new android.location.LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(location);
			}
		};
		List<String> providers = locationManager.getAllProviders();
		for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
			if (providers.contains(provider))
				locationManager.requestLocationUpdates(provider, request.getInterval(), 0, forward, Looper.getMainLooper());
		}
		updates.put(listener, forward);
	}

	public void removeLocationUpdates(LocationListener listener) {
		android.location.LocationListener forward = updates.remove(listener);
		if (forward != null)
			locationManager.removeUpdates(forward);
	}
}
