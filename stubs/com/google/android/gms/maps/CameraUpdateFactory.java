// Stand-in for Google Play services maps (com.google.android.gms.maps.CameraUpdateFactory): only what the app uses.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * Makes camera moves.
 */
public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
		return new CameraUpdate(cameraPosition, 0);
	}

	public static CameraUpdate zoomIn() {
		return new CameraUpdate(null, 1);
	}

	public static CameraUpdate zoomOut() {
		return new CameraUpdate(null, -1);
	}
}
