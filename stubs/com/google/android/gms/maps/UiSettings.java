// Stand-in for Google Play services maps (com.google.android.gms.maps.UiSettings): only what the app uses.
package com.google.android.gms.maps;

/**
 * The map's own on-screen controls; this map draws none.
 */
public final class UiSettings {

	UiSettings() {
	}

	public void setZoomControlsEnabled(boolean enabled) {
	}
}
