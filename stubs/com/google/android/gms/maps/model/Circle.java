// Stand-in for Google Play services maps (com.google.android.gms.maps.model.Circle): only what the app uses.
package com.google.android.gms.maps.model;

/**
 * A circle on the map, made by GoogleMap.addCircle.
 */
public final class Circle {

	private final LatLng center;
	private final double radius;
	private final int strokeColor;
	private final int fillColor;
	private final float strokeWidth;

	public Circle(CircleOptions options) {
		center = options.getCenter();
		radius = options.getRadius();
		strokeColor = options.getStrokeColor();
		fillColor = options.getFillColor();
		strokeWidth = options.getStrokeWidth();
	}

	public LatLng getCenter() {
		return center;
	}

	public double getRadius() {
		return radius;
	}

	public int getStrokeColor() {
		return strokeColor;
	}

	public int getFillColor() {
		return fillColor;
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}
}
