// Stand-in for Google Play services maps (com.google.android.gms.maps.model.MarkerOptions): only what the app uses.
package com.google.android.gms.maps.model;

/**
 * What a marker to add looks like. Nothing is drawn here, so its point and icon are not kept.
 */
public final class MarkerOptions {

	private String title;
	private String snippet;

	public MarkerOptions position(LatLng position) {
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}
}
