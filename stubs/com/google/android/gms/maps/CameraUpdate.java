// Stand-in for Google Play services maps (com.google.android.gms.maps.CameraUpdate): only what the app uses.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * A camera move: either to a whole new position or a zoom step from where the camera is.
 */
public final class CameraUpdate {

	private final CameraPosition position;
	private final float zoomBy;

	CameraUpdate(CameraPosition position, float zoomBy) {
		this.position = position;
		this.zoomBy = zoomBy;
	}

	/** The position the camera has after this move from current. */
	CameraPosition applyTo(CameraPosition current) {
		if (position != null)
			return position;
		return new CameraPosition(current.target, current.zoom + zoomBy);
	}
}
