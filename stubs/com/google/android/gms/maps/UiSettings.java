// Stand-in for Google Play services maps (com.google.android.gms.maps.UiSettings): only what the app uses.
package com.google.android.gms.maps;

/**
 * The map's own on-screen controls.
 */
public final class UiSettings {

	private boolean zoomControlsEnabled = true;

	UiSettings() {
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public boolean isZoomControlsEnabled() {
		return zoomControlsEnabled;
	}
}
