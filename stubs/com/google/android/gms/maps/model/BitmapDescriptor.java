// Stand-in for Google Play services maps (com.google.android.gms.maps.model.BitmapDescriptor): only what the app uses.
package com.google.android.gms.maps.model;

/**
 * An image for a marker, here named by its drawable resource.
 */
public final class BitmapDescriptor {

	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	/** The drawable this image was made from (read by tests). */
	public int getResourceId() {
		return resourceId;
	}
}
