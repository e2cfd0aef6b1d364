// Stand-in for Google Play services maps (com.google.android.gms.maps.model.CameraPosition): only what the app uses.
package com.google.android.gms.maps.model;

/**
 * Where the map camera looks and how close it is.
 */
public final class CameraPosition {

	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	/**
	 * Builds a camera position; like the real builder, an unset zoom is 0.
	 */
	public static final class Builder {

		private LatLng target;
		private float zoom;

		public Builder target(LatLng target) {
			this.target = target;
			return this;
		}

		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		public CameraPosition build() {
			return new CameraPosition(target, zoom);
		}
	}
}
