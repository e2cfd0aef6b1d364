// Stand-in for Google Play services maps (com.google.android.gms.maps.model.CircleOptions): only what the app uses.
package com.google.android.gms.maps.model;

/**
 * What a circle to add looks like; the radius is in metres. Nothing is drawn here, so its colours
 * and width are not kept.
 */
public final class CircleOptions {

	private LatLng center;
	private double radius;

	public CircleOptions center(LatLng center) {
		this.center = center;
		return this;
	}

	public CircleOptions radius(double radius) {
		this.radius = radius;
		return this;
	}

	public CircleOptions strokeColor(int color) {
		return this;
	}

	public CircleOptions fillColor(int color) {
		return this;
	}

	public CircleOptions strokeWidth(float width) {
		return this;
	}

	public LatLng getCenter() {
		return center;
	}

	public double getRadius() {
		return radius;
	}
}
