/*
 * Groups a map coordinate, radius, name and device status value.
 */
package com.torreza.resource;

import com.google.android.gms.maps.model.LatLng;

public class LatLngRadius {

    public LatLng lat_lng;
    public double radius;
    public String name;
    public int device_status;
}
