// Stand-in for Google Play services maps (com.google.android.gms.maps.model.BitmapDescriptor): only what the app uses.
package com.google.android.gms.maps.model;

/**
 * An image for a marker; nothing is drawn here.
 */
public final class BitmapDescriptor {
}
