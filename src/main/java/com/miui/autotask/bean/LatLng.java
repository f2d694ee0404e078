/*
 * Immutable pair: both coordinates are final and set once in the constructor, so a point never
 * changes.
 */
package com.miui.autotask.bean;

/**
 * A point in degrees, latitude first, as GeoUtils.toGcj02 gives it.
 */
public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
