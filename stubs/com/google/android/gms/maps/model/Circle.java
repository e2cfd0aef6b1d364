// Stand-in for Google Play services maps (com.google.android.gms.maps.model.Circle): only what the app uses.
package com.google.android.gms.maps.model;

/**
 * A circle on the map, made by GoogleMap.addCircle.
 */
public final class Circle {

	private final CircleOptions options;

	public Circle(CircleOptions options) {
		this.options = options;
	}

	public LatLng getCenter() {
		return options.getCenter();
	}

	public double getRadius() {
		return options.getRadius();
	}
}
