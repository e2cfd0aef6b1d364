// Stand-in for Google Play services maps (com.google.android.gms.maps.model.Marker): only what the app uses.
package com.google.android.gms.maps.model;

/**
 * A marker on the map, made by GoogleMap.addMarker.
 */
public final class Marker {

	private final LatLng position;
	private final String title;
	private final String snippet;
	private final BitmapDescriptor icon;

	public Marker(MarkerOptions options) {
		position = options.getPosition();
		title = options.getTitle();
		snippet = options.getSnippet();
		icon = options.getIcon();
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	/** The marker's image (read by tests). */
	public BitmapDescriptor getIcon() {
		return icon;
	}
}
